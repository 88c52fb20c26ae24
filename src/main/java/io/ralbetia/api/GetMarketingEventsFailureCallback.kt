/*
 * Forwards the error message and code to a two-argument handler and ignores the nullable JSON
 * response.
 */
package io.ralbetia.api

import org.json.JSONObject

internal class GetMarketingEventsFailureCallback(private val failure: (String, Int) -> Unit) :
    (String, Int, JSONObject?) -> Unit {

  override fun invoke(error: String, code: Int, response: JSONObject?) {
    failure.invoke(error, code)
  }
}
