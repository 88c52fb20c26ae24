/*
 * Models an in-app marketing notification: short and long titles and texts, an image, a validity
 * window, a list of asset URLs and an action that opens a URL, shows a full page, jumps to an
 * in-app link or does nothing. The action and notification kinds map from wire strings to enums,
 * and unknown strings map to null. test builds a sample event payload for a chosen notification
 * kind and action kind, with every other field filled with fixed sample values.
 */
package com.telvetec.ralbetia.sdk.http.json.model;

import android.os.SystemClock;

import com.telvetec.ralbetia.sdk.utility.JSONUtils;

import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class JSONMarketingEvent extends JSONBase {
    public JSONMarketingEvent(JSONObject json) {
        super(json);
    }

    public JSONMarketingEvent(String json) {
        super(json);
    }

    /**
     * The id is the device uptime in whole seconds, so events built in different seconds get
     * different ids; the two enum arguments are written as their wire strings into action_type and
     * notification_type.
     */
    public static JSONObject test(NotificationType notificationType, ActionType actionType) {
        return JSONUtils.newJSONObject("      {  \n" +
                "         \"id\":"+SystemClock.uptimeMillis()/1000+",\n" +
                "         \"short_title\":\"Votre ride 22 a un problème!!\",\n" +
                "         \"long_title\":\"Still a car\",\n" +
                "         \"short_text\":\"to drive\",\n" +
                "         \"short_image\":\"https://res.cloudinary.com/crunchbase-production/image/upload/v1463914745/vwzyu4fs2vtela0zfu6r.png\",\n" +
                "         \"long_text\":\"I want it now ! Space, bluetooth, swaggg\",\n" +
                "         \"action_type\":\""+actionType.mValue+"\",\n" +
                "         \"level\":20,\n" +
                "         \"action_url\":\"\",\n" +
                "         \"action_in_app_link\":\"reservation?reservation_id=22\",\n" +
                "         \"notification_type\":\""+notificationType.mValue+"\",\n" +
                "         \"created_at\":\"2017-08-16T15:21:39+0100\",\n" +
                "         \"start_date\":\"2017-08-15T13:00:00+0100\",\n" +
                "         \"end_date\":\"2019-08-18T17:00:00+0100\",\n" +
                "         \"author\":{  \n" +
                "            \"id\":15,\n" +
                "            \"email\":\"jane.doe@mail.example\",\n" +
                "            \"phone_number\":\"+33600000000\",\n" +
                "            \"last_name\":\"Cch\",\n" +
                "            \"first_name\":\"Sgv\",\n" +
                "            \"is_phone_validated\":true,\n" +
                "            \"is_active\":true\n" +
                "         },\n" +
                "         \"assets\":[  \n" +
                "            \"https://media.giphy.com/media/JHsos369mkc0M/giphy.gif\",\n" +
                "            \"https://media.giphy.com/media/11fucLQCTOdvBS/giphy.gif\"\n" +
                "         ]\n" +
                "      }\n");
    }

    public String getShortTitle() {
        return getString("short_title", null);
    }

    public String getShortMessage() {
        return getString("short_text", null);
    }

    public String getShortImage() {
        return getString("short_image", null);
    }

    public ActionType getActionType() {
        // Null when action_type is missing or unrecognized.
        return ActionType.from(getString("action_type", null));
    }

    public String getActionUrl() {
        return getString("action_url", null);
    }

    public String getLongTitle() {
        return getString("long_title", null);
    }

    public String getLongMessage() {
        return getString("long_text", null);
    }

    public Date getStartDate() {
        // Parsed once and cached; null when absent or empty.
        return getDate("start_date", null);
    }

    public Date getEndDate() {
        return getDate("end_date", null);
    }

    public List<String> getImageUrls() {
        // Asset entries read as strings and not cached, so each call builds a new list.
        return getList("assets");
    }

    public String getActionInAppLink() {
        return getString("action_in_app_link", null);
    }

    public NotificationType getNotificationType() {
        // Null for a missing or unknown notification_type.
        return NotificationType.from(getString("notification_type", null));
    }

    /**
     * Each constant carries the exact string used in action_type.
     */
    public enum ActionType {
        URL("URL"),
        FULL_PAGE("TEMPLATE_FULL_PAGE"),
        REDIRECTION_IN_APP("IN_APP_LINK"),
        NONE("NO_ACTION");

        private String mValue;

        ActionType(String value) {
            mValue = value;
        }

        /**
         * Linear scan with a case-sensitive exact match; a null or unknown value returns null, so
         * callers must handle null.
         */
        public static ActionType from(String value) {
            for (ActionType type : values()) {
                if (type.mValue.equals(value))
                    return type;
            }
            return null;
        }
    }

    /**
     * Kinds used in notification_type, matched the same way as ActionType.
     */
    public enum NotificationType {
        ALERT("ALERT"),
        PROMOTION("PROMOTION"),
        INFORMATION("INFORMATION");

        private String mValue;

        NotificationType(String value) {
            mValue = value;
        }

        public static NotificationType from(String value) {
            for (NotificationType type : values()) {
                if (type.mValue.equals(value))
                    return type;
            }
            return null;
        }
    }
}
