/*
 * Submits an app rating, a comment rating and a raw comment for a past booking through the shared
 * Ralbetia API, and reports the reply to a RalbetiaRestClientCallback.
 */
package io.ralbetia.api

import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestClientCallback
import io.ralbetia.Ralbetia
import org.json.JSONObject

object RatePastBookingRequest : (Int, Int?, Int?, String?, RalbetiaRestClientCallback) -> Unit {
  override fun invoke(
      bookingId: Int, appRating: Int?, commentRating: Int?, rawComment: String?,
      callback: RalbetiaRestClientCallback) {
    Ralbetia.api.ratePastBooking(bookingId, appRating, commentRating,
        rawComment, {
      message: String, isToRateApp: Boolean? ->
      val result = JSONObject()
      result.put("message", message)
      // When isToRateApp is null, the "is_to_rate_app" key is left out, because org.json drops
      // names that are put with null.
      result.put("is_to_rate_app", isToRateApp)
      callback.onSuccess(result, null)
    },
        CallbackErrorHandler(callback))
  }
}
