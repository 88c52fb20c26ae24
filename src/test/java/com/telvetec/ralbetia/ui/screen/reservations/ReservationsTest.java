/*
 * Checks the reservations screen after two bookings are made through AppRun.book, one and two days
 * ahead. The upcoming tab lists both and shows the expected pickup name in its first row. The
 * cancelled tab lists none and shows its empty-list text instead.
 */
package com.telvetec.ralbetia.ui.screen.reservations;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telvetec.ralbetia.AppRun;
import com.telvetec.ralbetia.R;
import com.telvetec.ralbetia.model.ReservationType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class ReservationsTest {

    @Test
    public void aUserSeesHisUpcomingBookingsAndNoCancelledOne() {
        AppRun.useStandIn();
        AppRun.signedInUser();
        // 86_400_000 ms is one day, so these rides fall one and two days from now.
        AppRun.book(101, 102, new Date(System.currentTimeMillis() + 86_400_000L));
        AppRun.book(103, 104, new Date(System.currentTimeMillis() + 2 * 86_400_000L));
        AppRun run = new AppRun().start(AppRun.launchIntent(null));

        ListView upcoming = ReservationsScreen.open(run, ReservationType.NEXT);
        assertEquals(2, ReservationsScreen.dates(upcoming).size());
        // Only row 0 is checked, so this relies on the order in which the screen lists the
        // upcoming bookings.
        assertEquals("Marktplatz", ((TextView) upcoming.getAdapter().getView(0, null, upcoming).findViewById(R.id.listItem_reservation_textView_pickup)).getText().toString());

        ListView cancelled = ReservationsScreen.tab(run, ReservationType.CANCELLED);
        // The cancelled list is reached through tab alone, without reopening the drawer, since the
        // screen is already shown.
        assertEquals(0, ReservationsScreen.dates(cancelled).size());
        // The stand-in's message for an empty list is shown in place of the rows.
        assertEquals("No reservation.", ((TextView) ((View) cancelled.getParent().getParent()).findViewById(R.id.textView_empty)).getText().toString());
    }
}
