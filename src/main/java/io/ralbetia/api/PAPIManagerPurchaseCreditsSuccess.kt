/*
 * Builds a PWallet from the response's wallet object and passes it with the response message to
 * success.
 */
package io.ralbetia.api

import io.ralbetia.models.backend.PWallet
import org.json.JSONObject

internal class PAPIManagerPurchaseCreditsSuccess constructor(private val success: (data: PWallet, message: String) -> Unit) :
    (JSONObject) -> Unit {

    /**
     * Participate to purchase credits
     * @param response
     */
    fun onPurchaseCreditsSuccess(response: JSONObject) {
        // The wallet is parsed first; a missing wallet or message key throws and success is
        // skipped.
        val data = PWallet(response.getJSONObject("wallet"))

        val message = response.getString("message")

        success(data, message)
    }

    override fun invoke(p1: JSONObject) {
        onPurchaseCreditsSuccess(p1)
    }

}
