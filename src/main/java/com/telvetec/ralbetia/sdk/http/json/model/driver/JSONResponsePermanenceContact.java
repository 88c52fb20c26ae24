/*
 * Response wrapper whose only value is the permanence_contact string, returned as the phone
 * number, or null when absent.
 */
package com.telvetec.ralbetia.sdk.http.json.model.driver;

import com.telvetec.ralbetia.sdk.http.json.model.JSONBase;

import org.json.JSONObject;

public class JSONResponsePermanenceContact extends JSONBase {

    private static final String KEY_PERMANENCE_CONTACT = "permanence_contact";

    public JSONResponsePermanenceContact(JSONObject object) {
        super(object);
    }

    public String getPhoneNumber() {
        return getString(KEY_PERMANENCE_CONTACT, null);
    }
}
