/*
 * Drop-off stop: a JSONNode with no accessors of its own.
 */
package com.telvetec.ralbetia.sdk.http.json.model;

import org.json.JSONObject;

public class JSONDropOff extends JSONNode {

    public JSONDropOff(JSONObject json) {
        super(json);
    }

    public JSONDropOff(String json) {
        super(json);
    }
}
