/*
 * Fetches the cancellation reasons from the shared Ralbetia API and wraps them as JSON for a
 * RalbetiaRestClientCallback.
 */
package io.ralbetia.api

import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestClientCallback
import io.ralbetia.Ralbetia
import org.json.JSONArray
import org.json.JSONObject

object CancellationReasonsRequest : (RalbetiaRestClientCallback) -> Unit {
  override fun invoke(callback: RalbetiaRestClientCallback) {
    Ralbetia.api.getCancellationReasons({
      // Reasons are copied in order into {"cancellation_reasons": [...]}; errors reach onFailed.
      val result = JSONObject()
      // An empty list of reasons still yields an empty array under the key rather than a missing
      // key.
      val reasons = JSONArray()
      for (reason in it) {
        reasons.put(reason)
      }
      result.put("cancellation_reasons", reasons)
      callback.onSuccess(result, null)
    }, CallbackErrorHandler(callback))
  }
}
