/*
 * Carries the outcome of a reservation fetch: a reservation and an error message exactly as passed
 * in. Neither value is checked, so either may be null.
 */
package com.telvetec.ralbetia.ui.screen.currentride;

import com.telvetec.ralbetia.sdk.http.json.model.JSONReservation;

public class EventFetchReservation {

    private final JSONReservation mReservation;
    private final String mError;

    public EventFetchReservation(JSONReservation reservation, String error) {
        mReservation = reservation;
        mError = error;
    }

    public JSONReservation getReservation() {
        return mReservation;
    }

    public String getError() {
        return mError;
    }
}
