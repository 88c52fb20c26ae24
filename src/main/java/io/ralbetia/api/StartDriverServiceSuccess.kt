/*
 * Reads the "message" string from the response and passes it to a callback that accepts null.
 */
package io.ralbetia.api

import org.json.JSONObject

internal class StartDriverServiceSuccess(
        private val success: (String?) -> Unit) : (JSONObject) -> Unit {
    override fun invoke(jsonResponse: JSONObject) {
        val msg = jsonResponse.getString("message")

        success(msg)
    }
}
