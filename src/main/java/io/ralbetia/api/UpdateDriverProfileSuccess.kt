package io.ralbetia.api

import io.ralbetia.models.backend.PDriver
import io.ralbetia.models.backend.PPopup
import org.json.JSONObject

/**
 * The popup parameter is nullable, but a missing "popup" key here throws instead of yielding null.
 */
class UpdateDriverProfileSuccess(private val success: (driver: PDriver, popup: PPopup?) -> Unit) : (JSONObject) -> Unit {

    override fun invoke(jsonResponse: JSONObject) {

        val driver =  PDriver(jsonResponse.getJSONObject("user"))

        val popup = PPopup(jsonResponse.getJSONObject("popup"))

        success(driver, popup)
    }
}
