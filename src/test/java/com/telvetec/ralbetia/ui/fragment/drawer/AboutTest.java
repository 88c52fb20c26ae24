/*
 * Opens the About section from the drawer of a signed-in user, checks the version text, and checks
 * that the privacy and contact buttons start a link viewer and a mail intent.
 */
package com.telvetec.ralbetia.ui.fragment.drawer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.telvetec.ralbetia.AppRun;
import com.telvetec.ralbetia.R;
import com.telvetec.ralbetia.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    @Test
    public void aboutShowsTheVersionAndOpensTheContactSectionsLinks() {
        AppRun.useStandIn();
        AppRun.signedInUser();
        AppRun.browserInstalled();
        AppRun run = new AppRun().start(AppRun.launchIntent(null));
        MainActivity main = run.top(MainActivity.class);
        ((NavigationView) main.findViewById(R.id.navigationView)).getMenu().performIdentifierAction(R.id.navigation_about, 0);
        // Lets the drawer action put the About content on screen before its views are looked up.
        run.settle();

        assertEquals("Version 1.0", ((TextView) main.findViewById(R.id.textView_version)).getText().toString());
        main.findViewById(R.id.button_privacy).performClick();
        // getNextStartedActivity removes intents in the order they were started, so each button
        // click is followed by reading its own intent.
        assertEquals("https://standin.invalid/privacy", shadowOf(AppRun.app()).getNextStartedActivity().getDataString());
        main.findViewById(R.id.button_contact).performClick();
        Intent mail = shadowOf(AppRun.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // For the mail intent's URI, the scheme-specific part is the address after the scheme.
        assertEquals("contact@standin.invalid", mail.getData().getSchemeSpecificPart());
    }
}
