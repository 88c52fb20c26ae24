/*
 * Wraps feedback JSON holding two integer ratings and two text fields, and hasData reports whether
 * any of them carries a value.
 */
package com.telvetec.ralbetia.sdk.http.json.model;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import org.json.JSONObject;

public class JSONUserFeedback extends JSONBase {

    public static final String KEY_DRIVER_RATING = "driver_rating";
    public static final String KEY_SERVICE_RATING = "service_rating";
    public static final String KEY_CANCELLATION_REASON = "cancellation_reason";
    public static final String KEY_COMMENT = "comment";

    public JSONUserFeedback(@NonNull JSONObject json) {
        super(json);
    }

    public JSONUserFeedback(@NonNull String json) {
        super(json);
    }

    /**
     * Checks has and isNull first, so a missing key and an explicit JSON null both give -1 without
     * reaching getInt.
     */
    public int getDriverRating() {
        if (json.has(KEY_DRIVER_RATING) && !json.isNull(KEY_DRIVER_RATING))
            return getInt(KEY_DRIVER_RATING, -1);
        else
            return -1;
    }

    public int getServiceRating() {
        if (json.has(KEY_SERVICE_RATING) && !json.isNull(KEY_SERVICE_RATING))
            return getInt(KEY_SERVICE_RATING, -1);
        else
            return -1;
    }

    public String getCancellationReason() {
        return getString(KEY_CANCELLATION_REASON, null);
    }

    public String getComment() {
        return getString(KEY_COMMENT, null);
    }

    /**
     * True when either rating is not -1 or either text is non-empty. TextUtils.isEmpty treats null
     * and an empty string alike, so a payload holding only the comment "ok" returns true, while
     * one with none of the four keys returns false.
     */
    public boolean hasData() {
        return getDriverRating() != -1 || getServiceRating() != -1 || !TextUtils.isEmpty(getCancellationReason()) ||
                !TextUtils.isEmpty(getComment());
    }
}
