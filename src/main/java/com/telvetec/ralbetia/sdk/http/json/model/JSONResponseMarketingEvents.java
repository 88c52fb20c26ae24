/*
 * Wraps a paged JSON response whose results array holds events read back as JSONMarketingEvent
 * objects by getMarketingEvents. It can be built from a parsed object or from raw text.
 */
package com.telvetec.ralbetia.sdk.http.json.model;

import androidx.annotation.NonNull;

import com.telvetec.ralbetia.sdk.utility.JSONUtils;

import java.util.List;

import org.json.JSONObject;

public class JSONResponseMarketingEvents extends JSONBase {

    public JSONResponseMarketingEvents(@NonNull JSONObject json) {
        super(json);
    }

    public JSONResponseMarketingEvents(@NonNull String marketingEvents) {
        super(marketingEvents);
    }

    /**
     * Returns a parsed one-result page, with null next and previous, whose only result is the text
     * of one JSONMarketingEvent test value.
     */
    public static JSONObject test() {
        return JSONUtils.newJSONObject("{  \n" +
                "   \"count\":1,\n" +
                "   \"next\":null,\n" +
                "   \"previous\":null,\n" +
                "   \"results\":[  \n" +
                JSONMarketingEvent.test(JSONMarketingEvent.NotificationType.INFORMATION, JSONMarketingEvent.ActionType.REDIRECTION_IN_APP).toString() + "\n" +
                "   ]\n" +
                "}");
    }

    @NonNull
    public List<JSONMarketingEvent> getMarketingEvents() {
        return getList("results", JSONMarketingEvent.class);
    }
}
