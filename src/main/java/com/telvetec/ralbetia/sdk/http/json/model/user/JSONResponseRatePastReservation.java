/*
 * Reads the message and the "is_to_rate_app" flag from a rating response; the flag defaults to
 * false when missing.
 */
package com.telvetec.ralbetia.sdk.http.json.model.user;

import com.telvetec.ralbetia.sdk.http.json.model.JSONBase;

import org.json.JSONObject;

public class JSONResponseRatePastReservation extends JSONBase {

    public JSONResponseRatePastReservation(JSONObject json) {
        super(json);
    }

    public String getMessage() {
        return getString("message", null);
    }

    public boolean isToRateApp() {
        return getBoolean("is_to_rate_app", false);
    }
}
