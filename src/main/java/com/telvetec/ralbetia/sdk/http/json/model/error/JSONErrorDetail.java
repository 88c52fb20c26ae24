/*
 * Gives typed access to one error detail object: the text under "message", and the number under
 * "code", which RalbetiaRestErrorCode.valueOf converts.
 */
package com.telvetec.ralbetia.sdk.http.json.model.error;

import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestErrorCode;
import com.telvetec.ralbetia.sdk.http.json.model.JSONBase;

import org.json.JSONObject;

/**
 * Error detail holding a message and a numeric code mapped to RalbetiaRestErrorCode.
 */
public class JSONErrorDetail extends JSONBase {

    public JSONErrorDetail(String json) {
        super(json);
    }

    public JSONErrorDetail(JSONObject json) {
        super(json);
    }

    public String getMessage() {
        return getString("message", null);
    }


    public RalbetiaRestErrorCode getCode() {
        // When "code" is missing, the fallback -1 reaches valueOf, so the result in that case
        // depends on how RalbetiaRestErrorCode handles -1.
        return RalbetiaRestErrorCode.valueOf(getInt("code", -1));
    }
}
