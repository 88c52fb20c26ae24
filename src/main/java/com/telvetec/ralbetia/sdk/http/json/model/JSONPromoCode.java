/*
 * Wraps a promo code object and reads its name, promo type and amount through the generic typed
 * get of JSONBase, each with a null fallback.
 */
package com.telvetec.ralbetia.sdk.http.json.model;

import org.json.JSONObject;

public class JSONPromoCode extends JSONBase {

    public static final String PERCENTAGE = "PERCENTAGE";
    public static final String SUBTRACT = "SUBTRACT";

    public JSONPromoCode(final String json) {
        super(json);
    }

    public JSONPromoCode(final JSONObject json) {
        super(json);
    }

    public String getName() {
        return get(String.class, "name", null);
    }

    public String getPromoType() {
        return get(String.class, "promo_type", null);
    }

    /**
     * Returns a boxed Integer; unboxing a null result into an int throws NullPointerException.
     */
    public Integer getAmount() {
        return get(Integer.class, "amount", null);
    }

}
