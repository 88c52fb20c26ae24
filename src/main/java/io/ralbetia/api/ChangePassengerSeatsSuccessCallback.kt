/*
 * Reads "message", then builds a PBooking from the "reservation" object. The handler accepts a
 * null booking, but this path passes a constructed one.
 */
package io.ralbetia.api

import io.ralbetia.models.backend.PBooking
import org.json.JSONObject

internal class ChangePassengerSeatsSuccessCallback(val success: (PBooking?, String) -> Unit): (JSONObject) -> Unit {
    override fun invoke(jsonResponse: JSONObject) {
        val message = jsonResponse.getString("message")
        val reservation = PBooking(jsonResponse.getJSONObject("reservation"))
        success(reservation, message)
    }
}
