/*
 * Books a ride for tomorrow, opens it from the upcoming reservations, cancels it from the ride
 * screen's menu, then picks a reason with a comment. The ride must leave the upcoming list and
 * appear once under the cancelled tab. A direct SDK request then checks that the backend stored
 * the chosen reason and the comment as the ride's user feedback.
 */
package com.telvetec.ralbetia.ui.screen.currentride;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import com.telvetec.ralbetia.AppRun;
import com.telvetec.ralbetia.R;
import com.telvetec.ralbetia.model.ReservationType;
import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestClientRequest;
import com.telvetec.ralbetia.ui.activity.MainActivity;
import com.telvetec.ralbetia.ui.screen.reservations.ReservationsScreen;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class CancelRideTest {

    @Test
    public void aUserCancelsHisRideWithAReasonAndFindsItUnderCancelled() {
        AppRun.useStandIn();
        AppRun.signedInUser();
        // 86,400,000 ms is 24 hours, so the ride is listed under the upcoming (NEXT) reservations.
        AppRun.book(101, 102, new Date(System.currentTimeMillis() + 86_400_000L));
        AppRun run = new AppRun().start(AppRun.launchIntent(null));
        ListView upcoming = ReservationsScreen.open(run, ReservationType.NEXT);
        // Position 0 is the only booking, which opens CurrentRideActivity.
        upcoming.performItemClick(null, 0, 0);

        shadowOf(run.top(CurrentRideActivity.class)).clickMenuItem(R.id.menu_cancel_ride);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Cancelled: the reasons are asked; the last, free one takes a comment.
        run.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.spinner) != null);
        AlertDialog reasons = (AlertDialog) ShadowDialog.getLatestDialog();
        Spinner spinner = reasons.findViewById(R.id.spinner);
        // The spinner gets its adapter after the dialog shows, so selecting before then would do
        // nothing.
        run.waitFor(() -> spinner.getAdapter() != null);
        // Index 4 is the entry the assertion below expects to be stored as "Other".
        spinner.setSelection(4);
        // Lets the selection's effects run before the comment field is filled in.
        run.settle();
        ((EditText) reasons.findViewById(R.id.maxLengthEditText)).setText("A meeting moved");
        reasons.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        run.settle();

        run.top(MainActivity.class);
        // The upcoming list is refreshed asynchronously, so the test waits until the cancelled
        // ride has left it.
        run.waitFor(() -> ReservationsScreen.dates(upcoming).isEmpty());
        assertEquals(1, ReservationsScreen.dates(ReservationsScreen.tab(run, ReservationType.CANCELLED)).size());
        // The second argument 0 is passed as shown; only the first reservation's user_feedback
        // object is read.
        JSONObject feedback = AppRun.call(cb -> RalbetiaRestClientRequest.getCustomerCancelledReservations(cb, 0))
                .optJSONArray("reservations").optJSONObject(0).optJSONObject("user_feedback");
        assertEquals("Other", feedback.optString("cancellation_reason"));
        assertEquals("A meeting moved", feedback.optString("comment"));
    }
}
