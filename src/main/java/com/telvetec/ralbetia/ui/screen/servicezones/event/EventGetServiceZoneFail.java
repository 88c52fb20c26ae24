/*
 * Carries the error code and message of a failed service-zone request; both fields are final and
 * set only through the constructor.
 */
package com.telvetec.ralbetia.ui.screen.servicezones.event;

import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestErrorCode;

@SuppressWarnings("WeakerAccess")
public class EventGetServiceZoneFail {

    public final RalbetiaRestErrorCode code;
    public final String error;

    public EventGetServiceZoneFail(RalbetiaRestErrorCode code, String error) {
        this.code = code;
        this.error = error;
    }

}
