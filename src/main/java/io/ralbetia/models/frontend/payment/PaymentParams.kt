/*
 * A payment request: a method plus the map sent for it.
 */
package io.ralbetia.models.frontend.payment

interface PaymentParams {

    var method: Method
    var params: Map<String, Any>

    /**
     * value is the string that is sent, so ONBOARD sends CASH and FREE sends ZERO.
     */
    enum class Method(val value: String) {
        PAYZONE("PAYZONE"),
        CREDIT("CREDIT"),
        ONBOARD("CASH"),
        PAYLINE("PAYLINE"),
        STRIPE("STRIPE"),
        FREE("ZERO")
    }
}
