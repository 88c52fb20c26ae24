/*
 * Signs in a user with no territory and picks Isarbrook on TerritoryActivity by typing part of its
 * name. It checks the key reached RalbetiaRestClientManager, Ralbetia.INSTANCE, the current
 * Customer and the drawer header, and that the referral item stays hidden. It then taps the
 * header's territory text, picks Spreewick the same way, and waits until the header and the
 * customer show it.
 */
package com.telvetec.ralbetia.ui.screen.territory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.telvetec.ralbetia.AppRun;
import com.telvetec.ralbetia.R;
import com.telvetec.ralbetia.model.Customer;
import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestClientManager;
import com.telvetec.ralbetia.ui.activity.MainActivity;

import io.ralbetia.Ralbetia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChooseTerritoryTest {

    @Test
    public void aUserWithNoTerritoryPicksOneByNameThenSwitchesFromTheDrawerHeader() {
        AppRun.useStandIn();
        AppRun.signedInUser(null);
        AppRun run = new AppRun().start(AppRun.launchIntent(null));

        choose(run, "isar", "Isarbrook");
        MainActivity main = run.top(MainActivity.class);
        NavigationView navigation = main.findViewById(R.id.navigationView);
        // The menu is built once the territory is chosen: Isarbrook has no referral.
        assertFalse(navigation.getMenu().findItem(R.id.navigation_referral).isVisible());
        // The key is lower case while the label is capitalised. The client, the singleton and the
        // customer all hold the key.
        assertEquals("isarbrook", RalbetiaRestClientManager.getServerTerritory());
        assertEquals("isarbrook", Ralbetia.INSTANCE.getServerTerritory());
        assertEquals("isarbrook", Customer.getCurrentUser().getCurrentTerritory());
        // The territory label is taken as the header's third child, so a change in the header
        // layout moves it.
        TextView headerTerritory = (TextView) ((android.view.ViewGroup) navigation.getHeaderView(0)).getChildAt(2);
        assertEquals("Isarbrook", headerTerritory.getText().toString());

        headerTerritory.performClick();
        choose(run, "spree", "Spreewick");
        run.top(MainActivity.class);
        // The same header TextView is polled until its text changes, rather than asserted at once.
        run.waitFor(() -> headerTerritory.getText().toString().equals("Spreewick"));
        assertEquals("spreewick", Customer.getCurrentUser().getCurrentTerritory());
    }

    private static void choose(AppRun run, String typed, String name) {
        TerritoryActivity territory = run.top(TerritoryActivity.class);
        ((EditText) territory.findViewById(R.id.editText_search)).setText(typed);
        RecyclerView list = territory.findViewById(R.id.recyclerView);
        // Exactly one row matching the name is awaited, so the typed part has to narrow the list
        // to that territory alone.
        run.waitFor(() -> list.getChildCount() == 1 && ((TextView) list.getChildAt(0)).getText().toString().equals(name));
        list.getChildAt(0).performClick();
        // The row is tapped first, then validate confirms the choice.
        territory.findViewById(R.id.button_validate).performClick();
        run.settle();
    }
}
