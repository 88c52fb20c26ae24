/*
 * Fetches one page of the user's cancelled bookings and passes them to a REST client callback as
 * JSON, with each booking's json under "reservations" in list order. Failures go to a
 * CallbackErrorHandler on the same callback.
 */
package io.ralbetia.api

import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestClientCallback
import io.ralbetia.Ralbetia
import io.ralbetia.models.backend.PBooking
import org.json.JSONArray
import org.json.JSONObject

/**
 * Unit that implements the REST API to retrieve the list of cancelled bookings of the user.
 */
internal object CancelledBookingsRequest : (RalbetiaRestClientCallback, Int) -> Unit {
    override fun invoke(callback: RalbetiaRestClientCallback, page: Int) {
        Ralbetia.api.getCancelledBookings(
            page,
            { reservations: List<PBooking> ->
                val responseData = JSONObject()
                val reservationsRaw = JSONArray()
                // List order is kept, and an empty page still gives "reservations" as an empty
                // array.
                reservations.forEach { booking ->
                    reservationsRaw.put(booking.json)
                }
                responseData.put("reservations", reservationsRaw)
                callback.onSuccess(responseData, null)
            },
            CallbackErrorHandler(callback)
        )
    }
}
