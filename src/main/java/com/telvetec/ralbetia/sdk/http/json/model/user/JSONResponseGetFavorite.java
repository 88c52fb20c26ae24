/*
 * Returns the response's "favorite" object as a JSONFavorite through the base class object getter,
 * with null as the fallback.
 */
package com.telvetec.ralbetia.sdk.http.json.model.user;

import com.telvetec.ralbetia.sdk.http.json.model.JSONBase;
import com.telvetec.ralbetia.sdk.http.json.model.JSONFavorite;

import org.json.JSONObject;

public class JSONResponseGetFavorite extends JSONBase {

    public JSONResponseGetFavorite(JSONObject json) {
        super(json);
    }

    public JSONFavorite getFavorite() {
        return getObject(JSONFavorite.class, "favorite", null);
    }
}
