/*
 * Holds a user's home and office positions and an optional trip price; newJSONFavorite builds one
 * from two strings.
 */
package com.telvetec.ralbetia.sdk.http.json.model;

import com.telvetec.ralbetia.sdk.utility.JSONUtils;

import org.json.JSONObject;

public class JSONFavorite extends JSONBase {
    public static final String KEY_HOME = "home";
    public static final String KEY_OFFICE = "office";
    public static final String KEY_TRIP_PRICE = "trip_price";

    public JSONFavorite(JSONObject json) {
        super(json);
    }

    public JSONFavorite(String json) {
        super(json);
    }

    /**
     * Stores the given values as plain strings under home and office.
     */
    public static JSONFavorite newJSONFavorite(String home, String office){
        JSONObject json = new JSONObject();
        JSONUtils.putString(json, KEY_HOME,home);
        JSONUtils.putString(json, KEY_OFFICE,office);
        return new JSONFavorite(json);
    }

    public JSONPosition getHome(){
        return getObject(JSONPosition.class, KEY_HOME, null);
    }

    public JSONPosition getOffice(){
        return getObject(JSONPosition.class, KEY_OFFICE, null);
    }

    public boolean hasPrice() {
        // True even when trip_price is an explicit JSON null; getPrice then returns 0.
        return json.has(KEY_TRIP_PRICE);
    }
    
    public float getPrice() {
        return getFloat(KEY_TRIP_PRICE, 0);
    }
}
