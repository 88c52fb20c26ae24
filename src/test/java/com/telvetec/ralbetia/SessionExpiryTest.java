/*
 * Checks that when the server no longer accepts the stored token, the app's start ends the
 * session. The app lands on the login screen, shows the authentication-failed message and keeps no
 * current user.
 */
package com.telvetec.ralbetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.telvetec.ralbetia.model.Customer;
import com.telvetec.ralbetia.sdk.User;
import com.telvetec.ralbetia.ui.screen.login.LoginActivity;
import com.telvetec.ralbetia.utility.SharedPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SessionExpiryTest {

    @Test
    public void anInvalidTokenAnswerLogsOutToTheLoginScreenWithItsNotice() {
        AppRun.useStandIn();
        AppRun.signedInUser();
        // With onboarding marked as seen, the start shows no onboarding before it reaches the
        // session check.
        SharedPrefs.App.getInstance().doNotShowAppOnboardingAnymore();
        // The session ended on the server: the stored token is one it no longer knows.
        User.UserPreferences.getInstance().saveUser("expired-token", User.UserPreferences.getInstance().getUserServerResponse());
        // Dropping the in-memory customer makes the app read the user again, now with the expired
        // token.
        Customer.resetInstance();

        AppRun run = new AppRun().start(AppRun.launchIntent(null));
        run.top(LoginActivity.class);
        assertEquals(AppRun.app().getString(R.string.message_error_authentication_failed), AppRun.dialogMessage());
        assertNull(Customer.getCurrentUser());
    }
}
