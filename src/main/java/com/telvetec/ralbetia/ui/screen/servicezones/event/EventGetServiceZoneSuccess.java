/*
 * Wraps the response of a successful service-zone request so it can be passed around as an event;
 * the response is read through getServiceZones.
 */
package com.telvetec.ralbetia.ui.screen.servicezones.event;

import com.telvetec.ralbetia.sdk.http.json.model.JSONResponseGetServiceZones;

public class EventGetServiceZoneSuccess {

    private final JSONResponseGetServiceZones mServiceZones;

    public EventGetServiceZoneSuccess(JSONResponseGetServiceZones serviceZones) {
        mServiceZones = serviceZones;
    }

    public JSONResponseGetServiceZones getServiceZones() {
        return mServiceZones;
    }

}
