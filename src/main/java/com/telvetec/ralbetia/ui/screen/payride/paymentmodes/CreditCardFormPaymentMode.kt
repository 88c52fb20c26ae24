/*
 * Builds the entry form for a new credit card and turns what the user types into a payment
 * request. The init block inflates the form layout and hands its three edit fields to a
 * CreditCardFormManager. It then fills in titles and hints before letting the manager take over
 * the fields. When pay is called, the manager checks the fields. On success the card data and the
 * save-card switch go to the PaymentProvider; on failure the reason and message go straight to the
 * caller's failure callback.
 */
package com.telvetec.ralbetia.ui.screen.payride.paymentmodes

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.Switch
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.telvetec.ralbetia.R
import com.telvetec.ralbetia.utility.Helper
import com.telvetec.ralbetia.utility.payment.CreditCardFormManager

import io.ralbetia.interfaces.PaymentProvider
import io.ralbetia.models.frontend.payment.PaymentCard
import io.ralbetia.models.frontend.payment.PaymentParams

class CreditCardFormPaymentMode(val container: ConstraintLayout, private val provider: PaymentProvider) : PaymentMode {

    /**
     * Set in init before bindView runs, so every later call can use it; it works on the same three
     * EditText instances that the init block looks up.
     */
    private lateinit var formManager: CreditCardFormManager

    override var info: String? = null

    override var view: View = container

    override var name: String = container.context.getString(R.string.button_payment_mode_credit_card)

    override var paymentButton: String = container.context.getString(R.string.pay_ride_button_pay_by_card)

    /**
     * Property initializers run in declaration order before init, so this captures the container's
     * context, since view still holds the container at this point.
     */
    private val context = view.context

    init {
        // attachToRoot is false, so the inflated form is not added to container here; whoever
        // shows this mode has to add view.
        view = LayoutInflater.from(container.context).inflate(R.layout.view_credit_card_new_mode, container, false)
        val field = view.findViewById<EditText>(R.id.editText_credit_card_field)
        val expiration = view.findViewById<EditText>(R.id.editText_expiration_code_field)
        val cvv = view.findViewById<EditText>(R.id.editText_cvv_code_field)
        formManager = CreditCardFormManager(context, field, expiration, cvv)
        // The help text comes from a string id that the provider chooses.
        info = Helper.getString(container.context, provider.getPaymentInformationStringId())
        bindView()
    }

    private fun bindView() {
        initCardNumberText()
        initExpirationCodeText()
        initCvvText()
        initSwitchButtonText()
        // Called after the texts and the default card icon are set, so the manager starts from the
        // fully prepared fields.
        formManager.manageFields()
    }

    private fun initCardNumberText() {
        val titleTextView = view.findViewById<TextView>(R.id.tv_credit_card_title)
        titleTextView.text = Helper.getString(context, R.string.wallet_cards_title)
        val creditCardEditText = view.findViewById<EditText>(R.id.editText_credit_card_field)
        creditCardEditText.hint = Helper.getString(context, R.string.creditCard_hint_cardNumber)
        setCardIcon(R.drawable.ic_card_defaulttype)
    }

    /**
     * Places the icon to the left of the card number text, with no top, right or bottom drawable,
     * and spaces it from the text by the WheelMargins dimension.
     */
    private fun setCardIcon(iconID: Int) {
        val creditCardEditText = view.findViewById<EditText>(R.id.editText_credit_card_field)
        creditCardEditText.setCompoundDrawablesWithIntrinsicBounds(iconID, 0, 0, 0)
        val cardNumberField = view.findViewById<EditText>(R.id.editText_credit_card_field)
        cardNumberField.compoundDrawablePadding = view.context.resources.getDimensionPixelSize(R.dimen.WheelMargins)
    }

    private fun initExpirationCodeText() {
        val titleTextView = view.findViewById<TextView>(R.id.tv_expiration_code_title)
        titleTextView.text = Helper.getString(context, R.string.payment_mode_credit_card_expiration_title)
        val expirationCodeEditText = view.findViewById<EditText>(R.id.editText_expiration_code_field)
        expirationCodeEditText.hint = Helper.getString(context, R.string.creditCard_hint_expiration_date)
    }

    private fun initCvvText() {
        val cvvCodeTitle = view.findViewById<TextView>(R.id.tv_cvv_code_title)
        cvvCodeTitle.text = Helper.getString(context, R.string.creditCard_hint_securityCode)
        val cvvCodeField = view.findViewById<EditText>(R.id.editText_cvv_code_field)
        cvvCodeField.hint = Helper.getString(context, R.string.payment_mode_credit_card_security_code_hint)
    }

    private fun initSwitchButtonText() {
        val switchTextView = view.findViewById<TextView>(R.id.tv_register_card_title)
        switchTextView.text = Helper.getString(context, R.string.payment_mode_credit_card_save_card)
    }

    override fun pay(amount: Int, success: ((PaymentParams) -> Unit), failure: ((String?, String?) -> Unit)) {
        // The first lambda runs only when the manager accepts the fields, and it receives their
        // values. The second receives a reason and a message and forwards them unchanged, so the
        // provider is not called in that case.
        formManager.checkFields({ cardNumber, expirationMonth, expirationYear, securityCode ->
            val expirationDate = expirationMonth + expirationYear
            // The expiration date passed to the card is the month followed by the year, combined
            // with +.
            val paymentCard = PaymentCard(
                cardNumber
                , expirationDate, securityCode
            )
            // The switch is read when pay runs, not when the view is built, so the user's latest
            // choice decides whether the card is saved.
            val switch = view.findViewById<Switch>(R.id.switch_register_card)
            val saveCard = switch.isChecked
            // success and failure are handed to the provider as they are, so the result of the
            // payment reaches the caller through the provider.
            provider.pay(amount,paymentCard,saveCard,success,failure)
        }, { reason, message ->
            failure(reason, message)
        })
    }

    override fun onClickLink(intent: (Intent) -> Unit) {
        // The new card form has no link to bind
    }
}
