/*
 * Reads the nested current_driver_service object as a PDriverService together with the message
 * string, then passes both to the success callback; a missing key throws first.
 */
package io.ralbetia.api

import io.ralbetia.models.backend.PDriverService

import org.json.JSONObject

internal class PAPIManagerGetCurrentDriverServiceSuccess(private val success: (driverService: PDriverService, message: String) -> Unit) : Function1<JSONObject, Unit> {

    override fun invoke(jsonResponse: JSONObject) {
        // Get driver service
        val driverService = PDriverService(jsonResponse.getJSONObject("current_driver_service"))

        // Get message
        val message = jsonResponse.getString("message")

        success(driverService, message)
    }
}
