/*
 * Reports a failed current-reservation-info request with its error code, a message and an optional
 * parsed error body. The two-argument constructor leaves json null, so readers must check it
 * before use.
 */
package com.telvetec.ralbetia.ui.screen.currentride.event;

import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestErrorCode;
import com.telvetec.ralbetia.sdk.http.json.model.error.JSONError;

public class EventGetCurrentReservationInfoFail {
    public final JSONError  json;
    public final RalbetiaRestErrorCode code;
    public final String     error;


    public EventGetCurrentReservationInfoFail(RalbetiaRestErrorCode code, String error) {
        this(code, error,null);
    }

    public EventGetCurrentReservationInfoFail(RalbetiaRestErrorCode code, String error, JSONError json) {
        this.code = code;
        this.json = json;
        this.error = error;
    }
}
