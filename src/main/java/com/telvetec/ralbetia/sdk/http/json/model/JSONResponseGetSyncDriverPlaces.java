/*
 * Wraps a parsed JSON response that lists the next places to visit, cancelled reservations, a
 * minimum available seat count and an optional message, and reads each of these through one
 * JSONBase getter keyed by a fixed string. The class declares no fields, so every getter depends
 * only on the JSONObject given to the constructor and on how JSONBase reads it. Three static
 * builders make canned instances by parsing hand-written JSON text with JSONUtils.newJSONObject
 * and passing the result to that same constructor. Two of them splice their arguments into the
 * text before parsing, and those arguments only set flags on the first place.
 */
package com.telvetec.ralbetia.sdk.http.json.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telvetec.ralbetia.sdk.http.json.model.driver.JSONPlace;
import com.telvetec.ralbetia.sdk.http.json.model.driver.JSONPlaceReservation;
import com.telvetec.ralbetia.sdk.utility.JSONUtils;

import java.util.List;

import org.json.JSONObject;

/**
 * Nothing in this class writes to the wrapped object. Instances come either from a response the
 * caller has already parsed or from the static builders below. A key that the payload lacks only
 * shows up later, as a getter returning its default.
 */
public class JSONResponseGetSyncDriverPlaces extends JSONBase {

    /**
     * Hands the object to JSONBase, which every getter below reads from. No key is checked here,
     * so an object without next_places or message is still accepted, and the gap is noticed only
     * through a getter's default.
     */
    public JSONResponseGetSyncDriverPlaces(@NonNull JSONObject json) {
        super(json);
    }

    /**
     * Declared non-null, so callers may iterate the result without a null check. The builders
     * below put three elements under next_places in mockBookingPlaces, one in mockParking and
     * three in mockPlaces.
     */
    @NonNull
    public List<JSONPlace> getPlaces() {
        // Uses the key next_places, not places, and asks getList to build each element as a
        // JSONPlace. If this key changes, the mock strings below must change with it, or their
        // places go unread.
        return getList("next_places", JSONPlace.class);
    }

    /**
     * Returns the entries under the cancelled key as JSONPlaceReservation objects, declared
     * non-null like getPlaces.
     */
    @NonNull
    public List<JSONPlaceReservation> getCanceledReservations() {
        // The key is spelled cancelled while the method name says Canceled, so renaming the method
        // must leave this string as it is. None of the three builders below writes this key, so
        // their instances always read it as absent.
        return getList("cancelled", JSONPlaceReservation.class);
    }

    /**
     * Returns a primitive int, so a missing count cannot come back as null. The -1 handed to
     * getInt stands in for that case, so a caller comparing the result against a needed seat count
     * has to rule out -1 before treating it as a count.
     */
    public int getMinAvailableSeats() {
        // None of the builders below sets min_available_seats, so each instance they build reaches
        // this call with the key absent and the -1 default in play.
        return getInt("min_available_seats", -1);
    }

    /**
     * Nullable, because null is both the default given to getString and a value the payload may
     * carry.
     */
    @Nullable
    public String getMessage() {
        // Every builder below writes message as JSON null, so their payloads hold no message text.
        return getString("message", null);
    }

