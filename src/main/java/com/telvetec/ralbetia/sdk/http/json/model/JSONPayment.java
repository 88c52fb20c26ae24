/*
 * Payment summary: amount, invoice, used card, optional promo code and payment mode.
 */
package com.telvetec.ralbetia.sdk.http.json.model;

import android.text.TextUtils;

import org.json.JSONObject;

public class JSONPayment extends JSONBase {
    public static final String KEY_PROMO_CODE = "promo_code";

    public JSONPayment(JSONObject json) {
        super(json);
    }

    public JSONPayment(String json) {
        super(json);
    }

    public float getAmount(){
        // optString gives the text form of a number, so 12.5 and "12.5" both give 12.5f; when
        // amount is missing it gives "" and optDouble then returns NaN.
        String s = json.optString("amount");
        if(!TextUtils.isEmpty(s))
            return Float.valueOf(s);
        return (float) json.optDouble("amount");
    }

    public String getInvoice(){
        return get(String.class, "invoice", null);
    }

    public JSONPromoCode getPromoCode(){
        return get(JSONPromoCode.class, KEY_PROMO_CODE, null);
    }

    public boolean hasPromoCode() {
        // isNull covers both an absent key and JSON null, so either reports false.
        return !json.isNull(KEY_PROMO_CODE);
    }

    public String getUsedCreditCard(){
        return get(String.class, "used_credit_card", null);
    }

    public Mode getMode(){
        return Mode.fromJson(getString("mode", null));
    }

    public enum Mode{
        WALLET("WALLET"),
        CB("CB"),
        CREDIT("CREDIT"),
        ZERO("ZERO"),
        ONBOARD("ONBOARD"),
        DEFAULT("DEFAULT");

        private final String mValue;

        Mode(String value) {
            mValue = value;
        }

        /**
         * Exact match on the wire value; null or unknown input gives DEFAULT rather than null.
         */
        static Mode fromJson(String mode) {
            for (Mode m : values()){
                if(m.mValue.equals(mode))
                    return m;
            }
            return DEFAULT;
        }

        @Override
        public String toString() {
            // Returns the wire value, so CB prints as "CB".
            return mValue;
        }
    }
}
