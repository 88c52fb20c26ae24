/*
 * Forwards error text and code to the wrapped handler and ignores the nullable JSON response
 * passed alongside them.
 */
package io.ralbetia.api

import org.json.JSONObject

internal class GetPhoneNumberValidationCodeFailureCallback(
    private val failure: (String, Int) -> Unit
) : (String, Int, JSONObject?) -> Unit {

  override fun invoke(error: String, code: Int, response: JSONObject?) {
    failure.invoke(error, code)
  }
}
