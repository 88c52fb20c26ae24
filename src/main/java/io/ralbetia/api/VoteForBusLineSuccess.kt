/*
 * Puts the message string into a new JSONObject under its single key "message" and hands it to
 * callback.onSuccess, passing null as the second argument.
 */
package io.ralbetia.api

import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestClientCallback
import org.json.JSONObject

internal class VoteForBusLineSuccess(private val callback: RalbetiaRestClientCallback) :
    (String) -> Unit {
    override fun invoke(message: String) {
        val jsonResult = JSONObject()
        jsonResult.put("message", message)
        callback.onSuccess(jsonResult, null)
    }
}
