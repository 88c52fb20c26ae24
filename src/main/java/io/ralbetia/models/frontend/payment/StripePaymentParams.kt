/*
 * Builds the Stripe payment request parameters. Each read of params assembles a fresh map holding
 * the method value and a JSON-encoded data object that carries the payment intent id.
 */
package io.ralbetia.models.frontend.payment

import java.util.HashMap

class StripePaymentParams(
        var paymentId: String,
) : PaymentParams {

    override var method = PaymentParams.Method.STRIPE

    override var params: Map<String, Any> = HashMap()
        get() {
            val params = HashMap<String, Any>()
            params["method"] = method.value
            val data = HashMap<String, Any>()
            data["payment_intent_id"] = paymentId
            params["data"] = data.toJson()
            return params
        }
}
