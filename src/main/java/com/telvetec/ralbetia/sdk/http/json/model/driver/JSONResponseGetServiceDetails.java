/*
 * Response wrapper that turns the service_places array into JSONPlace objects, one per array
 * element, each time getPlaces is called.
 */
package com.telvetec.ralbetia.sdk.http.json.model.driver;

import com.telvetec.ralbetia.sdk.http.json.model.JSONBase;

import java.util.List;

import org.json.JSONObject;

public class JSONResponseGetServiceDetails extends JSONBase {

    private static final String KEY_PLACES = "service_places";

    public JSONResponseGetServiceDetails(JSONObject object) {
        super(object);
    }

    public List<JSONPlace> getPlaces() {
        return getList(KEY_PLACES, JSONPlace.class);
    }


}
