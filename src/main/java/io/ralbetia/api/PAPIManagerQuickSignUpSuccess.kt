/*
 * Reads the token from a quick sign-up response and passes it to success, parsed the same way as
 * the log-in response.
 */
package io.ralbetia.api

import org.json.JSONObject

internal class PAPIManagerQuickSignUpSuccess constructor(private val success: (res: String) -> Unit) : (JSONObject) -> Unit {
    /**
     * Participate to quick sign up
     * @param response
     */
    fun onQuickSignUpSuccess(response: JSONObject) {
        val token = response.getString("token")

        success(token)
    }

    override fun invoke(p1: JSONObject) {
        onQuickSignUpSuccess(p1)
    }

}
