/*
 * Adds customer-only parts to the shared profile response: the favorite, the sponsor code and the
 * last reservation to rate, each wrapped through the base class object getter.
 */
package com.telvetec.ralbetia.sdk.http.json.model.user;

import com.telvetec.ralbetia.sdk.http.json.model.JSONFavorite;
import com.telvetec.ralbetia.sdk.http.json.model.JSONReservation;
import com.telvetec.ralbetia.sdk.http.json.model.JSONSponsorCode;

import org.json.JSONObject;

public class JSONResponseCustomerGetProfile extends JSONResponseGetProfile {

    public static final String KEY_FAVORITE = "favorite";
    private static final String KEY_LAST_RESERVATION_TO_RATE = "last_reservation_to_rate";

    public JSONResponseCustomerGetProfile(String json) {
        super(json);
    }

    public JSONResponseCustomerGetProfile(JSONObject json) {
        super(json);
    }

    public JSONFavorite getFavorite() {
        // isNull is true both for a missing key and for an explicit JSON null, so either case
        // returns null without calling getObject.
        if(!json.isNull(KEY_FAVORITE))
        {
            return getObject(JSONFavorite.class, KEY_FAVORITE, null);
        }
        return null;
    }

    public JSONSponsorCode getSponsorCode() {
        return getObject(JSONSponsorCode.class, "sponsor_code", null);
    }

    public boolean hasLastReservationToRate() {
        // True only when the key exists with a non-null value. getLastReservationToRate does not
        // make this check itself, so call this first.
        return json.has(KEY_LAST_RESERVATION_TO_RATE) && !json.isNull(KEY_LAST_RESERVATION_TO_RATE);
    }

    public JSONReservation getLastReservationToRate() {
        return getObject(JSONReservation.class, KEY_LAST_RESERVATION_TO_RATE, null);
    }
}
