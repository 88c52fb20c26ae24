/*
 * Booking response wrapper: getReservation reads reservation as a JSONReservation and getMessage
 * reads message, both with null fallbacks.
 */
package com.telvetec.ralbetia.sdk.http.json.model;

import org.json.JSONObject;

public class JSONResponseBook extends JSONBase {
    public JSONResponseBook(final JSONObject json) {
        super(json);
    }

    public JSONReservation getReservation() {
        return get(JSONReservation.class, "reservation", null);
    }

    public String getMessage() {
        return get(String.class, "message", null);
    }
}
