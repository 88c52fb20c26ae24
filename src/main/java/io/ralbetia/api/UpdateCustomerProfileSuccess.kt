/*
 * Builds a PCustomer from the response's "user" object and hands it to the success callback; a
 * missing "user" key throws instead.
 */
package io.ralbetia.api

import io.ralbetia.models.backend.PCustomer
import org.json.JSONObject

class UpdateCustomerProfileSuccess(private val success: (customer: PCustomer) -> Unit) : (JSONObject) -> Unit {

    override fun invoke(jsonResponse: JSONObject) {

        val customer = PCustomer(jsonResponse.getJSONObject("user"))

        success(customer)
    }
}
