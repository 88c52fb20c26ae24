/*
 * Profile editing screen that shows the current customer's name, email and phone as hints in empty
 * fields and submits only what the user typed. update picks one flow: if a name or email field has
 * text, it updates the customer first and, when that succeeds, goes on to the phone change if one
 * is pending; with only a phone change it goes straight to it; otherwise it shows a toast. A phone
 * change asks the server for a validation code and opens the verification screen for a result, and
 * an OK result closes this screen. As the user types, the phone field is regrouped to match the
 * selected country's example number, and a tick appears when the length matches. mProgressDialog
 * is shared by every flow: it is set before each request and dismissed in the callbacks.
 */
package com.telvetec.ralbetia.ui.activity.account;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.hbb20.CountryCodePicker;
import com.telvetec.ralbetia.RalbetiaApp;
import com.telvetec.ralbetia.RalbetiaUserRestClientCallback;
import com.telvetec.ralbetia.R;
import com.telvetec.ralbetia.model.Customer;
import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestClientRequest;
import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestErrorCode;
import com.telvetec.ralbetia.sdk.http.json.model.error.JSONError;
import com.telvetec.ralbetia.sdk.http.json.model.error.JSONErrorForm;
import com.telvetec.ralbetia.sdk.utility.AlertUtils;
import com.telvetec.ralbetia.sdk.utility.JSONUtils;
import com.telvetec.ralbetia.sdk.utility.Utils;
import com.telvetec.ralbetia.ui.activity.BaseActivity;
import com.telvetec.ralbetia.ui.activity.SplashActivity;
import com.telvetec.ralbetia.ui.screen.phonenumberverification.PhoneNumberVerificationActivity;
import com.telvetec.ralbetia.utility.AlertHelper;
import com.telvetec.ralbetia.utility.DLog;
import com.telvetec.ralbetia.utility.Helper;
import com.telvetec.ralbetia.utility.PAnalytics;
import com.telvetec.ralbetia.utility.POldAnalytics;

import org.json.JSONObject;

public class UpdateAccountActivity extends BaseActivity
{
    private static final String TAG = UpdateAccountActivity.class.getSimpleName();
    /**
     * Matched in onActivityResult to recognise the return from the phone verification screen.
     */
    private static final int REQUEST_CODE_VERIFY_CODE = 1;

    private EditText mEditTextPhoneNumber;
    private EditText mEditTextFirstName;
    private EditText mEditTextLastName;
    private EditText mEditTextEmail;
    private ProgressDialog mProgressDialog;

