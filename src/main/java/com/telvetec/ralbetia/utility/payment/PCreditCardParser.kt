/*
 * Stateless helpers that format card input as it is typed: grouping digits with spaces by brand,
 * giving the full formatted length and code length for each brand, and rewriting an expiration
 * field into MM/YY. The number formatter returns a string for the caller to apply, while the
 * expiration formatter edits the EditText directly, which fires its watcher again until the text
 * stops changing.
 */
package com.telvetec.ralbetia.utility.payment

import android.widget.EditText
import io.ralbetia.models.backend.PCreditCard

class PCreditCardParser
{
    companion object
    {
        fun formatSavedCard(card: PCreditCard) = card.lastFour

        fun formatCardNumber(cardNumber: CharSequence, cardType: CreditCardType) : String
        {
            return when(cardType)
            {
                CreditCardType.AMEX -> formatAmexCardNumber(cardNumber)
                CreditCardType.MASTERCARD, CreditCardType.MAESTRO, CreditCardType.VISA, CreditCardType.UNKNOWN -> formatStandardCardNumber(cardNumber)
            }
        }

        fun formatCardLength(cardType: CreditCardType) : Int
        {
            return when(cardType)
            {
                // Lengths count the spaces: 15 Amex digits grouped 4-7-4 give 17, 16 digits in
                // fours give 19, and UNKNOWN allows 19 digits, giving 23.
                CreditCardType.AMEX -> 17
                CreditCardType.VISA, CreditCardType.MASTERCARD, CreditCardType.MAESTRO -> 19
                CreditCardType.UNKNOWN -> 23
            }
        }

        fun formatSecurityCodeLength(cardType: CreditCardType) : Int
        {
            return when(cardType)
            {
                CreditCardType.AMEX -> 4
                CreditCardType.VISA, CreditCardType.MASTERCARD, CreditCardType.MAESTRO, CreditCardType.UNKNOWN -> 3
            }
        }

        fun formatExpirationDate(editText: EditText, s: CharSequence, start: Int, before: Int, count: Int)
        {
            val text = s.toString()

            if (s.length == 1) //start month
            {
                // A first digit of 2 to 9 can only be a single-digit month, so 3 becomes 03/; 0
                // and 1 wait for a second digit.
                val month = text.replace("/", "").substring(0,1).toInt()

                if (month > 1)
                {
                    val finalDate: String = "0$month/"

                    editText.setText(finalDate)
                    editText.setSelection(finalDate.length)
                }
            }
            else if (s.length == 2)
            {
                // A slash at length two, e.g. 1/, is not a valid partial date and clears the
                // field.
                if (text.contains("/"))
                {
                    editText.setText("")
                    return
                }

                val month = text.substring(0,2).toInt()

                // An impossible month such as 13 drops the second digit and leaves 1.
                if (month > 12)
                {
                    val firstDigit = text.substring(0,1)

                    editText.setText(firstDigit)
                    editText.setSelection(firstDigit.length)
                    return
                }

                // Only a single character typed at position 1 adds the slash, so deleting back
                // from 12/ to 12 leaves it unformatted.
                if ((start == 1) && (before == 0) && (count == 1))
                {
                    val formattedDate = "%02d".format(month) + "/"

                    editText.setText(formattedDate)
                    editText.setSelection(formattedDate.length)
                }
            }
            else if (s.length > 2)
            {
                if (!text.contains("/"))
                {
                    // Text longer than two characters without a slash, e.g. pasted 1225, becomes
                    // 12/25.
                    val formattedDate = text.substring(0, 2) + "/" + text.substring(2, text.length)

                    editText.setText(formattedDate)
                    editText.setSelection(formattedDate.length)
                }
                else
                {
                    if (text.indexOf("/", 0, false) != 2)
                        editText.setText("")
                }
            }
        }

        // Formatea a 19 digitos para todas las tarjetas conocidas.
        private fun formatStandardCardNumber(standardNumber: CharSequence) : String
        {
            val sb = StringBuilder()
            val cleanString = standardNumber.toString().replace(" ", "")

            for ((currentIndex, char) in cleanString.toCharArray().withIndex())
            {
                // A space goes before every fourth digit after the first, so 16 digits become 19
                // characters.
                if ((currentIndex != 0) && (currentIndex % 4 == 0))
                    sb.append(" ")

                sb.append(char)
            }

            return sb.toString()
        }

        // Formatea a 17 digitos para tarjetas tipo Amex.
        private fun formatAmexCardNumber(amexNumber: CharSequence) : String
        {
            val sb = StringBuilder()

            val cleanString = amexNumber.toString().replace(" ", "")

            for ((currentIndex, char) in cleanString.toCharArray().withIndex())
            {
                // Spaces go before indices 4 and 11, giving 4-7-4 groups: 15 digits become 17
                // characters.
                if ((currentIndex != 0) && currentIndex == 4)
                    sb.append(" ")

                if ((currentIndex != 0) && (currentIndex % 11 == 0))
                    sb.append(" ")

                sb.append(char)
            }

            return sb.toString()
        }
    }
}
