/*
 * Wraps the cancellation reasons response. getReasons returns the cancellation_reasons array as a
 * list of strings through the single-argument getList.
 */
package com.telvetec.ralbetia.sdk.http.json.model;

import java.util.List;

import org.json.JSONObject;

public class JSONResponseGetCancelationReasons extends JSONBase {
    public JSONResponseGetCancelationReasons(final JSONObject json) {
        super(json);
    }

    public List<String> getReasons() {
        return getList("cancellation_reasons");
    }
}
