package com.telvetec.ralbetia.sdk.http.json.model;

import org.json.JSONObject;

public class JSONNode extends JSONBase {

    public JSONNode(JSONObject json) {
        super(json);
    }

    public JSONNode(String json) {
        super(json);
    }

    @Override
    public int getId() {
        return getInt("id", 0);
    }

    public String getName(){
        return getString("name", null);
    }
    
    public JSONPosition getPosition(){
        return getObject(JSONPosition.class, "position", null);
    }
}
