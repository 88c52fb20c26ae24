/*
 * Declares a payment source charged by amount and credit amount, reporting through callbacks and
 * receiving forwarded Activity results.
 */
package io.ralbetia.interfaces

import android.content.Intent

import io.ralbetia.models.frontend.payment.PaymentParams

interface ExternalPaymentProvider {
    fun pay(amount: Float, creditAmount: Float, success: (paymentParams: PaymentParams) -> Unit, failure: (failure: String?, action: Int?) -> Unit)
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
}
