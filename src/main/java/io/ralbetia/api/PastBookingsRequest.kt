/*
 * Loads past bookings through the shared Ralbetia API and reports them to a
 * RalbetiaRestClientCallback as one JSON object.
 */
package io.ralbetia.api

import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestClientCallback
import io.ralbetia.Ralbetia
import org.json.JSONArray
import org.json.JSONObject

/**
 * Param is passed straight to getPastBookings; failures reach the callback's onFailed.
 */
object PastBookingsRequest : (RalbetiaRestClientCallback, Int) -> Unit {
  override fun invoke(callback: RalbetiaRestClientCallback, param: Int) {
    Ralbetia.api.getPastBookings(
        param,
        {
          val result = JSONObject()
          // Bookings keep the API's order, and an empty result still gives an empty "reservations"
          // array rather than a missing key.
          val pastBookings = JSONArray()
          for (booking in it) {
            pastBookings.put(booking.json)
          }
          result.put("reservations", pastBookings)
          callback.onSuccess(result, null)
        },
        CallbackErrorHandler(callback)
    )
  }

}
