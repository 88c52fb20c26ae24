/*
 * Carries one booking last-update response over the event bus; a null response marks a failed
 * request, which the service retries after 15 seconds.
 */
package com.telvetec.ralbetia.service.event;

import com.telvetec.ralbetia.sdk.http.json.model.JSONResponseGetBookingLastUpdate;

public class EventBookingLastUpdate {

    private final JSONResponseGetBookingLastUpdate mLastUpdate;

    public EventBookingLastUpdate(final JSONResponseGetBookingLastUpdate lastUpdate) {
        mLastUpdate = lastUpdate;
    }

    public JSONResponseGetBookingLastUpdate getLastUpdate() {
        return mLastUpdate;
    }
}
