/*
 * Builds a PDriver from the user object and a PPopup from the popup object, both of which must be
 * present, then passes the pair to the success callback.
 */
package io.ralbetia.api

import io.ralbetia.models.backend.PDriver
import io.ralbetia.models.backend.PPopup

import org.json.JSONObject

internal class PAPIManagerGetDriverProfileSuccess(private val success: (driver: PDriver, popup: PPopup) -> Unit) : Function1<JSONObject, Unit> {

    override fun invoke(jsonResponse: JSONObject) {
        // Get info
        val driver = PDriver(jsonResponse.getJSONObject("user"))
        val popup = PPopup(jsonResponse.getJSONObject("popup"))

        success(driver, popup)
    }
}
