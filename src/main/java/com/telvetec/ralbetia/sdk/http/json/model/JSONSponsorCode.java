/*
 * Wraps a JSON object and reads only its name field as a nullable string, with null as the
 * default.
 */
package com.telvetec.ralbetia.sdk.http.json.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONObject;

public class JSONSponsorCode extends JSONBase {

    public JSONSponsorCode(@NonNull JSONObject json) {
        super(json);
    }

    @Nullable
    public String getName() {
        return getString("name", null);
    }
}
