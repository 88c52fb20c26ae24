/*
 * Reads credit_balance as a Double from a successful response and passes it to the success
 * callback; getDouble throws if the key is missing.
 */
package io.ralbetia.api

import org.json.JSONObject

internal class PAPIManagerGetCreditBalanceSuccess(private val success: (creditBalance: Double) -> Unit) : Function1<JSONObject, Unit> {

    override fun invoke(jsonResponse: JSONObject) {
        // Get credit balance
        val creditBalance = jsonResponse.getDouble("credit_balance")

        success(creditBalance)
    }
}
