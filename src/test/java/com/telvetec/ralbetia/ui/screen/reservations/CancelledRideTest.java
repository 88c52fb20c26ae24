/*
 * Robolectric tests of the cancelled-ride screen. Each test first sets up its data through the
 * REST client: a signed-in user books a ride a day ahead and then cancels it. The test then
 * launches the app and opens the cancelled tab, so the screen reads real server answers.
 * cancelledRides and cancelledRide build on each other and leave the run on the ride's detail
 * activity. sentReason reads back what the server stored, which is how the tests check that
 * feedback actually left the app.
 */
package com.telvetec.ralbetia.ui.screen.reservations;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.telvetec.ralbetia.AppRun;
import com.telvetec.ralbetia.R;
import com.telvetec.ralbetia.model.ReservationType;
import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestClientRequest;
import com.telvetec.ralbetia.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class CancelledRideTest {

    /**
     * JUnit makes a new instance for each test method, so each test gets its own run object.
     */
    private final AppRun run = new AppRun();

    /** A booked ride cancelled, then the cancelled tab of the reservations screen. */
    private ListView cancelledRides() {
        AppRun.useStandIn();
        AppRun.signedInUser();
        // The pickup is 86,400,000 ms (24 h) ahead, so the ride is still upcoming when it is
        // cancelled. optInt gives 0 if the answer has no id.
        int id = AppRun.book(101, 102, new Date(System.currentTimeMillis() + 86_400_000L)).optInt("id");
        // The ride is cancelled before the app starts, so the cancelled list already holds it when
        // the screen first loads.
        AppRun.call(cb -> RalbetiaRestClientRequest.cancelReservation(id, cb));
        run.start(AppRun.launchIntent(null));
        return ReservationsScreen.open(run, ReservationType.CANCELLED);
    }

    /** The first cancelled ride opened, its reasons loaded. */
    private RideActivity cancelledRide() {
        cancelledRides().performItemClick(null, 0, 0);
        RideActivity ride = run.top(RideActivity.class);
        Spinner reasons = ride.findViewById(R.id.spinner_cancellationReason);
        // The spinner gets its adapter only once the reasons have arrived. Waiting for it lets the
        // tests call setSelection(2) on a filled list.
        run.waitFor(() -> reasons.getAdapter() != null);
        return ride;
    }

    /** The cancellation reason the server holds for the latest cancelled ride. */
    private static String sentReason() {
        // Offset 0 reads the first entry of the cancelled list. If that entry has no
        // user_feedback, optJSONObject returns null and the chain throws NullPointerException
        // instead of failing an assertion.
        return AppRun.call(cb -> RalbetiaRestClientRequest.getCustomerCancelledReservations(cb, 0))
                .optJSONArray("reservations").optJSONObject(0).optJSONObject("user_feedback").optString("cancellation_reason");
    }

    @Test
    public void aUserSendsFeedbackOnACancelledRideButNotWithoutAReason() {
        RideActivity ride = cancelledRide();
        Spinner reasons = ride.findViewById(R.id.spinner_cancellationReason);

        // The contact channels of the parameters: the one chosen is opened.
        ride.findViewById(R.id.button_contactRalbetia).performClick();
        AlertDialog contact = (AlertDialog) ShadowDialog.getLatestDialog();
        // The first channel is chosen. The check below accepts either a mail or a phone channel,
        // so it holds whichever one comes first.
        contact.getListView().performItemClick(null, 0, 0);
        contact.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the posted work that starts the chosen channel's activity.
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(AppRun.app()).getNextStartedActivity();
        // An ACTION_SENDTO intent must carry a mailto URI; any other action must carry a tel URI.
        assertEquals(Intent.ACTION_SENDTO.equals(opened.getAction()) ? "mailto" : "tel", opened.getData().getScheme());

        View send = ride.findViewById(R.id.button_validate);
        send.performClick();
        // With no reason chosen, sending shows the empty-field error as a dialog message.
        assertEquals(ride.getString(R.string.message_error_emptyField), AppRun.dialogMessage());

        reasons.setSelection(2);
        run.settle();
        send.performClick();
        run.settle();
        // The test expects the ride screen to be gone after a successful send, with MainActivity
        // on top.
        run.top(MainActivity.class);
        assertEquals("The ride is too long", sentReason());
    }

    @Test
    public void feedbackAnsweredAfterTheRideIsLeftIsDropped() {
        RideActivity ride = cancelledRide();
        Spinner reasons = ride.findViewById(R.id.spinner_cancellationReason);
        reasons.setSelection(2);
        run.settle();
        ride.findViewById(R.id.button_validate).performClick();
        // The screen's ride is gone before the server's answer is read.
        Fragment shown = ride.getSupportFragmentManager().findFragmentById(io.ralbetia.R.id.container);
        // commitNow removes the fragment at once rather than on a later looper pass. This keeps
        // the removal ahead of the callback that run.settle lets through.
        ride.getSupportFragmentManager().beginTransaction().remove(shown).commitNow();
        run.settle();
        // The reason must still have reached the server, and handling the late answer must not
        // have thrown.
        assertEquals("The ride is too long", sentReason());
    }

    @Test
    public void reasonsThatFailToLoadAreAskedAgainLaterWhileTheRideShows() {
        ListView rides = cancelledRides();
        // Requests are counted for the whole run, so the test asserts only against this starting
        // value.
        int asked = AppRun.backend.served("get-cancellation-reasons");
        AppRun.backend.outOfOrder("get-cancellation-reasons", true);
        try {
            rides.performItemClick(null, 0, 0);
            RideActivity ride = run.top(RideActivity.class);
            run.waitFor(() -> AppRun.backend.served("get-cancellation-reasons") > asked);
            run.settle();
            // Exactly one request after settling, meaning the failure causes no immediate retry.
            assertEquals(asked + 1, AppRun.backend.served("get-cancellation-reasons"));

            // Fifteen seconds of main-looper time must release one delayed retry.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
            run.waitFor(() -> AppRun.backend.served("get-cancellation-reasons") == asked + 2);

            ride.finish();
            run.settle();
            // After the ride activity is finished, another minute of looper time must bring no
            // further request.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
            run.settle();
            assertEquals(asked + 2, AppRun.backend.served("get-cancellation-reasons"));
        } finally {
            // This is done in finally so that a failed assertion does not leave the path failing
            // for later tests.
            AppRun.backend.outOfOrder("get-cancellation-reasons", false);
        }
    }
}
