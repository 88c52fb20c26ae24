/*
 * Reads the token string from a successful log-in response and passes it to success; a missing
 * token throws before success runs.
 */
package io.ralbetia.api

import org.json.JSONObject

internal class PAPIManagerLogInSuccess constructor(private val success: (res: String) -> Unit) : (JSONObject) -> Unit {
    /**
     * Parse the log in response Json
     * @param response
     */
    fun onLogInSuccess(response: JSONObject) {
        val token = response.getString("token")

        success(token)
    }

    override fun invoke(p1: JSONObject) {
        onLogInSuccess(p1)
    }

}
