package com.telvetec.ralbetia.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.telvetec.ralbetia.sdk.http.json.model.JSONProposedDatetime;
import com.telvetec.ralbetia.sdk.http.json.model.JSONReservationInfo;

/**
 * The legs of one proposed ride, as shown on the ride details screen.
 */
public class RideViewOld extends RideView {

    public RideViewOld(Context context) {
        super(context);
    }

    public RideViewOld(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RideViewOld(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * In multidate mode the stops and walks are those of the search, shared by every date, with
     * the times of the date's chosen datetime; otherwise they are those of the proposed datetime,
     * with its times.
     */
    public void setup(JSONReservationInfo info, JSONProposedDatetime datetime, boolean multidate) {
        if (multidate) {
            // info and both of its stops must not be null in this branch.
            showLegs(info.getPickUpWalkingTime(), datetime.getPickupTime(), info.getPickUp().getName(),
                    datetime.getDropoffTime(), info.getDropOff().getName(), info.getDropOffWalkingTime());
        } else {
            // info is not read in this branch, so it may be null here.
            showLegs(datetime.getPickUpWalkingTime(), datetime.getPickupTime(), datetime.getPickUp().getName(),
                    datetime.getDropoffTime(), datetime.getDropOff().getName(), datetime.getDropOffWalkingTime());
        }
    }
}
