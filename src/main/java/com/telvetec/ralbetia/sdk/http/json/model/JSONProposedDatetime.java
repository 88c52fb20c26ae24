/*
 * Models one proposed trip option for a booking: pickup and dropoff nodes, their times, walking
 * times, ride and price, read from the wrapped JSON through the keys in Key. It fulfils the
 * JSONBooking contract, and two methods derive durations from the pickup and dropoff times.
 * JSONReservationInfo.getProposedDatetime builds a list of these from its proposed_datetimes
 * array.
 */
package com.telvetec.ralbetia.sdk.http.json.model;

import com.telvetec.ralbetia.sdk.utility.JSONUtils;

import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.Minutes;
import org.json.JSONObject;

public class JSONProposedDatetime extends JSONBase implements JSONBooking {
    public JSONProposedDatetime(final String json) {

        super(json);
    }

    public JSONProposedDatetime(final JSONObject json) {
        super(json);
    }

    /**
     * Builds an instance from a fixed sample that has two place times and a price but no node or
     * walking-time keys.
     */
    public static JSONProposedDatetime test() {
        final JSONProposedDatetime jsonProposedDatetime = new JSONProposedDatetime("{\n" +
                "   \"validated_place_times\":null,\n" +
                "   \"ride\":1715,\n" +
                "   \"pickup_time\":\"2017-06-26T10:25:45+0100\",\n" +
                "   \"place_times\":[\n" +
                "      \"2017-06-26T10:25:45.779+01:00\",\n" +
                "      \"2017-06-26T10:35:13.779+01:00\"\n" +
                "   ],\n" +
                "   \"id\":0,\n" +
                "   \"price\":4.13,\n" +
                "   \"dropoff_time\":\"2017-06-26T10:43:41+0100\"\n" +
                "}");

        return jsonProposedDatetime;
    }

    @Override
    public JSONPickUp getPickUp() {
        // Wraps whatever JSONUtils.getJSONObject returns for pickup_node in a new JSONPickUp on
        // every call; nothing is cached.
        return new JSONPickUp(JSONUtils.getJSONObject(json, Key.PICK_UP));
    }

    @Override
    public JSONDropOff getDropOff() {
        return new JSONDropOff(JSONUtils.getJSONObject(json, Key.DROP_OFF));
    }

    @Override
    public float getPrice() {
        return getFloat(Key.PRICE, -1);
    }

    public int getPickUpWalkingTime() {
        return getInt(Key.PICK_UP_WALKING_TIME, 0);
    }

    public int getDropOffWalkingTime() {
        return getInt(Key.DROP_OFF_WALKING_TIME, 0);
    }

    public int getRide() {
        return getInt(Key.RIDE, 0);
    }

    @Override
    public Date getPickupTime() {
        return getDate(Key.PICKUP_TIME, null);
    }

    public String getPickupTimeString() {
        return getString(Key.PICKUP_TIME, null);
    }

    @Override
    public Date getDropoffTime() {
        return getDate(Key.DROP_OFF_TIME, null);
    }

    public String getDropoffTimeString() {
        return getString(Key.DROP_OFF_TIME, null);
    }

    public int getMinuteForBusTravel() {
        // Whole minutes between pickup and dropoff, truncated by Joda Minutes; in the test sample,
        // 10:25:45 to 10:43:41 is 17 min 56 s, which gives 17. Joda treats a null instant as now,
        // so a missing time is measured against the current moment.
        return Minutes.minutesBetween(new DateTime(getPickupTime()), new DateTime(getDropoffTime())).getMinutes();
    }

    public int getMinutesForTravel() {
        // Adds both walking times to the same minute difference; the test sample has no
        // walking-time keys, so both use the 0 fallback and the result stays 17.
        final int minutes = Minutes.minutesBetween(new DateTime(getPickupTime()), new DateTime(getDropoffTime())).getMinutes() + (getPickUpWalkingTime() + getDropOffWalkingTime());

        return minutes;
    }

    /**
     * Field keys. Interface fields are implicitly public static final, and declaring the interface
     * private keeps these names inside this class.
     */
    private interface Key {
        String PICK_UP = "pickup_node";
        String PICK_UP_WALKING_TIME = "pickup_walking_time";
        String DROP_OFF = "dropoff_node";
        String DROP_OFF_WALKING_TIME = "dropoff_walking_time";
        String PRICE = "price";
        String RIDE = "ride";
        String PICKUP_TIME = "pickup_time";
        String DROP_OFF_TIME = "dropoff_time";
    }
}
