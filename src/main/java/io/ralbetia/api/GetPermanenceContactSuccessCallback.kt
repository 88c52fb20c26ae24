/*
 * Extracts the "permanence_contact" string from the response and passes it unchanged to the
 * success handler.
 */
package io.ralbetia.api

import org.json.JSONObject

internal class GetPermanenceContactSuccessCallback(
    private val success: (String) -> Unit
) : (JSONObject) -> Unit {
  override fun invoke(jsonResponse: JSONObject) {
    val contact = jsonResponse.getString("permanence_contact")
    success.invoke(contact)
  }
}
