/*
 * Payzone request whose params getter rebuilds the map from customerToken on every read, so
 * changing the token changes the next map. Data goes through toJson.
 */
package io.ralbetia.models.frontend.payment

import java.util.HashMap

class PayzonePaymentParams(var customerToken: String) : PaymentParams {
    override var method: PaymentParams.Method = PaymentParams.Method.PAYZONE
    override var params: Map<String, Any> = HashMap()
        get() {
            val params = HashMap<String, Any>()
            params["method"] = method.value
            val data = HashMap<String, Any>()
            data["customerToken"] = customerToken
            params["data"] = data.toJson()
            return params
        }
}
