/*
 * Reads a reservation list response: the "reservations" array as JSONReservation items, a count
 * and a message.
 */
package com.telvetec.ralbetia.sdk.http.json.model.user;

import com.telvetec.ralbetia.sdk.http.json.model.JSONBase;
import com.telvetec.ralbetia.sdk.http.json.model.JSONReservation;

import java.util.List;

import org.json.JSONObject;

public class JSONResponseGetCustomerReservations extends JSONBase {

    public JSONResponseGetCustomerReservations(JSONObject json) {
        super(json);
    }

    public List<JSONReservation> getReservations() {
        return getList("reservations", JSONReservation.class);
    }

    public int getCount() {
        // The count comes from its own key, not from the list size, and is -1 when that key is
        // missing.
        return getInt("reservations_count", -1);
    }

    public String getMessage() {
        return getString("message", null);
    }
}
