/*
 * Reads the message and the is_to_rate_app flag from a rating response and passes both to success.
 */
package io.ralbetia.api

import org.json.JSONObject

internal class PAPIManagerRatePastBookingSuccess constructor(private val success: (message: String, isToRateApp: Boolean) -> Unit) :
    (JSONObject) -> Unit {
    /**
     * Participate to rate ride
     * @param response
     */
    fun onRatePastBookingSuccess(response: JSONObject) {
        val message = response.getString("message")
        // org.json getBoolean also accepts the strings "true" and "false"; any other value throws.
        val isToRateApp = response.getBoolean("is_to_rate_app")

        success(message, isToRateApp)
    }

    override fun invoke(p1: JSONObject) {
        onRatePastBookingSuccess(p1)
    }

}
