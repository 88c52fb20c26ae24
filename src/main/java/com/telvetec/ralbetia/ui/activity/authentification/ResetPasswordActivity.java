/*
 * Lets the user choose a new password with a token passed in through createIntent, and finishes
 * with RESULT_OK once the server accepts it. onCreate looks up the views directly. The confirm
 * field's Send action and the button both go through onButtonClicked, which checks that neither
 * field is empty and that both entries match before calling updatePassword. updatePassword sends
 * both trimmed entries with the token and shows a loading dialog until the server replies. Both
 * callbacks log the outcome to analytics.
 */
package com.telvetec.ralbetia.ui.activity.authentification;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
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

public class ResetPasswordActivity extends BaseActivity {

	private static final String LOG_TAG = ResetPasswordActivity.class.getSimpleName();
	/**
	 * Key under which createIntent stores the token and onCreate reads it back.
	 */
	private static final String EXTRA_TOKEN = "extra-token";

	private EditText mEditTextPassword;
	private EditText mEditTextPasswordConfirm;

	/**
	 * Token from the launching intent, sent unchanged with the new password.
	 */
	private String mToken;

	public static Intent createIntent(Context ctx, String token) {
		Intent intent = new Intent(ctx, ResetPasswordActivity.class);
		intent.putExtra(EXTRA_TOKEN, token);

		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_reset_password);

		// A missing extra leaves this null, and null is then passed as is to the request.
		mToken = getIntent().getStringExtra(EXTRA_TOKEN);

		mEditTextPassword = (EditText) findViewById(R.id.activity_resetPassword_editText_password);
		mEditTextPasswordConfirm = (EditText) findViewById(R.id.activity_resetPassword_editText_passwordConfirm);
		// The Send action goes through the same empty and mismatch checks as the button path.
		mEditTextPasswordConfirm.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEND) {
					onButtonClicked(findViewById(R.id.activity_resetPassword_button));
					Utils.hideSoftKeyboard(ResetPasswordActivity.this);

					// consume.
					return true;
				}
				return false; // pass on to other listeners.
			}
		});
		// getSupportActionBar is dereferenced directly, so the activity's theme must provide an
		// action bar.
		getSupportActionBar().setTitle(R.string.activity_resetPassword_actionBarTitle);

		POldAnalytics.getInstance().trackResetPassword();
	}

	// ****************************************
	// ACTIONS
	// ****************************************

	public void onButtonClicked(View v) {
		int id = v.getId();

		if (id == R.id.activity_resetPassword_button) {
			PAnalytics.ResetPasswordScreen.logEvent(PAnalytics.ResetPasswordScreen.PropertyClick.VALIDATE);

			// The empty check comes first, so two empty fields report the empty-field message even
			// though "" equals "".
			if (TextUtils.isEmpty(mEditTextPassword.getText().toString())
					|| TextUtils.isEmpty(mEditTextPasswordConfirm.getText().toString())) {
				AlertUtils.showAlertDialog(this, getString(R.string.message_error_emptyField));
			} else if (!mEditTextPassword.getText().toString().equals(mEditTextPasswordConfirm.getText().toString())) {
				AlertUtils.showAlertDialog(this, getString(R.string.message_error_passwordEntryTypo));
			} else {
				// On the button path the keyboard is hidden only when validation passes, and stays
				// up while an alert is shown.
				Utils.hideSoftKeyboard(this);
				updatePassword();
			}
		}
	}

	// ****************************************
	// API CALLS
	// ****************************************

	private void updatePassword() {
		// Kept local and final so the anonymous callback dismisses exactly this dialog.
		final ProgressDialog loading = AlertHelper.showLoading(this);
		RalbetiaRestClientRequest.resetUserPassword(mEditTextPassword.getText().toString().trim(),
				mEditTextPasswordConfirm.getText().toString().trim(), mToken,
				new RalbetiaUserRestClientCallback(this) {
					@Override
					public void onSuccess(JSONObject response) {
						// Success and failure log the same event, differing only in the final
						// flag.
						PAnalytics.ApiCallback.logEvent(PAnalytics.ApiCallback.PropertyEvent.RESET_PASSWORD, null, null, true);

						loading.dismiss();

						String message = JSONUtils.getString(response, "message", null);
						if (!TextUtils.isEmpty(message)) {
							Utils.showToast(ResetPasswordActivity.this, message);
						}

						// The result is set before finish so the caller receives RESULT_OK; on
						// failure no result is set and the screen stays open.
						ResetPasswordActivity.this.setResult(RESULT_OK);
						ResetPasswordActivity.this.finish();
					}

					@Override
					public void onFailed(RalbetiaRestErrorCode ralbetiaRestErrorCode, String message) {
						PAnalytics.ApiCallback.logEvent(PAnalytics.ApiCallback.PropertyEvent.RESET_PASSWORD, null, null, false);

						loading.dismiss();
						AlertUtils.showAlertDialog(ResetPasswordActivity.this, message);
					}
				});
	}
}
