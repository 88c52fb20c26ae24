/*
 * Checks that a user of the spreewick territory sees the referral item in the drawer. The referral
 * screen must show a code made of SPONSOR and the user's id. Share must start a chooser whose
 * wrapped send intent carries that code in its text.
 */
package com.telvetec.ralbetia.ui.screen.sponsorship;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.telvetec.ralbetia.AppRun;
import com.telvetec.ralbetia.R;
import com.telvetec.ralbetia.model.Customer;
import com.telvetec.ralbetia.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReferralTest {

    @Test
    public void aUserOfATerritoryWithReferralSharesTheSponsorCode() {
        AppRun.useStandIn();
        AppRun.signedInUser("spreewick");
        AppRun run = new AppRun().start(AppRun.launchIntent(null));
        MainActivity main = run.top(MainActivity.class);
        Menu menu = ((NavigationView) main.findViewById(R.id.navigationView)).getMenu();
        assertTrue(menu.findItem(R.id.navigation_referral).isVisible());
        menu.performIdentifierAction(R.id.navigation_referral, 0);
        run.settle();

        // The code is SPONSOR followed by the account id, as StandInBackend builds the profile's
        // sponsor_code name; id 42 would give SPONSOR42.
        String code = "SPONSOR" + Customer.getCurrentUser().getId();
        assertEquals(code, ((TextView) main.findViewById(R.id.textView_code)).getText().toString());
        main.findViewById(R.id.button_share).performClick();
        // The started activity is the chooser. Intent.createChooser puts the intent being shared
        // under EXTRA_INTENT.
        Intent chooser = shadowOf(AppRun.app()).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The full shared text is the assertion message, so a failure shows what was sent.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT), share.getStringExtra(Intent.EXTRA_TEXT).contains(code));
    }
}
