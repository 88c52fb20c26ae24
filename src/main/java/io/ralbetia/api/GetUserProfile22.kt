/*
 * Accepts two positions, several dates, an id, a flag and a multi-date callback, then returns
 * without making a request or calling the callback.
 */
package io.ralbetia.api

import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestClientRequest
import com.telvetec.ralbetia.sdk.http.json.model.JSONPosition

import java.util.Date

object GetUserProfile22 : (JSONPosition, JSONPosition, List<Date>, Int, Boolean, RalbetiaRestClientRequest.MultiDateRestClientCallback) -> Unit {
    // No-op
    override fun invoke(departure: JSONPosition, destination: JSONPosition, dates: List<Date>, id: Int, option: Boolean, callback: RalbetiaRestClientRequest.MultiDateRestClientCallback) {
    }
}
