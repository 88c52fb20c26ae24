/*
 * Reservation of one customer at a place: type, customer, passenger and reservation status, pickup
 * node, seats, payment, price, custom fields, access and initial pickup time. Values are read
 * through the JSONBase getters. Text is turned into enums with exact-match lookups that return
 * null when nothing matches. The class is Parcelable: CREATOR rebuilds instances through the
 * Parcel constructor, which hands the parcel to JSONBase.
 */
package com.telvetec.ralbetia.sdk.http.json.model.driver;

import android.os.Parcel;
import android.os.Parcelable;

import com.telvetec.ralbetia.sdk.http.json.model.JSONAccess;
import com.telvetec.ralbetia.sdk.http.json.model.JSONBase;
import com.telvetec.ralbetia.sdk.http.json.model.JSONNode;

import java.util.Date;

import org.json.JSONObject;

public class JSONPlaceReservation extends JSONBase implements Parcelable {

    private static final String KEY_CUSTOMER = "customer";
    private static final String KEY_PASSENGER_STATUS = "passenger_status";
    private static final String KEY_STATUS = "status";
    private static final String KEY_PICK_UP_NODE = "pickup_node";
    private static final String KEY_REQUESTED_SEATS = "requested_seats";
    private static final String KEY_IS_CUSTOMER_NEW = "is_fresh_customer";
    private static final String KEY_HAS_PAID = "has_paid";
    private static final String KEY_PRICE = "price";
    private static final String KEY_PLACE_TYPE = "place_type";
    private static final String KEY_INITIAL_PICKUP_TIME = "initial_pickup_time";
    private static final String KEY_CUSTOM_FIELDS = "custom_fields";
    private static final String KEY_ACCESS = "extras_access";
    /**
     * Android uses this to unparcel reservations. Each element is created by the Parcel
     * constructor below.
     */
    public static final Parcelable.Creator<JSONPlaceReservation> CREATOR = new Parcelable.Creator<JSONPlaceReservation>() {
        public JSONPlaceReservation createFromParcel(Parcel source) {
            return new JSONPlaceReservation(source);
        }

        public JSONPlaceReservation[] newArray(int size) {
            return new JSONPlaceReservation[size];
        }
    };

    public JSONPlaceReservation(String obj) {
        super(obj);
    }

    public JSONPlaceReservation(JSONObject obj) {
        super(obj);
    }

    public JSONPlaceReservation(Parcel in) {
        super(in);
    }

    ///////////////////////////////////////////////////////////////////////////
    /////////////// FOR TESTING PURPOSE ONLY //////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////
    public static JSONPlaceReservation test(Type type, PassengersStatus passengerStatus, JSONDriverReservationStatus.Status status) {

        final String obj = "{\n" +
                "   \"id\":971,\n" +
                "   \"place_type\":\"" + type.value + "\",\n" +
                "   \"customer\":{\n" +
                "      \"email\":\"jane.doe@mail.example\",\n" +
                "      \"phone_number\":\"+33611111111\",\n" +
                "      \"last_name\":\"Doe\",\n" +
                "      \"first_name\":\"Jane\",\n" +
                "      \"is_phone_validated\":true\n" +
                "   },\n" +
                "   \"passenger_status\":\"" + passengerStatus.value + "\",\n" +
                "   \"status\":\"" + status.name() + "\",\n" +
                "   \"pickup_node\":{\n" +
                "      \"id\":89,\n" +
                "      \"name\":\"A\u00e9roport de Nice\",\n" +
                "      \"google_place_id\":\"null\",\n" +
                "      \"latitude\":48.8576869,\n" +
                "      \"longitude\":2.0211898\n" +
                "   },\n" +
                "   \"passengers_number\":1,\n" +
                "   \"extra_travel_number\":\"\"\n" +
                "}";

        return new JSONPlaceReservation(obj);
    }

    public Type getType() {
        return Type.fromJson(getString(KEY_PLACE_TYPE, null));
    }

    public JSONPlaceCustomer getCustomer() {
        return getObject(JSONPlaceCustomer.class, KEY_CUSTOMER, null);
    }

    public PassengersStatus getPassengerStatus() {
        return PassengersStatus.fromJson(getString(KEY_PASSENGER_STATUS, null));
    }

    public JSONNode getPickupNode() {
        return getObject(JSONNode.class, KEY_PICK_UP_NODE, null);
    }

    public JSONDriverReservationStatus.Status getStatus() {
        // Shares the status enum of JSONDriverReservationStatus, so matching here ignores case.
        return JSONDriverReservationStatus.Status.fromValue(getString(KEY_STATUS, null));
    }

    public int getRequestedSeats() {
        return getInt(KEY_REQUESTED_SEATS, -1);
    }

    public boolean isCustomerNew() {
        return getBoolean(KEY_IS_CUSTOMER_NEW, false);
    }

    public boolean getHasPaid() {
        // Defaults to true, so a reservation without has_paid counts as paid.
        return getBoolean(KEY_HAS_PAID, true);
    }
    
    public float getPrice() {
        return getFloat(KEY_PRICE, -1);
    }
    
    public JSONObject getCustomFields() {
        return getObject(JSONObject.class, KEY_CUSTOM_FIELDS, null);
    }

    public JSONAccess getAccess() {
        return getObject(JSONAccess.class, KEY_ACCESS, null);
    }

    public Date getInitialPickupTime() {
        // A missing initial_pickup_time yields the current time, not null.
        return getDate(KEY_INITIAL_PICKUP_TIME, new Date());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Some wire strings differ from the constant names: DROPPED_OFF is sent as "DROPOFF" and
     * CANCELLED as "CANCELED". Code must compare value rather than name().
     */
    public enum PassengersStatus {
        INITIAL("INITIAL"),
        ONBOARD("ONBOARD"),
        DROPPED_OFF("DROPOFF"),
        CANCELLED("CANCELED");

        public final String value;

        PassengersStatus(String value) {
            this.value = value;
        }

        /**
         * Exact match on value. "DROPPED_OFF" or lowercase text gives null.
         */
        public static PassengersStatus fromJson(String text) {
            for (PassengersStatus b : PassengersStatus.values()) {
                if (b.value.equals(text)) {
                    return b;
                }
            }
            return null;
        }
    }

    public enum Type {
        PICKUP("PICKUP"),
        DROPOFF("DROPOFF"),
        PARKING("PARKING");

        public final String value;

        Type(String value) {
            this.value = value;
        }

        public String getType() {
            return value;
        }

        /**
         * Exact, case-sensitive match on value. Null or unknown text gives null.
         */
        public static Type fromJson(String text) {
            for (Type b : Type.values()) {
                if (b.value.equals(text)) {
                    return b;
                }
            }
            return null;
        }
    }
}
