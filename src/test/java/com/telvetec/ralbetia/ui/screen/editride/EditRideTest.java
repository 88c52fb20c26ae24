/*
 * Walks a booked ride through the edit flow: it opens the ride from the upcoming list, asks for
 * new proposed times, picks the first one and confirms it, then checks both the list row and the
 * server's copy of the reservation. The ListView fetched before the edit is read again afterwards,
 * so that same ListView is expected to be refreshed in place.
 */
package com.telvetec.ralbetia.ui.screen.editride;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.telvetec.ralbetia.AppRun;
import com.telvetec.ralbetia.R;
import com.telvetec.ralbetia.model.ReservationType;
import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestClientRequest;
import com.telvetec.ralbetia.sdk.http.json.model.JSONReservation;
import com.telvetec.ralbetia.ui.activity.MainActivity;
import com.telvetec.ralbetia.ui.screen.currentride.CurrentRideActivity;
import com.telvetec.ralbetia.ui.screen.reservations.ReservationsScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.DateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class EditRideTest {

    @Test
    public void aUserMovesHisBookingToAnotherProposedTimeAndSeesItInTheList() {
        AppRun.useStandIn();
        AppRun.signedInUser();
        // The pickup is booked two days ahead (2 × 86,400,000 ms), so it stays in the upcoming
        // list.
        AppRun.book(101, 102, new Date(System.currentTimeMillis() + 2 * 86_400_000L));
        AppRun run = new AppRun().start(AppRun.launchIntent(null));
        ListView upcoming = ReservationsScreen.open(run, ReservationType.NEXT);
        String before = ReservationsScreen.dates(upcoming).get(0);

        upcoming.performItemClick(null, 0, 0);
        shadowOf(run.top(CurrentRideActivity.class)).clickMenuItem(R.id.menu_edit_ride);
        EditRideActivity edit = run.top(EditRideActivity.class);
        edit.findViewById(R.id.button_set).performClick();
        ViewGroup results = edit.findViewById(R.id.block_results);
        // Waits for more than one child because the first child of the results block is the
        // header.
        run.waitFor(() -> results.getChildCount() > 1);
        // The first proposed time (rows carry their index as tag; the header comes first).
        int row = 0;
        // Skips every child whose tag is not an Integer and stops at the first proposal row.
        while (!(results.getChildAt(row).getTag() instanceof Integer)) {
            row++;
        }
        results.getChildAt(row).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(run.top(CurrentRideActivity.class)).clickMenuItem(android.R.id.home);
        run.top(MainActivity.class);

        JSONReservation changed = new JSONReservation(AppRun.call(cb -> RalbetiaRestClientRequest.getCustomerNextReservations(cb, 0))
                .optJSONArray("reservations").optJSONObject(0));
        String after = ReservationsScreen.dates(upcoming).get(0);
        assertNotEquals(before, after);
        // Only the time part of the row is compared: for a row text ending in " - 10:30", the
        // substring after " - " is "10:30", which must equal the short time format of the server's
        // pickup time.
        assertEquals(DateFormat.getTimeInstance(DateFormat.SHORT).format(changed.getPickupTime()), after.substring(after.indexOf(" - ") + 3));
    }
}
