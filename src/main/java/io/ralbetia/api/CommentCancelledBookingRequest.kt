/*
 * Sends a cancellation reason and an optional free-text comment for an already cancelled booking
 * through the shared Ralbetia API, then reports to a RalbetiaRestClientCallback.
 */
package io.ralbetia.api

import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestClientCallback
import io.ralbetia.Ralbetia
import org.json.JSONObject

object CommentCancelledBookingRequest : (Int, String, String?, RalbetiaRestClientCallback) -> Unit {
  /**
   * The comment is nullable and is forwarded as given, so a caller can send a reason alone.
   */
  override fun invoke(bookingId: Int, cancellationReason: String,
      cancellationComment: String?, callback: RalbetiaRestClientCallback) {
    // Success yields {"message": ...} only; a failure reaches the callback's onFailed.
    Ralbetia.api.commentCancelledBooking(bookingId, cancellationReason,
        cancellationComment, { message: String ->
      val result = JSONObject()
      result.put("message", message)
      callback.onSuccess(result, null)
    }, CallbackErrorHandler(callback))
  }
}
