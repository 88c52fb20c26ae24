/*
 * Reads a message, a shift count and a "shifts" array from the response. It builds one
 * PDriverService per array element, in order, and passes the list, count and message to the
 * success handler.
 */
package io.ralbetia.api

import io.ralbetia.models.backend.PDriverService
import org.json.JSONArray
import org.json.JSONObject

internal class GetNextDriverServicesSuccessCallback(
    private val success: (List<PDriverService>, Int, String) -> Unit
) : (JSONObject) -> Unit {

  override fun invoke(jsonResponse: JSONObject) {
    val message = jsonResponse.getString("message")
    // The count is passed on as the server sent it and is not compared with the array length.
    val shiftsCount = jsonResponse.getInt("shifts_count")

    val jsonShifts: JSONArray = jsonResponse.getJSONArray("shifts")

    val shifts = mutableListOf<PDriverService>()
    for (i in 0 until jsonShifts.length()) {

      val jsonShift = jsonShifts[i] as JSONObject

      val shift = PDriverService(jsonShift)

      shifts.add(shift)
    }

    success.invoke(shifts, shiftsCount, message)
  }
}
