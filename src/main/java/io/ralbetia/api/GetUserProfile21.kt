/*
 * Fits a nine-argument function type taking trip positions, a date and a callback, but its body
 * does nothing, so the callback is never invoked.
 */
package io.ralbetia.api

import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestClientCallback
import com.telvetec.ralbetia.sdk.http.json.model.JSONPosition

import java.util.Date

object GetUserProfile21 : (String, Int, JSONPosition, Int, JSONPosition, Date, Int, Boolean, RalbetiaRestClientCallback) -> Unit {
    // No-op
    override operator fun invoke(type: String, typeId: Int, departure: JSONPosition, departureId: Int, destination: JSONPosition, date: Date, destinationId: Int, option: Boolean, callback: RalbetiaRestClientCallback) {
    }
}
