/*
 * Defines the contract for a card-based payment backend: listing, adding, deleting and defaulting
 * saved cards, and charging either a saved card by id or a new card that may be saved. Each
 * operation returns nothing and reports its outcome through a success callback and a failure
 * callback. Because it extends Parcelable, an implementation can be put into an Intent or Bundle.
 */
package io.ralbetia.interfaces

import android.app.Activity
import android.content.Intent
import android.os.Parcelable

import io.ralbetia.models.backend.PCreditCard
import io.ralbetia.models.frontend.payment.PaymentCard
import io.ralbetia.models.frontend.payment.PaymentParams

interface PaymentProvider: Parcelable {
    fun getCards(success: (cards: List<PCreditCard>) -> Unit, failure: (error: String?, action: Int?) -> Unit)
    fun pay(amount: Int, cardId: Int, success: (paymentParams: PaymentParams) -> Unit, failure: (success: String?, error: String?) -> Unit)
    fun pay(amount: Int, card: PaymentCard, isToSave: Boolean, success: (paymentParams: PaymentParams) -> Unit, failure: (success: String?, error: String?) -> Unit)
    fun add(card: PaymentCard, success: (cardId: String?) -> Unit, failure: (error: String?, action: Int?) -> Unit)
    fun deleteCard(id: Int, success: (msg: String?) -> Unit, failure: (error: String?, action: String?) -> Unit)
    fun setDefaultCard(id: Int,success: (msg: String?) -> Unit, failure: (error: String?, action: String?) -> Unit)
    fun getPaymentInformationStringId(): Int

    fun setPaymentInformationStringId(id: Int)

    /**
     * The default bodies do nothing, so only implementations that need an Activity or a returned
     * result override these two.
     */
    fun setContext(context: Activity) {}
    fun onActivityResult(requestCode: Int, data: Intent?) {}
}
