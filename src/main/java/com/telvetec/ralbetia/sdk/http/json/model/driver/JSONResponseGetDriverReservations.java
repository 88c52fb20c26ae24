/*
 * Response wrapper that exposes the driver_service_reservations array as a list of
 * JSONDriverReservationStatus objects, built by getList on each call.
 */
package com.telvetec.ralbetia.sdk.http.json.model.driver;

import com.telvetec.ralbetia.sdk.http.json.model.JSONBase;

import java.util.List;

import org.json.JSONObject;

public class JSONResponseGetDriverReservations extends JSONBase {

    private static final String KEY_RESERVATIONS = "driver_service_reservations";

    public JSONResponseGetDriverReservations(JSONObject object) {
        super(object);
    }

    public List<JSONDriverReservationStatus> getReservations() {
        return getList(KEY_RESERVATIONS, JSONDriverReservationStatus.class);
    }
}
