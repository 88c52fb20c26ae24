/*
 * Deprecated wrapper for a reply holding a driver's phone number, read from "phone_number" with
 * null as fallback.
 */
package com.telvetec.ralbetia.sdk.http.json.model;

import org.json.JSONObject;

@Deprecated
public class JSONResponseGetDriverPhoneNumber extends JSONBase {
    public JSONResponseGetDriverPhoneNumber(JSONObject json) {
        super(json);
    }

    public String getPhoneNumber() {
        return get(String.class, "phone_number", null);
    }
}
