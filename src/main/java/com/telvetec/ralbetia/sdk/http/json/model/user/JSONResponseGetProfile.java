/*
 * Common base for profile responses; it reads the "user" object and lets callers replace it.
 */
package com.telvetec.ralbetia.sdk.http.json.model.user;

import com.telvetec.ralbetia.sdk.http.json.model.JSONBase;
import com.telvetec.ralbetia.sdk.http.json.model.JSONUser;
import com.telvetec.ralbetia.sdk.utility.JSONUtils;

import org.json.JSONObject;

public abstract class JSONResponseGetProfile extends JSONBase {

    public static final String USER = "user";


    public JSONResponseGetProfile(String json) {
        super(json);
    }

    public JSONResponseGetProfile(JSONObject json) {
        super(json);
    }

    public JSONUser getUser() {
        return getObject(JSONUser.class, USER, null);
    }

    public void insertUser(JSONUser user)
    {
        JSONUtils.putJSONBase(json, USER, user);
        // removeFromCache(USER) follows the write so that getUser, which reads the same key, does
        // not keep serving a value held from before the insert.
        removeFromCache(USER);
    }
}
