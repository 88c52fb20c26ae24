/*
 * Reads the message, then parses "next_places" into PPlace objects and "cancelled" into
 * PDriverBooking objects, each in array order, and calls back with both lists and the message.
 */
package io.ralbetia.api

import io.ralbetia.models.backend.PDriverBooking
import io.ralbetia.models.backend.PPlace
import org.json.JSONObject

internal class SyncDriverForBookingPlacesSuccess(
        private val success: (List<PPlace>, List<PDriverBooking>, String?) -> Unit) :
        (JSONObject) -> Unit {

    override fun invoke(jsonResponse: JSONObject) {
        val msg = jsonResponse.getString("message")

        val jsonNextPlaces = jsonResponse.getJSONArray("next_places")
        val nextPlaces = mutableListOf<PPlace>()
        for (i in 0 until jsonNextPlaces.length()) {
            val jsonPlace = jsonNextPlaces[i] as JSONObject
            nextPlaces.add(PPlace(jsonPlace))
        }

        // Both arrays are required; an empty array gives an empty list, and the callback runs only
        // after both arrays have been parsed.
        val jsonCancelledBookings = jsonResponse.getJSONArray("cancelled")
        val cancelledBookings = mutableListOf<PDriverBooking>()
        for (i in 0 until jsonCancelledBookings.length()) {
            val jsonBooking = jsonCancelledBookings[i] as JSONObject
            cancelledBookings.add(PDriverBooking(jsonBooking))
        }

        success(nextPlaces, cancelledBookings, msg)
    }
}
