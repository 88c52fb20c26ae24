/*
 * Rates a past ride from the reservations list. A ride booked a minute ahead becomes past when the
 * backend clock moves a day, the rating prompt at start is skipped, and the rating is given in
 * RideActivity. The test then reopens the ride to check it is shown read-only and reads the
 * feedback back from the server.
 */
package com.telvetec.ralbetia.ui.screen.reservations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import androidx.appcompat.app.AlertDialog;

import com.telvetec.ralbetia.AppRun;
import com.telvetec.ralbetia.R;
import com.telvetec.ralbetia.model.ReservationType;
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
public class PastRideTest {

    @Test
    public void aUserRatesAPastRideAndTheRatingIsKept() {
        AppRun.useStandIn();
        AppRun.signedInUser();
        // 60,000 ms puts the pickup one minute ahead, so after the one-day clock shift the ride is
        // past.
        AppRun.book(101, 102, new Date(System.currentTimeMillis() + 60_000L));
        Duration dayLater = Duration.ofDays(1);
        AppRun.backend.advanceClock(dayLater);
        try {
            AppRun run = new AppRun().start(AppRun.launchIntent(null));
            // Asked at start to rate it, the user skips.
            run.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.ratingBar_driver) != null);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

            // The first row of the past list is the only ride booked, which the item click at
            // position 0 relies on.
            ListView past = ReservationsScreen.open(run, ReservationType.PAST);
            past.performItemClick(null, 0, 0);
            RideActivity ride = run.top(RideActivity.class);
            ((RatingBar) ride.findViewById(R.id.ratingBar_driver)).setRating(4);
            ((RatingBar) ride.findViewById(R.id.ratingBar_ride)).setRating(5);
            ((EditText) ride.findViewById(R.id.editText_comment)).setText("A kind driver");
            ride.findViewById(R.id.button_validate).performClick();
            // Validating the rating closes RideActivity back onto the main screen, where the same
            // list is reused.
            run.top(MainActivity.class);

            // Opened again from the list, the ride shows its rating, no longer to be given.
            past.performItemClick(null, 0, 0);
            RatingBar driver = run.top(RideActivity.class).findViewById(R.id.ratingBar_driver);
            // isIndicator() being true means the bar only shows the rating and no longer takes
            // input.
            assertTrue(driver.isIndicator());
            assertEquals(4f, driver.getRating(), 0f);
            JSONObject feedback = AppRun.call(cb -> RalbetiaRestClientRequest.getCustomerPastReservations(cb, 0))
                    .optJSONArray("reservations").optJSONObject(0).optJSONObject("user_feedback");
            assertEquals(4, feedback.optInt("driver_rating"));
            assertEquals(5, feedback.optInt("service_rating"));
            assertEquals("A kind driver", feedback.optString("comment"));
        } finally {
            // Moves the clock back even on failure, so the shift does not reach later tests.
            AppRun.backend.advanceClock(dayLater.negated());
        }
    }
}
