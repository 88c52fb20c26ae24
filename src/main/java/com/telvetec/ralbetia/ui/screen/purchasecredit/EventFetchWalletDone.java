/*
 * Event that signals a finished wallet fetch and carries its error message.
 */
package com.telvetec.ralbetia.ui.screen.purchasecredit;

public class EventFetchWalletDone {
    public final String error;

    public EventFetchWalletDone(String error) {
        this.error = error;
    }
}
