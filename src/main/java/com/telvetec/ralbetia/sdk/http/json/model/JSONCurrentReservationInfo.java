/*
 * Models the live status of a passenger's current ride: departure and arrival times, remaining
 * minutes, passenger status, pickup node, optional bus profile and trip map. newInstance derives
 * these fields from a JSONReservation and the current clock, and getCase sorts a snapshot into one
 * of four display cases from the pickup waiting time and the passenger status. The TEST_SCREEN
 * strings are sample payloads in the same shape, usable with the String constructor. Most date
 * getters default to the current time, and that default is cached on first read, so repeated calls
 * return the same instant.
 */
package com.telvetec.ralbetia.sdk.http.json.model;

import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestClientManager;
import com.telvetec.ralbetia.sdk.http.json.model.driver.JSONPlaceReservation;
import com.telvetec.ralbetia.sdk.http.json.model.user.JSONBusProfile;
import com.telvetec.ralbetia.sdk.utility.JSONUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Minutes;
import org.json.JSONObject;

public class JSONCurrentReservationInfo extends JSONBase {

    public static final String KEY_BUS_PROFILE = "bus_profile";
    /**
     * Sample for case 1: its pickup_waiting_time of 6169 is above 60.
     */
    public static String TEST_SCREEN_1 = "{\n" +
            "   \"departure_time\":\"2016-03-14T18:15:00\",\n" +
            "   \"arrival_time\":\"2016-03-14T18:54:00\",\n" +
            "   \"driver_location\":{\n" +
            "      \"lat\":48.873485,\n" +
            "      \"lng\":2.295803\n" +
            "   },\n" +
            "   \"dropoff_remaining_time\":21,\n" +
            "   \"passenger_status\":\"INITIAL\",\n" +
            "   \"refresh_frequency\":5,\n" +
            "   \"pickup_time\":\"2016-03-14T18:11:00\",\n" +
            "   \"trip_map\":[\n" +
            "      {\n" +
            "         \"id\":348,\n" +
            "         \"name\":\"Mirabeau\",\n" +
            "         \"address\":\"2 Rue Mirabeau, 75016 Paris, France\",\n" +
            "         \"latitude\":48.8474289,\n" +
            "         \"longitude\":2.2737274\n" +
            "      },\n" +
            "      {\n" +
            "         \"id\":177,\n" +
            "         \"name\":\"Alma - Marceau\",\n" +
            "         \"address\":\"1-3 Avenue George V, 75008 Paris, France\",\n" +
            "         \"latitude\":48.8650897,\n" +
            "         \"longitude\":2.3014493\n" +
            "      }\n" +
            "   ],\n" +
            "   \"user_message\":\"\",\n" +
            "   \"dropoff_time\":\"2016-03-14T18:55:00\",\n" +
            "   \"pickup_waiting_time\":6169\n" +
            "}";
    /**
     * Sample for case 2: a waiting time of 40 falls between 1 and 60.
     */
    public static String TEST_SCREEN_2 = "{\n" +
            "  \"departure_time\": \"2016-03-14T18:15:00\",\n" +
            "  \"arrival_time\": \"2016-03-14T18:54:00\",\n" +
            "  \"driver_location\": {\"lat\":48.873485, \"lng\":2.295803},\n" +
            "  \"dropoff_remaining_time\": 21,\n" +
            "  \"passenger_status\": \"INITIAL\",\n" +
            "  \"refresh_frequency\": 10000,\n" +
            "  \"pickup_time\": \"2016-03-14T18:11:00\",\n" +
            "  \"user_message\": \"\",\n" +
            "  \"dropoff_time\": \"2016-03-14T18:55:00\",\n" +
            "  \"pickup_waiting_time\": 40\n" +
            "}";
    /**
     * Sample for case 3: waiting time 0 with INITIAL status, carrying a user message.
     */
    public static String TEST_SCREEN_3 = "{\n" +
            "  \"departure_time\": \"2016-03-14T18:15:00\",\n" +
            "  \"arrival_time\": \"2016-03-14T18:54:00\",\n" +
            "  \"driver_location\": {\"lat\":48.873485, \"lng\":2.295803},\n" +
            "  \"dropoff_remaining_time\": 21,\n" +
            "  \"passenger_status\": \"INITIAL\",\n" +
            "  \"refresh_frequency\": 10000,\n" +
            "  \"pickup_time\": \"2016-03-14T18:11:00\",\n" +
            "  \"user_message\": \"Votre ralbetia est à l'approche, ne soyez pas en retard !\",\n" +
            "  \"dropoff_time\": \"2016-03-14T18:55:00\",\n" +
            "  \"pickup_waiting_time\": 0\n" +
            "}";

