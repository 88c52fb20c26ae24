/*
 * Wraps a driver service: start and end times, departure address, assigned bus, status and a
 * driver-ready flag. Most fields go through the JSONBase getters with null or false defaults. The
 * bus is read straight from the raw json object.
 */
package com.telvetec.ralbetia.sdk.http.json.model.driver;

import com.telvetec.ralbetia.sdk.http.json.model.JSONBase;
import com.telvetec.ralbetia.sdk.http.json.model.user.JSONBusProfile;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONDriverService extends JSONBase {

    private static final String KEY_START_DATE = "start_datetime";
    private static final String KEY_END_DATE = "end_datetime";
    private static final String KEY_ADDRESS = "departure_address";
    private static final String KEY_BUS = "bus";
    private static final String KEY_STATUS = "status";
    private static final String KEY_DRIVER_SERVICE_READY = "is_driver_ready";

    public JSONDriverService(JSONObject json) {
        super(json);
    }

    public JSONDriverService(String jsonString) {
        super(jsonString);
    }

    public Date getStartDate() {
        return getDate(KEY_START_DATE, null);
    }

    public Date getEndDate() {
        return getDate(KEY_END_DATE, null);
    }

    public String getAddress() {
        return getString(KEY_ADDRESS, null);
    }

    /**
     * Reads the raw json directly. When "bus" is missing or is not an object, getJSONObject throws
     * JSONException and the method returns null.
     */
    public JSONBusProfile getBus() {
        try {
            return new JSONBusProfile(json.getJSONObject(KEY_BUS));
        } catch (JSONException e) {
            return null;
        }
    }

    public Status getStatus() {
        return Status.fromString(getString(KEY_STATUS, null));
    }

    public boolean isDriverServiceReady() {
        return getBoolean(KEY_DRIVER_SERVICE_READY, false);
    }

    public enum Status {
        AVAILABLE("AVAILABLE"), WAIT("WAIT"), VALIDATE("VALIDATE"), CANCEL("CANCEL"), FINISHED("FINISHED");

        private final String value;

        Status(String value) {
            this.value = value;
        }

        /**
         * Exact, case-sensitive match on the wire value. A null text never equals a value, so it
         * yields null, just like unknown text.
         */
        public static Status fromString(String text) {
            for (Status b : Status.values()) {
                if (b.value.equals(text)) {
                    return b;
                }
            }
            return null;
        }
    }
}
