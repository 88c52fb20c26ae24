/*
 * Models one stop of a driver service: its node, times, seat counts, extra access, reservation
 * lists grouped by role, parking flags, status and type. Reservation lists are rebuilt from the
 * JSON arrays on each getter call. getTotalPassengers sums requested seats from getReservations
 * for the given reservation types. The static test factory builds a fixture place from a status
 * and a set of reservations.
 */
package com.telvetec.ralbetia.sdk.http.json.model.driver;

import com.telvetec.ralbetia.sdk.http.json.model.JSONAccess;
import com.telvetec.ralbetia.sdk.http.json.model.JSONBase;
import com.telvetec.ralbetia.sdk.http.json.model.JSONNode;
import com.telvetec.ralbetia.sdk.utility.JSONUtils;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONPlace extends JSONBase implements Serializable {

    private static final String KEY_NODE = "node";
    private static final String KEY_COMMON_AVAILABLE_SEATS = "common_available_seats";
    private static final String KEY_DEPARTURE_TIME = "departure_time";
    private static final String KEY_ARRIVAL_TIME = "arrival_time";
    private static final String KEY_LAST_BOOKING_TIME = "latest_booking_time";
    private static final String KEY_AVAILABLE_SEATS = "available_seats";
    private static final String KEY_EXTRA_ACCESS = "extras_access";
    private static final String KEY_RESERVATIONS = "reservations";
    private static final String KEY_TO_DROPOFF = "to_dropoff";
    private static final String KEY_TO_PICKUP = "to_pickup";
    private static final String KEY_PICK_UPS = "pickups";
    private static final String KEY_DROP_OFFS = "dropoffs";
    private static final String KEY_ABSENTS = "absents";
    private static final String KEY_IS_PARKING = "is_parking";
    private static final String KEY_IS_PARKING_ALREADY_VISITED = "is_already_visited";
    private static final String KEY_CAN_LEAVE_PLACE = "can_leave_place";
    private static final String KEY_STATUS = "status";
    private static final String KEY_TYPE = "type";
    private static final String EXTRA_TRAVEL_NUMBER = "extra_travel_number";

    public JSONPlace(String obj) {
        super(obj);
    }

    public JSONPlace(JSONObject obj) {
        super(obj);
    }

    //////////////////////////////////////////////////////
    /////////////// FOR TESTING PURPOSE ONLY /////////////
    ////////////////////////////////////////////////////

    public static JSONPlace test(Status status, JSONPlaceReservation... reservations) {
        JSONArray resArray = new JSONArray();

        for (int i = 0; i < reservations.length; i++) {
            try {
                resArray.put(i, reservations[i].toJson());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // A null status defaults to NOT_VISITED, so status.value in the template never
        // dereferences null.
        status = status == null ? Status.NOT_VISITED : status;
        final String obj = "{\n" +
                "         \"id\":3733,\n" +
                "         \"reservations\":" + resArray + ",\n" +
                "         \"arrival_time\":\"2017-07-04T09:41:25+0100\",\n" +
                "         \"departure_time\":\"2017-07-04T09:42:25+0100\",\n" +
                "         \"node\":{\n" +
                "            \"id\":204,\n" +
                "            \"name\":\"Pembroke Rd / All Saint's Rd\",\n" +
                "            \"position\":{\n" +
                "               \"address\":\"12 Sample Street, Testville TE1 1ST, UK\",\n" +
                "               \"google_place_id\":null,\n" +
                "               \"latitude\":51.4627241,\n" +
                "               \"longitude\":-2.6167846\n" +
                "            }\n" +
                "         },\n" +
                "         \"is_parking\":false,\n" +
                "         \"is_already_visited\":false,\n" +
                "         \"can_leave_place\":false,\n" +
                "         \"status\":\"" + status.value + "\"\n" +
                "      },\n";

        return new JSONPlace(JSONUtils.newJSONObject(obj));
    }

    /**
     * Two places are the same when they are the same object or have equal ids from getId. A null
     * argument gives false.
     */
    public boolean isTheSame(JSONPlace newPlace) {
        if (newPlace == this) {
            return true;
        }

        return newPlace != null && newPlace.getId() == getId();
    }

    public JSONNode getNode() {
        return getObject(JSONNode.class, KEY_NODE, null);
    }

    public int getCommonAvailableSeats() {
        return getInt(KEY_COMMON_AVAILABLE_SEATS, -1);
    }

    public Date getDepartureTime() {
        return getDate(KEY_DEPARTURE_TIME, null);
    }

    public Date getArrivalTime() {
        return getDate(KEY_ARRIVAL_TIME, null);
    }

    public Date getLastBookingTime() {
        return getDate(KEY_LAST_BOOKING_TIME, null);
    }

    public int getAvailableSeats() {
        return getInt(KEY_AVAILABLE_SEATS, 0);
    }

    public JSONAccess getExtraAccess() {
        return getObject(JSONAccess.class, KEY_EXTRA_ACCESS, null);
    }

    public List<JSONPlaceReservation> getReservations() {
        return getList(KEY_RESERVATIONS, JSONPlaceReservation.class);
    }

    public List<JSONPlaceReservation> getToDropoff() {
        return getList(KEY_TO_DROPOFF, JSONPlaceReservation.class);
    }

    public List<JSONPlaceReservation> getToPickup() {
        return getList(KEY_TO_PICKUP, JSONPlaceReservation.class);
    }

    public List<JSONPlaceReservation> getPickups() {
        return getList(KEY_PICK_UPS, JSONPlaceReservation.class);
    }

    public List<JSONPlaceReservation> getDropoffs() {
        return getList(KEY_DROP_OFFS, JSONPlaceReservation.class);
    }

    public List<JSONPlaceReservation> getAbsents() {
        return getList(KEY_ABSENTS, JSONPlaceReservation.class);
    }

    public boolean isParking() {
        return getBoolean(KEY_IS_PARKING, false);
    }

    public boolean isParkingAlreadyVisited() {
        return getBoolean(KEY_IS_PARKING_ALREADY_VISITED, false);
    }

    public boolean canLeavePlace() {
        return getBoolean(KEY_CAN_LEAVE_PLACE, false);
    }

    /**
     * For each given type, adds up getRequestedSeats over reservations of that type. Example:
     * reservations PICKUP with 2 seats, DROPOFF with 1 and PARKING with 3, called with (PICKUP,
     * DROPOFF), return 3. A type passed twice is counted twice. A reservation without
     * requested_seats adds its -1 default. With no types the result is 0.
     */
    public int getTotalPassengers(JSONPlaceReservation.Type... types) {
        int passengers = 0;

        for (JSONPlaceReservation.Type reservationType : types) {

            int total = 0;

            // getReservations is called again for every type, so the array is re-read once per
            // type.
            for (JSONPlaceReservation reservation : getReservations()) {
                if (reservation.getType() == reservationType) {
                    total += reservation.getRequestedSeats();
                }
            }

            passengers += total;
        }

        return passengers;
    }

    public Status getStatus() {
        return Status.fromJson(getString(KEY_STATUS, null));
    }

    public Type getType() {
        return Type.fromJson(getString(KEY_TYPE, null));
    }

    public boolean isWaitingForConfirm() {
        return getStatus() == Status.WAITING_FOR_CONFIRM;
    }

    public String getExtraTravelNumber() {
        return getString(EXTRA_TRAVEL_NUMBER, null);
    }

    public enum Type {
        PARKING("PARKING"), BOOKING_STOP("BOOKING_STOP"), BASCULE_VIRTUAL("BASCULE_VIRTUAL");

        private final String value;

        Type(String value) {
            this.value = value;
        }

        /**
         * Package-private, so only code in this package can turn type text into a value. Exact
         * match; null or unknown text gives null.
         */
        static Type fromJson(String text) {
            for (Type b : Type.values()) {
                if (b.value.equals(text)) {
                    return b;
                }
            }
            return null;
        }
    }

    public enum Status {
        WAITING_FOR_CONFIRM("WAITING_FOR_CONFIRM"), NOT_VISITED("NOT_VISITED"), VISITED("VISITED"), IN_PLACE("IN_PLACE");

        private final String value;

        Status(String value) {
            this.value = value;
        }

        /**
         * Exact, case-sensitive lookup. Returns null for text that matches no status.
         */
        static Status fromJson(String text) {
            for (Status b : Status.values()) {
                if (b.value.equals(text)) {
                    return b;
                }
            }
            return null;
        }

        /**
         * Gives the wire string. test() uses the value field directly when building its JSON.
         */
        public String getStatus() {
            return value;
        }
    }
}
