/*
 * Lists the recognised card brands, each paired with the drawable shown beside the card number.
 */
package com.telvetec.ralbetia.utility.payment

import com.telvetec.ralbetia.R

enum class CreditCardType(val icon: Int)
{
    VISA(R.drawable.ic_card_visa),
    MASTERCARD(R.drawable.ic_card_mastercard),
    MAESTRO(R.drawable.ic_card_maestro),
    AMEX(R.drawable.ic_card_amex),
    UNKNOWN(R.drawable.ic_card_defaulttype)
}
