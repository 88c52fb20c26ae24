package io.ralbetia.api

import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestClientCallback
import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestErrorCode
import com.telvetec.ralbetia.sdk.http.json.model.error.JSONError
import org.json.JSONObject

/**
 * Error callback that hands a failed request's message and code on to the Java callback, with the
 * server's error body where the call gives one.
 */
class CallbackErrorHandler(private val callback: RalbetiaRestClientCallback) : (String, Int) -> Unit, (String, Int, JSONObject?) -> Unit {
  override fun invoke(error: String, code: Int) = invoke(error, code, null)

  override fun invoke(error: String, code: Int, errorJson: JSONObject?) =
      callback.onFailed(RalbetiaRestErrorCode.valueOf(code), error, errorJson?.let { JSONError(it) })
}
