/*
 * Puts the token string into a fresh JSONObject as its only key, "token", then hands that object
 * to callback.onSuccess, with null second.
 */
package io.ralbetia.api

import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestClientCallback
import org.json.JSONObject

internal class RequestTokenSuccess(private val callback: RalbetiaRestClientCallback) : (String) -> Unit {
    override fun invoke(token: String) {
        val jsonResult = JSONObject()
        jsonResult.put("token", token)
        callback.onSuccess(jsonResult, null)
    }
}
