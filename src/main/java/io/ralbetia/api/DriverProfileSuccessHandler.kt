/*
 * Adapts a driver profile result and an optional popup into one onSuccess call, with the driver
 * JSON under "user".
 */
package io.ralbetia.api

import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestClientCallback
import com.telvetec.ralbetia.sdk.http.json.model.JSONPopup

import io.ralbetia.models.backend.PDriver
import io.ralbetia.models.backend.PPopup

import org.json.JSONObject

class DriverProfileSuccessHandler(private val callback: RalbetiaRestClientCallback) : (PDriver, PPopup?) -> Unit {
    override operator fun invoke(driver: PDriver, popup: PPopup?) {
        // A JSONPopup is always passed, even when no popup arrives, in which case it is built from
        // null.
        callback.onSuccess(JSONObject().also {
            it.put("user", driver.json)
        }, JSONPopup(popup?.json))
    }
}
