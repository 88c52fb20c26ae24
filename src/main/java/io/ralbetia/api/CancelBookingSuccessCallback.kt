/*
 * Builds a PBooking from the response's "reservation" object and passes it with the "message"
 * string to the handler. A missing key throws JSONException before the handler runs.
 */
package io.ralbetia.api

import io.ralbetia.models.backend.PBooking
import org.json.JSONObject

internal class CancelBookingSuccessCallback(val success: (PBooking, String) -> Unit): (JSONObject) -> Unit {
    override fun invoke(jsonResponse: JSONObject) {
        val reservation = PBooking(jsonResponse.getJSONObject("reservation"))
        val message = jsonResponse.getString("message")
        success(reservation, message)
    }
}
