/*
 * Wraps a driver-shifts reply, mapping "shifts" to JSONDriverService objects and reading "message"
 * and "shifts_count".
 */
package com.telvetec.ralbetia.sdk.http.json.model;

import com.telvetec.ralbetia.sdk.http.json.model.driver.JSONDriverService;

import java.util.List;

import org.json.JSONObject;

public class JSONResponseGetDriverShifts extends JSONBase {

    public JSONResponseGetDriverShifts(JSONObject json) {
        super(json);
    }

    public List<JSONDriverService> getShifts() {
        return getList("shifts", JSONDriverService.class);
    }

    public String getMessage() {
        return getString("message", null);
    }

    /**
     * The fallback of -1 lets callers tell a missing count apart from a real count of zero.
     */
    public int getCount() {
        return getInt("shifts_count", -1);
    }
}