    /**
     * Builds a canned response with three BOOKING_STOP places. All three are NOT_VISITED, have
     * is_parking, is_already_visited and can_leave_place set to false, and depart one minute after
     * they arrive. The first two places share node id 204 under different names, and the third
     * sits at node 176. The first place has empty to_dropoff and to_pickup arrays and keeps its
     * two passenger entries, one marked PICKUP and one DROPOFF, under a dropoffs key, with pickups
     * empty. The second place has two to_dropoff entries. The third has two to_dropoff entries and
     * five to_pickup entries whose passengers_number values add up to 8.
     */
    @NonNull
    public static JSONResponseGetSyncDriverPlaces mockBookingPlaces() {
        // The payload is one literal split over many lines with newline escapes, which a JSON
        // parser treats only as whitespace. Every escaped quote, comma and bracket must stay
        // balanced, because the text goes straight to JSONUtils.newJSONObject and the constructor
        // receives the parsed object, not the string. Nothing is spliced in, so every call
        // produces the same content.
        return new JSONResponseGetSyncDriverPlaces(JSONUtils.newJSONObject(
                "{\n" +
                        "   \"message\":null,\n" +
                        "   \"next_places\":[\n" +
                        "      {\n" +
                        "         \"id\":3788,\n" +
                        "         \"to_dropoff\":[\n" +
                        "         ],\n" +
                        "         \"to_pickup\":[\n" +
                        "         ],\n" +
                        "         \"dropoffs\":[\n" +
                        "            {\n" +
                        "               \"id\":990,\n" +
                        "               \"place_type\":\"PICKUP\",\n" +
                        "               \"customer\":{\n" +
                        "                  \"phone_number\":\"+33611111111\",\n" +
                        "                  \"last_name\":\"Le Magnifik\",\n" +
                        "                  \"first_name\":\"Rafik\",\n" +
                        "                  \"is_phone_validated\":true\n" +
                        "               },\n" +
                        "               \"passenger_status\":\"INITIAL\",\n" +
                        "               \"passengers_number\":1\n" +
                        "            },\n" +
                        "            {\n" +
                        "               \"id\":972,\n" +
                        "               \"place_type\":\"DROPOFF\",\n" +
                        "               \"customer\":{\n" +
                        "                  \"phone_number\":\"+33611111111\",\n" +
                        "                  \"last_name\":\"Jérémy\",\n" +
                        "                  \"first_name\":\"Simon\",\n" +
                        "                  \"is_phone_validated\":true\n" +
                        "               },\n" +
                        "               \"passenger_status\":\"INITIAL\",\n" +
                        "               \"passengers_number\":1\n" +
                        "            }\n" +
                        "         ],\n" +
                        "         \"pickups\":[\n" +
                        "         ],\n" +
                        "         \"type\":\"BOOKING_STOP\",\n" +
                        "         \"arrival_time\":\"2017-07-04T09:41:05+0100\",\n" +
                        "         \"departure_time\":\"2017-07-04T09:42:05+0100\",\n" +
                        "         \"node\":{\n" +
                        "            \"id\":204,\n" +
                        "            \"name\":\"Saint Jacques de Compostelle\",\n" +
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
                        "         \"id\":3733,\n" +
                        "         \"to_dropoff\":[\n" +
                        "            {\n" +
                        "               \"id\":990,\n" +
                        "               \"place_type\":\"DROPOFF\",\n" +
                        "               \"customer\":{\n" +
                        "                  \"phone_number\":\"+33611111111\",\n" +
                        "                  \"last_name\":\"Chevalier au lion\",\n" +
                        "                  \"first_name\":\"Yvain\",\n" +
                        "                  \"is_phone_validated\":true\n" +
                        "               },\n" +
                        "               \"passenger_status\":\"INITIAL\",\n" +
                        "               \"passengers_number\":1\n" +
                        "            },\n" +
                        "            {\n" +
                        "               \"id\":972,\n" +
                        "               \"place_type\":\"DROPOFF\",\n" +
                        "               \"customer\":{\n" +
                        "                  \"phone_number\":\"+33611111111\",\n" +
                        "                  \"last_name\":\"Jérémy\",\n" +
                        "                  \"first_name\":\"Simon\",\n" +
                        "                  \"is_phone_validated\":true\n" +
                        "               },\n" +
                        "               \"passenger_status\":\"INITIAL\",\n" +
                        "               \"passengers_number\":1\n" +
                        "            }\n" +
                        "         ],\n" +
                        "         \"to_pickup\":[\n" +
                        "         ],\n" +
                        "         \"type\":\"BOOKING_STOP\",\n" +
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
                        "         \"to_dropoff\":[\n" +
                        "            {\n" +
                        "               \"id\":971,\n" +
                        "               \"place_type\":\"DROPOFF\",\n" +
                        "               \"customer\":{\n" +
                        "                  \"phone_number\":\"+33611111111\",\n" +
                        "                  \"last_name\":\"Prenez un chewing gum\",\n" +
                        "                  \"first_name\":\"Emile\",\n" +
                        "                  \"is_phone_validated\":true\n" +
                        "               },\n" +
                        "               \"passenger_status\":\"INITIAL\",\n" +
                        "               \"passengers_number\":1\n" +
                        "            },\n" +
                        "            {\n" +
                        "               \"id\":972,\n" +
                        "               \"place_type\":\"DROPOFF\",\n" +
                        "               \"customer\":{\n" +
                        "                  \"phone_number\":\"+33611111111\",\n" +
                        "                  \"last_name\":\"Jérémy\",\n" +
                        "                  \"first_name\":\"Simon\",\n" +
                        "                  \"is_phone_validated\":true\n" +
                        "               },\n" +
                        "               \"passenger_status\":\"INITIAL\",\n" +
                        "               \"passengers_number\":1\n" +
                        "            }\n" +
                        "         ],\n" +
                        "         \"to_pickup\":[\n" +
                        "            {\n" +
                        "               \"id\":975,\n" +
                        "               \"place_type\":\"PICKUP\",\n" +
                        "               \"customer\":{\n" +
                        "                  \"phone_number\":\"+33611111111\",\n" +
                        "                  \"last_name\":\"Caramasof\",\n" +
                        "                  \"first_name\":\"Serge\",\n" +
                        "                  \"is_phone_validated\":true\n" +
                        "               },\n" +
                        "               \"passenger_status\":\"INITIAL\",\n" +
                        "               \"passengers_number\":1\n" +
                        "            },\n" +
                        "            {\n" +
                        "               \"id\":973,\n" +
                        "               \"place_type\":\"PICKUP\",\n" +
                        "               \"customer\":{\n" +
                        "                  \"phone_number\":\"+33611111111\",\n" +
                        "                  \"last_name\":\"is dead\",\n" +
                        "                  \"first_name\":\"Red\",\n" +
                        "                  \"is_phone_validated\":true\n" +
                        "               },\n" +
                        "               \"passenger_status\":\"INITIAL\",\n" +
                        "               \"passengers_number\":2\n" +
                        "            },\n" +
                        "            {\n" +
                        "               \"id\":976,\n" +
                        "               \"place_type\":\"PICKUP\",\n" +
                        "               \"customer\":{\n" +
                        "                  \"phone_number\":\"+33611111111\",\n" +
                        "                  \"last_name\":\"De Ray\",\n" +
                        "                  \"first_name\":\"Odile\",\n" +
                        "                  \"is_phone_validated\":true\n" +
                        "               },\n" +
                        "               \"passenger_status\":\"INITIAL\",\n" +
                        "               \"passengers_number\":1\n" +
                        "            },\n" +
                        "            {\n" +
                        "               \"id\":979,\n" +
                        "               \"place_type\":\"PICKUP\",\n" +
                        "               \"customer\":{\n" +
                        "                  \"phone_number\":\"+33611111111\",\n" +
                        "                  \"last_name\":\"Biales\",\n" +
                        "                  \"first_name\":\"Commissaire\",\n" +
                        "                  \"is_phone_validated\":true\n" +
                        "               },\n" +
                        "               \"passenger_status\":\"INITIAL\",\n" +
                        "               \"passengers_number\":3\n" +
                        "            },\n" +
                        "            {\n" +
                        "               \"id\":960,\n" +
                        "               \"place_type\":\"PICKUP\",\n" +
                        "               \"customer\":{\n" +
                        "                  \"phone_number\":\"+33611111111\",\n" +
                        "                  \"last_name\":\"Martoni\",\n" +
                        "                  \"first_name\":\"Jean-Paul\",\n" +
                        "                  \"is_phone_validated\":true\n" +
                        "               },\n" +
                        "               \"passenger_status\":\"INITIAL\",\n" +
                        "               \"passengers_number\":1\n" +
                        "            }\n" +
                        "         ],\n" +
                        "         \"type\":\"BOOKING_STOP\",\n" +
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
                        "}"
        ));
    }

