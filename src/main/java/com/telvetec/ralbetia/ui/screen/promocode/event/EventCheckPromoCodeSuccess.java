/*
 * Carries the parsed response of a successful promo code check from the REST callback to the
 * dialog over the event bus.
 */
package com.telvetec.ralbetia.ui.screen.promocode.event;

import com.telvetec.ralbetia.sdk.http.json.model.JSONResponseCheckPromoCode;

public class EventCheckPromoCodeSuccess {

    public final JSONResponseCheckPromoCode response;

    public EventCheckPromoCodeSuccess(JSONResponseCheckPromoCode response) {
        this.response = response;
    }
}
