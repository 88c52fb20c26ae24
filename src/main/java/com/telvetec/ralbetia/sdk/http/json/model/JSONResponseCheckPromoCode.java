/*
 * Promo code check response that exposes the server message and the reduced price.
 */
package com.telvetec.ralbetia.sdk.http.json.model;

import org.json.JSONObject;

public class JSONResponseCheckPromoCode extends JSONBase {

    private static final String REDUCED_PRICE = "reduced_price";

    public JSONResponseCheckPromoCode(final JSONObject json) {
        super(json);
    }

    public String getMessage() {
        return getString("message", null);
    }

    public float getReducedPrice() {
        // -1 is passed as the fallback for an absent reduced_price.
        return getFloat(REDUCED_PRICE, -1);
    }

}
