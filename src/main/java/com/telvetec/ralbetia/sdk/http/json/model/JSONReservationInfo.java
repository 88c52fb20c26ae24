/*
 * Models a booking request result: departure and destination positions, pickup and dropoff nodes,
 * walking times and a list of proposed datetimes, all read from the wrapped JSON.
 * getProposedDatetime turns the proposed_datetimes array into JSONProposedDatetime objects.
 * commonPrice walks that list to tell whether every option carries the same price. Keys live in
 * the private Key interface.
 */
package com.telvetec.ralbetia.sdk.http.json.model;

import com.telvetec.ralbetia.sdk.utility.JSONUtils;

import java.util.List;

import org.json.JSONObject;

public class JSONReservationInfo extends JSONBase {

    public JSONReservationInfo(final String json) {
        super(json);
    }

    public JSONReservationInfo(final JSONObject json) {
        super(json);
    }

    /**
     * Builds an instance from a fixed sample with a null top-level price and two proposed
     * datetimes, on rides 1715 and 1717, priced 4.0 and 6.12.
     */
    public static JSONReservationInfo test() {
        final JSONReservationInfo jsonCurrentReservation = new JSONReservationInfo("{  \n" +
                "      \"id\":3408,\n" +
                "      \"passengers_number\":1,\n" +
                "      \"requested_service\":{  \n" +
                "         \"id\":292,\n" +
                "         \"start_date\":\"2017-06-26T09:56:57+0100\",\n" +
                "         \"end_date\":\"2017-06-26T13:11:57+0100\"\n" +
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
                "         \"name\":\"Pembroke Rd / All Saint's Rd\",\n" +
                "         \"position\":{  \n" +
                "            \"address\":\"70 Pembroke Rd, Bristol, City of Bristol BS8 3ED, UK\",\n" +
                "            \"google_place_id\":null,\n" +
                "            \"latitude\":51.4627241,\n" +
                "            \"longitude\":-2.6167846\n" +
                "         }\n" +
                "      },\n" +
                "      \"dropoff_node\":{  \n" +
                "         \"id\":176,\n" +
                "         \"name\":\"Anchor Rd / Lime Kiln Rd\",\n" +
                "         \"position\":{  \n" +
                "            \"address\":\"Lime Kiln Rd, Bristol, City of Bristol BS1, UK\",\n" +
                "            \"google_place_id\":null,\n" +
                "            \"latitude\":51.4504701,\n" +
                "            \"longitude\":-2.6051867\n" +
                "         }\n" +
                "      },\n" +
                "      \"pickup_walking_time\":1,\n" +
                "      \"dropoff_walking_time\":2,\n" +
                "      \"price\":null,\n" +
                "      \"proposed_datetimes\":[  \n" +
                "         {  \n" +
                "            \"validated_place_times\":null,\n" +
                "            \"ride\":1715,\n" +
                "            \"pickup_time\":\"2017-06-26T10:25:45+0100\",\n" +
                "            \"place_times\":[  \n" +
                "               \"2017-06-26T10:25:45.779+01:00\",\n" +
                "               \"2017-06-26T10:35:13.779+01:00\"\n" +
                "            ],\n" +
                "            \"id\":0,\n" +
                "            \"price\":4.0,\n" +
                "            \"dropoff_time\":\"2017-06-26T10:43:41+0100\"\n" +
                "         },\n" +
                "         {  \n" +
                "            \"validated_place_times\":null,\n" +
                "            \"ride\":1717,\n" +
                "            \"pickup_time\":\"2017-06-26T10:25:45+0100\",\n" +
                "            \"place_times\":[  \n" +
                "               \"2017-06-26T10:25:45.833+01:00\",\n" +
                "               \"2017-06-26T10:35:13.833+01:00\"\n" +
                "            ],\n" +
                "            \"id\":1,\n" +
                "            \"price\":6.12,\n" +
                "            \"dropoff_time\":\"2017-06-26T10:43:41+0100\"\n" +
                "         }\n" +
                "      ]\n" +
                "   }");

        return jsonCurrentReservation;
    }

    public JSONPickUp getPickUp() {
        // A new JSONPickUp is made on each call from whatever JSONUtils.getJSONObject returns for
        // pickup_node.
        return new JSONPickUp(JSONUtils.getJSONObject(json, Key.PICK_UP));
    }

    public JSONDropOff getDropOff() {
        return new JSONDropOff(JSONUtils.getJSONObject(json, Key.DROP_OFF));
    }

    public int getPickUpWalkingTime() {
        // The Integer from get, with 0 as the fallback, is unboxed into the int return value.
        return get(Integer.class, Key.PICK_UP_WALKING_TIME, 0);
    }

    public int getDropOffWalkingTime() {
        return get(Integer.class, Key.DROP_OFF_WALKING_TIME, 0);
    }

    public List<JSONProposedDatetime> getProposedDatetime() {
        // Converts the proposed_datetimes array into JSONProposedDatetime items through getList;
        // commonPrice calls this once per invocation.
        return getList(Key.PROPOSED_DATETIME, JSONProposedDatetime.class);
    }

    public JSONPosition getDeparture() {
        return getObject(JSONPosition.class, "departure_position", null);
    }

    public JSONPosition getDestination() {
        return getObject(JSONPosition.class, "destination_position", null);
    }

    public Float commonPrice() {
        // Float.MIN_VALUE is the smallest positive float, not the most negative, and marks that no
        // price has been seen yet. A missing price reads as -1 through getPrice, so it does not
        // collide with the marker.
        float lastPrice = Float.MIN_VALUE;
        boolean priceIsCommon = true;

        // The first item sets lastPrice, and each later item is compared with it by exact float
        // equality, with the first mismatch ending the loop. In the sample, 4.0 is stored, 6.12
        // differs, and the method returns null.
        for (JSONProposedDatetime jsonProposedDatetime : getProposedDatetime()) {
            if (lastPrice == Float.MIN_VALUE) {
                lastPrice = jsonProposedDatetime.getPrice();
            } else if (jsonProposedDatetime.getPrice() != lastPrice) {
                // Price is not corresponding
                priceIsCommon = false;
                break;
            }
        }

        // Reached with priceIsCommon still true when all prices matched or the list held one item
        // (for example 4.0 and 4.0 return 4.0), and also when the list was empty, in which case
        // the Float.MIN_VALUE marker itself is returned.
        if (priceIsCommon) {
            return lastPrice;
        }

        // null means at least two options had different prices.
        return null;
    }

    /**
     * pickup_node and dropoff_node are the same keys JSONProposedDatetime uses for its own nodes.
     */
    private interface Key {
        String PICK_UP = "pickup_node";
        String PICK_UP_WALKING_TIME = "pickup_walking_time";
        String DROP_OFF = "dropoff_node";
        String DROP_OFF_WALKING_TIME = "dropoff_walking_time";
        String PROPOSED_DATETIME = "proposed_datetimes";
    }
}
