/*
 * Immutable carrier that pairs a purchase-credit-conditions response with an error string. Both
 * fields are set only in the constructor and returned as given, and neither is checked for null.
 */
package com.telvetec.ralbetia.ui.screen.purchasecredit.event;

import com.telvetec.ralbetia.sdk.http.json.model.user.JSONResponseGetPurchaseCreditConditions;

public class EventGetPurchaseCreditConditions {
    private final JSONResponseGetPurchaseCreditConditions mRes;
    private final String mError;

    public EventGetPurchaseCreditConditions(JSONResponseGetPurchaseCreditConditions res, String error) {
        this.mRes = res;
        this.mError = error;
    }

    public JSONResponseGetPurchaseCreditConditions getRes() {
        return mRes;
    }

    public String getError() {
        return mError;
    }
}
