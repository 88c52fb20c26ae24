/*
 * Builds one PBooking from each element of the response's "reservations" array, keeping array
 * order. It gives the list to the success handler, and an empty array yields an empty list.
 */
package io.ralbetia.api

import io.ralbetia.models.backend.PBooking
import org.json.JSONArray
import org.json.JSONObject

internal class GetPastBookingsSuccessCallback(
    private val success: (List<PBooking>) -> Unit
) : (JSONObject) -> Unit {
  override fun invoke(bookingsResponse: JSONObject) {

    // A missing "reservations" key throws here, so the success handler is never reached.
    val jsonBookings: JSONArray = bookingsResponse.getJSONArray("reservations")

    val bookings: MutableList<PBooking> = ArrayList()

    for (i in 0 until jsonBookings.length()) {

      val jsonBooking: JSONObject = jsonBookings[i] as JSONObject

      val booking = PBooking(jsonBooking)

      bookings.add(booking)
    }

    success.invoke(bookings)
  }
}
