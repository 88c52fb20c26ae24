/*
 * Reads the message and the integer location sending frequency from the response and passes both
 * to the success callback; either key missing throws.
 */
package io.ralbetia.api

import org.json.JSONObject

class UpdateDriverLocationSuccess(private val success: (locationSendingFrequency: Int, message: String) -> Unit) : (JSONObject) -> Unit {

    override fun invoke(jsonResponse: JSONObject) {

        val message = jsonResponse.getString("message")

        val locationSendingFrequency = jsonResponse.getInt("location_sending_frequency")

        success(locationSendingFrequency, message)
    }
}
