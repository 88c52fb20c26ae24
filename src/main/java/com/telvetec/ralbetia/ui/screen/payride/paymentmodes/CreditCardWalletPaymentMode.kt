/*
 * Shows a card already saved in the wallet and pays with it by its id. The init block inflates the
 * wallet layout and fills the title and the masked number from the card's last four digits.
 * onClickLink wires the add-card image to an intent for MyWalletActivity, and pay hands the card
 * id to the provider.
 */
package com.telvetec.ralbetia.ui.screen.payride.paymentmodes

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.telvetec.ralbetia.R

import io.ralbetia.interfaces.PaymentProvider
import io.ralbetia.models.backend.PCreditCard
import io.ralbetia.models.frontend.payment.PaymentParams

class CreditCardWalletPaymentMode(val container: ConstraintLayout, private val cardProvider: PaymentProvider, private val card: PCreditCard) : PaymentMode {

    /**
     * Never assigned in this mode, so info stays null.
     */
    override var info: String? = null

    override var view: View = container

    override var name: String = container.context.getString(R.string.button_payment_mode_credit_card)

    override var paymentButton: String = container.context.getString(R.string.pay_ride_button_pay_by_card)

    init {
        view = LayoutInflater.from(container.context)
                .inflate(R.layout.view_credit_card_wallet_mode, container, false)
        bindView()
    }


    private fun bindView() {
        val titleTextView = view.findViewById<TextView>(R.id.tv_credit_card_title)
        titleTextView.text = view.context.getString(R.string.wallet_cards_title)
        val numberTextView = view.findViewById<TextView>(R.id.tv_credit_card_number)
        // The lastFour value is inserted as the argument of the hidden-number format string.
        numberTextView.text = container.context.getString(R.string.creditCard_hint_cardNumberHidden, card.lastFour)
    }

    override fun onClickLink(onClick: (Intent) -> Unit) {
        val addCardImageView = view.findViewById<ImageView>(R.id.imageView_add_card)
        // The intent is only handed to onClick; starting it is left to the caller.
        addCardImageView.setOnClickListener {
            val intent = MyWalletActivity.createIntent(container.context)
            onClick(intent)
        }
    }

    override fun pay(amount: Int, success: (PaymentParams) -> Unit, failure: (String?, String?) -> Unit) {
        cardProvider.pay(amount,card.id,success,failure)
    }

}
