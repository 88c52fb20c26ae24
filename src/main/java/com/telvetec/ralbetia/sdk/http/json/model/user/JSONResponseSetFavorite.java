/*
 * Reads a response's "favorite" object as a JSONFavorite and its message, both with null as the
 * fallback, from either raw JSON text or a parsed object.
 */
package com.telvetec.ralbetia.sdk.http.json.model.user;

import com.telvetec.ralbetia.sdk.http.json.model.JSONBase;
import com.telvetec.ralbetia.sdk.http.json.model.JSONFavorite;

import org.json.JSONObject;

public class JSONResponseSetFavorite extends JSONBase {

    public static final String KEY_FAVORITE = "favorite";

    public JSONResponseSetFavorite(String json) {
        super(json);
    }

    public JSONResponseSetFavorite(JSONObject json) {
        super(json);
    }

    public JSONFavorite getFavorite() {
        return getObject(JSONFavorite.class, KEY_FAVORITE, null);
    }

    public String getMessage() {
        return getString("message", null);
    }
}
