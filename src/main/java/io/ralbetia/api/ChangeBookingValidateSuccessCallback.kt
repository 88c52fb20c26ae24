/*
 * Builds the modified PBooking from the entire response object and passes it to the handler. No
 * other field is read.
 */
package io.ralbetia.api

import io.ralbetia.models.backend.PBooking
import org.json.JSONObject

internal class ChangeBookingValidateSuccessCallback(val success: (PBooking) -> Unit): (JSONObject) -> Unit {
    override fun invoke(jsonResponse: JSONObject) {
        val modifiedBooking = PBooking(jsonResponse)
        success(modifiedBooking)
    }
}
