/*
 * Parses a successful response into a message, a shift count and a list of PDriverService objects,
 * then passes all three to the success callback. The shift count is read from shifts_count, not
 * taken from the list size, so the two can differ. A missing key makes the JSONObject getters
 * throw before the callback runs.
 */
package io.ralbetia.api

import io.ralbetia.models.backend.PDriverService

import java.util.ArrayList

import org.json.JSONObject

internal class PAPIManagerGetCancelledDriverServicesSuccess(private val success: (shifts: ArrayList<PDriverService>, shiftsCount: Int, message: String) -> Unit) : Function1<JSONObject, Unit> {

    override fun invoke(jsonResponse: JSONObject) {
        // Get message
        val message = jsonResponse.getString("message")

        // Get shifts count
        val shiftsCount = jsonResponse.getInt("shifts_count")

        // Get driver services
        val driverServicesJSON = jsonResponse.getJSONArray("shifts")
        val driverServices = ArrayList<PDriverService>()
        // Each element must be a JSONObject or the cast throws; an empty array gives an empty
        // range and an empty list.
        for (i in 0..driverServicesJSON.length() - 1) driverServices.add(PDriverService(driverServicesJSON[i] as JSONObject))

        success(driverServices, shiftsCount, message)
    }
}
