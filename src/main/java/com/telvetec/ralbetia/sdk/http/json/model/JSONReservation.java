/*
 * Models a reservation record: requested service, pickup and dropoff nodes and times, status,
 * payment, feedback, positions, bus profile and access extras, each read from the wrapped JSON
 * through JSONBase getters. The class keeps no state beyond key constants, so each call reads the
 * JSON again. Fallbacks differ by getter: pickup and dropoff times fall back to the current time,
 * walking times and seat count to -1, most objects to null, and getPickUp and getDropOff to empty
 * wrappers. JSONResponseBook and JSONResponseAbsentPassenger both hand out instances of it.
 */
package com.telvetec.ralbetia.sdk.http.json.model;

import com.telvetec.ralbetia.sdk.http.json.model.driver.JSONDriverService;
import com.telvetec.ralbetia.sdk.http.json.model.driver.JSONPlaceReservation;
import com.telvetec.ralbetia.sdk.http.json.model.user.JSONBusProfile;

import java.util.Date;

import org.json.JSONObject;

public class JSONReservation extends JSONBase {

    /**
     * Public key names; KEY_USER_FEEDBACK is shared by hasUserFeedback and getUserFeedback.
     */
    public static final String KEY_USER_FEEDBACK = "user_feedback";
    public static final String KEY_BUS_PROFILE = "bus_profile";

    public JSONReservation(final String json) {
        super(json);
    }

    public JSONReservation(final JSONObject json) {
        super(json);
    }

    /**
     * Builds an instance from a fixed sample of a user-cancelled reservation with nested
     * positions, nodes, payment and bus profile, and with user_feedback set to null.
     */
    public static JSONReservation test() {
        final JSONReservation jsonReservatione = new JSONReservation("{\n" +
                "   \"id\":1399,\n" +
                "   \"ride_id\":2058,\n" +
                "   \"customer\":{\n" +
                "      \"id\":72,\n" +
                "      \"email\":\"customer@mail.example\",\n" +
                "      \"phone_number\":\"+33600000000\",\n" +
                "      \"last_name\":\"Doe\",\n" +
                "      \"first_name\":\"Jane\",\n" +
                "      \"is_phone_validated\":true,\n" +
                "      \"is_active\":true\n" +
                "   },\n" +
                "   \"created_at\":\"2017-09-05T17:07:33+0100\",\n" +
                "   \"departure_position\":{\n" +
                "      \"address\":\"Clifton, Bristol, United Kingdom\",\n" +
                "      \"google_place_id\":null,\n" +
                "      \"latitude\":51.4622015,\n" +
                "      \"longitude\":-2.6180665\n" +
                "   },\n" +
                "   \"destination_position\":{\n" +
                "      \"address\":\"Capricorn Place, Bristol, BS1 5JE\",\n" +
                "      \"google_place_id\":null,\n" +
                "      \"latitude\":51.4499264252398,\n" +
                "      \"longitude\":-2.60710414499044\n" +
                "   },\n" +
                "   \"passengers_number\":1,\n" +
                "   \"requested_service\":{\n" +
                "      \"id\":182,\n" +
                "      \"start_date\":\"2017-10-30T13:00:00+0000\",\n" +
                "      \"end_date\":\"2017-10-30T22:00:00+0000\"\n" +
                "   },\n" +
                "   \"pickup_time\":\"2017-10-30T14:37:06+0000\",\n" +
                "   \"dropoff_time\":\"2017-10-30T14:51:28+0000\",\n" +
                "   \"initial_pickup_time\":\"2017-10-30T14:31:05+0000\",\n" +
                "   \"initial_dropoff_time\":\"2017-10-30T14:38:46+0000\",\n" +
                "   \"pickup_node\":{\n" +
                "      \"id\":204,\n" +
                "      \"name\":\"Pembroke Rd / All Saint's Rd\",\n" +
                "      \"position\":{\n" +
                "         \"address\":\"70 Pembroke Rd, Bristol, City of Bristol BS8 3ED, UK\",\n" +
                "         \"google_place_id\":null,\n" +
                "         \"latitude\":51.4627241,\n" +
                "         \"longitude\":-2.6167846\n" +
                "      }\n" +
                "   },\n" +
                "   \"dropoff_node\":{\n" +
                "      \"id\":176,\n" +
                "      \"name\":\"Anchor Rd / Lime Kiln Rd\",\n" +
                "      \"position\":{\n" +
                "         \"address\":\"Lime Kiln Rd, Bristol, City of Bristol BS1, UK\",\n" +
                "         \"google_place_id\":null,\n" +
                "         \"latitude\":51.4504701,\n" +
                "         \"longitude\":-2.6051867\n" +
                "      }\n" +
                "   },\n" +
                "   \"status\":\"CANCELED_BY_USER\",\n" +
                "   \"passenger_status\":\"CANCELED\",\n" +
                "   \"payment\":{\n" +
                "      \"amount\":4.0,\n" +
                "      \"invoice\":\"2017-08-21-16-04-19-1\",\n" +
                "      \"promo_code\":null,\n" +
                "      \"used_credit_card\":null,\n" +
                "      \"mode\":\"CREDIT\",\n" +
                "      \"status\":\"REPAY\"\n" +
                "   },\n" +
                "   \"user_feedback\":null,\n" +
                "   \"pickup_walking_time\":1,\n" +
                "   \"dropoff_walking_time\":2,\n" +
                "   \"extra_project_id\":\"\",\n" +
                "   \"extra_travel_number\":\"\",\n" +
                "   \"bus_profile\":{\n" +
                "      \"plate\":\"TF-5435-7\",\n" +
                "      \"color\":\"color\",\n" +
                "      \"model\":\"model\",\n" +
                "      \"brand\":\"brand\",\n" +
                "      \"driver\":{\n" +
                "         \"id\":267,\n" +
                "         \"email\":\"driver@mail.example\",\n" +
                "         \"phone_number\":\"+33600000001\",\n" +
                "         \"last_name\":\"Smith\",\n" +
                "         \"first_name\":\"John\",\n" +
                "         \"is_phone_validated\":true,\n" +
                "         \"is_active\":false\n" +
                "      }\n" +
                "   }\n" +
                "}");

        return jsonReservatione;
    }

