/*
 * Reads a phone number and a name from a driver object. getName returns only the "first_name"
 * value, and both getters return null when their key is missing.
 */
package com.telvetec.ralbetia.sdk.http.json.model.user;

import com.telvetec.ralbetia.sdk.http.json.model.JSONBase;

import org.json.JSONObject;

public class JSONDriverInfo extends JSONBase {

    public JSONDriverInfo(JSONObject json) {
        super(json);
    }

    public String getPhoneNumber() {
        return getString("phone_number", null);
    }

    public String getName() {
        return getString("first_name", null);
    }
}
