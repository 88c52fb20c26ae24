/*
 * Driver variant of the profile response, adding nothing to JSONResponseGetProfile beyond its two
 * constructors.
 */
package com.telvetec.ralbetia.sdk.http.json.model.user;

import org.json.JSONObject;

public class JSONResponseDriverGetProfile extends JSONResponseGetProfile {

    public JSONResponseDriverGetProfile(String json) {
        super(json);
    }

    public JSONResponseDriverGetProfile(JSONObject json) {
        super(json);
    }

}
