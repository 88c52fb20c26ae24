/*
 * Drives the reservations screen in a test the way a user reaches it. open taps the drawer's
 * reservations item, calls run.settle() and hands over to tab. tab selects the tab for a
 * ReservationType, finds that tab's RidesFragment and waits until its list has loaded. dates then
 * reads the date text of each loaded row.
 */
package com.telvetec.ralbetia.ui.screen.reservations;

import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.telvetec.ralbetia.AppRun;
import com.telvetec.ralbetia.R;
import com.telvetec.ralbetia.model.ReservationType;
import com.telvetec.ralbetia.ui.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

/** The reservations screen as a user reaches it: its drawer item, then a tab (upcoming, past, cancelled). */
public final class ReservationsScreen {

    public static ListView open(AppRun run, ReservationType type) {
        MainActivity main = run.top(MainActivity.class);
        ((NavigationView) main.findViewById(R.id.navigationView)).getMenu().performIdentifierAction(R.id.navigation_reservations, 0);
        run.settle();
        return tab(run, type);
    }

    public static ListView tab(AppRun run, ReservationType type) {
        MainActivity main = run.top(MainActivity.class);
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(type.ordinal()).select();
        run.settle();
        Fragment tabs = main.getSupportFragmentManager().findFragmentById(io.ralbetia.R.id.container);
        // Each child fragment is cast to RidesFragment, and the first whose type matches is used.
        // If none matches, the AssertionError below ends the test.
        for (Fragment f : tabs.getChildFragmentManager().getFragments()) {
            if (((RidesFragment) f).getReservationType() == type) {
                ListView list = f.getView().findViewById(R.id.listView);
                // Loaded once the pull-to-refresh indicator is gone.
                run.waitFor(() -> list.getAdapter() != null && !((SwipeRefreshLayout) list.getParent()).isRefreshing());
                return list;
            }
        }
        throw new AssertionError("no tab " + type);
    }

    /** The dates the rows show. */
    public static List<String> dates(ListView list) {
        List<String> dates = new ArrayList<>();
        // Footer views are counted by the adapter ListView returns but hold no reservation, so
        // they are left out. A null adapter gives an empty list.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            // getView gets no recycled view, so each row is inflated afresh just to read its date
            // text.
            dates.add(String.valueOf(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.listItem_reservation_textView_date)).getText()));
        }
        return dates;
    }
}
