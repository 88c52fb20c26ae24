/*
 * Tests the sign-in screen with an account created through AppRun and then logged out, so each
 * launch opens LoginActivity in sign-in mode with the email filled in. One test signs in and
 * checks the current user and the stored token. The other checks an empty password, then a wrong
 * one.
 */
package com.telvetec.ralbetia.ui.screen.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.telvetec.ralbetia.AppRun;
import com.telvetec.ralbetia.R;
import com.telvetec.ralbetia.model.Customer;
import com.telvetec.ralbetia.ui.activity.MainActivity;
import com.telvetec.ralbetia.utility.Helper;
import com.telvetec.ralbetia.utility.SharedPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Set by loginScreen from the account that AppRun creates; tests read it only after calling
     * loginScreen.
     */
    private String email;

    /** An account made earlier, signed out, the onboarding seen: the start shows the login screen. */
    private LoginActivity loginScreen(AppRun run) {
        AppRun.useStandIn();
        email = AppRun.signedInUser();
        // Logging out keeps the account made above available for the sign-in below while removing
        // the signed-in state.
        Helper.logOut();
        SharedPrefs.App.getInstance().doNotShowAppOnboardingAnymore();
        // The launch must land on LoginActivity; the switch is then unchecked for sign-in mode and
        // the email is typed in.
        LoginActivity login = run.start(AppRun.launchIntent(null)).top(LoginActivity.class);
        ((CompoundButton) login.findViewById(R.id.switch_sign_in_up)).setChecked(false);
        ((EditText) login.findViewById(R.id.editText_identifier)).setText(email);
        return login;
    }

    @Test
    public void theRightPasswordReachesTheMainScreenAndStoresTheUser() {
        AppRun run = new AppRun();
        LoginActivity login = loginScreen(run);
        ((EditText) login.findViewById(R.id.editText_password)).setText(AppRun.PASSWORD);
        login.findViewById(R.id.button_signIn).performClick();

        run.top(MainActivity.class);
        assertEquals(email, Customer.getCurrentUser().getEmail());
        // The token is read from the default shared preferences under "user-token". The assertions
        // require it to be present and not to contain the raw token in plain text.
        String stored = PreferenceManager.getDefaultSharedPreferences(AppRun.app()).getString("user-token", null);
        assertNotNull(stored);
        assertFalse("the token is kept encrypted", stored.contains(Customer.getCurrentUser().getToken()));
    }

    @Test
    public void anEmptyFieldIsRefusedBeforeAnyCallAndAWrongPasswordShowsTheServersMessage() {
        AppRun run = new AppRun();
        LoginActivity login = loginScreen(run);
        EditText password = login.findViewById(R.id.editText_password);
        login.findViewById(R.id.button_signIn).performClick();
        run.settle();
        // With the password left empty, the click must only set the emptyField error on the
        // password field.
        assertEquals(login.getString(R.string.message_error_emptyField), String.valueOf(password.getError()));
        assertNull("no call (its loading dialog) was made", ShadowDialog.getLatestDialog());

        password.setText("wrong-password");
        login.findViewById(R.id.button_signIn).performClick();
        run.settle();
        // The wrong password reaches the server, whose message is shown as is. The user stays on
        // LoginActivity with no current user.
        assertEquals("Unable to log in with the provided credentials.", AppRun.dialogMessage());
        assertTrue(run.top() instanceof LoginActivity);
        assertNull(Customer.getCurrentUser());
    }
}
