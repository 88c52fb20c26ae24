/*
 * Reports a successful current-reservation-info request, pairing the received info with the server
 * message in public final fields set once by the constructor.
 */
package com.telvetec.ralbetia.ui.screen.currentride.event;

import com.telvetec.ralbetia.sdk.http.json.model.JSONCurrentReservationInfo;

public class EventGetCurrentReservationInfoSuccess {
    public final JSONCurrentReservationInfo currentReservation;
    public final String serverMessage;

    public EventGetCurrentReservationInfoSuccess(JSONCurrentReservationInfo currentReservation, String serverMessage) {
        this.currentReservation = currentReservation;
        this.serverMessage = serverMessage;
    }

}
