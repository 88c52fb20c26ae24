/*
 * Wraps the reply to a rides request, built from either a JSONObject or raw JSON text.
 * getReservationInfo and getStandardNode each build a new wrapper around a nested object on every
 * call, and nothing is cached. RequestType pairs each kind of request with its string key.
 * TEST_SQY is fixed JSON text in this reply's shape that can be passed to the String constructor.
 */
package com.telvetec.ralbetia.sdk.http.json.model;

import com.telvetec.ralbetia.sdk.utility.JSONUtils;

import org.json.JSONObject;

public class JSONResponseGetRides extends JSONBase {
    /**
     * Each constant stores its key separately from its name, so getKey returns "date" or
     * "next_service" no matter how the constant is named. Renaming a constant therefore leaves its
     * key unchanged.
     */
    public enum RequestType {
        DATE("date"),
        NEXT_SERVICE("next_service");

        /**
         * Final and set only in the constructor, so a constant's key cannot change at run time.
         */
        private final String mKey;

        RequestType(final String key) {
            mKey = key;
        }

        public String getKey() {
            return mKey;
        }
    }

    /**
     * Holds one reservation with one passenger, pickup node 204 and dropoff node 176, walking
     * times 1 and 2, and three proposed datetimes with ids 0, 1 and 2. Entries 0 and 2 share ride
     * 1102 but pick up 15 minutes apart, at 11:38:28 and 11:53:28. The Java escape "\\/" puts "\/"
     * into the text, which a JSON parser reads as "/". There is no "standard_node" key here.
     */
    public static final String TEST_SQY = "" +
            "{  \n" +
            "   \"message\":null,\n" +
            "   \"reservation_info\":{  \n" +
            "      \"id\":2146,\n" +
            "      \"passengers_number\":1,\n" +
            "      \"requested_service\":{  \n" +
            "         \"id\":190,\n" +
            "         \"start_date\":\"2017-04-12T11:28:02+0100\",\n" +
            "         \"end_date\":\"2017-04-12T14:43:02+0100\"\n" +
            "      },\n" +
            "      \"departure_position\":{  \n" +
            "         \"address\":\"Clifton, Bristol, United Kingdom\",\n" +
            "         \"google_place_id\":null,\n" +
            "         \"latitude\":51.4622015,\n" +
            "         \"longitude\":-2.6180665\n" +
            "      },\n" +
            "      \"destination_position\":{  \n" +
            "         \"address\":\"Capricorn Place, Bristol, BS1 5JE\",\n" +
            "         \"google_place_id\":null,\n" +
            "         \"latitude\":51.4499264252398,\n" +
            "         \"longitude\":-2.60710414499044\n" +
            "      },\n" +
            "      \"pickup_node\":{  \n" +
            "         \"id\":204,\n" +
            "         \"name\":\"Pembroke Rd \\/ All Saint's Rd\",\n" +
            "         \"position\":{  \n" +
            "            \"address\":\"70 Pembroke Rd, Bristol, City of Bristol BS8 3ED, UK\",\n" +
            "            \"google_place_id\":null,\n" +
            "            \"latitude\":51.4627241,\n" +
            "            \"longitude\":-2.6167846\n" +
            "         }\n" +
            "      },\n" +
            "      \"dropoff_node\":{  \n" +
            "         \"id\":176,\n" +
            "         \"name\":\"Anchor Rd \\/ Lime Kiln Rd\",\n" +
            "         \"position\":{  \n" +
            "            \"address\":\"Lime Kiln Rd, Bristol, City of Bristol BS1, UK\",\n" +
            "            \"google_place_id\":null,\n" +
            "            \"latitude\":51.4504701,\n" +
            "            \"longitude\":-2.6051867\n" +
            "         }\n" +
            "      },\n" +
            "      \"pickup_walking_time\":1,\n" +
            "      \"dropoff_walking_time\":2,\n" +
            "      \"proposed_datetimes\":[  \n" +
            "         {  \n" +
            "            \"price\":7,\n" +
            "            \"validated_place_times\":null,\n" +
            "            \"ride\":1102,\n" +
            "            \"pickup_time\":\"2017-04-12T11:38:28+0100\",\n" +
            "            \"id\":0,\n" +
            "            \"place_times\":[  \n" +
            "               \"2017-04-12T11:38:28.867+01:00\",\n" +
            "               \"2017-04-12T11:47:56.867+01:00\"\n" +
            "            ],\n" +
            "            \"dropoff_time\":\"2017-04-12T11:56:24+0100\"\n" +
            "         },\n" +
            "         {  \n" +
            "            \"price\":9,\n" +
            "            \"validated_place_times\":null,\n" +
            "            \"ride\":1104,\n" +
            "            \"pickup_time\":\"2017-04-12T11:38:28+0100\",\n" +
            "            \"id\":1,\n" +
            "            \"place_times\":[  \n" +
            "               \"2017-04-12T11:38:28.936+01:00\",\n" +
            "               \"2017-04-12T11:47:56.936+01:00\"\n" +
            "            ],\n" +
            "            \"dropoff_time\":\"2017-04-12T11:56:24+0100\"\n" +
            "         },\n" +
            "         {  \n" +
            "            \"price\":4,\n" +
            "            \"validated_place_times\":null,\n" +
            "            \"ride\":1102,\n" +
            "            \"pickup_time\":\"2017-04-12T11:53:28+0100\",\n" +
            "            \"id\":2,\n" +
            "            \"place_times\":[  \n" +
            "               \"2017-04-12T11:53:28.867+01:00\",\n" +
            "               \"2017-04-12T12:02:56.867+01:00\"\n" +
            "            ],\n" +
            "            \"dropoff_time\":\"2017-04-12T12:11:24+0100\"\n" +
            "         }\n" +
            "      ]\n" +
            "   }\n" +
            "}";

    /**
     * Used when the caller already holds parsed JSON; no copy is made here.
     */
    public JSONResponseGetRides(JSONObject json) {
        super(json);
    }

    /**
     * Leaves parsing of the raw text to JSONBase; TEST_SQY fits this constructor.
     */
    public JSONResponseGetRides(String json) {
        super(json);
    }

    /**
     * Reads "reservation_info" with JSONUtils straight from the inherited json field and wraps it
     * anew on each call; callers that need one stable instance should keep the result.
     */
    public JSONReservationInfo getReservationInfo() {
        return new JSONReservationInfo(JSONUtils.getJSONObject(json, "reservation_info"));
    }

    /**
     * Returns null when JSONBase finds no usable "message", as in TEST_SQY, whose message is JSON
     * null.
     */
    public String getMessage() {
        return getString("message", null);
    }

    /**
     * Looks up "standard_node", a key TEST_SQY lacks, and wraps it in a new JSONProposedDatetime
     * on each call.
     */
    public JSONProposedDatetime getStandardNode() {
        return new JSONProposedDatetime(JSONUtils.getJSONObject(json, "standard_node"));
    }
}
