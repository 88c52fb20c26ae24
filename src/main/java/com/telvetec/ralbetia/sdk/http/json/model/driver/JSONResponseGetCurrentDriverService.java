/*
 * Response holding the driver's current service, if there is one, plus a message string.
 */
package com.telvetec.ralbetia.sdk.http.json.model.driver;

import com.telvetec.ralbetia.sdk.http.json.model.JSONBase;

import org.json.JSONObject;

public class JSONResponseGetCurrentDriverService extends JSONBase {

    private static final String KEY_CURRENT_DRIVER_SERVICE = "current_driver_service";
    private static final String KEY_MESSAGE = "message";

    public JSONResponseGetCurrentDriverService(JSONObject object) {
        super(object);
    }

    public JSONDriverService getCurrentDriverService() {
        // The key can be missing or explicitly null. Either case returns null without calling
        // getObject.
        boolean hasCurrentDriverService = json.has(KEY_CURRENT_DRIVER_SERVICE) && !json.isNull(KEY_CURRENT_DRIVER_SERVICE);
        return hasCurrentDriverService ? getObject(JSONDriverService.class, KEY_CURRENT_DRIVER_SERVICE, null) : null;
    }

    public String getMessage() {
        return getString(KEY_MESSAGE, null);
    }
}
