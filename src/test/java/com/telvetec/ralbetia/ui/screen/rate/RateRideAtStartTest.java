/*
 * Books a ride one minute ahead and moves the backend clock a day forward so the ride is past. The
 * ride is then rated in the dialog the app shows at start, and the feedback is read back from the
 * server's past reservations. The clock is moved back in a finally block so the shift does not
 * reach later tests.
 */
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
        JSONObject feedback = rateAtStart(5, 3);
        assertEquals(5, feedback.optInt("driver_rating"));
        assertEquals(3, feedback.optInt("service_rating"));
    }

    @Test
    public void aBarSlidToZeroGoesBackToOneStarAndIsSentSo() {
        // A driver bar moved from 4 to 0 is expected to send a rating of 1, not 0.
        JSONObject feedback = rateAtStart(0, 3);
        assertEquals(1, feedback.optInt("driver_rating"));
    }

    /** Rates the ride that the start asks for, the driver's bar first at 4 then at the given value; returns its sent feedback. */
    private static JSONObject rateAtStart(float driver, float ride) {
        AppRun.useStandIn();
        AppRun.signedInUser();
        AppRun.book(101, 102, new Date(System.currentTimeMillis() + 60_000L));
        Duration dayLater = Duration.ofDays(1);
        AppRun.backend.advanceClock(dayLater);
        try {
            AppRun run = new AppRun().start(AppRun.launchIntent(null));
            // Waits until the latest dialog is the rating one, recognized by its driver rating
            // bar.
            run.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.ratingBar_driver) != null);
            AlertDialog rate = (AlertDialog) ShadowDialog.getLatestDialog();
            RatingBar driverBar = rate.findViewById(R.id.ratingBar_driver);
            // The bar is set to 4 first, so setting the given value is always a change; with 0
            // this traces 4 → 0, the slide that the second test covers.
            driverBar.setRating(4);
            driverBar.setRating(driver);
            ((RatingBar) rate.findViewById(R.id.ratingBar_ride)).setRating(ride);
            rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            run.top(MainActivity.class);
            // The first past reservation is the one booked above, and its user_feedback holds the
            // ratings that were sent.
            return AppRun.call(cb -> RalbetiaRestClientRequest.getCustomerPastReservations(cb, 0))
                    .optJSONArray("reservations").optJSONObject(0).optJSONObject("user_feedback");
        } finally {
            AppRun.backend.advanceClock(dayLater.negated());
        }
    }
}
