/*
 * Builds the request map for a Payline payment, either from a saved wallet card id or from a new
 * card's details. The params getter ignores its backing field and rebuilds the map on every read.
 * The data map is turned into a JSONObject through toJson.
 */
package io.ralbetia.models.frontend.payment

class PaylinePaymentParams : PaymentParams {
    override var method: PaymentParams.Method = PaymentParams.Method.PAYLINE
    override var params: Map<String, Any> = HashMap()
        get() {
            val params: MutableMap<String, Any> = HashMap()
            params["method"] = method.value
            val data: MutableMap<String, Any> = HashMap()
            // Each constructor sets only one of the two sources, so data holds either
            // wallet_card_id or the card fields.
            creditCardId?.let {
                data["wallet_card_id"] = it
            }
            paymentCard?.let {
                data["credit_card"] = it.getJson()
                // save_credit_card is sent only together with a new card and defaults to false.
                data["save_credit_card"] = saveCreditCard
            }
            params["data"] = data.toJson()
            return params
        }

    private var creditCardId: Int? = null
    private var paymentCard: PaymentCard? = null

    constructor(walletCardId: Int) {
        creditCardId = walletCardId
    }

    private var saveCreditCard: Boolean = false

    constructor(paymentCard: PaymentCard, saveCreditCard: Boolean = false) {
        this.paymentCard = paymentCard
        this.saveCreditCard = saveCreditCard
    }
}
