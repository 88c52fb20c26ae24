package com.telvetec.ralbetia.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.onesignal.NotificationExtenderService;
import com.telvetec.ralbetia.AppRun;
import com.telvetec.ralbetia.sdk.http.json.model.JSONReservation;
import com.telvetec.ralbetia.service.BookingLastUpdateService;
import com.telvetec.ralbetia.ui.screen.currentride.CurrentRideActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Date;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class PickupNotificationTest {

    private final AppRun run = new AppRun();
    private ShadowNotificationManager notifications;
    private ServiceController<BookingLastUpdateService> service;
    private JSONReservation booked;

    /** A booked ride, then its pickup push handed to the extender service as OneSignal does (the app not opened), the service it starts. */
    private Notification pickupNotification() throws Exception {
        AppRun.useStandIn();
        AppRun.signedInUser();
        booked = new JSONReservation(AppRun.book(101, 103, new Date(System.currentTimeMillis() + 3600_000L)));
        int reservation = booked.getId();
        JSONObject push = new JSONObject().put("title", "Your ride").put("alert", "Be ready")
                .put("custom", new JSONObject().put("i", UUID.randomUUID().toString())
                        .put("a", new JSONObject().put("category", "pickup").put("reservation_id", reservation)));
        // OneSignal's own handling of the received payload (its wakeful-receiver part needs the old support library).
        Method work = NotificationExtenderService.class.getDeclaredMethod("processJsonObject", JSONObject.class, boolean.class);
        work.setAccessible(true);
        work.invoke(Robolectric.setupService(PNotificationExtenderService.class), push, false);

        service = Robolectric.buildService(BookingLastUpdateService.class, shadowOf(AppRun.app()).getNextStartedService()).create().startCommand(0, 1);
        notifications = shadowOf((NotificationManager) AppRun.app().getSystemService(Context.NOTIFICATION_SERVICE));
        run.waitFor(() -> notifications.getNotification(PNotificationManager.BOOKING_LAST_UPDATE_NOTIFICATION_ID) != null);
        return notifications.getNotification(PNotificationManager.BOOKING_LAST_UPDATE_NOTIFICATION_ID);
    }

    /** An answer still on its way when a case ends is read in that case, not in the next one. */
    @After
    public void settle() {
        run.settle();
    }

    @Test
    public void aPickupPushShowsTheRideLiveUntilItIsOver() throws Exception {
        Notification notification = pickupNotification();
        assertEquals("Your ride", shadowOf(notification).getContentTitle());
        assertTrue(String.valueOf(shadowOf(notification).getContentText()),
                shadowOf(notification).getContentText().toString().startsWith("Your bus reaches Marktplatz"));
        // Expanded: the server's live message, then the bus.
        String expanded = String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT));
        assertTrue(expanded, expanded.startsWith("Your bus reaches Marktplatz") && expanded.endsWith("white Mercedes Sprinter, IB-SI 101."));

        notification.contentIntent.send();
        run.settle();
        run.top(CurrentRideActivity.class);

        // On the stand-in's clock the ride is over, whatever the hour it was booked at (late at night it is the next morning's).
        Duration over = Duration.ofMillis(booked.getDropOffTime().getTime() - System.currentTimeMillis()).plusMinutes(1);
        AppRun.backend.advanceClock(over);
        try {
            Intent[] stopped = new Intent[1];
            run.waitFor(() -> {
                if (stopped[0] == null) {
                    // The service polls again after the stand-in's refresh_frequency.
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                    stopped[0] = shadowOf(AppRun.app()).getNextStoppedService();
                }
                return stopped[0] != null;
            });
            assertEquals(BookingLastUpdateService.class.getName(), stopped[0].getComponent().getClassName());
        } finally {
            AppRun.backend.advanceClock(over.negated());
        }
    }

    @Test
    public void pushesOfTheSameRideKeepOnePollingLoop() throws Exception {
        pickupNotification();
        // Two more pushes for it start the service again with the same intent.
        service.startCommand(0, 2).startCommand(0, 3);
        run.settle();
        int polled = AppRun.backend.served("get-booking-last-update");
        // The stand-in's refresh_frequency is 30 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        run.waitFor(() -> AppRun.backend.served("get-booking-last-update") > polled);
        run.settle();
        assertEquals(polled + 1, AppRun.backend.served("get-booking-last-update"));
    }

    @Test
    public void itsMuteActionClosesIt() throws Exception {
        Notification notification = pickupNotification();
        Notification.Action mute = notification.actions[notification.actions.length - 1];
        service.withIntent(shadowOf(mute.actionIntent).getSavedIntent()).startCommand(0, 2);
        assertNull(notifications.getNotification(PNotificationManager.BOOKING_LAST_UPDATE_NOTIFICATION_ID));
    }
}
