/*
 * Builds a PCurrentBookingInfo from the whole response object, not from a nested key, and hands it
 * to the success callback.
 */
package io.ralbetia.api

import io.ralbetia.models.backend.PCurrentBookingInfo

import org.json.JSONObject

internal class PAPIManagerGetCurrentBookingInfoSuccess(private val success: (currentBookingInfo: PCurrentBookingInfo) -> Unit) : Function1<JSONObject, Unit> {

    override fun invoke(jsonResponse: JSONObject) {
        // Get current booking infos
        val currentBookingInfo = PCurrentBookingInfo(jsonResponse)

        success(currentBookingInfo)
    }
}
