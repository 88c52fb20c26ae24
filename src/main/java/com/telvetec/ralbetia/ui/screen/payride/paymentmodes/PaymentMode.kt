package com.telvetec.ralbetia.ui.screen.payride.paymentmodes

import android.content.Intent
import android.view.View
import io.ralbetia.models.frontend.payment.PaymentParams

/**
 * An interface for modeling payment modes eg. onboard payment.
 * [name] the name of the payment mode
 * [info] additional information of the payment mode, if any
 * [view] the view representing the payment mode
 * [paymentButton] the text of the payment button
 * [pay] performs the payment and reports success or failure
 */
interface PaymentMode {

    var name: String

    var view: View

    var info: String?

    var paymentButton: String

    /**
     * Exactly one of success or failure is expected to be called per payment attempt.
     */
    fun pay(amount: Int, success: (params: PaymentParams) -> Unit, failure: (action: String?, message: String?) -> Unit)

    /**
     * The callback receives an Intent to launch when the mode's info link is tapped.
     */
    fun onClickLink(intent: (Intent) -> Unit)

}
