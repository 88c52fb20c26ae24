/*
 * Wires three card-entry EditTexts with watchers that format input as it is typed, show a brand
 * icon and move focus forward, then validates the fields on demand and hands the cleaned values to
 * a callback. manageFields must run first to register the watchers. The watchers share the
 * cardType field, so the number grouping and the security-code length both follow the last
 * detected brand. checkFields marks empty or short fields with an error and reports either the
 * number, month, year and code, or a title and message.
 */
package com.telvetec.ralbetia.utility.payment

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import com.telvetec.ralbetia.R
import com.telvetec.ralbetia.utility.Helper

class CreditCardFormManager( private val context: Context, private val cardEdittext: EditText, private val expirationEditText: EditText, private val cvvEditText: EditText)
{
    /**
     * Brand detected on the previous card-number change, UNKNOWN until a prefix matches; the
     * security-code watcher reads it to pick 3 or 4 digits.
     */
    private var cardType = CreditCardType.UNKNOWN

    /**
     * Each call adds another watcher to every field, so it should run once per set of fields.
     */
    fun manageFields()
    {
        manageCardNumberField(cardEdittext, expirationEditText, cvvEditText)
        manageExpirationDateField(expirationEditText, cvvEditText)
        manageSecurityCodeField(cvvEditText)
    }

    fun checkFields(validFields: (cardNumber: String, expirationMonth: String, expirationYear: String, cvvString : String ) -> Unit,
                   incorrectFields: (reason: String, message: String) -> Unit)
    {
         // The empty check runs first and flags every blank field; lengths are checked only when
         // none is blank, so the getters below never see a too-short expiration.
         when
         {
             isEmptyField(cardEdittext, expirationEditText, cvvEditText) ->
             {
                 val reason = Helper.getString(context, R.string.error_credit_card_empty_title)
                 val message = Helper.getString(context, R.string.error_credit_card_empty_message)

                 incorrectFields(reason, message)
             }
             isValidContent() ->
             {
                 val cardNumber = getCardNumber()
                 val expirationMonth = getExpirationMonth()
                 val expirationYear = getExpirationYear()
                 val cvv = getSecurityCode()

                 validFields(cardNumber, expirationMonth, expirationYear, cvv)
             }
             else ->
             {
                 // Reached when the expiration or code is too short; the field error set by
                 // isValidContent marks which one, while the same title and message as the empty
                 // case are passed on.
                 val reason = Helper.getString(context, R.string.error_credit_card_empty_title)
                 val message = Helper.getString(context, R.string.error_credit_card_empty_message)

                 incorrectFields(reason, message)
             }
         }
    }

    interface CreditCardCallback{
        fun onValidFields(cardNumber: String, expirationMonth: String, expirationYear: String, securityCode: String)
        fun onIncorrectFields(reason: String, message: String)
    }
    /**
     * Forwards each lambda of checkFields to the matching interface method, for callers holding a
     * listener object.
     */
    fun checkFieldWithCallback(callback: CreditCardCallback){
        checkFields(validFields = { cardNumber, expirationMonth,
                                    expirationYear, cvvString ->
            callback.onValidFields(cardNumber, expirationMonth, expirationYear, cvvString)
        }, incorrectFields = { reason, message ->
            callback.onIncorrectFields(reason, message)
        })
    }

