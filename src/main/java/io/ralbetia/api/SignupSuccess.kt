/*
 * Extracts the required "token" string from a successful response and hands it to the callback.
 */
package io.ralbetia.api

import org.json.JSONObject

internal class SignupSuccess(
        private val success: (String) -> Unit) : (JSONObject) -> Unit {
    override fun invoke(jsonResponse: JSONObject) {
        val token = jsonResponse.getString("token")

        success(token)
    }
}
