/*
 * Parses a success response into the booking and its proposed datetimes, then hands both to the
 * handler in one call.
 */
package io.ralbetia.api

import io.ralbetia.models.backend.PBooking
import io.ralbetia.models.backend.PProposition
import org.json.JSONArray
import org.json.JSONObject

internal class ChangeBookingSearchSuccessCallback(val success: (PBooking, List<PProposition>) -> Unit): (JSONObject) -> Unit {
    override fun invoke(jsonResponse: JSONObject) {
        // The booking is built from the whole response object, so that object must also carry
        // "proposed_datetimes".
        val booking: PBooking = PBooking(jsonResponse)
        val propositionsJsonArray: JSONArray = jsonResponse.getJSONArray("proposed_datetimes")
        val propositions = ArrayList<PProposition>()
        for (i in 0 until propositionsJsonArray.length()) {
            // Each element must be a JSON object, or the cast throws ClassCastException.
            propositions.add(PProposition(propositionsJsonArray.get(i) as JSONObject))
        }
        success(booking, propositions)
    }
}
