package com.telvetec.ralbetia.ui.screen.currentride;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.telvetec.ralbetia.AppRun;
import com.telvetec.ralbetia.R;
import com.telvetec.ralbetia.model.ReservationType;
import com.telvetec.ralbetia.sdk.http.json.model.JSONReservation;
import com.telvetec.ralbetia.ui.screen.reservations.ReservationsScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.Date;

/** On a phone's screen, its texts measured as Android does. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class CurrentRideTest {

    @Test
    public void aUserOnBoardFollowsHisRideLiveAndCallsTheDriver() {
        AppRun.useStandIn();
        AppRun.signedInUser();
        JSONReservation booked = new JSONReservation(AppRun.book(101, 102, new Date(System.currentTimeMillis() + 60_000L)));
        // On the stand-in's clock the bus has picked the user up; the phone's clock still says it is coming.
        Duration onBoard = Duration.ofMillis(booked.getPickupTime().getTime() - System.currentTimeMillis()).plusSeconds(30);
        AppRun.backend.advanceClock(onBoard);
        try {
            AppRun run = new AppRun().start(AppRun.launchIntent(null));
            ReservationsScreen.open(run, ReservationType.NEXT).performItemClick(null, 0, 0);
            CurrentRideActivity ride = run.top(CurrentRideActivity.class);

            // The live info (get-current-reservation-infos) shows the remaining ride, with the driver.
            run.waitFor(() -> ride.findViewById(R.id.block4).getVisibility() == View.VISIBLE);
            assertEquals("Jonas", ((TextView) ride.findViewById(R.id.textView_driver_name)).getText().toString());

            // The parameters allow calling the driver: his number is dialled.
            Intent dial = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:+49 89 0000001"));
            ResolveInfo dialer = new ResolveInfo();
            dialer.activityInfo = new ActivityInfo();
            dialer.activityInfo.packageName = "com.example.dialer";
            dialer.activityInfo.name = "Dialer";
            shadowOf(ride.getPackageManager()).addResolveInfoForIntent(dial, dialer);
            // The call panel waits beyond the screen's edge; the driver's picture slides it in beside the card.
            View call = ride.findViewById(R.id.imageButton_call);
            assertEquals(View.VISIBLE, call.getVisibility());
            int width = ride.getWindow().getDecorView().getWidth();
            assertTrue(location(call)[0] >= width);
            ride.findViewById(R.id.imageButton_driver_picto).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertTrue(location(call)[0] >= 0 && location(call)[0] + call.getWidth() <= width);
            // The driver's card stays below the status texts.
            assertTrue(location(ride.findViewById(R.id.block_driver_info))[1]
                    >= location(ride.findViewById(R.id.block4))[1] + ride.findViewById(R.id.block4).getHeight());
            call.performClick();
            assertEquals(dial.getData(), shadowOf(AppRun.app()).getNextStartedActivity().getData());

            // Before the map is ready, the pick-up button leaves the screen as it is.
            shadowOf(Looper.getMainLooper()).idle();
            ride.findViewById(R.id.imageButton_pickup).performClick();
            assertFalse(ride.isFinishing());
        } finally {
            AppRun.backend.advanceClock(onBoard.negated());
        }
    }

    @Test
    public void aRecreatedRideScreenKeepsItsRide() {
        AppRun run = new AppRun();
        ActivityController<CurrentRideActivity> screen = rideScreenShowingLiveInfo(run);
        int polled = AppRun.backend.served("get-current-reservation-infos");
        // Turned: the live info is asked for again, and the menu still acts on the ride.
        screen.recreate();
        run.waitFor(() -> AppRun.backend.served("get-current-reservation-infos") > polled);
        shadowOf(screen.get()).clickMenuItem(R.id.menu_cancel_ride);
        assertEquals(screen.get().getString(R.string.current_ride_cancel_message), AppRun.dialogMessage());
    }

    @Test
    public void aPausedRideScreenAsksForNoMoreLiveInfo() {
        AppRun run = new AppRun();
        ActivityController<CurrentRideActivity> screen = rideScreenShowingLiveInfo(run);
        // The stand-in's refresh_frequency is 30 seconds: the next ask leaves, and the screen is paused before its answer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        screen.pause();
        View loading = screen.get().findViewById(R.id.progressBar);
        run.waitFor(() -> loading.getVisibility() == View.GONE);
        int polled = AppRun.backend.served("get-current-reservation-infos");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        run.settle();
        assertEquals(polled, AppRun.backend.served("get-current-reservation-infos"));
    }

    /**
     * A ride booked for tomorrow; the app started as a user starts it (its parameters loaded), then
     * the ride's screen opened, until its first live info shows.
     */
    private static ActivityController<CurrentRideActivity> rideScreenShowingLiveInfo(AppRun run) {
        AppRun.useStandIn();
        AppRun.signedInUser();
        JSONReservation booked = new JSONReservation(AppRun.book(101, 102, new Date(System.currentTimeMillis() + 86_400_000L)));
        new AppRun().start(AppRun.launchIntent(null));
        ActivityController<CurrentRideActivity> screen = Robolectric.buildActivity(CurrentRideActivity.class,
                CurrentRideActivity.createIntent(AppRun.app(), booked)).setup();
        run.waitFor(() -> screen.get().findViewById(R.id.progressBar).getVisibility() == View.GONE);
        return screen;
    }

    private static int[] location(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at;
    }
}
