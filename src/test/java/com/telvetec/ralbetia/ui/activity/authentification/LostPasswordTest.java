/*
 * Checks the forgotten-password flow from the login screen: the identifier typed there is carried
 * into LostPasswordActivity, and sending it shows the server's answer as a toast and leaves a
 * reset token on the backend for that address.
 */
package com.telvetec.ralbetia.ui.activity.authentification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.CompoundButton;
import android.widget.EditText;

import com.telvetec.ralbetia.AppRun;
import com.telvetec.ralbetia.R;
import com.telvetec.ralbetia.ui.screen.login.LoginActivity;
import com.telvetec.ralbetia.utility.Helper;
import com.telvetec.ralbetia.utility.SharedPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LostPasswordTest {

    @Test
    public void aResetEmailIsAskedFromTheLoginScreenAndTheServersAnswerShown() {
        AppRun.useStandIn();
        String email = AppRun.signedInUser();
        // Logging out and skipping onboarding make the launch land on LoginActivity.
        Helper.logOut();
        SharedPrefs.App.getInstance().doNotShowAppOnboardingAnymore();
        AppRun run = new AppRun().start(AppRun.launchIntent(null));
        LoginActivity login = run.top(LoginActivity.class);
        ((CompoundButton) login.findViewById(R.id.switch_sign_in_up)).setChecked(false);
        ((EditText) login.findViewById(R.id.editText_identifier)).setText(email);
        login.findViewById(R.id.button_forgot_password).performClick();

        LostPasswordActivity lostPassword = run.top(LostPasswordActivity.class);
        // The e-mail must arrive already filled in from the login screen's identifier field.
        assertEquals(email, ((EditText) lostPassword.findViewById(R.id.activity_lostPassword_editText_email)).getText().toString());
        lostPassword.findViewById(R.id.activity_lostPassword_button).performClick();
        // Lets the request's answer be processed before the latest toast is read.
        run.settle();
        assertEquals("An e-mail to reset your password was sent to " + email + ".", ShadowToast.getTextOfLatestToast());
        // A non-null token shows the reset request reached the backend for this address.
        assertNotNull(AppRun.backend.resetToken(email));
    }
}
