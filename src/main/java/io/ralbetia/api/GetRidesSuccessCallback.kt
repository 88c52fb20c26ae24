/*
 * Parses the "reservation_info" object into a PBooking and turns its "proposed_datetimes" entries
 * into PProposition objects, keeping array order. It passes the booking, the propositions and the
 * top-level "message" to the success handler.
 */
package io.ralbetia.api

import io.ralbetia.models.backend.PBooking
import io.ralbetia.models.backend.PProposition
import org.json.JSONObject

internal class GetRidesSuccessCallback(
    private val success: (PBooking, List<PProposition>, String) -> Unit
) : (JSONObject) -> Unit {

  override fun invoke(jsonResponse: JSONObject) {
    val message = jsonResponse.getString("message")

    val jsonBookingInfo = jsonResponse.getJSONObject("reservation_info")
    val booking = PBooking(jsonBookingInfo)

    // The propositions are read from inside "reservation_info", not from the top level of the
    // response, so the same object feeds both PBooking and this array.
    val jsonPropositions = jsonBookingInfo.getJSONArray("proposed_datetimes")

    val propositions = mutableListOf<PProposition>()
    for (i in 0 until jsonPropositions.length()) {
      val jsonObject = jsonPropositions[i] as JSONObject
      val proposition = PProposition(jsonObject)
      propositions.add(proposition)
    }

    success.invoke(booking, propositions, message)
  }
}
