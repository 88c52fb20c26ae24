/*
 * Converts each entry of the "reservations" array into a PBooking, in array order, and passes the
 * list to the handler. An empty array yields an empty list.
 */
package io.ralbetia.api

import io.ralbetia.models.backend.PBooking
import org.json.JSONArray
import org.json.JSONObject

internal class GetCancelledBookingsSuccessCallback(val success: (List<PBooking>) -> Unit): (JSONObject) -> Unit {
    override fun invoke(bookingsResponse: JSONObject) {
        val jsonBookingsJSONArray: JSONArray = bookingsResponse.getJSONArray("reservations")
        val pBookings = mutableListOf<PBooking>()
        for (i in 0 until jsonBookingsJSONArray.length()) {
            // A non-object element makes this cast throw.
            pBookings.add(PBooking(jsonBookingsJSONArray.get(i) as JSONObject))
        }
        success(pBookings)
    }
}
