/*
 * Reads the customer token from the camel-case "customerToken" key and a url from the response,
 * both null when missing.
 */
package com.telvetec.ralbetia.sdk.http.json.model.user;

import com.telvetec.ralbetia.sdk.http.json.model.JSONBase;

import org.json.JSONObject;

public class JSONResponseInitializePayzone extends JSONBase {

    public JSONResponseInitializePayzone(String json) {
        super(json);
    }

    public JSONResponseInitializePayzone(JSONObject json) {
        super(json);
    }

    public String getCustomerToken() {
        return getString("customerToken", null);
    }

    public String getUrl() {
        return getString("url", null);
    }
}
