/*
 * Validates a phone number with a code sent by SMS, using the number and origin flag read from the
 * intent. Two buttons drive the screen: one asks the server to resend the code, and the other
 * sends the typed code through the current Customer. Each request shows a loading dialog, and both
 * callbacks of that request dismiss it. mType only tags the analytics events. Only a successful
 * validation ends the screen; a failure shows the server's reason and leaves the screen open for
 * another try.
 */
package com.telvetec.ralbetia.ui.screen.phonenumberverification;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.telvetec.ralbetia.R;
import com.telvetec.ralbetia.RalbetiaUserRestClientCallback;
import com.telvetec.ralbetia.model.Customer;
import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestClientRequest;
import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestErrorCode;
import com.telvetec.ralbetia.sdk.utility.AlertUtils;
import com.telvetec.ralbetia.sdk.utility.Utils;
import com.telvetec.ralbetia.ui.activity.BaseActivity;
import com.telvetec.ralbetia.utility.AlertHelper;
import com.telvetec.ralbetia.utility.PAnalytics;

import org.json.JSONObject;

/**
 * Checks the code received by SMS for a phone number and finishes with RESULT_OK once the number
 * is validated. Opened after sign-up (fromAccount false) or after a change of number in the
 * account (fromAccount true).
 */
public class PhoneNumberVerificationActivity extends BaseActivity {

    /**
     * Keys shared by createIntent and onCreate.
     */
    private static final String EXTRA_FROM_ACCOUNT = "extra_from_account";
    private static final String EXTRA_PHONE_NUMBER = "extra_phone_number";

    private String mPhoneNumber;
    /**
     * Analytics property sent with each button click, fixed once in onCreate.
     */
    private PAnalytics.PhoneValidationScreen.PropertyType mType;
    private EditText mEditTextCode;
    /**
     * The loading dialog of the latest request; each callback dismisses whichever dialog is held
     * when it runs.
     */
    private ProgressDialog mProgressDialog;

    public static Intent createIntent(Context context, boolean fromAccount, String phoneNumber) {
        Intent intent = new Intent(context, PhoneNumberVerificationActivity.class);
        intent.putExtra(EXTRA_FROM_ACCOUNT, fromAccount);
        intent.putExtra(EXTRA_PHONE_NUMBER, phoneNumber);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_number_verification);
        setTitle(R.string.phone_verification_title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mPhoneNumber = getIntent().getStringExtra(EXTRA_PHONE_NUMBER);
        // A missing extra reads as false, so the screen then counts as SIGNUP.
        mType = getIntent().getBooleanExtra(EXTRA_FROM_ACCOUNT, false)
                ? PAnalytics.PhoneValidationScreen.PropertyType.UPDATE
                : PAnalytics.PhoneValidationScreen.PropertyType.SIGNUP;

        TextView textViewPhoneNumber = findViewById(R.id.textView_phone_number);
        textViewPhoneNumber.setText(getString(R.string.phone_verification_text, mPhoneNumber));
        mEditTextCode = findViewById(R.id.editText_code);
        findViewById(R.id.button_get_code).setOnClickListener(v -> onClickGetCode());
        findViewById(R.id.button_send_code).setOnClickListener(v -> onClickSendCode());
    }

    private void onClickGetCode() {
        PAnalytics.PhoneValidationScreen.logEvent(PAnalytics.PhoneValidationScreen.PropertyClick.GET_CODE, mType);
        mProgressDialog = AlertHelper.showLoading(this);
        RalbetiaRestClientRequest.resendValidationPhoneNumberCode(mPhoneNumber, new RalbetiaUserRestClientCallback(this) {
            @Override
            public void onSuccess(JSONObject jsonResponse) {
                mProgressDialog.dismiss();
                // Only a toast: the user still has to type the new code and press the send button.
                Utils.showToast(PhoneNumberVerificationActivity.this, getString(R.string.phone_verification_code_sent));
            }

            @Override
            public void onFailed(RalbetiaRestErrorCode code, String reason) {
                mProgressDialog.dismiss();
                AlertUtils.showAlertDialog(PhoneNumberVerificationActivity.this, reason);
            }
        });
    }

    private void onClickSendCode() {
        // When the helper reports the field empty, the method stops here, so nothing is logged and
        // no request is sent.
        if (Utils.isEmptyEditext(mEditTextCode, getString(R.string.message_error_emptyField))) {
            return;
        }
        PAnalytics.PhoneValidationScreen.logEvent(PAnalytics.PhoneValidationScreen.PropertyClick.SEND_CODE, mType);
        Utils.hideSoftKeyboard(this);
        mProgressDialog = AlertHelper.showLoading(this);
        // The typed code is trimmed so surrounding spaces are not sent, and it is checked against
        // the number given in the intent.
        Customer.getCurrentUser().validatePhoneNumber(mPhoneNumber, mEditTextCode.getText().toString().trim(), new RalbetiaUserRestClientCallback(this) {
            @Override
            public void onSuccess(JSONObject jsonResponse) {
                mProgressDialog.dismiss();
                // No data is returned: the caller only learns that the number passed validation.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailed(RalbetiaRestErrorCode code, String reason) {
                // The screen stays open after the alert, so the user can correct the code or ask
                // for a new one.
                mProgressDialog.dismiss();
                AlertUtils.showAlertDialog(PhoneNumberVerificationActivity.this, reason);
            }
        });
    }
}
