/*
 * Tests the search screen and offers helpers that other tests call. signedInOnTheSearch starts a
 * signed-in run, and stop picks a stop from SearchAddressActivity's suggestions. time sets the
 * time dialog. fill sets the stops, dates, an arriving-by-10:00 time and the seats, and search
 * runs fill, starts the search and waits for propositions. The first test checks the propositions
 * of a two-seat search, then of a leaving-at-7:45 search on the same day. The second expects a
 * dialog when the search cannot be served.
 */
package com.telvetec.ralbetia.ui.screen.searchride;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.squareup.timessquare.CalendarPickerView;
import com.telvetec.ralbetia.AppRun;
import com.telvetec.ralbetia.R;
import com.telvetec.ralbetia.model.RideResearch;
import com.telvetec.ralbetia.ui.activity.MainActivity;
import com.telvetec.ralbetia.ui.screen.searchaddress.SearchAddressActivity;
import com.telvetec.ralbetia.ui.widget.autocomplete.Suggestion;

import java.text.DateFormat;
import java.util.Calendar;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SearchRideTest {

    @Test
    public void aUserPicksTwoStopsByTypingADateATimeAndTwoSeatsAndSeesThePropositions() throws Exception {
        AppRun run = signedInOnTheSearch();
        DateTime tomorrow = new DateTime().plusDays(1);
        // The arriving-by-10:00 time is set inside fill, which search calls. The other arguments
        // are each stop as typed and as listed, the day and two seats.
        search(run, "markt", "Marktplatz", "klinik", "Klinikum", tomorrow, 2);

        ViewGroup propositions = run.top().findViewById(R.id.block_propositions);
        assertEquals("Marktplatz", text(propositions, R.id.textView_pickup_node));
        assertEquals("Klinikum", text(propositions, R.id.textView_dropoff_node));
        // The latest proposition arrives by 10:00, within the hour before.
        Calendar arrival = Calendar.getInstance();
        // The second-to-last child of block_propositions is read for the latest arrival. It is
        // parsed with the default locale's short time format, the one the screen text is expected
        // in.
        arrival.setTime(DateFormat.getTimeInstance(DateFormat.SHORT).parse(
                text(propositions.getChildAt(propositions.getChildCount() - 2), R.id.textView_arrival_time)));
        // Minutes since midnight: 9:30 gives 9 * 60 + 30 = 570, inside (540, 600], so any arrival
        // after 9:00 and up to 10:00 passes.
        int minutes = arrival.get(Calendar.HOUR_OF_DAY) * 60 + arrival.get(Calendar.MINUTE);
        assertTrue(String.valueOf(minutes), minutes > 540 && minutes <= 600);
        // The seat count is read from the RideResearch singleton, so it shows what the seats
        // dialog stored, not what the screen displays.
        assertEquals(2, RideResearch.getInstance().getPassengerCount());

        // Leaving at 7:45, the ride picking up at 7:45 is offered first.
        time(run, R.id.button_leaving, 7, 45);
        run.top(MainActivity.class).findViewById(R.id.button_search).performClick();
        // The expected text is tomorrow at 7:45 in the same short time format the screen text is
        // compared in.
        String asked = DateFormat.getTimeInstance(DateFormat.SHORT).format(tomorrow.withTime(7, 45, 0, 0).toDate());
        // The wait ends only once the first proposition's departure text equals the asked time.
        // Propositions still shown from the first search cannot end it early.
        run.waitFor(() -> {
            ViewGroup shown = run.top().findViewById(R.id.block_propositions);
            return shown != null && shown.getChildCount() > 0 && asked.equals(text(shown, R.id.textView_departure_time));
        });
    }

    @Test
    public void aSearchTheServerCannotServeShowsItsMessage() {
        AppRun run = signedInOnTheSearch();
        // The departure is picked from suggestions, but the destination is typed as an address and
        // confirmed with Done. The search must then fail with a dialog whose message contains
        // "same stop".
        stop(run, R.id.textView_departure, "markt", "Marktplatz");
        run.top(MainActivity.class).findViewById(R.id.textView_destination).performClick();
        EditText typed = run.top(SearchAddressActivity.class).findViewById(R.id.search_view);
        typed.setText("Marktplatz 1");
        // onEditorAction runs the editor action as pressing Done on the keyboard would.
        typed.onEditorAction(EditorInfo.IME_ACTION_DONE);
        run.top(MainActivity.class).findViewById(R.id.button_search).performClick();
        run.waitFor(() -> AppRun.dialogMessage() != null && AppRun.dialogMessage().contains("same stop"));
    }

    private static String text(android.view.View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Each call sets up the run afresh and starts it from the launch intent.
     */
    public static AppRun signedInOnTheSearch() {
        AppRun.useStandIn();
        AppRun.signedInUser();
        AppRun run = new AppRun().start(AppRun.launchIntent(null));
        run.top(MainActivity.class);
        return run;
    }

    /** Searches from the search screen as a user does: stops by typing, the date, arriving by 10:00, the seats. */
    public static void search(AppRun run, String fromTyped, String from, String toTyped, String to, DateTime day, int seats) {
        // fill takes the days last as varargs, so the single day goes after the seats here.
        fill(run, fromTyped, from, toTyped, to, seats, day);
        Activity main = run.top(MainActivity.class);
        main.findViewById(R.id.button_search).performClick();
        // The wait needs both the block and at least one child in it.
        run.waitFor(() -> main.findViewById(R.id.block_propositions) != null
                && ((ViewGroup) main.findViewById(R.id.block_propositions)).getChildCount() > 0);
    }

    /** Fills the search without starting it: the stops, the dates (several where the territory books several), the time, the seats. */
    public static void fill(AppRun run, String fromTyped, String from, String toTyped, String to, int seats, DateTime... days) {
        stop(run, R.id.textView_departure, fromTyped, from);
        stop(run, R.id.textView_destination, toTyped, to);
        Activity main = run.top(MainActivity.class);

        // The date dialog is read back as the latest dialog Robolectric recorded after
        // run.settle().
        main.findViewById(R.id.textView_date).performClick();
        run.settle();
        androidx.appcompat.app.AlertDialog dates = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        CalendarPickerView calendar = dates.findViewById(R.id.calendarPickerView);
        if (days.length > 1) {
            // The search's current date comes picked: tapped again, it is unpicked.
            for (java.util.Date picked : new java.util.ArrayList<>(calendar.getSelectedDates())) {
                calendar.selectDate(picked);
            }
        }
        for (DateTime day : days) {
            calendar.selectDate(day.toDate());
        }
        dates.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Every search made through fill asks to arrive by 10:00, and the first test's range check
        // depends on that hour.
        time(run, R.id.button_arriving, 10, 0);

        main.findViewById(R.id.textView_seats).performClick();
        run.settle();
        androidx.appcompat.app.AlertDialog seatDialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        // The add button is tapped seats − 1 times, so 2 seats means one tap. The first test's
        // seat check confirms the count.
        for (int i = 1; i < seats; i++) {
            seatDialog.findViewById(R.id.imageView_add_passenger).performClick();
        }
        seatDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Picks the time in the time dialog, leaving or arriving (the dialog's button). */
    private static void time(AppRun run, int leavingOrArriving, int hour, int minute) {
        run.top(MainActivity.class).findViewById(R.id.textView_time).performClick();
        run.settle();
        android.app.AlertDialog time = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        // The TimePicker is the first child of timePicker_container. setHour takes the hour on a
        // 24-hour clock.
        TimePicker picker = (TimePicker) ((ViewGroup) time.findViewById(R.id.timePicker_container)).getChildAt(0);
        picker.setHour(hour);
        picker.setMinute(minute);
        // The button id passed in, leaving or arriving, is tapped before OK confirms the dialog.
        time.findViewById(leavingOrArriving).performClick();
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Types part of a stop's name in the address screen and picks the stop the stand-in suggests. */
    static void stop(AppRun run, int field, String typed, String name) {
        run.top(MainActivity.class).findViewById(field).performClick();
        SearchAddressActivity address = run.top(SearchAddressActivity.class);
        ((EditText) address.findViewById(R.id.search_view)).setText(typed);
        ListView list = address.findViewById(R.id.listView);
        // The wait only shows that the stop is listed. Its index is then looked up again so the
        // matching row can be clicked.
        run.waitFor(() -> position(list, name) >= 0);
        int position = position(list, name);
        // The row view is inflated afresh and passed with its position as both position and id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        run.top(MainActivity.class);
    }

    /**
     * Only suggestions of type NODE count, matched on their exact text. It returns -1 while the
     * stop is not listed yet.
     */
    private static int position(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Suggestion suggestion = (Suggestion) list.getAdapter().getItem(i);
            if (suggestion.getType() == Suggestion.Type.NODE && name.equals(suggestion.getText())) {
                return i;
            }
        }
        return -1;
    }
}
