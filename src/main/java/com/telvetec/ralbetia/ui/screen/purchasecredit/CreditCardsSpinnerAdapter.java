/*
 * Builds the spinner adapter for choosing a credit card. newInstance sorts a copy of the cards and
 * turns each one into a row map holding its last four digits and its name. It can also append a
 * final add-card row with an empty number. The same sorted list is kept in mCards, so getCard maps
 * a spinner position back to a card object; the add-card row sits past the end of that list.
 */
package com.telvetec.ralbetia.ui.screen.purchasecredit;

import android.content.Context;
import android.widget.SimpleAdapter;

import com.telvetec.ralbetia.R;

import io.ralbetia.models.backend.PCreditCard;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CreditCardsSpinnerAdapter extends SimpleAdapter {

    /**
     * Map keys shared by the row maps and the from array, each tied to a view id in the item
     * layout.
     */
    public static final String FROM_CARD_NUMBER = "card_number";
    public static final String FROM_CARD_TENDER_NAME = "card_tender_name";

    private List<PCreditCard> mCards;

    public CreditCardsSpinnerAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
        super(context, data, resource, from, to);
    }

    public void setCards(List<PCreditCard> cards) {
        this.mCards = cards;
    }

    public PCreditCard getCard(int position) {
        return mCards.get(position);
    }

    public static CreditCardsSpinnerAdapter newInstance(Context context, List<PCreditCard> cards, boolean displayAddCreditCard) {
        // Copies the caller's list before sorting, so the caller's order stays as it was.
        List<PCreditCard> sortedCards = new ArrayList<>(cards);
        Collections.sort(sortedCards, new CardsComparator());

        List<Map<String, ?>> cardsData = new ArrayList<>();

        for (PCreditCard card : sortedCards) {
            Map<String, Object> cardData = new HashMap<>();
            cardData.put(FROM_CARD_NUMBER, card.getLastFour());
            cardData.put(FROM_CARD_TENDER_NAME, card.getName());

            cardsData.add(cardData);
        }

        if (displayAddCreditCard) {
            Map<String, Object> cardData = new HashMap<>();
            // The empty number leaves that row's number view blank, and the row has no matching
            // entry in mCards.
            cardData.put(FROM_CARD_NUMBER, "");
            cardData.put(FROM_CARD_TENDER_NAME, "+ " + context.getString(R.string.wallet_add_card_button));

            cardsData.add(cardData);
        }

        String[] from = {FROM_CARD_NUMBER, FROM_CARD_TENDER_NAME};
        // Matched to from by index: the number goes to textView_card_number and the name to
        // editText_card_name.
        int[] to = {R.id.textView_card_number, R.id.editText_card_name};
        CreditCardsSpinnerAdapter ccsa = new CreditCardsSpinnerAdapter(context, cardsData, R.layout.item_spinner_pick_credit_card, from, to);
        // Must be the same sorted list the rows were built from, or getCard would return a
        // different card than the one shown at that position.
        ccsa.setCards(sortedCards);

        return ccsa;
    }
}
