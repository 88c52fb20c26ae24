/*
 * Password change screen with current, new and confirmation fields. The Send action on the
 * confirmation field and the OK button both run updateCustomerPassword. That method hides the
 * keyboard, requires the new password and its confirmation to match, then checks that no field is
 * empty, and only then sends the request behind a loading dialog. On success it shows any server
 * message and finishes. On failure it dismisses the dialog and shows the error.
 */
package com.telvetec.ralbetia.ui.activity.account;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.telvetec.ralbetia.RalbetiaUserRestClientCallback;
import com.telvetec.ralbetia.R;
import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestClientRequest;
import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestErrorCode;
import com.telvetec.ralbetia.sdk.utility.AlertUtils;
import com.telvetec.ralbetia.sdk.utility.JSONUtils;
import com.telvetec.ralbetia.sdk.utility.Utils;
import com.telvetec.ralbetia.ui.activity.BaseActivity;
import com.telvetec.ralbetia.utility.AlertHelper;
import com.telvetec.ralbetia.utility.PAnalytics;
import com.telvetec.ralbetia.utility.POldAnalytics;

import org.json.JSONObject;

public class UpdatePasswordActivity extends BaseActivity
{
    private static final String LOG_TAG = UpdatePasswordActivity.class.getSimpleName();

    private EditText mEditTextCurrentPassword;
    private EditText mEditTextNewPassword;
    private EditText mEditTextNewPasswordConfirm;
    private ProgressDialog mProgressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_password);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mEditTextCurrentPassword = (EditText) findViewById(R.id.activity_updatePassword_editText_currentPassword);
        mEditTextNewPassword = (EditText) findViewById(R.id.activity_updatePassword_editText_newPassword);
        mEditTextNewPasswordConfirm = (EditText) findViewById(R.id.activity_updatePassword_editText_newPasswordConfirm);
        // Only the confirmation field's Send action submits; other actions return false and get
        // the default handling.
        mEditTextNewPasswordConfirm.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                if (actionId == EditorInfo.IME_ACTION_SEND)
                {
                    updateCustomerPassword();

                    return true;
                }
                return false;
            }
        });

        POldAnalytics.getInstance().trackPasswordEdit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
            {
                onBackPressed();
                return true;
            }

            default:
            {
                return false;
            }
        }
    }

    public void onButtonClicked(View v)
    {
        switch (v.getId())
        {
            case R.id.activity_updatePassword_button_ok:
            {
                // The validate event is logged only for the button, not for the keyboard's Send
                // action.
                PAnalytics.ChangePasswordScreen.logEvent(PAnalytics.ChangePasswordScreen.PropertyClick.VALIDATE);
                updateCustomerPassword();
                break;
            }

            default:
            {
                break;
            }
        }
    }

    private void updateCustomerPassword()
    {
        Utils.hideSoftKeyboard(this);

        // All three values are trimmed, so leading and trailing spaces are ignored both in the
        // match check and in the request.
        String currentPassword = mEditTextCurrentPassword.getText().toString().trim();
        String newPassword = mEditTextNewPassword.getText().toString().trim();
        String newPasswordConfirm = mEditTextNewPasswordConfirm.getText().toString().trim();

        //Confirmation password
        if (!newPassword.equals(newPasswordConfirm))
        {
            // The match check runs before the emptiness checks, so two empty new-password fields
            // pass it and are caught by validInputs.
            Utils.showToast(this, getString(R.string.message_error_passwordEntryTypo));
            return;
        }

        if (validInputs())
        {
            mProgressDialog = AlertHelper.showLoading(this);
            RalbetiaRestClientRequest.updateUserPassword(currentPassword, newPassword, newPasswordConfirm, new RalbetiaUserRestClientCallback(this)
            {
                @Override
                public void onSuccess(JSONObject response)
                {
                    // A null default is safe here because TextUtils.isEmpty treats null as empty.
                    String message = JSONUtils.getString(response, "message", null);

                    if (!TextUtils.isEmpty(message))
                    {
                        Utils.showToast(UpdatePasswordActivity.this, message);
                    }

                    finish();
                }

                @Override
                public void onFailed(RalbetiaRestErrorCode errorCode, String errorMessage)
                {
                    // The dialog is dismissed here, before the alert, so the user can retry.
                    mProgressDialog.dismiss();
                    AlertUtils.showAlertDialog(UpdatePasswordActivity.this, errorMessage);
                }
            });
        }
    }

    /**
     * All three checks run even after one fails, so each field is passed to Utils.isEmptyEditext
     * with its message. The result is true only when none of them is empty.
     */
    private Boolean validInputs()
    {
        Boolean valid = true;

        if (Utils.isEmptyEditext(mEditTextCurrentPassword, getString(R.string.message_error_emptyField)))
        {
            valid = false;
        }

        if (Utils.isEmptyEditext(mEditTextNewPassword, getString(R.string.message_error_emptyField)))
        {
            valid = false;
        }

        if (Utils.isEmptyEditext(mEditTextNewPasswordConfirm, getString(R.string.message_error_emptyField)))
        {
            valid = false;
        }

        return valid;
    }
}
