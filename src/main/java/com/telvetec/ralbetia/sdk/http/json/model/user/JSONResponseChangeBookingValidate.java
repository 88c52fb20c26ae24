/*
 * Treats this response as a reservation, adding nothing to JSONReservation beyond a JSONObject
 * constructor.
 */
package com.telvetec.ralbetia.sdk.http.json.model.user;

import com.telvetec.ralbetia.sdk.http.json.model.JSONReservation;

import org.json.JSONObject;

public class JSONResponseChangeBookingValidate extends JSONReservation {

    public JSONResponseChangeBookingValidate(JSONObject json) {
        super(json);
    }

}
