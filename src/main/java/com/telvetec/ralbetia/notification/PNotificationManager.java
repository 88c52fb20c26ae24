/*
 * Builds, shows and removes the ride-update notification. createNotificationBookingLastUpdate
 * fills a text template from the bus profile, points a tap at the reservation deep link, and adds
 * an optional call-driver action plus a mute action, both delivered to BookingLastUpdateService.
 * show registers the channel on Android 8.0 and later, then posts; close and hideAll cancel,
 * hideAll also stopping the service first. Builder and channel share CHANNEL_ID, so the channel
 * show creates is the one the notification targets.
 */
package com.telvetec.ralbetia.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.telvetec.ralbetia.R;
import com.telvetec.ralbetia.sdk.http.json.model.user.JSONBusProfile;
import io.ralbetia.managers.parameters.ParametersManager;
import com.telvetec.ralbetia.service.BookingLastUpdateService;
import com.telvetec.ralbetia.ui.screen.deeplink.DeepLinkActivity;
import com.telvetec.ralbetia.ui.screen.deeplink.DeepLinkScreen;

public class PNotificationManager {

    public static final String EXTRA_PICKUP_DYNAMIC_PUSH = "extra_pickup_dynamic_push";

    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static PNotificationManager ourInstance = new PNotificationManager();

    public static PNotificationManager getInstance() {
        return ourInstance;
    }

    private PNotificationManager() {
    }

    public static int BOOKING_LAST_UPDATE_NOTIFICATION_ID = 1;

    private String CHANNEL_ID = "my_channel_01";

    public Notification createNotificationBookingLastUpdate(Context context, String title, String message, int reservationId, JSONBusProfile busProfile) {

        String longMessage;
        // With a bus profile the expanded text comes from a template whose %server, %brand,
        // %color, %model and %plate markers are replaced; a null field leaves its marker in the
        // text. Without a profile the expanded text is the message itself.
        if (busProfile != null) {
            longMessage = context.getString(R.string.coming_ride_notification_message);
            if (message != null) {
                longMessage = longMessage.replace("%server", message);
            }
            if (busProfile.getBrand() != null) {
                longMessage = longMessage.replace("%brand", busProfile.getBrand());
            }
            if (busProfile.getColor() != null) {
                longMessage = longMessage.replace("%color", busProfile.getColor());
            }
            if (busProfile.getModel() != null) {
                longMessage = longMessage.replace("%model", busProfile.getModel());
            }
            if (busProfile.getPlate() != null) {
                longMessage = longMessage.replace("%plate", busProfile.getPlate());
            }

        } else {
            longMessage = message;
        }

        DeepLinkScreen deepLinkScreen = DeepLinkScreen.RESERVATION;
        // The reservation id becomes a deep link parameter, for example reservation_id=42.
        deepLinkScreen.put("reservation_id", "" + reservationId);

        Uri uri = deepLinkScreen.getUriBuilder()
                .scheme("io.ralbetia.android_customer_WdwNow")
                .build();
        Intent intent = DeepLinkActivity.createIntentFromPushNotification(uri);
        intent.putExtra(EXTRA_PICKUP_DYNAMIC_PUSH, true);
        // FLAG_UPDATE_CURRENT with request code 0 makes a repeat call update the extras of the
        // existing pending intent, so the latest reservation is the one opened.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);

        PendingIntent callActionIntent = null;

        // The call action appears only when the server enables the feature and driver info is
        // present; the phone number itself may still be null.
        // No parameters are fetched yet when a push starts the app: the feature is then null.
        if (ParametersManager.INSTANCE.getServerParameters().getAppFeatures().getCallDriver() != null
                && ParametersManager.INSTANCE.getServerParameters().getAppFeatures().getCallDriver().isEnable()) {
            // The phone number extra may be null; the service receives whatever the profile holds.
            if (busProfile != null && busProfile.getDriverInfo() != null) {
                String phoneNumber = busProfile.getDriverInfo().getPhoneNumber();

                Intent callIntent = new Intent(context, BookingLastUpdateService.class);
                callIntent.setAction("action_call_driver");
                callIntent.putExtra("extra_driver_phone_number", phoneNumber);
                // Request code 0 is shared with the mute intent, but their different actions keep
                // the two pending intents distinct.
                callActionIntent = PendingIntent.getService(context, 0, callIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
            }
        }

        Intent muteIntent = new Intent(context, BookingLastUpdateService.class);
        muteIntent.setAction("action-mute_booking-last-update_notification");
        PendingIntent mutePendingIntent = PendingIntent.getService(context, 0, muteIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                .setContentTitle(title)
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(longMessage))
                .setAutoCancel(true)
                .setChannelId(CHANNEL_ID)
                .setContentIntent(pendingIntent);

        if (callActionIntent != null) {
            builder.addAction(R.drawable.ic_notification_call, context.getString(R.string.coming_ride_notification_action_call_driver), callActionIntent);
        }
        // The mute action is always added, after the call action when that exists.
        builder.addAction(R.drawable.ic_notification_mute, context.getString(R.string.coming_ride_notification_action_mute), mutePendingIntent);

        return builder.build();
    }

    public void show(Context context, int notificationId, Notification notification) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Channels exist only from API 26; earlier versions post without one. Creating a channel
        // with an id that already exists does not add a second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, "notification", NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        // Posting with an id already showing replaces that notification instead of adding another.
        notificationManager.notify(notificationId, notification);
    }

    public void close(Context context, int notificationId) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(notificationId);
    }

    public void hideAll(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        BookingLastUpdateService.doStopService(context, "log out");
        // cancelAll removes every notification this app posted, not only the ride update.
        notificationManager.cancelAll();
    }
}
