/*
 * Extracts only the "message" string from a success response and passes it to the handler.
 */
package io.ralbetia.api

import org.json.JSONObject

internal class DeleteCustomerAccountSuccessCallback(val success: (String) -> Unit): (JSONObject) -> Unit {
    override fun invoke(jsonResponse: JSONObject) {
        success(jsonResponse.getString("message"))
    }
}
