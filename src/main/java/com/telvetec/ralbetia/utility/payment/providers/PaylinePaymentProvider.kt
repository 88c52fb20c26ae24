/*
 * Adapts the backend's Payline wallet calls to the PaymentProvider interface. Listing, adding,
 * deleting and choosing the default card go through Ralbetia.paylineAPI. Both pay overloads call
 * success at once with params and make no network call. The only state is the payment information
 * string id, which the setter changes and the Parcel round trip keeps.
 */
package com.telvetec.ralbetia.utility.payment.providers

import android.os.Parcel
import android.os.Parcelable
import com.telvetec.ralbetia.R
import io.ralbetia.Ralbetia
import io.ralbetia.interfaces.PaymentProvider
import io.ralbetia.models.backend.PCreditCard
import io.ralbetia.models.frontend.payment.PaylinePaymentParams
import io.ralbetia.models.frontend.payment.PaymentCard
import io.ralbetia.models.frontend.payment.PaymentParams

/**
 * The app's card payments: the customer's cards are kept in the Payline wallet through the backend
 * (Ralbetia.paylineAPI). Paying gives the Payline params that the booking or the credit purchase
 * carries; the backend charges the card then.
 */
class PaylinePaymentProvider() : PaymentProvider {

    private var paymentInformationStringId = R.string.payment_information_payline

    override fun getCards(success: (cards: List<PCreditCard>) -> Unit, failure: (error: String?, action: Int?) -> Unit) {
        Ralbetia.paylineAPI.getPaymentMethods(success, failure)
    }

    override fun pay(amount: Int, cardId: Int, success: (paymentParams: PaymentParams) -> Unit, failure: (success: String?, error: String?) -> Unit) {
        // success runs before pay returns, with params holding only the card id.
        success(PaylinePaymentParams(cardId))
    }

    override fun pay(amount: Int, card: PaymentCard, isToSave: Boolean, success: (paymentParams: PaymentParams) -> Unit, failure: (success: String?, error: String?) -> Unit) {
        // The new card's details travel inside the params together with the save flag.
        success(PaylinePaymentParams(card, isToSave))
    }

    /**
     * If the refetch fails, success is still called with the add message, and
     * walletTool.creditCards keeps its old list.
     */
    override fun add(card: PaymentCard, success: (cardId: String?) -> Unit, failure: (error: String?, action: Int?) -> Unit) {
        // The screens read the new card from the wallet tool once added, so its cards are fetched again first.
        Ralbetia.paylineAPI.addCreditCard(card.number, card.expiration, card.securityCode, card.name, { message ->
            getCards({ cards -> Ralbetia.walletTool.creditCards = cards; success(message) }, { _, _ -> success(message) })
        }, failure)
    }

    override fun deleteCard(id: Int, success: (msg: String?) -> Unit, failure: (error: String?, action: String?) -> Unit) {
        // The Int? action is turned into text, so a null action becomes the string "null".
        Ralbetia.paylineAPI.deletePaymentMethod(id, success) { error, action -> failure(error, action.toString()) }
    }

    override fun setDefaultCard(id: Int, success: (msg: String?) -> Unit, failure: (error: String?, action: String?) -> Unit) {
        Ralbetia.paylineAPI.setDefaultMethod(id, success) { error, action -> failure(error, action.toString()) }
    }

    override fun getPaymentInformationStringId(): Int = paymentInformationStringId

    override fun setPaymentInformationStringId(id: Int) {
        paymentInformationStringId = id
    }

    /**
     * Reads back the single Int that writeToParcel writes. The read order must match the write
     * order if fields are added.
     */
    constructor(parcel: Parcel) : this() {
        paymentInformationStringId = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(paymentInformationStringId)
    }

    override fun describeContents(): Int = 0

    /**
     * Naming the companion CREATOR exposes it as the class's static CREATOR field, which Android's
     * Parcelable lookup needs.
     */
    companion object CREATOR : Parcelable.Creator<PaylinePaymentProvider> {
        override fun createFromParcel(parcel: Parcel) = PaylinePaymentProvider(parcel)
        override fun newArray(size: Int) = arrayOfNulls<PaylinePaymentProvider>(size)
    }
}
