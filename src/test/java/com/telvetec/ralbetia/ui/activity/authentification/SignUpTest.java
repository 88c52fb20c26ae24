/*
 * Covers account creation starting from the login screen. The signUp helper turns the switch to
 * sign-up, types the e-mail and password, opens SignUpActivity, fills in names, phone number and
 * GDPR consent, and sends. A fresh address must lead to phone verification with the new user
 * current. An address already in use must be refused, with the server's message shown both in a
 * dialog and on the e-mail field, and the form must stay open.
 */
package com.telvetec.ralbetia.ui.activity.authentification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.telvetec.ralbetia.AppRun;
import com.telvetec.ralbetia.R;
import com.telvetec.ralbetia.model.Customer;
import com.telvetec.ralbetia.ui.screen.login.LoginActivity;
import com.telvetec.ralbetia.ui.screen.phonenumberverification.PhoneNumberVerificationActivity;
import com.telvetec.ralbetia.utility.Helper;
import com.telvetec.ralbetia.utility.SharedPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

    /** From the start, the login screen's switch on sign-up, then the sign-up form filled and sent. */
    private SignUpActivity signUp(AppRun run, String email) {
        // Without this the launch could show onboarding instead of LoginActivity.
        SharedPrefs.App.getInstance().doNotShowAppOnboardingAnymore();
        LoginActivity login = run.start(AppRun.launchIntent(null)).top(LoginActivity.class);
        ((CompoundButton) login.findViewById(R.id.switch_sign_in_up)).setChecked(true);
        ((EditText) login.findViewById(R.id.editText_identifier)).setText(email);
        ((EditText) login.findViewById(R.id.editText_password)).setText(AppRun.PASSWORD);
        // The e-mail and password typed here are carried into the sign-up form; the helper fills
        // in only the remaining fields.
        login.findViewById(R.id.button_signUp).performClick();

        SignUpActivity signUp = run.top(SignUpActivity.class);
        ((EditText) signUp.findViewById(R.id.editText_firstName)).setText("Noor");
        ((EditText) signUp.findViewById(R.id.editText_lastName)).setText("Haddad");
        ((EditText) signUp.findViewById(R.id.editText_phoneNumber)).setText("2015550123");
        ((CheckBox) signUp.findViewById(R.id.checkbox_gdpr)).setChecked(true);
        signUp.findViewById(R.id.button_signUp).performClick();
        // Lets the sign-up request answer before callers inspect the screen or the current user.
        run.settle();
        return signUp;
    }

    @Test
    public void anAccountIsMadeFromTheLoginScreensSwitchThenItsPhoneIsAskedFor() {
        AppRun.useStandIn();
        String email = "noor." + System.nanoTime() + "@example.org";
        AppRun run = new AppRun();
        signUp(run, email);

        run.top(PhoneNumberVerificationActivity.class);
        assertEquals(email, Customer.getCurrentUser().getEmail());
        // Only the end is compared, so the test holds whatever the app stores in front of the
        // typed digits.
        assertTrue(Customer.getCurrentUser().getPhoneNumber().endsWith("2015550123"));
    }

    @Test
    public void theServersFormErrorsAreShownOnTheirFields() {
        AppRun.useStandIn();
        // An account is created only to take its e-mail; logging out afterwards makes the launch
        // show the login screen.
        String used = AppRun.signedInUser();
        Helper.logOut();
        AppRun run = new AppRun();
        SignUpActivity signUp = signUp(run, used);

        assertEquals("An account already uses this e-mail address.", AppRun.dialogMessage());
        // The same message must also be set as the error on the sign-up form's e-mail field, which
        // was filled from the login identifier.
        assertEquals("An account already uses this e-mail address.", String.valueOf(((EditText) signUp.findViewById(R.id.editText_email)).getError()));
        assertTrue(run.top() instanceof SignUpActivity);
    }
}
