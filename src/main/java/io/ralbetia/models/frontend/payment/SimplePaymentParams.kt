/*
 * Payment request that carries only its method, with no data entry.
 */
package io.ralbetia.models.frontend.payment

class SimplePaymentParams(override var method: PaymentParams.Method) : PaymentParams {
    /**
     * The map is built once at construction, so changing method later does not update it.
     */
    override var params: Map<String, Any> = formatData()

    private fun formatData(): Map<String, Any> {
        val params = HashMap<String, Any>()
        params["method"] = method.value
        return params
    }

    /**
     * Shared, mutable instances for the three methods that need no data.
     */
    companion object {
        var credit = SimplePaymentParams(PaymentParams.Method.CREDIT)
        var onboard = SimplePaymentParams(PaymentParams.Method.ONBOARD)
        var free = SimplePaymentParams(PaymentParams.Method.FREE)
    }
}
