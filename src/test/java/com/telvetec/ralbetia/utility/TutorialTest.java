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
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class TutorialTest {

    @Test
    public void aNewUserIsShownTheCurrentRideExplanationsOnce() {
        AppRun.useStandIn();
        AppRun.signedInUser();
        SharedPrefs.getInstance().saveCurrentUserHasSignUp(true); // as the sign-up screen does
        AppRun.book(101, 102, new Date(System.currentTimeMillis() + 7200_000L));
        AppRun run = new AppRun().start(AppRun.launchIntent(null));

        CurrentRideActivity ride = openRide(run);
        for (int text : new int[] {R.string.tutorial_current_ride_pickup_time, R.string.tutorial_current_ride_icons_bar}) {
            run.waitFor(() -> showCase(ride) != null);
            assertEquals(ride.getString(text), ((TextView) showCase(ride).getChildAt(0)).getText().toString());
            showCase(ride).performClick();
        }
        assertNull(showCase(ride));

        ride.finish();
        run.settle();
        CurrentRideActivity again = openRide(run);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(showCase(again));
    }

    private static CurrentRideActivity openRide(AppRun run) {
        ReservationsScreen.open(run, ReservationType.NEXT).performItemClick(null, 0, 0);
        CurrentRideActivity ride = run.top(CurrentRideActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return ride;
    }

    private static FancyShowCaseView showCase(CurrentRideActivity ride) {
        ViewGroup decor = (ViewGroup) ride.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            View child = decor.getChildAt(i);
            if (child instanceof FancyShowCaseView) {
                return (FancyShowCaseView) child;
            }
        }
        return null;
    }
}
