/*
 * Reads the required "message" string from the response and hands just that text to the callback.
 */
package io.ralbetia.api

import org.json.JSONObject

internal class SendRequestResetPasswordSuccess(
        private val success: (String) -> Unit) : (JSONObject) -> Unit {
    override fun invoke(jsonResponse: JSONObject) {
        val message = jsonResponse.getString("message")

        success(message)
    }
}
