/*
 * Response wrapper that exposes its reservation object as a JSONReservation, with null passed as
 * the fallback.
 */
package com.telvetec.ralbetia.sdk.http.json.model;

import org.json.JSONObject;

public class JSONResponseAbsentPassenger extends JSONBase {
    public JSONResponseAbsentPassenger(final JSONObject json) {
        super(json);
    }

    public JSONReservation getReservation() {
        return getObject(JSONReservation.class, "reservation", null);
    }
}
