/*
 * Combines a booking, a standard proposition and a list of proposed date-times into a single JSON
 * reply for a RalbetiaRestClientCallback.
 */
package io.ralbetia.api

import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestClientCallback
import io.ralbetia.models.backend.PBooking
import io.ralbetia.models.backend.PProposition
import org.json.JSONArray
import org.json.JSONObject

internal class ProposedDatetimesCallback(private val callback: RalbetiaRestClientCallback)
  : (PBooking, PProposition, List<PProposition>, String?) -> Unit {
  override fun invoke(
      reservationInfo: PBooking, standardNode: PProposition, proposedDatetimes: List<PProposition>,
      message: String?) {
    val result = JSONObject()
    val proposedDatetimesJson = JSONArray()
    val reservationInfoJson = reservationInfo.json

    with (result) {
      // A null message leaves no "message" key, because org.json's put removes a name that is
      // mapped to null.
      put("message", message)
      put("standard_nodes", standardNode.json)
    }

    for (proposition in proposedDatetimes) {
      proposedDatetimesJson.put(proposition.json)
    }

    // The proposals are nested in the booking's object, so they are read as
    // reservation_info.proposed_datetimes and not at the top level.
    reservationInfoJson.put("proposed_datetimes", proposedDatetimesJson)
    result.put("reservation_info", reservationInfoJson)
    callback.onSuccess(result, null)
  }
}
