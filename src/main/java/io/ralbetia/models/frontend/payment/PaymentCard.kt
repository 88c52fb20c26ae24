/*
 * Card details for a new-card payment. getJson maps them to the request's snake_case keys and adds
 * name only when it is set.
 */
package io.ralbetia.models.frontend.payment

import org.json.JSONObject

data class PaymentCard(var number: String,
                       var expiration: String,
                       var securityCode: String,
                       var name: String? = null) {

    fun getJson(): JSONObject {
        val json = JSONObject()
        json.put("card_number", number)
        json.put("expiration_date", expiration)
        json.put("security_code", securityCode)

        name?.let {
            json.put("name", it)
        }
        return json
    }
}
