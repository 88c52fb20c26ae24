/*
 * Wraps an error response and returns its "detail" member as a JSONErrorDetail through the base
 * class getter, with null passed as the fallback.
 */
package com.telvetec.ralbetia.sdk.http.json.model.error;

import com.telvetec.ralbetia.sdk.http.json.model.JSONBase;

import org.json.JSONObject;

public class JSONError extends JSONBase{

    public JSONError(String json)
    {
        super(json);
    }

    public JSONError(JSONObject json)
    {
        super(json);
    }

    public JSONErrorDetail getJSONErrorDetail()
    {
        return get(JSONErrorDetail.class, "detail", null);
    }
}
