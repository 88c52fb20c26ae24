/*
 * Adapts a three-argument failure handler to a two-argument one by discarding the JSON response.
 */
package io.ralbetia.api

import org.json.JSONObject

internal class GetFavoriteFailureCallback(private val failure: (String, Int) -> Unit) :
    (String, Int, JSONObject?) -> Unit {

  override fun invoke(error: String, code: Int, response: JSONObject?) {
    failure.invoke(error, code)
  }
}
