/*
 * Read-only view of one reservation as the driver side sees it: passenger count, pickup and
 * drop-off times and addresses, passenger status, customer and reservation status. String fields
 * are turned into enum values on each read. Unknown or missing text yields null instead of an
 * exception.
 */
package com.telvetec.ralbetia.sdk.http.json.model.driver;

import com.telvetec.ralbetia.sdk.http.json.model.JSONBase;

import java.util.Date;

import org.json.JSONObject;

public class JSONDriverReservationStatus extends JSONBase {

    private static final String KEY_PASSENGER_NUMBER = "passengers_number";
    private static final String KEY_PICKUP_TIME = "pickup_time";
    private static final String KEY_DROP_OFF_TIME = "dropoff_time";
    private static final String KEY_PICKUP_NODE_ADDRESS = "pickup_node_address";
    private static final String KEY_DROP_OFF_NODE_ADDRESS = "dropoff_node_address";
    private static final String KEY_PASSENGER_STATUS = "passenger_status";
    private static final String KEY_CUSTOMER_INFO = "user";
    private static final String KEY_STATUS = "status";

    public JSONDriverReservationStatus(JSONObject json) {
        super(json);
    }


    public int getPassengerNumber() {
        return getInt(KEY_PASSENGER_NUMBER, -1);
    }

    public Date getPickUpTime() {
        // The default is the current time, so a missing pickup_time looks like "now" rather than
        // null.
        return getDate(KEY_PICKUP_TIME, new Date());
    }

    public Date getDropOffTime() {
        // Same default as getPickUpTime: the time of the call.
        return getDate(KEY_DROP_OFF_TIME, new Date());
    }

    public String getPickUpAddress() {
        return getString(KEY_PICKUP_NODE_ADDRESS, null);
    }

    public String getDropOffAddress() {
        return getString(KEY_DROP_OFF_NODE_ADDRESS, null);
    }

    public JSONPlaceReservation.PassengersStatus getPassengerStatus() {
        // Passenger status uses the PassengersStatus enum of JSONPlaceReservation. That lookup is
        // case-sensitive, unlike Status.fromValue below.
        return JSONPlaceReservation.PassengersStatus.fromJson(getString(KEY_PASSENGER_STATUS, null));
    }

    @SuppressWarnings("unused")
    public JSONPlaceCustomer getCustomer() {
        return getObject(JSONPlaceCustomer.class, KEY_CUSTOMER_INFO, null);
    }

    public Status getStatus() {
        return Status.fromValue(getString(KEY_STATUS, null));
    }

    /**
     * Reservation status values. JSONPlaceReservation.getStatus and its test fixture use this enum
     * too.
     */
    public enum Status {
        VALIDATED("VALIDATED"),
        CANCELED_BY_DRIVER("CANCELED_BY_DRIVER"),
        CANCELED_BY_USER("CANCELED_BY_USER"),
        CANCELED_BY_SYSTEM("CANCELED_BY_SYSTEM"),
        CANCELED_BY_ADMIN("CANCELED_BY_ADMIN"),
        CHANGED_BY_ADMIN("CHANGED_BY_ADMIN"),
        CHANGED_BY_USER("CHANGED_BY_USER");

        private final String value;

        Status(String value) {
            this.value = value;
        }

        /**
         * Matches ignoring case, so "validated" maps to VALIDATED. Returns null for a null input
         * or a string that matches no constant.
         */
        public static Status fromValue(String v) {
            if (v != null) {
                for (Status c: Status.values()) {
                    if (v.equalsIgnoreCase(c.value)) {
                        return c;
                    }
                }
            }
            return null;
        }
    }
}
