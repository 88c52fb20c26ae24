/*
 * Wraps a response and reads its user field as a JSONUser through getObject, with null given as
 * the default.
 */
package com.telvetec.ralbetia.sdk.http.json.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONObject;

public class JSONResponseUpdateUserProfile extends JSONBase {

    public JSONResponseUpdateUserProfile(@NonNull JSONObject json) {
        super(json);
    }

    @Nullable
    public JSONUser getUser() {
        return getObject(JSONUser.class, "user", null);
    }
}
