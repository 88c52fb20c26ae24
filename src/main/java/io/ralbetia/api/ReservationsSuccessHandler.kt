/*
 * Success handler that packs bookings into JSON under "reservations" in list order and passes it
 * to the wrapped callback with no popup. CancelledBookingsRequest builds the same shape.
 */
package io.ralbetia.api

import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestClientCallback
import io.ralbetia.models.backend.PBooking
import org.json.JSONArray
import org.json.JSONObject

internal class ReservationsSuccessHandler(
    private val callback: RalbetiaRestClientCallback
) : (List<PBooking>) -> Unit {
    override fun invoke(reservations: List<PBooking>) {
        val responseData = JSONObject()
        val reservationsRaw = JSONArray()
        reservations.forEach { booking ->
            reservationsRaw.put(booking.json)
        }
        responseData.put("reservations", reservationsRaw)
        callback.onSuccess(responseData, null)
    }
}
