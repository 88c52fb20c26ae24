/*
 * Represents paying for a ride on board. It inflates its own view and shows a fixed title in it.
 * When asked to pay, it reports success at once with a fixed set of payment parameters, ignoring
 * the amount and never calling failure. The init block must run before the view is used, because
 * it replaces the initial container value with the inflated layout.
 */
package com.telvetec.ralbetia.ui.screen.payride.paymentmodes

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.telvetec.ralbetia.R
import com.telvetec.ralbetia.utility.Helper
import io.ralbetia.models.frontend.payment.PaymentParams
import io.ralbetia.models.frontend.payment.SimplePaymentParams

class OnBoardPaymentMode(val container: ConstraintLayout) : PaymentMode {

    private val paymentParams = SimplePaymentParams.onboard

    override var info: String? = Helper.getString(container.context, R.string.dialog_payment_mode_onboard_more_info_text)

    override var name: String = container.context.getString(R.string.button_payment_mode_onboard)

    override var view: View = container

    override var paymentButton: String = container.context.getString(R.string.pay_ride_button_pay_onboard)

    init {
        val inflater = LayoutInflater.from(container.context)
        // The layout is inflated with attachToRoot false, so the container only supplies layout
        // parameters, and whoever shows this mode must add the view itself.
        view = inflater.inflate(R.layout.view_on_board_payment_mode, container, false)
        bindView()
    }

    private fun bindView() {
        val title: TextView = view.findViewById(R.id.tv_onboard_payment_title)
        title.text = view.context.getString(R.string.payment_mode_onboard_text)
    }

    override fun pay(amount: Int, success: (PaymentParams) -> Unit, failure: (String?, String?) -> Unit) {
        success(paymentParams)
    }

    override fun onClickLink(intent: (Intent) -> Unit) {}
}
