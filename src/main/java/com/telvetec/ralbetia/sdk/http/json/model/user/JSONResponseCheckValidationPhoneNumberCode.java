/*
 * Reads the phone number and the message from a code check response, each null when missing. It
 * can be built from raw JSON text or from a parsed object.
 */
package com.telvetec.ralbetia.sdk.http.json.model.user;

import com.telvetec.ralbetia.sdk.http.json.model.JSONBase;

import org.json.JSONObject;

public class JSONResponseCheckValidationPhoneNumberCode extends JSONBase {

    public static final String KEY_PHONE_NUMBER = "phone_number";


    public JSONResponseCheckValidationPhoneNumberCode(String json) {
        super(json);
    }

    public JSONResponseCheckValidationPhoneNumberCode(JSONObject json) {
        super(json);
    }

    public String getPhoneNumber() {
        return getString(KEY_PHONE_NUMBER, null);
    }

    public String getMessage() {
        return getString("message", null);
    }

}
