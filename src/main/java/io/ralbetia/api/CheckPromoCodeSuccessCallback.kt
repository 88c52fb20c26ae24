/*
 * Reads "reduced_price" as a double and narrows it to Float. It then passes that value with the
 * "message" string to the handler.
 */
package io.ralbetia.api

import org.json.JSONObject

internal class CheckPromoCodeSuccessCallback(val success: (Float, String) -> Unit): (JSONObject) -> Unit {
    override fun invoke(jsonResponse: JSONObject) {
        val reducedPrice = jsonResponse.getDouble("reduced_price").toFloat()
        val message = jsonResponse.getString("message")
        success(reducedPrice, message)
    }
}
