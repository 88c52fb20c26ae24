/*
 * Turns a successful response into a message and a list of two-int arrays taken from the nested
 * credit_matrix array, then calls the success callback.
 */
package io.ralbetia.api

import java.util.ArrayList

import org.json.JSONArray
import org.json.JSONObject

internal class PAPIManagerGetCreditPurchaseConditionsSuccess(private val success: (creditPurchaseConditions: ArrayList<IntArray>, message: String) -> Unit) : Function1<JSONObject, Unit> {

    override fun invoke(jsonResponse: JSONObject) {
        // Get message
        val message = jsonResponse.getString("message")

        // Get credit purchase conditions
        val creditPurchaseConditionsJSON = jsonResponse.getJSONArray("credit_matrix")
        val creditPurchaseConditions = ArrayList<IntArray>()
        for (i in 0..creditPurchaseConditionsJSON.length() - 1) {
            // Get the pair of values and add it to the list
            val priceAndCreditJSON = creditPurchaseConditionsJSON[i] as JSONArray
            // Each pair is fixed at size 2: an inner array [10, 12] becomes IntArray(10, 12), and
            // [10] becomes (10, 0) because unfilled slots stay zero.
            val priceAndCredit = IntArray(2)
            // An inner array with more than two entries makes this index go past the end and throw
            // ArrayIndexOutOfBoundsException.
            for (j in 0..priceAndCreditJSON.length() - 1) priceAndCredit[j] = priceAndCreditJSON.getInt(j)
            creditPurchaseConditions.add(priceAndCredit)
        }

        success(creditPurchaseConditions, message)
    }
}
