/*
 * Builds a PBooking from the required "reservation" object and passes it to the success callback,
 * along with the message or null when "message" is absent.
 */
package io.ralbetia.api

import io.ralbetia.models.backend.PBooking
import org.json.JSONObject

class ValidateBookingSuccess(private val success: (booking: PBooking, message: String?) -> Unit) : (JSONObject) -> Unit {

    override fun invoke(response: JSONObject) {

        val booking = PBooking(response.getJSONObject("reservation"))

        val message = if (response.has("message")) response.getString("message") else null

        success(booking, message)
    }
}
