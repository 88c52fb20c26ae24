/*
 * Turns a sync response into a list of places, a list of cancelled bookings and a message, then
 * passes all three to the success callback in one call.
 */
package io.ralbetia.api

import io.ralbetia.models.backend.PDriverBooking
import io.ralbetia.models.backend.PPlace
import org.json.JSONArray
import org.json.JSONObject

class SyncDriverPlacesSuccess(private val success: (nextPlaces: List<PPlace>, cancelledBookings: List<PDriverBooking>, message: String) -> Unit) : (JSONObject) -> Unit {

    override fun invoke(jsonResponse: JSONObject) {

        // getString throws if "message" is absent, so no callback runs for a malformed response.
        val message = jsonResponse.getString("message")

        val nextPlaces = ArrayList<PPlace>()
        val placesJSONArray = jsonResponse.getJSONArray("next_places")
        // Places keep the array's order; an element that is not a JSON object fails the cast and
        // aborts parsing.
        placesJSONArray.forEach<JSONObject> { nextPlaces.add(PPlace(it)) }

        val cancelledBookings = ArrayList<PDriverBooking>()
        val cancelledBookingsJSONArray = jsonResponse.getJSONArray("cancelled")
        cancelledBookingsJSONArray.forEach<JSONObject> { cancelledBookings.add(PDriverBooking(it)) }

        success(nextPlaces, cancelledBookings, message)
    }
}

/** Calls action on each element of the array, in order, cast to T. */
private inline fun <reified T> JSONArray.forEach(action: (T) -> Unit) {
    // Because T is reified, the cast is checked for each element at runtime.
    for (i in 0 until length()) action(get(i) as T)
}