    /**
     * Builds a response with a single PARKING place at node 176. It has is_parking true, empty
     * to_dropoff and to_pickup arrays, and a status fixed to NOT_VISITED. Only the visited and
     * leave flags follow the arguments, so this gives a parking stop in any combination of those
     * two without editing JSON. The status cannot be chosen here; mockPlaces takes it as an
     * argument.
     */
    @NonNull
    public static JSONResponseGetSyncDriverPlaces mockParking(boolean isAlreadyVisited, boolean canLeavePlace) {
        // Each boolean is appended by plain string concatenation, which writes the bare word true
        // or false, so both land in the JSON as real booleans rather than strings. For example,
        // mockParking(true, false) gives that one place is_already_visited true and
        // can_leave_place false. The primitive parameters mean null can never reach the text.
        return new JSONResponseGetSyncDriverPlaces(JSONUtils.newJSONObject(
                "{\n" +
                        "   \"message\":null,\n" +
                        "   \"next_places\":[\n" +
                        "      {\n" +
                        "         \"id\":3734,\n" +
                        "         \"to_dropoff\":[\n" +
                        "         ],\n" +
                        "         \"to_pickup\":[\n" +
                        "         ],\n" +
                        "         \"type\":\"PARKING\",\n" +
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
                        "         \"is_parking\":true,\n" +
                        "         \"is_already_visited\":" + isAlreadyVisited + ",\n" +
                        "         \"can_leave_place\":" + canLeavePlace + ",\n" +
                        "         \"status\":\"NOT_VISITED\"\n" +
                        "      }\n" +
                        "   ]\n" +
                        "}"
        ));
    }

