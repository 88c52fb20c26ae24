/*
 * Reads the required phone number and message strings from the response and passes both to the
 * success callback.
 */
package io.ralbetia.api

import org.json.JSONObject

class ValidatePhoneNumberSuccess(private val success: (phoneNumber: String, message: String) -> Unit) : (JSONObject) -> Unit {

    override fun invoke(jsonResponse: JSONObject) {

        val phoneNumber = jsonResponse.getString("phone_number")
        val message = jsonResponse.getString("message")

        success(phoneNumber, message)
    }
}
