/*
 * Receives OneSignal push payloads and, when the extra data marks the pickup category, hands the
 * reservation id, title and body to BookingLastUpdateService and returns true; any other payload
 * returns false.
 */
package com.telvetec.ralbetia.notification;

import android.content.Context;

import com.onesignal.NotificationExtenderService;
import com.onesignal.OSNotificationReceivedResult;
import com.telvetec.ralbetia.service.BookingLastUpdateService;
import com.telvetec.ralbetia.utility.DLog;

import org.json.JSONObject;

public class PNotificationExtenderService extends NotificationExtenderService {

    private static final String TAG = PNotificationExtenderService.class.getSimpleName();

    public static final String KEY_NOTIFICATION_CATEGORY = "category";
    public static final String VALUE_PICKUP_NOTIFICATION = "pickup";
    public static final String KEY_PICKUP_RESERVATION_ID = "reservation_id";

    public static boolean isPickupCategory(JSONObject data) {
        // Case-insensitive; a null object or a missing category key gives false, since optString
        // then returns an empty string.
        return data != null && VALUE_PICKUP_NOTIFICATION.equalsIgnoreCase(data.optString(KEY_NOTIFICATION_CATEGORY));
    }

    @Override
    protected boolean onNotificationProcessing(OSNotificationReceivedResult notification) {
        JSONObject data = notification.payload.additionalData;

        DLog.v(TAG, "notification processing with data : " + data);

        if (isPickupCategory(data)) {
            // optInt yields 0 when the key is absent or not numeric.
            int reservationId = notification.payload.additionalData.optInt(KEY_PICKUP_RESERVATION_ID);

            String title = notification.payload.title;
            String message = notification.payload.body;
            BookingLastUpdateService.doStartService(getApplicationContext(), reservationId, title, message, false);
            return true;
        }
        return false;
    }

    /**
     * Simple method to show pickup dynamic push
     */
    public static void testPickUpDynamicPush(Context context) {
        String title = "Hello title";
        String message = "Hello message";
        int reservationId = 123;
        // Unlike the push path, which passes false, this starts the service as if opened from the
        // notification bar, with fixed sample values.
        boolean startedByNotificationBar = true;
        BookingLastUpdateService.doStartService(context, reservationId, title, message, startedByNotificationBar);
    }
}
