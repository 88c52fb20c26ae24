package com.telvetec.ralbetia.notification;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;
import com.telvetec.ralbetia.RalbetiaApp;
import com.telvetec.ralbetia.R;
import com.telvetec.ralbetia.ui.screen.deeplink.DeepLinkActivity;
import com.telvetec.ralbetia.ui.screen.deeplink.DeepLinkScreen;
import com.telvetec.ralbetia.utility.DLog;

import org.json.JSONObject;

/**
 * It handles push notification opened event.
 * If this class is triggered, it means that the push was clicked by user.
 * <p>
 * This method will be called when push are opened when a notification is shown in the notification bar,
 * and a user clicks on it.
 */
public class PNotificationOpenedHandler implements OneSignal.NotificationOpenedHandler {
    private static final String TAG = PNotificationOpenedHandler.class.getSimpleName();

    private static final String KEY_SCREEN = "view";
    private static final String KEY_RESERVATION_ID = "reservation_id";

    @Override
    public void notificationOpened(OSNotificationOpenResult notification) {
        JSONObject additionData = notification.notification.payload.additionalData;

        DLog.v(TAG, "notification opened with data : " + additionData);

        // Defaults to an empty screen name when the push has no extra data.
        String screen = "";
        if (additionData != null) {
            screen = additionData.optString(KEY_SCREEN);
        }

        String message = notification.notification.payload.body;
        String launchUrl = notification.notification.payload.launchURL;

        Uri uri;
        // A popup screen with a body shows the body as the popup text
        if (!TextUtils.isEmpty(message) && RalbetiaApp.getAppContext().getString(R.string.host_popup).equals(screen)) {
            uri = new Uri.Builder()
                    .authority(screen)
                    .appendQueryParameter("text", message)
                    .scheme("io.ralbetia.android_customer_WdwNow")
                    .build();

        } else if (!TextUtils.isEmpty(launchUrl)) {
            // A launch URL is used exactly as given, and the reservation id is ignored.
            uri = Uri.parse(launchUrl);
        } else {
            DeepLinkScreen deepLinkScreen = DeepLinkScreen.valueOfScreen(screen);

            if (additionData != null && additionData.has(KEY_RESERVATION_ID)) {
                int reservationId = additionData.optInt(KEY_RESERVATION_ID);
                // A reservation id of 0 or one that is not numeric is not added to the link.
                if (reservationId != 0) {
                    deepLinkScreen.put("reservation_id", "" + reservationId);
                }
            }

            uri = deepLinkScreen.getUriBuilder()
                    .scheme("io.ralbetia.android_customer_WdwNow")
                    .build();
        }

        Intent intent = DeepLinkActivity.createIntentFromPushNotification(uri);
        // NEW_TASK is needed because the activity is started from the application context, not
        // from an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        RalbetiaApp.getAppContext().startActivity(intent);
    }
}
