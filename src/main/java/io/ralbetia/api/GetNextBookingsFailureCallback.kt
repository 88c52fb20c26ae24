/*
 * Wraps a two-argument failure handler so that it accepts a third, nullable JSON response
 * argument, which it drops.
 */
package io.ralbetia.api

import org.json.JSONObject

internal class GetNextBookingsFailureCallback(private val failure: (String, Int) -> Unit) :
    (String, Int, JSONObject?) -> Unit {

  override fun invoke(error: String, code: Int, response: JSONObject?) {
    failure.invoke(error, code)
  }
}
