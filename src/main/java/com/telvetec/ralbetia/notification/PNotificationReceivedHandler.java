package com.telvetec.ralbetia.notification;

import com.onesignal.OSNotification;
import com.onesignal.OneSignal;
import com.telvetec.ralbetia.utility.DLog;

import org.json.JSONObject;

/**
 * It handles push notification received event.
 * If this class is triggered, it means that the push was received by the app(either opened or in background)
 *
 * <p>
 * This method will be called when push are received while your app is in focus,
 * or left the notification in the notification bar while the app is in focus.
 */
public class PNotificationReceivedHandler implements OneSignal.NotificationReceivedHandler {
	/**
	 * Handles the received event only for logging; it does not change how the notification is
	 * shown.
	 */
	private static final String TAG = PNotificationReceivedHandler.class.getSimpleName();

	@Override
	public void notificationReceived(OSNotification notification) {
		JSONObject additionData = notification.payload.additionalData;

		// The extra data may be null here, and the log then prints "null".
		DLog.v(TAG, "notification received with data : " + additionData);
	}
}
