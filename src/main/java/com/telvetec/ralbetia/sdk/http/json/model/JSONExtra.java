/*
 * Wraps an extras JSON object with an id and a nested extra_access object read as JSONAccess.
 */
package com.telvetec.ralbetia.sdk.http.json.model;

import org.json.JSONObject;

public class JSONExtra extends JSONBase{

    public JSONExtra(JSONObject json) {
        super(json);
    }

    public JSONExtra(String json) {
        super(json);
    }

    @Override
    public int getId() {
        // Missing id gives 0 here, not the base class's -1.
        return getInt("id", 0);
    }
    
    public JSONAccess getAccessExtra(){
        return getObject(JSONAccess.class, "extra_access", null);
    }
}
