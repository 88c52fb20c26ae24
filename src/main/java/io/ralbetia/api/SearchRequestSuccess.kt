/*
 * Builds a PBooking from "reservation_info", a best PProposition from "standard_nodes", and a list
 * of PProposition from the booking's "proposed_datetimes" array, then passes all of them with the
 * message to the callback.
 */
package io.ralbetia.api

import io.ralbetia.models.backend.PBooking
import io.ralbetia.models.backend.PProposition
import org.json.JSONObject

internal class SearchRequestSuccess(
        private val success: (booking: PBooking, bestProp: PProposition, propositions: List<PProposition>, message: String?) -> Unit) :
        (JSONObject) -> Unit {

    override fun invoke(jsonResponse: JSONObject) {
        val message = jsonResponse.getString("message")
        val jsonBookingInfo = jsonResponse.getJSONObject("reservation_info")
        val booking = PBooking(jsonBookingInfo)
        val jsonStandardNodes = jsonResponse.getJSONObject("standard_nodes")
        val bestProposition = PProposition(jsonStandardNodes)

        // Propositions are read from inside the reservation object, not from the top level of the
        // response.
        val jsonPropositions = jsonBookingInfo.getJSONArray("proposed_datetimes")
        val propositions = mutableListOf<PProposition>()
        // For an empty array the range is 0..-1, which runs zero times and leaves the list empty.
        for (i in 0..jsonPropositions.length() - 1) {
            val jsonProposition = jsonPropositions[i] as JSONObject
            propositions.add(PProposition(jsonProposition))
        }

        success(booking, bestProposition, propositions, message)
    }
}
