/*
 * Latitude and longitude pair stored under lat and lng.
 */
package com.telvetec.ralbetia.sdk.http.json.model;

import org.json.JSONObject;

public class JSONLatLng extends JSONBase {
    public JSONLatLng(JSONObject json) {
        super(json);
    }

    public JSONLatLng(String json) {
        super(json);
    }
    
    public JSONLatLng(double lat, double lng){
        // Builds the JSON text from the doubles, so 48.87 and 2.29 give {"lat":48.87,"lng":2.29}.
        super("{\"lat\":"+lat+",\"lng\":"+lng+"}");
    }

    public double getLatitude(){
        // 0.0 when lat is absent or null.
        return get(Double.class, "lat", 0.0);
    }

    public double getLongitude() {
        return get(Double.class, "lng", 0.0);
    }
}
