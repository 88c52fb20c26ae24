/*
 * Opens the service-zones page from the drawer with a browser installed. It checks that the zone
 * list shows two entries, the first labelled with zone_info_button. Tapping the second entry must
 * start an activity whose data is the territory's service page link.
 */
package com.telvetec.ralbetia.ui.screen.servicezones;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.telvetec.ralbetia.AppRun;
import com.telvetec.ralbetia.R;
import com.telvetec.ralbetia.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServiceZonesTest {

    @Test
    public void theServiceZonesListTheTerritorysZoneAndServicePages() {
        AppRun.useStandIn();
        AppRun.signedInUser();
        AppRun.browserInstalled();
        AppRun run = new AppRun().start(AppRun.launchIntent(null));
        MainActivity main = run.top(MainActivity.class);
        ((NavigationView) main.findViewById(R.id.navigationView)).getMenu().performIdentifierAction(R.id.navigation_service_zones, 0);
        run.settle();

        RecyclerView zones = main.findViewById(R.id.recycler_zones_info);
        // RecyclerView's getChildCount counts laid-out rows, so this waits for two rows on screen,
        // not only in the adapter.
        run.waitFor(() -> zones.getChildCount() == 2);
        assertEquals(main.getString(R.string.zone_info_button), ((TextView) zones.getChildAt(0).findViewById(R.id.tv_info_name)).getText().toString());
        zones.getChildAt(1).performClick();
        // getNextStartedActivity returns the intent the tap started, and its data string is the
        // link that was opened.
        assertEquals("https://standin.invalid/isarbrook/service", shadowOf(AppRun.app()).getNextStartedActivity().getDataString());
    }
}