    private fun manageExpirationDateField(expirationEditText: EditText, nextEditText: EditText)
    {
        expirationEditText.addTextChangedListener(object : TextWatcher
        {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int,after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int)
            {
                PCreditCardParser.formatExpirationDate(expirationEditText, s, start, before, count)

                // Five characters is the full MM/YY form, e.g. 12/25, and focus then moves on.
                if(s.toString().length == 5)
                    nextEditText.requestFocus()
            }
        })
    }

    private fun manageCardNumberField(cardEdittext: EditText, nextEditText: EditText, cvvEditText: EditText)
    {
        cardEdittext.addTextChangedListener(object : TextWatcher
        {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int)
            {
                var newCardType = getCardType(s)

                if(s.toString().isEmpty())
                    newCardType = CreditCardType.UNKNOWN //Necesario para volver a valor inicial.

                // The icon follows the new type at once, but the spacing below uses the old one,
                // so a switch to or from Amex grouping shows on the next keystroke.
                setCardTypeIcon(cardEdittext, newCardType.icon)
                val newText = PCreditCardParser.formatCardNumber(s, cardType) // El formater usa CardType anterior, si es necesario se actualiza

                // setText fires this watcher again; the equality check ends that recursion once
                // the text is already formatted.
                if (s.toString() != newText)
                {
                    cardEdittext.setText(newText)
                    cardEdittext.setSelection(newText.length)
                }
                cardType = newCardType

                // Lengths include spaces, e.g. 16 Visa digits as 4000 0000 0000 0000 give 19
                // characters and move focus to the expiration.
                if(s.toString().length == PCreditCardParser.formatCardLength(newCardType))
                    nextEditText.requestFocus()
            }
        })
    }

    private fun manageSecurityCodeField(cvvEdittext: EditText)
    {
        cvvEdittext.addTextChangedListener(object : TextWatcher
        {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int)
            {
                // Once the code reaches 4 digits for Amex or 3 otherwise, the soft keyboard is
                // hidden.
                if(s.toString().length == PCreditCardParser.formatSecurityCodeLength(cardType))
                {
                    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

                    imm.hideSoftInputFromWindow(cvvEditText.windowToken, 0)
                }
            }
        })
    }

    private fun setCardTypeIcon(cardEdittext: EditText, icon : Int)
    {
        cardEdittext.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0)
        cardEdittext.compoundDrawablePadding = cardEdittext.context.resources.getDimensionPixelSize(R.dimen.WheelMargins)
    }

    private fun getCardType(card: CharSequence) : CreditCardType
    {
        // Only leading digits are checked, so the brand can change while typing: 3 alone is
        // UNKNOWN, 37 becomes AMEX.
        return when
        {
            card.toString().startsWith("34") || card.toString().startsWith("37") -> CreditCardType.AMEX
            card.toString().startsWith("50") || card.toString().startsWith("67") || card.toString().startsWith("06") -> CreditCardType.MAESTRO
            card.toString().startsWith("8") || card.toString().startsWith("51") || card.toString().startsWith("52") || card.toString().startsWith("53") || card.toString().startsWith("54")|| card.toString().startsWith("55") -> CreditCardType.MASTERCARD
            card.toString().startsWith("4") -> CreditCardType.VISA
            else -> CreditCardType.UNKNOWN
        }
    }

    private fun getCardNumber() = cardEdittext.text.trim().toString().replace(" ", "")

    private fun getExpirationMonth() : String
    {
        val expiration = expirationEditText.text.toString()

        // Characters 0 and 1 of MM/YY; only called after isValidContent confirmed at least five
        // characters.
        return expiration.substring(0..1)
    }

    private fun getExpirationYear(): String
    {
        val expiration = expirationEditText.text.toString()

        // Everything after MM/, so 12/25 yields 25.
        return expiration.substring(3)
    }

    private fun getSecurityCode() = cvvEditText.text.trim().toString()

    private fun isValidContent(): Boolean
    {
        // Stops at the first short field, so with both too short only the expiration gets an
        // error.
        if(expirationEditText.text.toString().trim().length < 5)
        {
            expirationEditText.error = Helper.getString(expirationEditText.context, R.string.edittext_invalid_content)
            return false
        }
        else if(cvvEditText.text.toString().trim().length < 3)
        {
            cvvEditText.error = Helper.getString(cvvEditText.context, R.string.edittext_invalid_content)
            return false
        }
        return true
    }

    private fun isEmptyField(vararg edittext: EditText) : Boolean
    {
        // Not returned early, so every blank field gets its own error.
        var emptyFields = false

        for(currentField: EditText in edittext)
        {
            if(currentField.text.toString().trim().isEmpty()) // empty field
            {
                emptyFields = true
                currentField.error = Helper.getString(currentField.context, R.string.message_error_emptyField)
            }
        }

        return emptyFields
    }
}
