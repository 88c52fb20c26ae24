/*
 * Shows a screen where the user enters an email address to receive a password reset, prefilled
 * from the extra that createIntent stores. Both the Send key on the keyboard and a click that
 * onButtonClicked accepts lead into resetPassword. resetPassword rejects an empty field, shows a
 * loading dialog and sends the trimmed email to the server. The loading dialog is kept in a field
 * so the success and failure callbacks can dismiss it. On success the server's message appears as
 * a toast, and on failure it appears in an alert.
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

import butterknife.ButterKnife;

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

public class LostPasswordActivity extends BaseActivity {

	private static final String TAG = LostPasswordActivity.class.getSimpleName();
	private static final String EXTRA_EMAIL = "extra_email";

	/**
	 * Package-visible rather than private so the binder class can assign it directly in bind.
	 */
	EditText mEditTextEmail;

	/**
	 * Replaced on each resetPassword call; the callbacks dismiss whichever dialog the field holds
	 * when they run.
	 */
	private ProgressDialog mProgressDialog;

	/**
	 * onCreate calls length() on this value, so callers must pass a non-null email.
	 */
	public static Intent createIntent(Context ctx, String email) {
		Intent intent = new Intent(ctx, LostPasswordActivity.class);
		intent.putExtra(EXTRA_EMAIL, email);

		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_lost_password);
		// Must come after setContentView, because binding looks up views in the inflated layout;
		// mEditTextEmail is used right below.
		ButterKnife.bind(this);

		String email = getIntent().getStringExtra(EXTRA_EMAIL);
		mEditTextEmail.setText(email);
		// Puts the cursor after the prefilled text, e.g. at index 13 for a 13-character address.
		mEditTextEmail.setSelection(email.length());
		mEditTextEmail.setOnEditorActionListener(
				new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
						// Only the Send action triggers the request; any other action returns
						// false so default handling still runs.
						if (actionId == EditorInfo.IME_ACTION_SEND) {
							resetPassword();

							Utils.hideSoftKeyboard(LostPasswordActivity.this);

							return true; // consume.
						}
						return false; // pass on to other listeners.
					}
				});

		POldAnalytics.getInstance().trackLostPassword();
	}

	// ****************************************
	// ACTIONS
	// ****************************************

	public void onButtonClicked(View v) {
		Utils.hideSoftKeyboard(this);

		int id = v.getId();

		// Only the reset button starts a request; any other view only hides the keyboard.
		if (id == R.id.activity_lostPassword_button) {
			PAnalytics.PasswordForgottenScreen.logEvent(PAnalytics.PasswordForgottenScreen.PropertyClick.VALIDATE);

			resetPassword();
		}
	}

	// ****************************************
	// API CALLS
	// ****************************************

	private void resetPassword() {
		// Empty input stops here with an alert, before any loading dialog or request.
		if (TextUtils.isEmpty(mEditTextEmail.getText().toString())) {
			AlertUtils.showAlertDialog(LostPasswordActivity.this, getString(R.string.message_error_emptyField));

			return;
		}

		mProgressDialog = AlertHelper.showLoading(this);

		POldAnalytics.getInstance().trackForgotPassword();

		// The email is trimmed before sending, so leading and trailing spaces are not part of the
		// request.
		RalbetiaRestClientRequest.resetUserPasswordEmail(
				mEditTextEmail.getText().toString().trim(),
				new RalbetiaUserRestClientCallback(this) {

					@Override
					public void onSuccess(JSONObject response) {
						mProgressDialog.dismiss();

						// A missing or empty message key gives no toast, and the screen stays open
						// after success in either case.
						String message = JSONUtils.getString(response, "message", null);
						if (!TextUtils.isEmpty(message)) {
							Utils.showToast(LostPasswordActivity.this, message);
						}
					}

					@Override
					public void onFailed(RalbetiaRestErrorCode ralbetiaRestErrorCode, String message) {
						mProgressDialog.dismiss();
						AlertUtils.showAlertDialog(LostPasswordActivity.this, message);
					}
				});
	}
}
