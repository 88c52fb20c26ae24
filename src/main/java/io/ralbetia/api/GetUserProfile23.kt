/*
 * Has the same nine-parameter function type as GetUserProfile21 and likewise returns at once,
 * leaving its callback uncalled and every argument unused.
 */
package io.ralbetia.api

import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestClientCallback
import com.telvetec.ralbetia.sdk.http.json.model.JSONPosition

import java.util.Date

object GetUserProfile23 : (String, Int, JSONPosition, Int, JSONPosition, Date, Int, Boolean, RalbetiaRestClientCallback) -> Unit {
    // No-op
    override operator fun invoke(type: String, typeId: Int, departure: JSONPosition, departureId: Int, destination: JSONPosition, date: Date, destinationId: Int, option: Boolean, callback: RalbetiaRestClientCallback) {
    }
}
