package com.telvetec.ralbetia.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.onesignal.OneSignal;
import com.telvetec.ralbetia.AppRun;
import com.telvetec.ralbetia.ui.activity.MainActivity;
import com.telvetec.ralbetia.ui.activity.SplashActivity;
import com.telvetec.ralbetia.ui.screen.currentride.CurrentRideActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Date;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

    /** A push as OneSignal receives it: body in "alert", the sender's data in custom "a". */
    private static JSONArray push(String body, JSONObject data) throws Exception {
        return new JSONArray().put(new JSONObject().put("alert", body)
                .put("custom", new JSONObject().put("i", UUID.randomUUID().toString()).put("a", data)));
    }

    @Test
    public void anOpenedPushLeadsToTheReservationItNames() throws Exception {
        AppRun.useStandIn();
        AppRun.signedInUser();
        int reservation = AppRun.book(101, 103, new Date(System.currentTimeMillis() + 3600_000L)).optInt("id");
        AppRun run = new AppRun();
        OneSignal.handleNotificationOpen(AppRun.app(), push("Your bus leaves soon",
                new JSONObject().put("view", "reservation").put("reservation_id", reservation)), false);
        run.settle();
        CurrentRideActivity ride = run.top(CurrentRideActivity.class);
        assertTrue(ride.getIntent().getExtras().toString(), ride.getIntent().getExtras().toString().contains("=" + reservation));
    }

    @Test
    public void aPopupPushShowsItsMessageBeforeTheMainScreen() throws Exception {
        AppRun.useStandIn();
        AppRun.signedInUser();
        AppRun run = new AppRun();
        OneSignal.handleNotificationOpen(AppRun.app(), push("No service on Sunday", new JSONObject().put("view", "popup")), false);
        run.settle();
        assertTrue(String.valueOf(run.top()), run.top() instanceof SplashActivity);
        assertEquals("No service on Sunday", AppRun.dialogMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        run.settle();
        run.top(MainActivity.class);
    }
}
