/*
 * Follows a password reset from the e-mailed link to a sign-in. The reset is asked for through the
 * SDK, the link is built with the token the backend holds, and the activity that handles it is
 * found through the package manager, so the manifest's intent filter is tested too. The new
 * password is first entered with a typo, then correctly, and must then sign in on the login
 * screen.
 */
package com.telvetec.ralbetia.ui.activity.authentification;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.telvetec.ralbetia.AppRun;
import com.telvetec.ralbetia.R;
import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestClientRequest;
import com.telvetec.ralbetia.ui.activity.MainActivity;
import com.telvetec.ralbetia.ui.screen.login.LoginActivity;
import com.telvetec.ralbetia.utility.Helper;
import com.telvetec.ralbetia.utility.SharedPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResetPasswordTest {

    @Test
    public void theLinkOpensTheResetScreenThenTheNewPasswordLogsIn() {
        AppRun.useStandIn();
        String email = AppRun.signedInUser();
        Helper.logOut();
        SharedPrefs.App.getInstance().doNotShowAppOnboardingAnymore();
        // AppRun.call waits for the request's answer, so the backend holds the token before the
        // link below reads it.
        AppRun.call(cb -> RalbetiaRestClientRequest.resetUserPasswordEmail(email, cb));

        // The link of the e-mail, opened by the activity the manifest names for it.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("io.ralbetia.android_customer_WdwNow://app/reset-password?token=" + AppRun.backend.resetToken(email)));
        // resolveActivity returns null when no manifest filter matches the link; the test then
        // fails with a NullPointerException here.
        ActivityInfo handler = AppRun.app().getPackageManager().resolveActivity(link, 0).activityInfo;
        // Setting the resolved class makes the intent explicit, so the activity that started is
        // the one the manifest chose.
        AppRun run = new AppRun().start(link.setClassName(handler.packageName, handler.name));
        ResetPasswordActivity reset = run.top(ResetPasswordActivity.class);
        ((EditText) reset.findViewById(R.id.activity_resetPassword_editText_password)).setText("brand-new-1");
        EditText confirm = reset.findViewById(R.id.activity_resetPassword_editText_passwordConfirm);
        // The keyboard's Send action checks the two fields as the button does: a typo is shown, nothing is sent.
        confirm.setText("brand-new-2");
        // Fired with the two fields different, the Send action must show the typo message and send
        // nothing.
        confirm.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals(reset.getString(R.string.message_error_passwordEntryTypo), AppRun.dialogMessage());
        confirm.setText("brand-new-1");
        // With both fields equal now, the button sends the reset; success returns to the login
        // screen.
        reset.findViewById(R.id.activity_resetPassword_button).performClick();

        LoginActivity login = run.top(LoginActivity.class);
        ((CompoundButton) login.findViewById(R.id.switch_sign_in_up)).setChecked(false);
        ((EditText) login.findViewById(R.id.editText_identifier)).setText(email);
        ((EditText) login.findViewById(R.id.editText_password)).setText("brand-new-1");
        login.findViewById(R.id.button_signIn).performClick();
        // Reaching MainActivity shows the new password works.
        run.top(MainActivity.class);
    }
}