    public static String TEST_SCREEN_4 = "{\n" +
            "  \"departure_time\": \"2016-03-14T18:15:00\",\n" +
            "  \"arrival_time\": \"2016-03-14T18:54:00\",\n" +
            "  \"driver_location\": {\"lat\":48.873485, \"lng\":2.295803},\n" +
            "  \"dropoff_remaining_time\": 21,\n" +
            "  \"passenger_status\": \"ONBOARD\",\n" +
            "  \"refresh_frequency\": 10000,\n" +
            "  \"pickup_time\": \"2016-03-14T18:11:00\",\n" +
            "  \"user_message\": \"\",\n" +
            "  \"dropoff_time\": \"2016-03-14T18:55:00\",\n" +
            "  \"pickup_waiting_time\": 40\n" +
            "}";

    public JSONCurrentReservationInfo(JSONObject json) {
        super(json);
    }

    public JSONCurrentReservationInfo(String json) {
        super(json);
    }

    /**
     * Builds the current reservation info from a reservation.
     *
     * @param reservation The current reservation
     * @param message     Message set when the pickup is due and the passenger is not on board yet (case 3)
     * @return The generated JSONCurrentReservationInfo
     */
    public static JSONCurrentReservationInfo newInstance(JSONReservation reservation, String message) {
        JSONObject json = new JSONObject();
        DateTime pickUp = new DateTime(reservation.getPickupTime());
        DateTime drop = new DateTime(reservation.getDropOffTime());
        DateTime now = new DateTime();
        JSONPickUp jsonPickUp = reservation.getPickUp();
        String formattedPickupTime = RalbetiaRestClientManager.FORMAT_DATE_ZZZZZ.format(pickUp.toDate());
        JSONPlaceReservation.PassengersStatus status = reservation.getPassengersStatus();
        // Whole minutes from now until pickup, truncated by Joda and negative once pickup has
        // passed; pickup at 18:11 with now at 18:05:30 gives 5.
        int waitingTime = Minutes.minutesBetween(now, pickUp).getMinutes();

        // Departure is pickup minus the walking time to the stop, so 18:11 with 4 walking minutes
        // gives 18:07; arrival below adds the drop-off walking time to the drop time.
        JSONUtils.putString(json, "departure_time", RalbetiaRestClientManager.FORMAT_DATE_ZZZZZ.format(pickUp.minusMinutes(reservation.getPickUpWalkingTime()).toDate()));
        JSONUtils.putString(json, "arrival_time", RalbetiaRestClientManager.FORMAT_DATE_ZZZZZ.format(drop.plusMinutes(reservation.getDropOffWalkingTime()).toDate()));
        // Turns negative after the drop time.
        JSONUtils.putInt(json, "dropoff_remaining_time", Minutes.minutesBetween(now, drop).getMinutes());
        JSONUtils.putString(json, "passenger_status", status.value);
        JSONUtils.putString(json, "pickup_time", formattedPickupTime);
        JSONUtils.putJSONBase(json, "pickup_node", jsonPickUp);
        // Checks the reservation's raw json so the bus profile is copied only when the key is
        // present and not null.
        if(reservation.json.has(KEY_BUS_PROFILE) && !reservation.json.isNull(KEY_BUS_PROFILE))
            JSONUtils.putJSONBase(json, KEY_BUS_PROFILE, reservation.getBusProfile());
        JSONUtils.putString(json, "dropoff_time", RalbetiaRestClientManager.FORMAT_DATE_ZZZZZ.format(drop.toDate()));
        // Holds the same formatted string as pickup_time.
        JSONUtils.putString(json, "initial_pickup_time", formattedPickupTime);
        JSONUtils.putInt(json, "pickup_waiting_time", waitingTime);
        if(reservation.getReferencePickupTime() != null){
            DateTime referenceTime = new DateTime(reservation.getReferencePickupTime());
            JSONUtils.putString(json, "reference_pickup_time", RalbetiaRestClientManager.FORMAT_DATE_ZZZZZ.format(referenceTime.toDate()));
        }
        // The message is stored only in case 3, when the pickup time has come and the passenger is
        // still INITIAL.
        if (getCase(waitingTime, status) == 3)
            JSONUtils.putString(json, "user_message", message);
        return new JSONCurrentReservationInfo(json);
    }

