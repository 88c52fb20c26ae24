/*
 * Parses a ride request response into a PRequestInfo, a standard node PProposition and the
 * proposed date-times, then passes them with the server message to success. The proposed
 * date-times come from inside reservation_info, while standard_node and message sit at the
 * response's top level.
 */
package io.ralbetia.api

import io.ralbetia.models.backend.PProposition
import io.ralbetia.models.backend.PRequestInfo
import org.json.JSONObject

internal class PAPIManagerGetRidesMultinodeSuccess constructor(private val success: (requestInfo: PRequestInfo, node: PProposition, proposedDateTimes: List<PProposition>, message: String) -> Unit) :
    (JSONObject) -> Unit {
    /**
     * Participate to complete ride
     * @param response
     */
    fun onRequestRideSuccess(response: JSONObject) {
        val message = response.getString("message")
        val reservationInfo = response.getJSONObject("reservation_info")
        val requestInfo = PRequestInfo(reservationInfo)
        val node = PProposition(response.getJSONObject("standard_node"))

        // This reads the same reservation_info object already given to PRequestInfo, and an empty
        // array yields an empty list.
        val proposedDateTimesJSONArray = reservationInfo.getJSONArray("proposed_datetimes")
        val proposedDateTimes = (0 until proposedDateTimesJSONArray.length()).map {
            PProposition(proposedDateTimesJSONArray.get(it) as JSONObject)
        }

        success(requestInfo, node, proposedDateTimes, message)
    }

    override fun invoke(p1: JSONObject) {
        onRequestRideSuccess(p1)
    }

}
