/*
 * Wraps the whole success response in a PCurrentBookingInfo and passes it straight to the handler.
 */
package io.ralbetia.api

import io.ralbetia.models.backend.PCurrentBookingInfo
import org.json.JSONObject

internal class GetBookingLastUpdateSuccessCallback(val success: (PCurrentBookingInfo) -> Unit): (JSONObject) -> Unit {
    override fun invoke(jsonResponse: JSONObject) {
        success(PCurrentBookingInfo(jsonResponse))
    }
}
