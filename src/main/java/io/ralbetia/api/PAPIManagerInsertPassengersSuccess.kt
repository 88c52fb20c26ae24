/*
 * Parses an insert-passengers response into PPlace objects from next_places and PDriverBooking
 * objects from cancelled, then passes both lists with the message to success.
 */
package io.ralbetia.api

import io.ralbetia.models.backend.PDriverBooking
import io.ralbetia.models.backend.PPlace
import org.json.JSONObject

internal class PAPIManagerInsertPassengersSuccess constructor(private val success: (places: List<PPlace>, cancelledBookings: List<PDriverBooking>, message: String) -> Unit) :
    (JSONObject) -> Unit {

    /**
     * Parse the response of inserting passengers in the middle of a duty
     * @param response
     */
    fun onInsertPassengersSuccess(response: JSONObject) {
        // All three keys are read before success runs, so a missing one throws and no callback
        // fires.
        val message = response.getString("message")

        val placesJSONArray = response.getJSONArray("next_places")
        val places = (0 until placesJSONArray.length()).map {
            PPlace(placesJSONArray.get(it) as JSONObject)
        }

        val cancelledBookingsJSONArray = response.getJSONArray("cancelled")
        // An empty cancelled array gives an empty list rather than skipping the callback.
        val cancelledBookings = (0 until cancelledBookingsJSONArray.length()).map {
            PDriverBooking(cancelledBookingsJSONArray.get(it) as JSONObject)
        }

        success(places, cancelledBookings, message)
    }


    override fun invoke(p1: JSONObject) {
        onInsertPassengersSuccess(p1)
    }

}
