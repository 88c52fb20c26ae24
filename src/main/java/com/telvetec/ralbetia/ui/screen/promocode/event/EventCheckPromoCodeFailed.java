/*
 * Carries a failed promo code check from the REST callback to the dialog over the event bus,
 * holding the error code and the server's message.
 */
package com.telvetec.ralbetia.ui.screen.promocode.event;

import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestErrorCode;

public class EventCheckPromoCodeFailed {

    public final RalbetiaRestErrorCode code;
    public final String error;

    public EventCheckPromoCodeFailed(RalbetiaRestErrorCode code, String error) {
        this.code = code;
        this.error = error;
    }
}
