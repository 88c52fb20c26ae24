package com.telvetec.ralbetia.utility.payment.providers

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment
import com.telvetec.ralbetia.R
import com.telvetec.ralbetia.ui.screen.purchasecredit.PayzoneWebViewActivity
import io.ralbetia.Ralbetia
import io.ralbetia.interfaces.ExternalPaymentProvider
import io.ralbetia.models.frontend.payment.PayzonePaymentParams
import io.ralbetia.models.frontend.payment.PaymentParams

/**
 * Payzone top-up: the server initializes the payment (url + customer token), the customer pays on the Payzone
 * page, and a page ending with "result" gives the Payzone params to success. Leaving the page calls failure
 * with code 0 (no alert).
 */
class PayzonePaymentProvider(private val fragment: Fragment) : ExternalPaymentProvider {

    private var customerToken: String? = null
    private var success: ((PaymentParams) -> Unit)? = null
    private var failure: ((String?, Int?) -> Unit)? = null

    override fun pay(amount: Float, creditAmount: Float, success: (paymentParams: PaymentParams) -> Unit, failure: (failure: String?, action: Int?) -> Unit) {
        // The callbacks are kept because the result comes back later, in onActivityResult.
        this.success = success
        this.failure = failure
        Ralbetia.payzoneAPI.initializePayment(amount, { url, token ->
            customerToken = token
            val intent = PayzoneWebViewActivity.newIntent(fragment.requireContext(), url, token, EXTRA_CUSTOMER_TOKEN, fragment.getString(R.string.label_buy_credits_title))
            // The result goes to the fragment, which must pass it on to onActivityResult.
            fragment.startActivityForResult(intent, RC_PAYZONE)
        }, { message, code -> failure(message, code) })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results for other request codes belong to other callers and are left alone.
        if (requestCode != RC_PAYZONE) return
        val token = customerToken
        if (resultCode == Activity.RESULT_OK && token != null) {
            success?.invoke(PayzonePaymentParams(token))
        } else {
            // A cancelled page and a missing token both give code 0.
            failure?.invoke(null, 0)
        }
    }

    companion object {
        /**
         * The fragment's other request codes must not use 2.
         */
        private const val RC_PAYZONE = 2
        private const val EXTRA_CUSTOMER_TOKEN = "extra_customer_token"
    }
}
