/*
 * Wraps an accessibility JSON object, reading the requested seat count and the access flag.
 */
package com.telvetec.ralbetia.sdk.http.json.model;

import org.json.JSONObject;

public class JSONAccess extends JSONBase {

    public JSONAccess(JSONObject json) {
        super(json);
    }

    public JSONAccess(String json) {
        super(json);
    }

    public int getWheelchairNumber(){
        // Gives -1 when the key is missing or not numeric.
        return getInt("requested_access_seats", -1);
    }

    public boolean getIsAccess(){
        return getBoolean("is_access", false);
    }
}
