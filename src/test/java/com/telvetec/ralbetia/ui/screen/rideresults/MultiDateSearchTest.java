/*
 * Walks a multi-date booking end to end for a user of the spreewick territory. It fills the search
 * with two dates and picks the first proposition under each date header on the results screen. It
 * records the departure and arrival times each picked row shows, then goes on to the ride details
 * and the payment. The recorded times are checked against each details tab and against the pickup
 * times of the bookings the payment screen lists. The total is checked against Helper.formatPrice
 * of the two prices added.
 */
package com.telvetec.ralbetia.ui.screen.rideresults;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.telvetec.ralbetia.AppRun;
import com.telvetec.ralbetia.R;
import com.telvetec.ralbetia.sdk.http.json.model.JSONBooking;
import com.telvetec.ralbetia.ui.activity.MainActivity;
import com.telvetec.ralbetia.ui.screen.payride.PayRideActivity;
import com.telvetec.ralbetia.ui.screen.payride.bookinginvoice.BookingInvoiceAdapter;
import com.telvetec.ralbetia.ui.screen.ridedetails.RideDetailsActivity;
import com.telvetec.ralbetia.ui.screen.searchride.SearchRideTest;
import com.telvetec.ralbetia.utility.Helper;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MultiDateSearchTest {

    @Test
    public void aUserPicksARideOnEachOfTwoDatesSeesTheirTimesAndPaysBothAtOnce() {
        AppRun.useStandIn();
        AppRun.signedInUser("spreewick");
        AppRun run = new AppRun().start(AppRun.launchIntent(null));
        run.top(MainActivity.class);
        // first is one day ahead and second three. Passing both makes SearchRideTest.fill unpick
        // the preselected date before tapping them; the 1 is the seat count.
        DateTime first = new DateTime().plusDays(1), second = first.plusDays(2);
        SearchRideTest.fill(run, "dorf", "Dorfkirche", "schule", "Schule", 1, first, second);
        run.top(MainActivity.class).findViewById(R.id.button_search).performClick();

        // One header per date, each followed by its propositions: the first of each is picked.
        RideResultsActivity results = run.top(RideResultsActivity.class);
        ViewGroup blocks = results.findViewById(R.id.block_date);
        List<View> headers = new ArrayList<>(), picked = new ArrayList<>();
        // block_date holds, in order, a header with textView_date followed by its proposition rows
        // with textView_departure_time.
        for (int i = 0; i < blocks.getChildCount(); i++) {
            View child = blocks.getChildAt(i);
            if (child.findViewById(R.id.textView_date) != null) {
                headers.add(child);
            } else if (child.findViewById(R.id.textView_departure_time) != null && picked.size() < headers.size()) {
                picked.add(child);
            }
        }
        assertEquals(2, picked.size());
        // Both formats use the JVM's default locale and time zone. The comparisons below read the
        // booking dates and times through them.
        DateFormat day = DateFormat.getDateInstance(DateFormat.SHORT), time = DateFormat.getTimeInstance(DateFormat.SHORT);
        List<String> times = new ArrayList<>(), arrivals = new ArrayList<>();
        for (View row : picked) {
            // Each row is tapped to select it, and its texts are read from the row as it is shown.
            row.performClick();
            times.add(((TextView) row.findViewById(R.id.textView_departure_time)).getText().toString());
            arrivals.add(((TextView) row.findViewById(R.id.textView_arrival_time)).getText().toString());
        }
        run.settle();
        results.findViewById(R.id.textView_pay).performClick();

        // The details show one tab per date, each with its pick-up and drop-off times.
        RideDetailsActivity details = run.top(RideDetailsActivity.class);
        TabLayout tabs = details.findViewById(R.id.tabLayout);
        assertEquals(2, tabs.getTabCount());
        for (int i = 0; i < 2; i++) {
            tabs.getTabAt(i).select();
            run.settle();
            ViewGroup legs = details.findViewById(R.id.rideView);
            // Children 1 and 2 of rideView are the pickup and drop-off lines, each a time, two
            // spaces and the stop name.
            assertEquals(times.get(i) + "  Dorfkirche", ((TextView) legs.getChildAt(1)).getText().toString());
            assertEquals(arrivals.get(i) + "  Schule", ((TextView) legs.getChildAt(2)).getText().toString());
        }
        details.findViewById(R.id.textView_pay).performClick();

        // The payment lists both rides, and their total.
        PayRideActivity pay = run.top(PayRideActivity.class);
        RecyclerView bookings = pay.findViewById(R.id.recycler_bookings);
        // The wait needs the adapter to be set and to hold both bookings before the list is read.
        run.waitFor(() -> bookings.getAdapter() != null && bookings.getAdapter().getItemCount() == 2);
        List<JSONBooking> listed = ((BookingInvoiceAdapter) bookings.getAdapter()).getBookingsList();
        // Index 0 must be on the first date and index 1 on the second, so the list is expected in
        // date order.
        assertEquals(day.format(first.toDate()), day.format(listed.get(0).getPickupTime()));
        assertEquals(day.format(second.toDate()), day.format(listed.get(1).getPickupTime()));
        // The pickup times must equal the departure times the results rows showed, in the same
        // order.
        assertEquals(times, List.of(time.format(listed.get(0).getPickupTime()), time.format(listed.get(1).getPickupTime())));
        assertEquals(Helper.formatPrice(listed.get(0).getPrice() + listed.get(1).getPrice()),
                ((TextView) pay.findViewById(R.id.tv_total_price)).getText().toString());
    }
}
