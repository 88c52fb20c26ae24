/*
 * Deprecated wrapper for a service-zone reply: three getters read strings with a null fallback,
 * and getImageUrls copies "slider_images" into a new list.
 */
package com.telvetec.ralbetia.sdk.http.json.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class JSONResponseGetServiceZones extends JSONBase {
    public JSONResponseGetServiceZones(JSONObject json) {
        super(json);
    }

    public String getBackgroundImageUrl() {
        return getString("background_image", null);
    }

    /**
     * If "slider_images" is missing or an element cannot be read, org.json throws JSONException.
     * The exception is caught and printed, and the URLs gathered so far are returned. A missing
     * key thus yields an empty list, never null.
     */
    public List<String> getImageUrls() {
        final List<String> retval = new ArrayList<>();

        try {
            final JSONArray array = json.getJSONArray("slider_images");
            for (int i = 0; i < array.length(); ++i) {
                retval.add(array.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return retval;
    }

    public String getWebLink() {
        return getString("web_link", null);
    }

    public String getShortImageUrl() {
        return getString("short_image", null);
    }
}
