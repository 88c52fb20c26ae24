/*
 * Response to a driver location update that tells the client how often to send its location, in
 * seconds.
 */
package com.telvetec.ralbetia.sdk.http.json.model.driver;

import com.telvetec.ralbetia.sdk.http.json.model.JSONBase;

import org.json.JSONObject;

public class JSONResponseUpdateDriverLocation extends JSONBase {

    private static final String KEY_FREQUENCY = "location_sending_frequency";

    public JSONResponseUpdateDriverLocation(JSONObject object) {
        super(object);
    }

    public int getFrequencyInSeconds() {
        // Falls back to 30 seconds when the response has no frequency.
        return getInt(KEY_FREQUENCY, 30);
    }
}
