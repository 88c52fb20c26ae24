package com.telvetec.ralbetia.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.telvetec.ralbetia.sdk.http.json.model.JSONCurrentReservationInfo;
import com.telvetec.ralbetia.sdk.http.json.model.JSONReservation;

/**
 * The legs of a booked ride, refreshed with the live pickup stop and times while the ride is
 * coming.
 */
public class RideDetailsView extends RideView {

    private JSONReservation mReservation;

    public RideDetailsView(Context context) {
        super(context);
    }

    public RideDetailsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RideDetailsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setUp(JSONReservation reservation) {
        // The reservation is kept so refreshWith can reuse the walks and the drop-off name, which
        // the live info does not replace.
        mReservation = reservation;
        // The reservation's pickup and drop-off stops must not be null here.
        showLegs(reservation.getPickUpWalkingTime(), reservation.getPickupTime(), reservation.getPickUp().getName(),
                reservation.getDropOffTime(), reservation.getDropOff().getName(), reservation.getDropOffWalkingTime());
    }

    /**
     * The walks and the drop-off stop stay those of the reservation given to setUp, which must
     * have run first.
     */
    public void refreshWith(JSONCurrentReservationInfo info) {
        // The pickup stop and both times follow the live info, so the drop-off time shown is the
        // live one under the reservation's drop-off name.
        showLegs(mReservation.getPickUpWalkingTime(), info.getPickupTime(), info.getPickUp().getName(),
                info.getDropoffTime(), mReservation.getDropOff().getName(), mReservation.getDropOffWalkingTime());
    }
}
