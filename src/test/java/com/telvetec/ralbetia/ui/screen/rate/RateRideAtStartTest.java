package com.telvetec.ralbetia.ui.screen.rate;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.widget.RatingBar;

import androidx.appcompat.app.AlertDialog;

import com.telvetec.ralbetia.AppRun;
import com.telvetec.ralbetia.R;
import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestClientRequest;
import com.telvetec.ralbetia.ui.activity.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class RateRideAtStartTest {

    @Test
    public void aUserWithARideToRateIsAskedAtStartThenGoesOn() {
        AppRun.useStandIn();
        AppRun.signedInUser();
        AppRun.book(101, 102, new Date(System.currentTimeMillis() + 60_000L));
        Duration dayLater = Duration.ofDays(1);
        AppRun.backend.advanceClock(dayLater);
        try {
            AppRun run = new AppRun().start(AppRun.launchIntent(null));
            run.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.ratingBar_driver) != null);
            AlertDialog rate = (AlertDialog) ShadowDialog.getLatestDialog();
            ((RatingBar) rate.findViewById(R.id.ratingBar_driver)).setRating(5);
            ((RatingBar) rate.findViewById(R.id.ratingBar_ride)).setRating(3);
            rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            run.top(MainActivity.class);
            JSONObject feedback = AppRun.call(cb -> RalbetiaRestClientRequest.getCustomerPastReservations(cb, 0))
                    .optJSONArray("reservations").optJSONObject(0).optJSONObject("user_feedback");
            assertEquals(5, feedback.optInt("driver_rating"));
            assertEquals(3, feedback.optInt("service_rating"));
        } finally {
            AppRun.backend.advanceClock(dayLater.negated());
        }
    }
}
