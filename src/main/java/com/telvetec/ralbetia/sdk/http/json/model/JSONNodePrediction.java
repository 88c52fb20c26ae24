package com.telvetec.ralbetia.sdk.http.json.model;

import java.util.List;

import org.json.JSONObject;

public class JSONNodePrediction extends JSONBase {
    
    public JSONNodePrediction(JSONObject json) {
        super(json);
    }

    /**
     * Returns null when "results" is absent.
     */
    public List<JSONNode> getNodes(){
        return getList("results", JSONNode.class);
    }
}
