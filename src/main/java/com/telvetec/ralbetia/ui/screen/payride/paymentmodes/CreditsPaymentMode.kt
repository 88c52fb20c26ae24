/*
 * Offers payment with the user's credit balance. The init block inflates the credits layout and
 * shows either the remaining balance or a no-credit message, each with its own icon. pay succeeds
 * at once with the fixed credit parameters, and onClickLink sends the user toward MyWalletActivity
 * to add credits.
 */
package com.telvetec.ralbetia.ui.screen.payride.paymentmodes

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.telvetec.ralbetia.R
import com.telvetec.ralbetia.utility.Helper

import io.ralbetia.models.frontend.payment.PaymentParams
import io.ralbetia.models.frontend.payment.SimplePaymentParams

class CreditsPaymentMode(val container: ConstraintLayout, private val creditsBalance : Float) : PaymentMode {

    override var info: String? = Helper.getString(container.context, R.string.dialog_payment_mode_credits_more_info_text)

    override var view: View = container

    override var name: String = container.context.getString(R.string.wallet_credit_title)

    override var paymentButton: String = container.context.getString(R.string.pay_ride_button_pay_with_credit)

    /**
     * The same params value is returned by every pay call on this instance.
     */
    private val paymentParams = SimplePaymentParams.credit

    init {
        view = LayoutInflater.from(container.context).inflate(R.layout.view_credits_payment_mode, container, false)
        bindView()
    }

    private fun bindView() {
        // Only a strictly positive balance counts: 0F, or any negative value, shows the no-credit
        // state.
        if (creditsBalance > 0F) {
            showCredits()
        } else {
            showNoCredit()
        }

    }

    private fun showCredits() {
        val creditImageView = view.findViewById<ImageView>(R.id.imageView_credit_payment)
        creditImageView.setImageResource(R.drawable.ic_payment_credit_mode)

        val strBalance = Helper.formatPrice(creditsBalance)
        val strCreditLeft = view.context.getString(R.string.payment_mode_credits_left_text, strBalance)
        // Helper.getSpannable gets the full sentence, a color and the formatted balance, and its
        // result becomes the title text.
        val spnStr = Helper.getSpannable(view.context, strCreditLeft, R.color.appThemePrimary, strBalance)

        val creditTitleTextView = view.findViewById<TextView>(R.id.tv_credit_payment_title)
        creditTitleTextView.text = spnStr
    }

    private fun showNoCredit() {
        val creditImageView = view.findViewById<ImageView>(R.id.imageView_credit_payment)
        creditImageView.setImageResource(R.drawable.ic_payment_no_credit)

        val creditTitleTextView = view.findViewById<TextView>(R.id.tv_credit_payment_title)
        creditTitleTextView.text = view.context.getString(R.string.payment_mode_credits_no_credit_text)
    }

    override fun onClickLink(onClick: (Intent) -> Unit) {
        val addCreditsImageView = view.findViewById<ImageView>(R.id.imageView_add_credits)
        // As in the wallet card mode, the intent is passed to onClick and not started here.
        addCreditsImageView.setOnClickListener {
            val intent = MyWalletActivity.createIntent(container.context)
            onClick(intent)

        }
    }

    override fun pay(amount: Int, success: (PaymentParams) -> Unit, failure: (String?, String?) -> Unit) {
        // The amount and the balance are not checked here and failure is never called; success
        // receives the credit params right away.
        success (paymentParams)
    }
}
