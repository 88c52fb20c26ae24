/*
 * Wraps a wallet JSON object holding a list of credit cards and a credit balance, and reads both
 * through the key helpers inherited from JSONBase. Cards are turned into JSONCreditCard objects on
 * each call to getCreditCards, and getDefaultCreditCard walks that list. updateCreditBalance is
 * the only method here that writes. It changes the underlying json and then clears the cached
 * entry for the balance key, so the next getCreditBalance sees the new value. The string constants
 * are wallet fixtures, and one of them backs newEmptyWallet.
 */
package com.telvetec.ralbetia.sdk.http.json.model;

import com.telvetec.ralbetia.sdk.utility.JSONUtils;

import java.util.List;

import org.json.JSONObject;

public class JSONWallet extends JSONBase {

    /**
     * Fixture with an empty card array and a non-zero balance. The fixtures that follow vary the
     * card count (none, one or two) against a non-zero or zero balance.
     */
    public static final String TEST_NO_CARD = "{  \n" +
            "   \"credit_cards\":[  \n" +
            "   ],\n" +
            "   \"credit_balance\":149.32\n" +
            "}";
    public static final String TEST_NO_CARD_NO_CREDIT = "{  \n" +
            "   \"credit_cards\":[  \n" +
            "   ],\n" +
            "   \"credit_balance\":0\n" +
            "}";
    /**
     * One-card fixture whose single card has default set to true, so getDefaultCreditCard returns
     * that card.
     */
    public static final String TEST_1_CARD = "{  \n" +
            "   \"credit_cards\":[  \n" +
            "      {  \n" +
            "         \"id\":3,\n" +
            "         \"number\":\"925000XXXXXXXXX6024\",\n" +
            "         \"expiration_date\":\"1119\",\n" +
            "         \"default\":true\n" +
            "," +
            "         \"name\":\"my only card pouet\"\n" +
            "      } " +
            "  ],\n" +
            "   \"credit_balance\":170.34\n" +
            "}";
    public static final String TEST_1_CARD_NO_CREDIT = "{  \n" +
            "   \"credit_cards\":[  \n" +
            "      {  \n" +
            "         \"id\":3,\n" +
            "         \"number\":\"925000XXXXXXXXX6024\",\n" +
            "         \"expiration_date\":\"1119\",\n" +
            "         \"default\":true\n" +
            "," +
            "         \"name\":\"my only card pouet\"\n" +
            "      } " +
            "  ],\n" +
            "   \"credit_balance\":0\n" +
            "}";
    /**
     * Two-card fixture where only the second card (id 7) is the default. getDefaultCreditCard
     * therefore skips the first card and returns id 7.
     */
    public static final String TEST_2_CARDS = "{  \n" +
            "   \"credit_cards\":[  \n" +
            "      {  \n" +
            "         \"id\":3,\n" +
            "         \"number\":\"925000XXXXXXXXX6024\",\n" +
            "         \"expiration_date\":\"1119\",\n" +
            "         \"default\":false\n" +
            "," +
            "         \"name\":\"carte 1 pouet\"\n" +
            "      },\n" +
            "      {  \n" +
            "         \"id\":7,\n" +
            "         \"number\":\"925000XXXXXXXXX7832\",\n" +
            "         \"expiration_date\":\"0520\",\n" +
            "         \"default\":true\n" +
            "," +
            "         \"name\":\"carte 2 pouet\"\n" +
            "      }\n" +
            "   ],\n" +
            "   \"credit_balance\":243.2\n" +
            "}";
    public static final String TEST_2_CARDS_NO_CREDITS = "{  \n" +
            "   \"credit_cards\":[  \n" +
            "      {  \n" +
            "         \"id\":3,\n" +
            "         \"number\":\"925000XXXXXXXXX6024\",\n" +
            "         \"expiration_date\":\"1119\",\n" +
            "         \"default\":false\n" +
            "," +
            "         \"name\":\"carte 1 pouet\"\n" +
            "      },\n" +
            "      {  \n" +
            "         \"id\":7,\n" +
            "         \"number\":\"925000XXXXXXXXX7832\",\n" +
            "         \"expiration_date\":\"0520\",\n" +
            "         \"default\":true\n" +
            "," +
            "         \"name\":\"carte 2 pouet\"\n" +
            "      }\n" +
            "   ],\n" +
            "   \"credit_balance\":0\n" +
            "}";
    /**
     * Minimal wallet with no cards and a zero balance, parsed by newEmptyWallet.
     */
    public static final String EMPTY_WALLET = "{\n" +
            "   \"credit_cards\":[],\n" +
            "   \"credit_balance\":0\n" +
            "}";
    /**
     * Public, unlike the cards key, so other code can refer to the balance field by name.
     */
    public static final String KEY_CREDIT_BALANCE = "credit_balance";
    private static final String KEY_CREDIT_CARDS = "credit_cards";

    /**
     * Each call parses EMPTY_WALLET again, so callers get separate instances.
     */
    public static JSONWallet newEmptyWallet() {
        return new JSONWallet(EMPTY_WALLET);
    }

    public JSONWallet(JSONObject obj) {
        super(obj);
    }

    public JSONWallet(String obj) {
        super(obj);
    }

    public List<JSONCreditCard> getCreditCards() {
        // Every element of the credit_cards array is wrapped as a JSONCreditCard.
        return getList(KEY_CREDIT_CARDS, JSONCreditCard.class);
    }

    public float getCreditBalance() {
        // -1 is passed as the default value for the balance.
        return getFloat(KEY_CREDIT_BALANCE, -1);
    }

    /**
     * Returns the first card whose isDefault() is true, in array order. Returns null when no card
     * is flagged, for example with TEST_NO_CARD.
     */
    public JSONCreditCard getDefaultCreditCard() {
        List<JSONCreditCard> cards = getCreditCards();

        for (JSONCreditCard card : cards) {
            if (card.isDefault()) {
                return card;
            }
        }

        return null;
    }

    /**
     * Writes the balance into the wrapped JSON as a double.
     */
    public void updateCreditBalance(float newCredit) {
        JSONUtils.putDouble(json, KEY_CREDIT_BALANCE, newCredit);
        // Without this, a balance read and cached before the write could still be returned by
        // getCreditBalance.
        removeFromCache(KEY_CREDIT_BALANCE);
    }

}
