package io.ralbetia.api

import io.ralbetia.models.backend.PDriver
import io.ralbetia.models.backend.PPopup
import org.json.JSONObject

/**
 * The popup parameter is nullable; a missing "popup" key yields null.
 */
class UpdateDriverProfileSuccess(private val success: (driver: PDriver, popup: PPopup?) -> Unit) : (JSONObject) -> Unit {

    override fun invoke(jsonResponse: JSONObject) {

        val driver =  PDriver(jsonResponse.getJSONObject("user"))

        val popup = jsonResponse.optJSONObject("popup")?.let { PPopup(it) }

        success(driver, popup)
    }
}
