/*
 * Checks that a user flagged as just signed up sees the current-ride explanations only once. It
 * opens the booked ride from the upcoming reservations and taps through each FancyShowCaseView on
 * the window, collecting their texts. Exactly the pickup-time and icons-bar texts are expected. It
 * then closes the ride, opens it again and expects no showcase.
 */
package com.telvetec.ralbetia.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvetec.ralbetia.AppRun;
import com.telvetec.ralbetia.R;
import com.telvetec.ralbetia.model.ReservationType;
import com.telvetec.ralbetia.ui.screen.currentride.CurrentRideActivity;
import com.telvetec.ralbetia.ui.screen.reservations.ReservationsScreen;

import me.toptas.fancyshowcase.FancyShowCaseView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class TutorialTest {

    @Test
    public void aNewUserIsShownTheCurrentRideExplanationsOnce() {
        AppRun.useStandIn();
        AppRun.signedInUser();
        SharedPrefs.getInstance().saveCurrentUserHasSignUp(true); // as the sign-up screen does
        // 7200_000 ms is two hours, so the only booking is upcoming and is row 0 of the list.
        AppRun.book(101, 102, new Date(System.currentTimeMillis() + 7200_000L));
        AppRun run = new AppRun().start(AppRun.launchIntent(null));

        CurrentRideActivity ride = openRide(run);
        Set<String> shown = new HashSet<>();
        // The loop ends only once no showcase is left on the decor view, so each tap has to remove
        // the one it hits.
        for (FancyShowCaseView showCase = showCase(ride); showCase != null; showCase = showCase(ride)) {
            // Child 0 of a showcase is read as its text.
            shown.add(((TextView) showCase.getChildAt(0)).getText().toString());
            showCase.performClick();
        }
        // A set is compared, so the order of the explanations does not matter, but a third or
        // repeated-missing text fails.
        assertEquals(new HashSet<>(Arrays.asList(ride.getString(R.string.tutorial_current_ride_pickup_time),
                ride.getString(R.string.tutorial_current_ride_icons_bar))), shown);

        ride.finish();
        run.settle();
        // Reopening after finish must find no showcase, which is what shown only once means here.
        assertNull(showCase(openRide(run)));
    }

    private static CurrentRideActivity openRide(AppRun run) {
        // performItemClick with a null view taps row 0, the booked ride.
        ReservationsScreen.open(run, ReservationType.NEXT).performItemClick(null, 0, 0);
        CurrentRideActivity ride = run.top(CurrentRideActivity.class);
        // The explanations show 250 ms after the ride is displayed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return ride;
    }

    private static FancyShowCaseView showCase(CurrentRideActivity ride) {
        ViewGroup decor = (ViewGroup) ride.getWindow().getDecorView();
        FancyShowCaseView found = null; // the top one
        // Later children of the decor view are drawn on top, so keeping the last showcase found
        // gives the top one.
        for (int i = 0; i < decor.getChildCount(); i++) {
            View child = decor.getChildAt(i);
            if (child instanceof FancyShowCaseView) {
                found = (FancyShowCaseView) child;
            }
        }
        return found;
    }
}