    public Integer getPassengersNumber() {
        // Reads requested_seats with -1 as the fallback; the int from getInt is boxed into the
        // Integer return type.
        return getInt("requested_seats", -1);
    }

    public JSONDriverService getRequestedService() {
        return get(JSONDriverService.class, "requested_service", null);
    }

    public Date getPickupTime() {
        // The fallback new Date() is built on each call, so a missing pickup_time reads as the
        // moment of the call.
        return get(Date.class, "pickup_time", new Date());
    }

    public JSONNode getPickUpNode() {
        // Reads the same pickup_node key as getPickUp, but as a plain JSONNode with a null
        // fallback instead of an empty wrapper.
        return get(JSONNode.class, "pickup_node", null);
    }

    public JSONNode getDropOffNode() {
        return get(JSONNode.class, "dropoff_node", null);
    }

    public String getStatus() {
        return get(String.class, "status", null);
    }

    public JSONPlaceReservation.PassengersStatus getPassengersStatus() {
        // Hands the passenger_status string, or the null fallback, to PassengersStatus.fromJson
        // for conversion.
        return JSONPlaceReservation.PassengersStatus.fromJson(getString("passenger_status", null));
    }

    public Boolean isConfirmed() {
        // Boxed Boolean, so an absent is_confirmed can come back as null rather than false.
        return get(Boolean.class, "is_confirmed", null);
    }

    public JSONPayment getPayment() {
        return get(JSONPayment.class, "payment", null);
    }

    public boolean hasUserFeedback() {
        // json.isNull is true for a missing key or a JSON null, and && short-circuits, so
        // getUserFeedback().hasData() is reached only when the key holds a value; the test
        // sample's null feedback therefore gives false.
        return !json.isNull(KEY_USER_FEEDBACK) && getUserFeedback().hasData();
    }

    public JSONUserFeedback getUserFeedback() {
        return getObject(JSONUserFeedback.class, KEY_USER_FEEDBACK, null);
    }

    public JSONPosition getDeparture() {
        return getObject(JSONPosition.class, "departure_position", null);
    }

    public JSONPosition getDestination() {
        return getObject(JSONPosition.class, "destination_position", null);
    }

    public JSONPickUp getPickUp() {
        // The empty JSONPickUp fallback is constructed eagerly on every call, even when
        // pickup_node is present.
        return get(JSONPickUp.class, "pickup_node", new JSONPickUp("{}"));
    }

    public Date getDropOffTime() {
        return get(Date.class, "dropoff_time", new Date());
    }

    public int getMinuteForTravel() {
        // Millisecond difference divided by 60000 and truncated by the int cast: the sample's
        // 14:37:06 to 14:51:28 is 862000 ms, giving 14. If both keys are missing, both fallbacks
        // are the current time and the result is 0.
        return (int) ((getDropOffTime().getTime() - getPickupTime().getTime()) / 60000);
    }

    public JSONDropOff getDropOff() {
        return get(JSONDropOff.class, "dropoff_node", new JSONDropOff("{}"));
    }

    public int getPickUpWalkingTime() {
        // Passes -1 as the fallback here, while JSONProposedDatetime and JSONReservationInfo pass
        // 0 for the same key.
        return getInt("pickup_walking_time", -1);
    }

    public int getDropOffWalkingTime() {
        return getInt("dropoff_walking_time", -1);
    }

    public Date getReferencePickupTime() {
        // Read through getDate with a null fallback, unlike getPickupTime, which falls back to the
        // current time.
        return getDate("reference_pickup_time", null);
    }

    public JSONBusProfile getBusProfile() {
        return getObject(JSONBusProfile.class, KEY_BUS_PROFILE, null);
    }

    public JSONAccess getAccess() {
        return getObject(JSONAccess.class, "extras_access", null);
    }
}
