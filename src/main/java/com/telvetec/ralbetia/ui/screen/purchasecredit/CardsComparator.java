/*
 * Orders credit cards so that a default card sorts ahead of a card that is not default;
 * CreditCardsSpinnerAdapter uses it to sort its rows.
 */
package com.telvetec.ralbetia.ui.screen.purchasecredit;

import io.ralbetia.models.backend.PCreditCard;

import java.util.Comparator;

class CardsComparator implements Comparator<PCreditCard> {

    @Override
    public int compare(PCreditCard cardA, PCreditCard cardB) {
        if (cardA.isDefault() && !cardB.isDefault()) {
            return -1;
        } else {
            return 1;
        }
    }
}
