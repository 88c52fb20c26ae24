package com.telvetec.ralbetia.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.onesignal.NotificationExtenderService;
import com.onesignal.OneSignal;
import com.telvetec.ralbetia.AppRun;
import com.telvetec.ralbetia.R;
import com.telvetec.ralbetia.ui.activity.MainActivity;
import com.telvetec.ralbetia.ui.activity.SplashActivity;
import com.telvetec.ralbetia.ui.screen.currentride.CurrentRideActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.util.Date;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

    /** A push as OneSignal receives it: body in "alert", the sender's data in custom "a". */
    private static JSONArray push(String body, JSONObject data) throws Exception {
        // The push is wrapped in a one-element array, the form handleNotificationOpen takes here,
        // and each push gets a fresh random id in custom "i".
        return new JSONArray().put(new JSONObject().put("alert", body)
                .put("custom", new JSONObject().put("i", UUID.randomUUID().toString()).put("a", data)));
    }

    @Test
    public void anOpenedPushLeadsToTheReservationItNames() throws Exception {
        AppRun.useStandIn();
        AppRun.signedInUser();
        // Booking a ride from stop 101 to stop 103 an hour from now gives a reservation id on the
        // server for the push to name.
        int reservation = AppRun.book(101, 103, new Date(System.currentTimeMillis() + 3600_000L)).optInt("id");
        AppRun run = new AppRun();
        OneSignal.handleNotificationOpen(AppRun.app(), push("Your bus leaves soon",
                new JSONObject().put("view", "reservation").put("reservation_id", reservation)), false);
        run.settle();
        CurrentRideActivity ride = run.top(CurrentRideActivity.class);
        // A Bundle's string form lists key=value pairs, so finding "=" followed by the id shows
        // that one extra carries this reservation.
        assertTrue(ride.getIntent().getExtras().toString(), ride.getIntent().getExtras().toString().contains("=" + reservation));
    }

    @Test
    public void aPopupPushShowsItsMessageBeforeTheMainScreen() throws Exception {
        AppRun.useStandIn();
        AppRun.signedInUser();
        AppRun run = new AppRun();
        OneSignal.handleNotificationOpen(AppRun.app(), push("No service on Sunday", new JSONObject().put("view", "popup")), false);
        run.settle();
        // The popup is shown over the splash screen, and the main screen comes only once its
        // positive button is pressed.
        assertTrue(String.valueOf(run.top()), run.top() instanceof SplashActivity);
        assertEquals("No service on Sunday", AppRun.dialogMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        run.settle();
        run.top(MainActivity.class);
    }

    @Test
    public void aPushOfAnotherCategoryShowsInTheBarAndOpensTheScreenItsDataNames() throws Exception {
        AppRun.useStandIn();
        AppRun.signedInUser();
        AppRun run = new AppRun();
        // The category and view go in the sender's data under custom "a", while the title sits at
        // the payload's top level next to alert.
        JSONObject push = push("Later buses on Saturday", new JSONObject().put("category", "news").put("view", "about"))
                .getJSONObject(0).put("title", "News");
        // Handed to the extender service as OneSignal hands it (its wakeful-receiver part needs more of the old support library).
        Method work = NotificationExtenderService.class.getDeclaredMethod("processIntent", Intent.class);
        work.setAccessible(true);
        // processIntent reads the payload as a string from the intent's json_payload extra, and
        // setAccessible lets the test call it.
        work.invoke(Robolectric.setupService(PNotificationExtenderService.class), new Intent().putExtra("json_payload", push.toString()));
        run.settle();

        NotificationManager manager = (NotificationManager) AppRun.app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification is shown, which the next lines check for its title and text.
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("News", shadowOf(shown).getContentTitle());
        assertEquals("Later buses on Saturday", shadowOf(shown).getContentText());

        // A tap: OneSignal's opener, then the app's opened handler and the screen's deep link.
        shown.contentIntent.send();
        run.settle();
        // The view "about" named in the push's data makes MainActivity show a screen with the
        // version text.
        MainActivity main = run.top(MainActivity.class);
        assertEquals("Version 1.0", ((TextView) main.findViewById(R.id.textView_version)).getText().toString());
    }
}
