/*
 * Wraps the JSON reply that lists a driver's upcoming places and reads it through the JSONBase
 * helpers. getMessage reads "message" and getPlaces turns the "next_places" array into JSONPlace
 * objects, reading from the stored object on each call. testParking builds an instance from fixed
 * JSON text holding three places. Only the first of those places is a parking place, and its visit
 * and leave flags come from the caller.
 */
package com.telvetec.ralbetia.sdk.http.json.model;

import com.telvetec.ralbetia.sdk.http.json.model.driver.JSONPlace;
import com.telvetec.ralbetia.sdk.utility.JSONUtils;

import java.util.List;

import org.json.JSONObject;

/**
 * Holds no state of its own; every getter reads straight from the JSONObject handed to JSONBase,
 * so two calls see the same data unless that object is changed.
 */
public class JSONResponseGetDriverNextPlaces extends JSONBase {

    public JSONResponseGetDriverNextPlaces(JSONObject json) {
        super(json);
    }

    /**
     * Splices the two booleans into the JSON as literal true or false, which string concatenation
     * of a boolean yields and JSON accepts unquoted. Only place 3727 (parking) gets them, while
     * places 3733 and 3734 keep both flags false. Those two later places carry reservation 971 as
     * PICKUP and then DROPOFF, so one reservation spans both stops.
     */
    public static JSONResponseGetDriverNextPlaces testParking(boolean alreadyVisited, boolean canLeavePlace) {
        final String stringJson = "{\n" +
                "   \"message\":null,\n" +
                "   \"next_places\":[\n" +
                "      {\n" +
                "         \"id\":3727,\n" +
                "         \"reservations\":[\n" +
                "\n" +
                "         ],\n" +
                "         \"arrival_time\":\"2017-07-04T09:28:47+0100\",\n" +
                "         \"departure_time\":\"2017-07-04T09:30:43+0100\",\n" +
                "         \"node\":{\n" +
                "            \"id\":286,\n" +
                "            \"name\":\"Westbury Centre\",\n" +
                "            \"position\":{\n" +
                "               \"address\":\"69A Westbury Hill, Bristol BS9 3AD, UK\",\n" +
                "               \"google_place_id\":null,\n" +
                "               \"latitude\":51.492802,\n" +
                "               \"longitude\":-2.617684\n" +
                "            }\n" +
                "         },\n" +
                "         \"is_parking\":true,\n" +
                "         \"is_already_visited\":" + alreadyVisited + ",\n" +
                "         \"can_leave_place\":" + canLeavePlace + ",\n" +
                "         \"status\":\"NOT_VISITED\"\n" +
                "      },\n" +
                "      {\n" +
                "         \"id\":3733,\n" +
                "         \"reservations\":[\n" +
                "            {\n" +
                "               \"id\":971,\n" +
                "               \"place_type\":\"PICKUP\",\n" +
                "               \"customer\":{\n" +
                "                  \"email\":\"test.user@mail.example\",\n" +
                "                  \"phone_number\":\"+33600000000\",\n" +
                "                  \"last_name\":\"Sample\",\n" +
                "                  \"first_name\":\"Tess\",\n" +
                "                  \"is_phone_validated\":true\n" +
                "               },\n" +
                "               \"passenger_status\":\"INITIAL\",\n" +
                "               \"passengers_number\":1,\n" +
                "               \"extra_travel_number\":\"\"\n" +
                "            }\n" +
                "         ],\n" +
                "         \"arrival_time\":\"2017-07-04T09:41:05+0100\",\n" +
                "         \"departure_time\":\"2017-07-04T09:42:05+0100\",\n" +
                "         \"node\":{\n" +
                "            \"id\":204,\n" +
                "            \"name\":\"Pembroke Rd / All Saint's Rd\",\n" +
                "            \"position\":{\n" +
                "               \"address\":\"70 Pembroke Rd, Bristol, City of Bristol BS8 3ED, UK\",\n" +
                "               \"google_place_id\":null,\n" +
                "               \"latitude\":51.4627241,\n" +
                "               \"longitude\":-2.6167846\n" +
                "            }\n" +
                "         },\n" +
                "         \"is_parking\":false,\n" +
                "         \"is_already_visited\":false,\n" +
                "         \"can_leave_place\":false,\n" +
                "         \"status\":\"NOT_VISITED\"\n" +
                "      },\n" +
                "      {\n" +
                "         \"id\":3734,\n" +
                "         \"reservations\":[\n" +
                "            {\n" +
                "               \"id\":971,\n" +
                "               \"place_type\":\"DROPOFF\",\n" +
                "               \"customer\":{\n" +
                "                  \"email\":\"test.user@mail.example\",\n" +
                "                  \"phone_number\":\"+33600000000\",\n" +
                "                  \"last_name\":\"Sample\",\n" +
                "                  \"first_name\":\"Tess\",\n" +
                "                  \"is_phone_validated\":true\n" +
                "               },\n" +
                "               \"passenger_status\":\"INITIAL\",\n" +
                "               \"passengers_number\":1,\n" +
                "               \"extra_travel_number\":\"\"\n" +
                "            }\n" +
                "         ],\n" +
                "         \"arrival_time\":\"2017-07-04T09:50:33+0100\",\n" +
                "         \"departure_time\":\"2017-07-04T09:51:33+0100\",\n" +
                "         \"node\":{\n" +
                "            \"id\":176,\n" +
                "            \"name\":\"Anchor Rd / Lime Kiln Rd\",\n" +
                "            \"position\":{\n" +
                "               \"address\":\"Lime Kiln Rd, Bristol, City of Bristol BS1, UK\",\n" +
                "               \"google_place_id\":null,\n" +
                "               \"latitude\":51.4504701,\n" +
                "               \"longitude\":-2.6051867\n" +
                "            }\n" +
                "         },\n" +
                "         \"is_parking\":false,\n" +
                "         \"is_already_visited\":false,\n" +
                "         \"can_leave_place\":false,\n" +
                "         \"status\":\"NOT_VISITED\"\n" +
                "      }\n" +
                "   ]\n" +
                "}";
        // Parsing happens here, after the whole text is assembled; the flags must already be in
        // the string because the JSON is not edited after parsing.
        final JSONObject json = JSONUtils.newJSONObject(stringJson);
        return new JSONResponseGetDriverNextPlaces(json);
    }

    /**
     * Falls back to null when JSONBase finds no usable "message"; callers must handle null rather
     * than an empty string.
     */
    public String getMessage() {
        return getString("message", null);
    }

    /**
     * Delegates to JSONBase.getList, which maps each "next_places" element to a JSONPlace; in the
     * testParking data that gives three places: 3727, 3733 and 3734.
     */
    public List<JSONPlace> getPlaces() {
        return getList("next_places", JSONPlace.class);
    }
}