    /**
     * Applies the same thresholds to a stored snapshot; a missing pickup_waiting_time reads as -1
     * and so falls into case 3 or 4.
     */
    public static int getCase(JSONCurrentReservationInfo jsonCurrentReservationInfo) {
        return getCase(jsonCurrentReservationInfo.getPickupWaitingTime(), jsonCurrentReservationInfo.getPassengerStatus());
    }

    /**
     * At or below 0 gives 3 for INITIAL and 4 for any other status, null included; above 60 gives
     * 1; 1 to 60 gives 2. So 40 gives 2, 61 gives 1, and 0 with INITIAL gives 3.
     */
    private static int getCase(int waitingTime, JSONPlaceReservation.PassengersStatus status) {
        if (waitingTime <= 0) {
            if (status == JSONPlaceReservation.PassengersStatus.INITIAL)
                return 3;
            return 4;
        } else if (waitingTime > 60) {
            return 1;
        } else {
            return 2;
        }
    }

    public Date getDepartureTime() {
        return get(Date.class, "departure_time", new Date());
    }

    public Date getArrivalTime() {
        return get(Date.class, "arrival_time", new Date());
    }

    public JSONLatLng getDriverLocation() {
        // Checks isNull first so an absent or null location returns null without going through
        // reflection.
        return json.isNull("driver_location") ? null : get(JSONLatLng.class, "driver_location", null);
    }

    public int getDropOffRemainingTime() {
        return getInt("dropoff_remaining_time", -1);
    }

    /**
     * Returns the passenger status of the reservation
     */
    public JSONPlaceReservation.PassengersStatus getPassengerStatus() {
        // Passes null to fromJson when passenger_status is missing.
        return JSONPlaceReservation.PassengersStatus.fromJson(get(String.class, "passenger_status", null));
    }

    public long getRefreshFrequency() {
        // Converts seconds to milliseconds: 5 gives 5000, and the default 60 used for a missing
        // key gives 60000.
        return get(Integer.class, "refresh_frequency", 60) * 1000;
    }

    public String getUserMessage() {
        return get(String.class, "user_message", null);
    }

    public Date getPickupTime() {
        return get(Date.class, "pickup_time", new Date());
    }

    public Date getDropoffTime() {
        return get(Date.class, "dropoff_time", new Date());
    }

    public int getPickupWaitingTime() {
        return getInt("pickup_waiting_time", -1);
    }

    public Date getInitialPickupTime() {
        // Goes through getDate, which also caches its default.
        return getDate("initial_pickup_time", new Date());
    }

    public JSONBusProfile getBusProfile() {
        return getObject(JSONBusProfile.class, KEY_BUS_PROFILE, null);
    }

    public List<JSONNode> getNodes() {
        // Returns an empty list instead of null when trip_map is absent or null.
        if (json.has("trip_map") && !json.isNull("trip_map"))
            return getList("trip_map", JSONNode.class);
        else
            return new ArrayList<>();
    }

    public int getMinuteForTravel() {
        // Minutes from pickup to drop-off; the sample times 18:11 and 18:55 give 44.
        return Minutes.minutesBetween(new DateTime(getPickupTime()), new DateTime(getDropoffTime())).getMinutes();
    }

    public JSONPickUp getPickUp(){
        JSONObject object = JSONUtils.getJSONObject(json, "pickup_node");
        return new JSONPickUp(object);
    }

    public Date getReferenceTime(){
        // Null when no reference pickup time was stored, since newInstance writes it only when the
        // reservation has one.
        return getDate("reference_pickup_time", null);
    }
}
