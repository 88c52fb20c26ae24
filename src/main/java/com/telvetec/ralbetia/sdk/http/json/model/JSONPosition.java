/*
 * Holds a place as an address plus optional coordinates and place id, either wrapped from a parsed
 * JSONObject or assembled by newInstance. newInstance writes under the KEY_ constants and the
 * getters read the same constants back, so changing a key string changes both the written and the
 * read form.
 */
package com.telvetec.ralbetia.sdk.http.json.model;

import android.text.TextUtils;

import com.telvetec.ralbetia.sdk.utility.JSONUtils;

import org.json.JSONObject;

public class JSONPosition extends JSONBase {

    public static final String KEY_ADDRESS = "address";
    public static final String KEY_LATITUDE = "latitude";
    public static final String KEY_LONGITUDE = "longitude";
    public static final String KEY_GOOGLE_PLACE_ID = "google_place_id";

    public JSONPosition(final JSONObject json) {
        super(json);
    }

    public static JSONPosition newInstance(final String address) {
        return newInstance(address, null, null, null);
    }

    /**
     * Latitude and longitude are written only when non-null, and the place id only when
     * TextUtils.isEmpty is false (neither null nor ""), so newInstance("X") produces an object
     * that holds only the address key.
     */
    public static JSONPosition newInstance(final String address, final Double latitude, final Double longitude, final String googlePlaceId) {
        final JSONObject jsonObject = new JSONObject();

        JSONUtils.putString(jsonObject, KEY_ADDRESS, address);

        if (latitude != null) {
            JSONUtils.putDouble(jsonObject, KEY_LATITUDE, latitude);
        }

        if (longitude != null) {
            JSONUtils.putDouble(jsonObject, KEY_LONGITUDE, longitude);
        }

        if (!TextUtils.isEmpty(googlePlaceId)) {
            JSONUtils.putObject(jsonObject, KEY_GOOGLE_PLACE_ID, googlePlaceId);
        }

        return new JSONPosition(jsonObject);
    }

    public String getAddress() {
        return getString(KEY_ADDRESS, null);
    }

    /**
     * Passes 0 as the fallback, the same value a real coordinate at 0 degrees would have.
     */
    public double getLatitude() {
        return getDouble(KEY_LATITUDE, 0);
    }

    public double getLongitude() {
        return getDouble(KEY_LONGITUDE, 0);
    }

    public String getGooglePlaceId() {
        return getString(KEY_GOOGLE_PLACE_ID, null);
    }
}