    /**
     * Builds a three-place response. The first place matches mockParking's parking stop, except
     * that its status also comes from the caller. The second place is a BOOKING_STOP at node 204
     * with four to_dropoff entries and seven to_pickup entries. Several of these give
     * passengers_number as a quoted string such as "1" and add an is_fresh_customer flag, while
     * the others keep the plain numeric form without the flag. The third place holds only an id,
     * two to_dropoff entries and five to_pickup entries, with no type, node, times, flags or
     * status keys.
     */
    @NonNull
    public static JSONResponseGetSyncDriverPlaces mockPlaces(boolean isAlreadyVisited, boolean canLeavePlace, JSONPlace.Status status) {
        // The two booleans are spliced in as bare true or false. The status is wrapped in escaped
        // quotes, so it is written as a JSON string holding whatever status.toString() returns.
        // For example, mockPlaces(false, true, s) gives the first place is_already_visited false,
        // can_leave_place true and a status equal to the text of s. A null status writes the four
        // letters null inside quotes, which is a string and not JSON null. The other two places
        // are fixed text and come out the same on every call.
        return new JSONResponseGetSyncDriverPlaces(JSONUtils.newJSONObject(
                "{\n" +
                        "   \"message\":null,\n" +
                        "   \"next_places\":[\n" +
                        "      {\n" +
                        "         \"id\":3734,\n" +
                        "         \"to_dropoff\":[\n" +
                        "         ],\n" +
                        "         \"to_pickup\":[\n" +
                        "         ],\n" +
                        "         \"type\":\"PARKING\",\n" +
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
                        "         \"is_parking\":true,\n" +
                        "         \"is_already_visited\":" + isAlreadyVisited + ",\n" +
                        "         \"can_leave_place\":" + canLeavePlace + ",\n" +
                        "         \"status\":\"" + status + "\"\n" +
                        "      },\n" +
                        "      {\n" +
                        "         \"id\":3733,\n" +
                        "         \"to_dropoff\":[\n" +
                        "            {\n" +
                        "               \"id\":990,\n" +
                        "               \"place_type\":\"DROPOFF\",\n" +
                        "               \"customer\":{\n" +
                        "                  \"phone_number\":\"+33611111111\",\n" +
                        "                  \"last_name\":\"Chevalier au lion\",\n" +
                        "                  \"first_name\":\"Yvain\",\n" +
                        "                  \"is_phone_validated\":true\n" +
                        "               },\n" +
                        "               \"passenger_status\":\"INITIAL\",\n" +
                        "               \"passengers_number\":1\n" +
                        "            },\n" +
                        "            {\n" +
                        "               \"id\":965,\n" +
                        "               \"place_type\":\"DROPOFF\",\n" +
                        "               \"customer\":{\n" +
                        "                  \"phone_number\":\"+33611111111\",\n" +
                        "                  \"last_name\":\"Caramasof\",\n" +
                        "                  \"first_name\":\"Serge\",\n" +
                        "                  \"is_phone_validated\":true\n" +
                        "               },\n" +
                        "               \"passenger_status\":\"INITIAL\",\n" +
                        "               \"passengers_number\":\"1\",\n" +
                        "               \"is_fresh_customer\":false\n" +
                        "            },\n" +
                        "            {\n" +
                        "               \"id\":351,\n" +
                        "               \"place_type\":\"DROPOFF\",\n" +
                        "               \"customer\":{\n" +
                        "                  \"phone_number\":\"+33611111111\",\n" +
                        "                  \"last_name\":\"Seef\",\n" +
                        "                  \"first_name\":\"Hassan\",\n" +
                        "                  \"is_phone_validated\":true\n" +
                        "               },\n" +
                        "               \"passenger_status\":\"INITIAL\",\n" +
                        "               \"passengers_number\":\"4\",\n" +
                        "               \"is_fresh_customer\":false\n" +
                        "            },\n" +
                        "            {\n" +
                        "               \"id\":972,\n" +
                        "               \"place_type\":\"DROPOFF\",\n" +
                        "               \"customer\":{\n" +
                        "                  \"phone_number\":\"+33611111111\",\n" +
                        "                  \"last_name\":\"Jérémy\",\n" +
                        "                  \"first_name\":\"Simon\",\n" +
                        "                  \"is_phone_validated\":true\n" +
                        "               },\n" +
                        "               \"passenger_status\":\"INITIAL\",\n" +
                        "               \"passengers_number\":1\n" +
                        "            }\n" +
                        "         ],\n" +
                        "         \"to_pickup\":[\n" +
                        "            {\n" +
                        "               \"id\":789,\n" +
                        "               \"place_type\":\"PICKUP\",\n" +
                        "               \"customer\":{\n" +
                        "                  \"phone_number\":\"+33611111111\",\n" +
                        "                  \"last_name\":\"Cotorep\",\n" +
                        "                  \"first_name\":\"Constantin\",\n" +
                        "                  \"is_phone_validated\":true\n" +
                        "               },\n" +
                        "               \"passenger_status\":\"INITIAL\",\n" +
                        "               \"passengers_number\":\"1\",\n" +
                        "               \"is_fresh_customer\":true\n" +
                        "            },\n" +
                        "            {\n" +
                        "               \"id\":975,\n" +
                        "               \"place_type\":\"PICKUP\",\n" +
                        "               \"customer\":{\n" +
                        "                  \"phone_number\":\"+33611111111\",\n" +
                        "                  \"last_name\":\"Caramasof\",\n" +
                        "                  \"first_name\":\"Serge\",\n" +
                        "                  \"is_phone_validated\":true\n" +
                        "               },\n" +
                        "               \"passenger_status\":\"INITIAL\",\n" +
                        "               \"passengers_number\":\"1\",\n" +
                        "               \"is_fresh_customer\":false\n" +
                        "            },\n" +
                        "            {\n" +
                        "               \"id\":943,\n" +
                        "               \"place_type\":\"PICKUP\",\n" +
                        "               \"customer\":{\n" +
                        "                  \"phone_number\":\"+33611111111\",\n" +
                        "                  \"last_name\":\"Hunter\",\n" +
                        "                  \"first_name\":\"Rick\",\n" +
                        "                  \"is_phone_validated\":true\n" +
                        "               },\n" +
                        "               \"passenger_status\":\"INITIAL\",\n" +
                        "               \"passengers_number\":\"2\",\n" +
                        "               \"is_fresh_customer\":false\n" +
                        "            },\n" +
                        "            {\n" +
                        "               \"id\":943,\n" +
                        "               \"place_type\":\"PICKUP\",\n" +
                        "               \"customer\":{\n" +
                        "                  \"phone_number\":\"+33611111111\",\n" +
                        "                  \"last_name\":\"Emile\",\n" +
                        "                  \"first_name\":\"Prenez un chewing gum\",\n" +
                        "                  \"is_phone_validated\":true\n" +
                        "               },\n" +
                        "               \"passenger_status\":\"INITIAL\",\n" +
                        "               \"passengers_number\":\"1\",\n" +
                        "               \"is_fresh_customer\":true\n" +
                        "            },\n" +
                        "            {\n" +
                        "               \"id\":976,\n" +
                        "               \"place_type\":\"PICKUP\",\n" +
                        "               \"customer\":{\n" +
                        "                  \"phone_number\":\"+33611111111\",\n" +
                        "                  \"last_name\":\"De Ray\",\n" +
                        "                  \"first_name\":\"Odile\",\n" +
                        "                  \"is_phone_validated\":true\n" +
                        "               },\n" +
                        "               \"passenger_status\":\"INITIAL\",\n" +
                        "               \"passengers_number\":\"1\",\n" +
                        "               \"is_fresh_customer\":false\n" +
                        "            },\n" +
                        "            {\n" +
                        "               \"id\":979,\n" +
                        "               \"place_type\":\"PICKUP\",\n" +
                        "               \"customer\":{\n" +
                        "                  \"phone_number\":\"+33611111111\",\n" +
                        "                  \"last_name\":\"Biales\",\n" +
                        "                  \"first_name\":\"Commissaire\",\n" +
                        "                  \"is_phone_validated\":true\n" +
                        "               },\n" +
                        "               \"passenger_status\":\"INITIAL\",\n" +
                        "               \"passengers_number\":\"3\",\n" +
                        "               \"is_fresh_customer\":false\n" +
                        "            },\n" +
                        "            {\n" +
                        "               \"id\":960,\n" +
                        "               \"place_type\":\"PICKUP\",\n" +
                        "               \"customer\":{\n" +
                        "                  \"phone_number\":\"+33611111111\",\n" +
                        "                  \"last_name\":\"Martoni\",\n" +
                        "                  \"first_name\":\"Jean-Paul\",\n" +
                        "                  \"is_phone_validated\":true\n" +
                        "               },\n" +
                        "               \"passenger_status\":\"INITIAL\",\n" +
                        "               \"passengers_number\":\"1\",\n" +
                        "               \"is_fresh_customer\":true\n" +
                        "            }\n" +
                        "         ],\n" +
                        "         \"type\":\"BOOKING_STOP\",\n" +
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
                        "         \"to_dropoff\":[\n" +
                        "            {\n" +
                        "               \"id\":971,\n" +
                        "               \"place_type\":\"DROPOFF\",\n" +
                        "               \"customer\":{\n" +
                        "                  \"phone_number\":\"+33611111111\",\n" +
                        "                  \"last_name\":\"Prenez un chewing gum\",\n" +
                        "                  \"first_name\":\"Emile\",\n" +
                        "                  \"is_phone_validated\":true\n" +
                        "               },\n" +
                        "               \"passenger_status\":\"INITIAL\",\n" +
                        "               \"passengers_number\":1\n" +
                        "            },\n" +
                        "            {\n" +
                        "               \"id\":972,\n" +
                        "               \"place_type\":\"DROPOFF\",\n" +
                        "               \"customer\":{\n" +
                        "                  \"phone_number\":\"+33611111111\",\n" +
                        "                  \"last_name\":\"Jérémy\",\n" +
                        "                  \"first_name\":\"Simon\",\n" +
                        "                  \"is_phone_validated\":true\n" +
                        "               },\n" +
                        "               \"passenger_status\":\"INITIAL\",\n" +
                        "               \"passengers_number\":1\n" +
                        "            }\n" +
                        "         ],\n" +
                        "         \"to_pickup\":[\n" +
                        "            {\n" +
                        "               \"id\":975,\n" +
                        "               \"place_type\":\"PICKUP\",\n" +
                        "               \"customer\":{\n" +
                        "                  \"phone_number\":\"+33611111111\",\n" +
                        "                  \"last_name\":\"Caramasof\",\n" +
                        "                  \"first_name\":\"Serge\",\n" +
                        "                  \"is_phone_validated\":true\n" +
                        "               },\n" +
                        "               \"passenger_status\":\"INITIAL\",\n" +
                        "               \"passengers_number\":1\n" +
                        "            },\n" +
                        "            {\n" +
                        "               \"id\":973,\n" +
                        "               \"place_type\":\"PICKUP\",\n" +
                        "               \"customer\":{\n" +
                        "                  \"phone_number\":\"+33611111111\",\n" +
                        "                  \"last_name\":\"is dead\",\n" +
                        "                  \"first_name\":\"Red\",\n" +
                        "                  \"is_phone_validated\":true\n" +
                        "               },\n" +
                        "               \"passenger_status\":\"INITIAL\",\n" +
                        "               \"passengers_number\":2\n" +
                        "            },\n" +
                        "            {\n" +
                        "               \"id\":976,\n" +
                        "               \"place_type\":\"PICKUP\",\n" +
                        "               \"customer\":{\n" +
                        "                  \"phone_number\":\"+33611111111\",\n" +
                        "                  \"last_name\":\"De Ray\",\n" +
                        "                  \"first_name\":\"Odile\",\n" +
                        "                  \"is_phone_validated\":true\n" +
                        "               },\n" +
                        "               \"passenger_status\":\"INITIAL\",\n" +
                        "               \"passengers_number\":1\n" +
                        "            },\n" +
                        "            {\n" +
                        "               \"id\":979,\n" +
                        "               \"place_type\":\"PICKUP\",\n" +
                        "               \"customer\":{\n" +
                        "                  \"phone_number\":\"+33611111111\",\n" +
                        "                  \"last_name\":\"Biales\",\n" +
                        "                  \"first_name\":\"Commissaire\",\n" +
                        "                  \"is_phone_validated\":true\n" +
                        "               },\n" +
                        "               \"passenger_status\":\"INITIAL\",\n" +
                        "               \"passengers_number\":3\n" +
                        "            },\n" +
                        "            {\n" +
                        "               \"id\":960,\n" +
                        "               \"place_type\":\"PICKUP\",\n" +
                        "               \"customer\":{\n" +
                        "                  \"phone_number\":\"+33611111111\",\n" +
                        "                  \"last_name\":\"Martoni\",\n" +
                        "                  \"first_name\":\"Jean-Paul\",\n" +
                        "                  \"is_phone_validated\":true\n" +
                        "               },\n" +
                        "               \"passenger_status\":\"INITIAL\",\n" +
                        "               \"passengers_number\":1\n" +
                        "            }\n" +
                        "   ]\n" +
                        "        }\n" +
                        "   ]\n" +
                        "}"
        ));
    }
}
