/*
 * Picks which credit card screen to show and delegates to it: a saved default card from the wallet
 * if there is one, otherwise the new card form. Its view, link handling and payment all come from
 * the chosen mode, while name, button text and info are set here.
 */
package com.telvetec.ralbetia.ui.screen.payride.paymentmodes

import android.content.Intent
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import com.telvetec.ralbetia.R

import io.ralbetia.interfaces.PaymentProvider
import io.ralbetia.models.backend.PWallet
import io.ralbetia.models.frontend.payment.PaymentParams

class CreditCardPaymentMode(val container: ConstraintLayout, private val provider: PaymentProvider, private val wallet: PWallet?) : PaymentMode {

    override var info: String? = null

    override var view: View = container

    override var name: String = container.context.getString(R.string.button_payment_mode_credit_card)

    override var paymentButton: String = container.context.getString(R.string.pay_ride_button_pay_by_card)

    private var cardMode : PaymentMode

    init {
        container.removeAllViews()
        // The form mode is built first as the fallback, so a null wallet or a wallet without a
        // default card leaves it in place.
        cardMode = CreditCardFormPaymentMode(container, provider)
        info = container.context.getString(provider.getPaymentInformationStringId())
        // A saved default card in the wallet replaces the new card form
        wallet?.defaultCreditCard?.let {
            cardMode = CreditCardWalletPaymentMode(container, provider, it)
        }
        view = cardMode.view
    }

    override fun onClickLink(intent: (Intent) -> Unit) {
        cardMode.onClickLink(intent)
    }

    override fun pay(amount: Int, success: (PaymentParams) -> Unit, failure: (String?, String?) -> Unit) {
        cardMode.pay(amount, success, failure)
    }

}
