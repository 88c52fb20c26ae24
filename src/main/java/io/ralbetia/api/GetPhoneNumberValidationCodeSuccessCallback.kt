/*
 * Reads the response's "message" string and delivers it to the success handler; a missing key
 * makes getString throw.
 */
package io.ralbetia.api

import org.json.JSONObject

internal class GetPhoneNumberValidationCodeSuccessCallback(
    private val success: (String) -> Unit
) : (JSONObject) -> Unit {

  override fun invoke(jsonResponse: JSONObject) {
    val message = jsonResponse.getString("message")
    success.invoke(message)
  }
}
