/*
 * Drives the account screens through AppRun: editing the profile, a failed edit, changing the
 * password, and deleting the account. Each flow reaches AccountActivity from MainActivity by
 * clicking the navigation drawer's header view, then opens the screen under test from there.
 * AppRun.backend is static and shared between tests, so the test that puts update-user-profile out
 * of order turns it back on in a finally block. Async outcomes are awaited with run.waitFor on a
 * condition, and the current screen is checked with run.top(Class).
 */
package com.telvetec.ralbetia.ui.activity.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.navigation.NavigationView;
import com.telvetec.ralbetia.AppRun;
import com.telvetec.ralbetia.R;
import com.telvetec.ralbetia.ui.activity.MainActivity;
import com.telvetec.ralbetia.ui.screen.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /** From the start to the account screen, through the drawer header. */
    private static AppRun account() {
        AppRun run = new AppRun().start(AppRun.launchIntent(null));
        ((NavigationView) run.top(MainActivity.class).findViewById(R.id.navigationView)).getHeaderView(0).performClick();
        // Here run.top is called only to check that AccountActivity is now on top; the activity it
        // returns is not kept.
        run.top(AccountActivity.class);
        return run;
    }

    /** A signed-in user's profile edit screen, through the account screen. */
    private static AppRun profileEditor() {
        // The user is set up before account() launches the app, so the launch lands on
        // MainActivity and its drawer rather than on the login screen.
        AppRun.useStandIn();
        AppRun.signedInUser();
        AppRun run = account();
        run.top().findViewById(R.id.button_manage).performClick();
        return run;
    }

    /**
     * Throws ClassCastException if the id names a view that is not an EditText.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void aUserEditsTheProfileAfterTheServerRefusedAMalformedEmail() {
        AppRun run = profileEditor();
        UpdateAccountActivity update = run.top(UpdateAccountActivity.class);
        type(update, R.id.activity_updateAccount_editText_email, "ana.example.org");
        update.findViewById(R.id.activity_updateAccount_button_ok).performClick();
        EditText email = update.findViewById(R.id.activity_updateAccount_editText_email);
        // The address without '@' must come back as an error on the e-mail field itself and not as
        // a dialog; the screen stays open for a second try.
        run.waitFor(() -> "Enter a valid e-mail address.".equals(String.valueOf(email.getError())));

        type(update, R.id.activity_updateAccount_editText_firstName, "Bea");
        // A unique address keeps the new e-mail from clashing with an account made by an earlier
        // run.
        type(update, R.id.activity_updateAccount_editText_email, "bea." + System.nanoTime() + "@example.org");
        // Read back from the field, because the generated address exists only there.
        String newEmail = email.getText().toString();
        update.findViewById(R.id.activity_updateAccount_button_ok).performClick();
        AccountActivity account = run.top(AccountActivity.class);
        // "Bea Lee" expects the new first name together with the last name the account already
        // had.
        assertEquals("Bea Lee", ((TextView) account.findViewById(R.id.textView_name)).getText().toString());
        assertEquals(newEmail, ((TextView) account.findViewById(R.id.textView_email)).getText().toString());
    }

    @Test
    public void aProfileEditTheServerFailsShowsItsMessage() {
        AppRun run = profileEditor();
        UpdateAccountActivity update = run.top(UpdateAccountActivity.class);
        type(update, R.id.activity_updateAccount_editText_firstName, "Bea");
        // From here update-user-profile fails; the finally block below turns it back on even when
        // waitFor fails, so later tests get a working endpoint.
        AppRun.backend.outOfOrder("update-user-profile", true);
        try {
            update.findViewById(R.id.activity_updateAccount_button_ok).performClick();
            // The expected dialog is the default error string formatted with "500".
            run.waitFor(() -> update.getString(R.string.message_error_default, "500").equals(AppRun.dialogMessage()));
        } finally {
            AppRun.backend.outOfOrder("update-user-profile", false);
        }
        // After the failure the editor must still be on top, not closed back to the account
        // screen.
        run.top(UpdateAccountActivity.class);
    }

    @Test
    public void aUserChangesThePasswordLogsOutAndLogsInWithTheNewOne() {
        AppRun.useStandIn();
        // The returned e-mail is used later to sign in again as the same user.
        String email = AppRun.signedInUser();
        AppRun run = account();
        run.top().findViewById(R.id.button_change_password).performClick();
        UpdatePasswordActivity password = run.top(UpdatePasswordActivity.class);
        // AppRun.PASSWORD is typed as the current password, the one the signed-in user was given.
        type(password, R.id.activity_updatePassword_editText_currentPassword, AppRun.PASSWORD);
        type(password, R.id.activity_updatePassword_editText_newPassword, "newsecret34");
        type(password, R.id.activity_updatePassword_editText_newPasswordConfirm, "newsecret34");
        password.findViewById(R.id.activity_updatePassword_button_ok).performClick();

        run.top(AccountActivity.class).findViewById(R.id.button_sign_out).performClick();
        LoginActivity login = run.top(LoginActivity.class);
        type(login, R.id.editText_identifier, email);
        type(login, R.id.editText_password, "newsecret34");
        login.findViewById(R.id.button_signIn).performClick();
        // Reaching MainActivity shows that the new password was accepted after the sign-out.
        run.top(MainActivity.class);
    }

    @Test
    public void aUserDeletesTheAccountFromTheEditMenuAndCannotLogInAgain() {
        AppRun.useStandIn();
        String email = AppRun.signedInUser();
        AppRun run = account();
        run.top().findViewById(R.id.button_manage).performClick();
        // The delete action is a menu item, clicked through the Robolectric activity shadow.
        shadowOf(run.top(UpdateAccountActivity.class)).clickMenuItem(R.id.activity_updateAccount_menuItemDeleteAccount);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        LoginActivity login = run.top(LoginActivity.class);
        type(login, R.id.editText_identifier, email);
        type(login, R.id.editText_password, AppRun.PASSWORD);
        login.findViewById(R.id.button_signIn).performClick();
        // After the deletion the app is back on the login screen; the old credentials must now be
        // refused with this message.
        run.waitFor(() -> "Unable to log in with the provided credentials.".equals(AppRun.dialogMessage()));
    }
}
