/*
 * Extracts the required "message" string from the response and passes it to the success callback.
 */
package io.ralbetia.api

import org.json.JSONObject

class VoteForBusLinesSuccess(private val success: (message: String) -> Unit) : (JSONObject) -> Unit {

    override fun invoke(jsonResponse: JSONObject) {

        val message = jsonResponse.getString("message")

        success(message)
    }
}
