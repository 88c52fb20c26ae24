/*
 * Cancels a booking by id through the shared Ralbetia API and hands the outcome to a
 * RalbetiaRestClientCallback.
 */
package io.ralbetia.api

import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestClientCallback
import io.ralbetia.Ralbetia
import io.ralbetia.models.backend.PBooking
import org.json.JSONObject

object CancelBookingRequest : (Int, RalbetiaRestClientCallback) -> Unit {
  override fun invoke(bookingId: Int, callback: RalbetiaRestClientCallback) {
    Ralbetia.api.cancelBooking(
        bookingId,
        { booking: PBooking, message: String ->
          val result = JSONObject()
          // The reply holds the cancelled booking's JSON under "reservation" and the server
          // message under "message", in one object.
          result.put("reservation", booking.json)
          result.put("message", message)
          callback.onSuccess(result, null)
        },
        CallbackErrorHandler(callback)
    )
  }
}
