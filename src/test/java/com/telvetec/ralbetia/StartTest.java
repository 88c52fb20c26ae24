/*
 * Tests the app's start as a user sees it. A fresh install shows onboarding and then login. A
 * failed parameters request offers a retry dialog. A signed-in start shows the server's popup and
 * then reaches the main screen. Each case sets its own server, either through AppRun.useStandIn
 * or, for the unreachable case, a CustomServer.
 */
package com.telvetec.ralbetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.Menu;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.navigation.NavigationView;
import com.telvetec.ralbetia.sdk.serversettings.ServerManager;
import com.telvetec.ralbetia.sdk.serversettings.objects.CustomServer;
import com.telvetec.ralbetia.ui.activity.MainActivity;
import com.telvetec.ralbetia.ui.screen.login.LoginActivity;
import com.telvetec.ralbetia.ui.screen.onboarding.AppOnboardingActivity;

import io.ralbetia.managers.parameters.ParametersManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.StandInBackend;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void aNewUserSeesTheOnboardingOnceThenTheLogin() {
        AppRun.useStandIn();
        AppRun run = new AppRun().start(AppRun.launchIntent(null));
        AppOnboardingActivity onboarding = run.top(AppOnboardingActivity.class);
        assertEquals(2, ParametersManager.INSTANCE.getTerritoryParameters().size());

        onboarding.findViewById(R.id.button_done).performClick();
        run.top(LoginActivity.class);
        // A second launcher start goes straight to login, which shows that finishing onboarding is
        // stored across starts.
        assertTrue(String.valueOf(run.top()), new AppRun().start(AppRun.launchIntent(null)).top() instanceof LoginActivity);
    }

    @Test
    public void theParametersFailingToComeOffersARetry() {
        // Starting a backend and stopping it at once leaves a base URL that nothing answers, so
        // the parameters request fails.
        StandInBackend down = new StandInBackend();
        down.start();
        String unreachable = down.baseUrl();
        down.stop();
        ServerManager.INSTANCE.setServer(AppRun.app(), new CustomServer("Down", unreachable), true);
        AppRun run = new AppRun().start(AppRun.launchIntent(null));
        // The latest dialog is the one the failed start shows, and its positive button carries the
        // retry label.
        AlertDialog retry = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(AppRun.app().getString(R.string.button_retry), retry.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());

        AppRun.useStandIn();
        retry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        run.top(AppOnboardingActivity.class);
    }

    @Test
    public void aSignedInUserSeesTheServersPopupThenReachesTheMainScreenWithItsDrawer() {
        AppRun.useStandIn();
        String email = AppRun.signedInUser();
        AppRun.backend.popup(email, "News", "The line 4 runs again.");
        AppRun run = new AppRun().start(AppRun.launchIntent(null));
        assertEquals("The line 4 runs again.", AppRun.dialogMessage());

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // top waits until the press on the popup's button has led to MainActivity.
        Menu drawer = ((NavigationView) run.top(MainActivity.class).findViewById(R.id.navigationView)).getMenu();
        // The stand-in's first territory: payment with credit and cards, no referral; favorites on.
        assertTrue(drawer.findItem(R.id.navigation_wallet).isVisible());
        // With referral off for this territory, its drawer item is hidden.
        assertFalse(drawer.findItem(R.id.navigation_referral).isVisible());
        assertTrue(drawer.findItem(R.id.navigation_favorites).isVisible());
    }
}