    private ImageView mImageViewPhoneNumberOk;
    /**
     * Package-private because the generated binder assigns it directly; it stays null until
     * ButterKnife.bind runs.
     */
    CountryCodePicker mCountryCodePicker;
    /**
     * Country calling code parsed from the stored phone number, compared against the picker in
     * hasPhoneNumberChanged. It keeps the int default 0 if parsing never succeeded.
     */
    private int mOriginCountryCode;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_account);
        // Must run before initViews, which reads mCountryCodePicker set by the binder.
        ButterKnife.bind(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mEditTextFirstName = (EditText) findViewById(R.id.activity_updateAccount_editText_firstName);
        mEditTextLastName = (EditText) findViewById(R.id.activity_updateAccount_editText_lastName);
        mEditTextEmail = (EditText) findViewById(R.id.activity_updateAccount_editText_email);
        mEditTextPhoneNumber = (EditText) findViewById(R.id.activity_updateAccount_editText_phoneNumber);
        mImageViewPhoneNumberOk = (ImageView) findViewById(R.id.imageView_phoneNumber_ok);

        initViews();

        POldAnalytics.getInstance().trackProfileEdit();
    }

    /**
     * Called through the binder's editor listener. Done hides the keyboard and runs the same
     * update as the OK button, and returning true consumes the action. Any other action returns
     * false, so the field's default handling continues.
     */
    boolean onPhoneNumberEditorAction(int actionId)
    {
        if (actionId == EditorInfo.IME_ACTION_DONE)
        {
            Utils.hideSoftKeyboard(this);
            update();
            return true;
        }

        return false;
    }

    // Model edit fields to hints.
    private void initViews()
    {
        // Reset edit text values.
        mEditTextFirstName.setText("");
        mEditTextLastName.setText("");
        mEditTextEmail.setText("");
        mEditTextPhoneNumber.setText("");
        // The tick stays hidden until onPhoneNumberTextChanged sees a number whose length matches
        // the example.
        mImageViewPhoneNumberOk.setVisibility(View.GONE);

        // Set hints with current user data
        Customer currentCustomer = Customer.getCurrentUser();
        // Current values go into hints, not text, so an untouched field reads as empty, which
        // hasInfoChanged and hasPhoneNumberChanged treat as unchanged.
        mEditTextFirstName.setHint(currentCustomer.getFirstName());
        mEditTextLastName.setHint(currentCustomer.getLastName());
        mEditTextEmail.setHint(currentCustomer.getEmail());
        mEditTextPhoneNumber.setHint(currentCustomer.getPhoneNumber());

        // Set indicatif

        try
        {
            // With an empty default region, only numbers in +country form parse; otherwise
            // NumberParseException skips the picker setup. For example, "+33612345678" gives code
            // 33 and national number 612345678.
            Phonenumber.PhoneNumber phoneNumber = PhoneNumberUtil.getInstance().parse(currentCustomer.getPhoneNumber(), "");
            int countryCode = phoneNumber.getCountryCode();
            long nationalNumberAsLon = phoneNumber.getNationalNumber();

            DLog.i(TAG, "Code: " + countryCode + ", national number: " + nationalNumberAsLon);
            mOriginCountryCode = phoneNumber.getCountryCode();
            mCountryCodePicker.setCountryForPhoneCode(phoneNumber.getCountryCode());
            // The hint keeps only the national part because the picker already shows the country
            // code.
            mEditTextPhoneNumber.setHint("" + nationalNumberAsLon);
        }
        catch (NumberParseException e)
        {
            DLog.w(TAG, "NumberParseException", e);
        }

        POldAnalytics.getInstance().trackProfileEdit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_update_account, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            // Deletion runs only from the validate button of the confirmation dialog; cancel has a
            // null listener, so the dialog just closes.
            case R.id.activity_updateAccount_menuItemDeleteAccount:
            {
                PAnalytics.EditProfileScreen.logEvent(PAnalytics.EditProfileScreen.PropertyClick.DELETE_ACCOUNT);
                POldAnalytics.getInstance().trackDeleteAccount();
                AlertUtils.showAlertDialog(
                        UpdateAccountActivity.this,
                        null,
                        getString(R.string.activity_updateAccount_deleteAccountConfirmation),
                        null,
                        getString(R.string.button_validate),
                        getString(R.string.button_cancel),
                        new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                deleteUserAccount();
                            }
                        },
                        null);
                return true;
            }

            case android.R.id.home:
            {
                onBackPressed();
                return true;
            }

            default:
            {
                // False leaves unknown items to other handlers.
                return false;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {

        // Only a successful verification closes the screen; a cancelled or failed verification
        // leaves the form as the user left it.
        if (requestCode == REQUEST_CODE_VERIFY_CODE && resultCode == RESULT_OK)
        {
            // phone number verified.
            initViews();
            this.finish();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    public void onButtonClicked(View v)
    {
        // The keyboard is hidden for any clicked view, but only the OK button triggers update.
        Utils.hideSoftKeyboard(this);


        switch (v.getId())
        {
            case R.id.activity_updateAccount_button_ok:
            {
                update();
                break;
            }

            default:
            {
                break;
            }
        }
    }

    private boolean hasPhoneNumberChanged()
    {
        // Whitespace-only input counts as empty. Changing only the picker away from
        // mOriginCountryCode still counts as a phone change.
        return !TextUtils.isEmpty(mEditTextPhoneNumber.getText().toString().trim())
                || mOriginCountryCode != mCountryCodePicker.getSelectedCountryCodeAsInt();
    }

    private void updatePhoneNumber()
    {
        // Taken as shown, including any separators inserted by onPhoneNumberTextChanged, unlike
        // getPhoneNumber. With picker 33 and field "6 12", phone becomes "+336 12".
        final String field = mEditTextPhoneNumber.getText().toString();
        int uCountryCode = mCountryCodePicker.getSelectedCountryCodeAsInt();
        final String phone = "+" + uCountryCode + field;

        RalbetiaRestClientRequest.resendValidationPhoneNumberCode(phone, new RalbetiaUserRestClientCallback(this)
        {
            @Override
            public void onSuccess(JSONObject response)
            {
                mProgressDialog.dismiss();
                // Opens the verification screen for the requested number under
                // REQUEST_CODE_VERIFY_CODE.
                startActivityForResult(PhoneNumberVerificationActivity.createIntent(UpdateAccountActivity.this, true, phone), REQUEST_CODE_VERIFY_CODE);
            }

            @Override
            public void onFailed(RalbetiaRestErrorCode error, String message)
            {
                mProgressDialog.dismiss();
                // A code sent recently is handled like success and opens the verification screen
                // anyway.
                if (error == RalbetiaRestErrorCode.PHONE_NUMBER_CODE_SENT_RECENTLY)
                {
                    startActivityForResult(PhoneNumberVerificationActivity.createIntent(UpdateAccountActivity.this, true, phone), REQUEST_CODE_VERIFY_CODE);
                }
                else
                {
                    // initViews clears the form and refreshes hints. The user's country and number
                    // are then put back so they can correct and retry.
                    initViews();
                    mCountryCodePicker.setCountryForPhoneCode(uCountryCode);
                    mEditTextPhoneNumber.setText(field);
                    AlertHelper.showAlertDialog(UpdateAccountActivity.this, message);
                }
            }
        });
    }

    /**
     * Joins the picker code with its plus and the field's digits, removing spaces and dashes:
     * "+33" and "6 12-34" give "+3361234".
     */
    private String getPhoneNumber()
    {
        final String rawPhone = mCountryCodePicker.getSelectedCountryCodeWithPlus()
                + mEditTextPhoneNumber.getText().toString().replace(" ", "").replace("-", "").trim();
        return rawPhone;
    }

    /**
     * Ignores s except for the final comparison and rebuilds from the picker and field. It parses
     * the full number, finds the region for its country code, formats that region's example number
     * internationally, and strips the plus and code to get a national pattern. Each space or dash
     * in the pattern is inserted into the typed digits at the same index.
     */
    void onPhoneNumberTextChanged(CharSequence s)
    {
        try
        {
            final PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
            final String phone = getPhoneNumber();
            final Phonenumber.PhoneNumber phoneNumber = phoneUtil.parse(phone, "");
            final String countryCode = phoneUtil.getRegionCodeForCountryCode(phoneNumber.getCountryCode());
            final String result = "" + phoneNumber.getNationalNumber();

            String exemple = phoneUtil.format(phoneUtil.getExampleNumber(countryCode), PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL)
                    .replace("+", "").replace(phoneNumber.getCountryCode() + "", "").trim();

            String result2 = "" + result;
            // With pattern "6 12 34 56 78" and digits "612345678", inserts happen at indexes 1, 4,
            // 7 and 10, giving "6 12 34 56 78". Digits "6123" give "6 12 3", because later indexes
            // exceed the length.
            for (int i = 0; i < exemple.length(); i++)
            {
                final String c = String.valueOf(exemple.charAt(i));
                if ((c.equals(" ") || c.equals("-")) && i < result2.length())
                {
                    result2 = result2.substring(0, i) + c + result2.substring(i,
                                                                              result2.length());
                }
            }
            // Equal lengths mean the digits fill the example's pattern. In the first trace both
            // are 13, so the tick shows, while "6 12 3" hides it.
            mImageViewPhoneNumberOk.setVisibility((exemple.length() != result2.length()) ? View.GONE : View.VISIBLE);
            // The comparison stops the loop: setText re-fires the watcher, and the second pass
            // produces the same string, so nothing is set again. The cursor is moved to the end.
            if (!s.toString().equals(result2))
            {
                mEditTextPhoneNumber.setText(result2);
                mEditTextPhoneNumber.setSelection(result2.length());
            }

        }
        catch (final NumberParseException e)
        {
            // Input that does not parse, such as a too-short number, leaves the text and tick
            // unchanged.
            e.printStackTrace();
        }
    }

    private boolean hasInfoChanged(String firstName, String lastName, String email)
    {
        // Any non-empty field counts, even if it equals the current value.
        return !TextUtils.isEmpty(firstName) || !TextUtils.isEmpty(lastName) || !TextUtils.isEmpty(email);
    }

    /**
     * Info is sent before the phone so that one progress dialog covers both requests. The phone
     * step starts from the info callback.
     */
    private void update()
    {
        PAnalytics.EditProfileScreen.logEvent(PAnalytics.EditProfileScreen.PropertyClick.VALIDATE);

        String firstName = mEditTextFirstName.getText().toString().trim();
        String lastName = mEditTextLastName.getText().toString().trim();
        String email = mEditTextEmail.getText().toString().trim();

        if (hasInfoChanged(firstName, lastName, email))
        {
            mProgressDialog = AlertHelper.showLoading(this);
            updateUserInfoFollowedByUpdatePhoneNumberIfNecessary(firstName, lastName, email);
        }
        else if (hasPhoneNumberChanged())
        {
            mProgressDialog = AlertHelper.showLoading(this);
            updatePhoneNumber();
        }
        else
        {
            Utils.showToast(this, getString(R.string.message_error_noFieldEdited));
        }
    }

    /**
     * Empty arguments are filled from the current customer so the request always carries all
     * three. If only the email is typed, both names come from the current user.
     */
    private void updateUserInfoFollowedByUpdatePhoneNumberIfNecessary(String firstName, String lastName, String email)
    {
        if (TextUtils.isEmpty(firstName))
        {
            firstName = Customer.getCurrentUser().getFirstName();
        }

        if (TextUtils.isEmpty(lastName))
        {
            lastName = Customer.getCurrentUser().getLastName();
        }

        if (TextUtils.isEmpty(email))
        {
            email = Customer.getCurrentUser().getEmail();
        }

        Customer.getCurrentUser().update(firstName, lastName, email, new RalbetiaUserRestClientCallback(this)
        {
            @Override
            public void onSuccess(JSONObject response)
            {
                RalbetiaApp.refreshApiWithUserInfo();

                // The phone field is read again when the callback runs, not when update was
                // called.
                if (hasPhoneNumberChanged())
                {
                    updatePhoneNumber();
                }
                else
                {
                    // Dismissed only on this branch; when the phone update follows, its callbacks
                    // dismiss the dialog.
                    mProgressDialog.dismiss();
                    finish();
                }
            }

            @Override
            public void onFailed(RalbetiaRestErrorCode errorCode, String errorMessage, JSONError errorResponse)
            {
                mProgressDialog.dismiss();
                // A failure with no error body (offline, server error) shows its message.
                if (errorResponse == null)
                {
                    AlertHelper.showAlertDialog(UpdateAccountActivity.this, errorMessage);
                    return;
                }
                // Only the email error is read from the form error body.
                JSONErrorForm errorJson = new JSONErrorForm(errorResponse.toJson());
                String emailError = errorJson.getErrorEmail();

                // Show first fields errors
                if (showFieldError(emailError, mEditTextEmail))
                {
                }
            }

            @Override
            public void onFailed(RalbetiaRestErrorCode errorCode, String errorMessage)
            {

            }
        });
    }

    /**
     * Puts the error on the field when it is non-empty and reports whether it did.
     */
    private boolean showFieldError(String error, EditText editText)
    {
        if (!TextUtils.isEmpty(error))
        {
            editText.setError(error);
            return true;
        }
        return false;
    }

    private void deleteUserAccount()
    {
        mProgressDialog = AlertHelper.showLoading(this);
        RalbetiaRestClientRequest.deleteCustomerAccount(new RalbetiaUserRestClientCallback(this)
        {
            @Override
            public void onSuccess(JSONObject response)
            {
                // Defaults to "" so a response without a message shows no toast.
                String message = JSONUtils.getString(response, "message", "");

                if (!TextUtils.isEmpty(message))
                {
                    Utils.showToast(UpdateAccountActivity.this, message);
                }

                // Logs out before starting the splash screen with its logout intent.
                Helper.logOut();

                startActivity(SplashActivity.createIntentLogout(UpdateAccountActivity.this));
            }

            @Override
            public void onFailed(RalbetiaRestErrorCode errorCode, String errorMessage)
            {
                mProgressDialog.dismiss();
                AlertUtils.showAlertDialog(UpdateAccountActivity.this, errorMessage);
            }
        });
    }
}
