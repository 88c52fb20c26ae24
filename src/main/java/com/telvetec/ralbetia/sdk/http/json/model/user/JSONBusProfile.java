/*
 * Exposes a vehicle's brand, color, model and plate as strings, each null when missing. It also
 * wraps the nested "driver" object as a JSONDriverInfo through the base class object getter.
 */
package com.telvetec.ralbetia.sdk.http.json.model.user;

import com.telvetec.ralbetia.sdk.http.json.model.JSONBase;

import org.json.JSONObject;

public class JSONBusProfile extends JSONBase {

    public JSONBusProfile(JSONObject json) {
        super(json);
    }

    public String getBrand() {
        return getString("brand", null);
    }

    public String getColor() {
        return getString("color", null);
    }

    public String getModel() {
        return getString("model", null);
    }

    public String getPlate() {
        return getString("plate", null);
    }

    public JSONDriverInfo getDriverInfo() {
        return getObject(JSONDriverInfo.class, "driver", null);
    }

}
