/*
 * Runs the account sign-up screen. It pre-fills the identifier and password from intent extras and
 * adapts the fields to server parameters: hints, info buttons and the passport field. As the user
 * types, it reformats the phone number using libphonenumber's example number for the selected
 * country. On submit it checks required fields and GDPR consent, then calls
 * Customer.signUpInBackground. The mSigningUp flag blocks a second submission; it is set in
 * onClickSignUp and cleared on validation failure, on success, or when the error dialog's button
 * is pressed. On success it stores flags, sends OneSignal tags and finishes with RESULT_OK.
 */
package com.telvetec.ralbetia.ui.activity.authentification;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.hbb20.CountryCodePicker;
import com.onesignal.OneSignal;
import com.telvetec.ralbetia.RalbetiaApp;
import com.telvetec.ralbetia.RalbetiaUserRestClientCallback;
import com.telvetec.ralbetia.R;
import com.telvetec.ralbetia.model.Customer;
import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestErrorCode;
import com.telvetec.ralbetia.sdk.http.json.model.error.JSONError;
import com.telvetec.ralbetia.sdk.http.json.model.error.JSONErrorForm;
import io.ralbetia.managers.parameters.ParametersManager;
import com.telvetec.ralbetia.sdk.utility.AlertUtils;
import com.telvetec.ralbetia.sdk.utility.Utils;
import com.telvetec.ralbetia.ui.activity.BaseActivity;
import com.telvetec.ralbetia.utility.AlertHelper;
import com.telvetec.ralbetia.utility.AppsFlyerUtils;
import com.telvetec.ralbetia.utility.PAnalytics;
import com.telvetec.ralbetia.utility.POldAnalytics;
import com.telvetec.ralbetia.utility.SharedPrefs;

import io.ralbetia.models.backend.parameters.modules.customfields.PPassportInfo;

import org.json.JSONObject;

public class SignUpActivity extends BaseActivity {
    private static final String TAG = SignUpActivity.class.getSimpleName();

    /**
     * Keys under which createIntent stores its arguments; initPasswordField and manageLoginType
     * read them back in onCreate.
     */
    private static final String EXTRA_ID = "extra_identifier";
    private static final String EXTRA_PASSWORD = "extra-password";

    /**
     * These fields are package-private so the generated binder in the same package can assign
     * them; they are null before ButterKnife.bind and after unbind.
     */
    EditText mEditTextFirstName;
    ImageButton mAliasInfo;
    EditText mEditTextLastName;
    EditText mEditTextEmail;
    EditText mEditTextPhoneNumber;
    ImageButton mPhoneInfo;
    EditText mEditTextPassword;
    Button mButtonSignUp;
    CountryCodePicker mCountryCodePicker;
    ImageView mImageViewPhoneNumberOk;
    LinearLayout mBlockMarketing;
    CheckBox mCheckboxMarketing;
    TextView mTextViewMarketing;
    LinearLayout mBlockGdpr;
    CheckBox mCheckboxGdpr;
    TextView mTextViewGdpr;
    LinearLayout mBlockAgeRestriction;
    CheckBox mCheckboxAgeRestriction;
    TextView mTextViewAgeRestriction;
    TextView mTextViewPolicy;
    TextView mTextViewTerms;
    EditText mEditTextPassportID;

    /**
     * Created in signUp and dismissed in both result callbacks, but only while the activity is not
     * finishing.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Besides the resets in onClickSignUp and onSuccess, the flag is cleared on failure only from
     * the error dialog's button; the two-argument onFailed leaves it untouched.
     */
    private boolean mSigningUp;  // Prevents the sign-up request from being sent twice
    /**
     * Both links are read in field initializers, so server parameters must already be loaded when
     * the activity is constructed; later changes to them are not seen.
     */
    private final String policyUrl = ParametersManager.INSTANCE.getServerParameters().getContact().getPolicyUrl();
    private final String cvgLink = ParametersManager.INSTANCE.getServerParameters().getContact().getCvgUrl();

    /**
     * The identifier goes into the email or phone field depending on the server's login type; the
     * password pre-fills the password field.
     */
    public static Intent createIntent(Context originContext, String identifier, String password) {
        Intent intent = new Intent(originContext, SignUpActivity.class);

        intent.putExtra(EXTRA_ID, identifier);
        intent.putExtra(EXTRA_PASSWORD, password);

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before bind, and bind must run before any of the view
        // fields below are used.
        setContentView(R.layout.activity_sign_up);
        ButterKnife.bind(this);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Runs after bind, so setting the phone text in manageLoginType already fires the binder's
        // text watcher and reformats the number.
        manageLoginType();
        initPasswordField();
        initAgeRestrictionFeature();
        initPassportIDFeature();

        // hasPrivateLastName is read three times here, and each call reads the server parameters
        // again.
        mEditTextFirstName.setHint(getString(hasPrivateLastName() ?
                R.string.hint_firstname_signup : R.string.hint_firstName));
        mAliasInfo.setVisibility(hasPrivateLastName() ? View.VISIBLE : View.GONE);
        mEditTextLastName.setHint(getString(hasPrivateLastName() ?
                R.string.hint_lastname_signup : R.string.hint_lastName));

        mPhoneInfo.setVisibility(canCallDriver() ? View.VISIBLE : View.GONE);

        // Stays hidden until onPhoneNumberTextChanged finds the digits fill the country's example
        // pattern.
        mImageViewPhoneNumberOk.setVisibility(View.GONE);
        mCountryCodePicker.setOnCountryChangeListener(new CountryCodePicker.OnCountryChangeListener() {
            @Override
            public void onCountrySelected() {
                PAnalytics.SignupScreen.logEvent(PAnalytics.SignupScreen.PropertyClick.FLAG, null);
                // The country code feeds getPhoneNumber, so a new country re-runs the formatting
                // on the current text.
                onPhoneNumberTextChanged(mEditTextPhoneNumber.getText());
            }
        });

        mTextViewMarketing.setText(getString(R.string.activity_signup_gdpr));
        mTextViewGdpr.setText(getString(R.string.activity_signup_general_terms));
        mTextViewPolicy.setText(getString(R.string.activity_signup_gdpr_title));
        mTextViewTerms.setText(getString(R.string.activity_signup_general_terms_title));

        // Tapping the label toggles its checkbox, as a tap on the box itself would.
        mTextViewMarketing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCheckboxMarketing.setChecked(!mCheckboxMarketing.isChecked());
            }
        });

        mTextViewGdpr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCheckboxGdpr.setChecked(!mCheckboxGdpr.isChecked());
            }
        });

        // Opens the policy URL read at construction with an ACTION_VIEW intent.
        mTextViewPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
                intent.setData(Uri.parse(policyUrl));
                startActivity(intent);
            }
        });

        mTextViewTerms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
                intent.setData(Uri.parse(cvgLink));
                startActivity(intent);
            }
        });

        POldAnalytics.getInstance().trackSignUp();
    }

    // region UI helpers

    private boolean canCallDriver() {
        return ParametersManager.INSTANCE.getServerParameters().getAppFeatures().getCallDriver().isEnable();
    }

    private boolean hasPrivateLastName() {
        return ParametersManager.INSTANCE.getServerParameters().getUserSettings().getPrivateLastName().isEnable();
    }

    /**
     * A null passport config counts as not required, and the field is shown and checked only when
     * the config marks it required.
     */
    private boolean hasPassportID() {
        PPassportInfo passportInfo = ParametersManager.INSTANCE.getServerParameters().getSignupFeatures().getUser().getPassportInfo();
        if (passportInfo != null) {
            return passportInfo.isRequired();
        }
        return false;
    }

    private void initPassportIDFeature() {
        if (hasPassportID()) {
            mEditTextPassportID.setVisibility(View.VISIBLE);
        } else {
            mEditTextPassportID.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the age checkbox and its text, while mBlockAgeRestriction itself keeps its layout
     * visibility.
     */
    private void initAgeRestrictionFeature() {
        mCheckboxAgeRestriction.setVisibility(View.GONE);
        mTextViewAgeRestriction.setVisibility(View.GONE);
    }

    private void initPasswordField() {
        // getStringExtra returns null when the extra is absent; setText(null) then shows an empty
        // field.
        String password = getIntent().getStringExtra(EXTRA_PASSWORD);
        mEditTextPassword.setText(password);
    }

    /**
     * For EMAIL, identifier must be non-null, because its length places the cursor at the end. Any
     * other login type leaves both fields as the layout has them.
     */
    private void manageLoginType() {
        String identifier = getIntent().getStringExtra(EXTRA_ID);
        switch (ParametersManager.INSTANCE.getServerParameters().getUserSettings().getLoginType()) {
            case EMAIL:
                mEditTextEmail.setText(identifier);
                mEditTextEmail.setSelection(identifier.length());
                mEditTextFirstName.requestFocus();
                break;

            case PHONE_NUMBER:
                mEditTextPhoneNumber.setText(identifier);
                mEditTextEmail.requestFocus();
                break;

            default:
                break;
        }
    }

    /**
     * Returns null when the passport field is not required, so signUp passes null rather than the
     * hidden field's text.
     */
    private String getPassportID() {
        if (hasPassportID()) {
            return mEditTextPassportID.getText().toString();
        } else {
            return null;
        }
    }

    /**
     * Only reports empty when the field is required, so an empty hidden field never blocks
     * sign-up.
     */
    private boolean isPassportFieldEmpty() {
        if (hasPassportID()) {
            return TextUtils.isEmpty(mEditTextPassportID.getText().toString());
        }

        return false;
    }

    // endregion

    // region On Events

    boolean onPhoneNumberEditorAction(int actionId) {
        // Only the Done action submits; returning false for any other action leaves it to the
        // default editor handling.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            Utils.hideSoftKeyboard(SignUpActivity.this);
            onClickSignUp();
            return true;
        }
        return false;
    }

    void onPhoneNumberTextChanged(CharSequence text) {
        try {
            // The number is parsed from getPhoneNumber, which starts with "+", so an empty default
            // region is enough; unparsable input throws and is caught below, leaving the text and
            // the tick unchanged.
            final PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
            final Phonenumber.PhoneNumber phoneNumber = phoneUtil.parse(getPhoneNumber(), "");
            final String country = phoneUtil.getRegionCodeForCountryCode(phoneNumber.getCountryCode());
            // Built from a long, so it holds only digits, with no separators and no leading zeros.
            String regular = "" + phoneNumber.getNationalNumber();

            // Format the national number with the separators of the country's example number
            String example = phoneUtil.format(phoneUtil.getExampleNumber(country),
                    PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL)
                    .replace("+", "")
                    .replace("" + phoneNumber.getCountryCode(), "")
                    .trim();

            // Copies each space or dash from the example into the same index of regular. Example:
            // example "1 23 45" and digits "12345" give "1 2345" at index 1, then "1 23 45" at
            // index 4. Separators past the end of shorter input are skipped.
            for (int iExample = 0; iExample < example.length(); iExample++) {
                String character = String.valueOf(example.charAt(iExample));
                if (character.equals(" ") || character.equals("-")) {
                    if (iExample < regular.length()) {
                        regular = regular.substring(0, iExample) + character
                                + regular.substring(iExample, regular.length());
                    }
                }
            }
            // The tick appears when the formatted length equals the example's, meaning the digits
            // fill the example pattern; in the trace above both are 7.
            mImageViewPhoneNumberOk.setVisibility(example.length() == regular.length() ? View.VISIBLE : View.GONE);

            // Text is written back only when it changed, which stops the watcher re-entering
            // forever; the cursor then moves to the end.
            if (!text.toString().equals(regular)) {
                mEditTextPhoneNumber.setText(regular);
                mEditTextPhoneNumber.setSelection(regular.length());
            }
        } catch (NumberParseException e) {
            e.printStackTrace();
        }
    }

    void onClickPhoneInfo() {
        PAnalytics.SignupScreen.logEvent(PAnalytics.SignupScreen.PropertyClick.PHONE_INFO, null);
        AlertUtils.showAlertDialog(this, getString(R.string.activity_signUp_phoneRequiredInfo));
        POldAnalytics.getInstance().trackWhyGivePhone();
    }

    void onClickAliasInfo() {
        PAnalytics.SignupScreen.logEvent(PAnalytics.SignupScreen.PropertyClick.FIRST_NAME_INFO, null);
        AlertUtils.showAlertDialog(this,
                getString(R.string.activity_signup_alias_info_title),
                getString(R.string.activity_signup_alias_info), null,
                null, null);
    }

    /**
     * A null transformation shows the password in plain text. The button icon is swapped to offer
     * the opposite action, and each toggle is logged as OFF or ON.
     */
    void onClickShowPassword(ImageButton button) {
        if (mEditTextPassword.getTransformationMethod() instanceof PasswordTransformationMethod) {
            PAnalytics.SignupScreen.logEvent(PAnalytics.SignupScreen.PropertyClick.PASSWORD_HIDE, PAnalytics.SignupScreen.PropertyType.OFF);
            mEditTextPassword.setTransformationMethod(null);
            button.setImageResource(R.drawable.ic_btn_password_hide);
        } else {
            PAnalytics.SignupScreen.logEvent(PAnalytics.SignupScreen.PropertyClick.PASSWORD_HIDE, PAnalytics.SignupScreen.PropertyType.ON);
            mEditTextPassword.setTransformationMethod(new PasswordTransformationMethod());
            button.setImageResource(R.drawable.ic_btn_password_see);
        }
    }

    /**
     * Reached from the sign-up button and from Done on the phone field's keyboard.
     */
    void onClickSignUp() {

        if (mSigningUp) {
            return;
        } else {
            PAnalytics.SignupScreen.logEvent(PAnalytics.SignupScreen.PropertyClick.VALIDATE, null);
        }

        // The flag is set before validation, so taps arriving while an alert is showing are
        // ignored; each failing branch below clears it again.
        mSigningUp = true;

        Utils.hideSoftKeyboard(this);

        // The checks run in field order, and the passport field counts only when required. Any
        // empty field shows a single generic alert.
        if (TextUtils.isEmpty(mEditTextFirstName.getText().toString())
                || TextUtils.isEmpty(mEditTextLastName.getText().toString())
                || TextUtils.isEmpty(mEditTextEmail.getText().toString())
                || TextUtils.isEmpty(mEditTextPhoneNumber.getText().toString())
                || TextUtils.isEmpty(mEditTextPassword.getText().toString())
                || isPassportFieldEmpty()) {

            AlertUtils.showAlertDialog(this, getString(R.string.message_error_emptyField));
            mSigningUp = false;
            // Signup only if GDPR is checked
        } else if (!mCheckboxGdpr.isChecked()) {
            // The flag is cleared before the consent alert, so the user can submit again once the
            // box is checked.
            mSigningUp = false;
            AlertHelper.showAlertDialog(this, getString(R.string.dialog_signup_error_message), null);
        } else {
            // The flag stays set while the request runs; only the callbacks clear it.
            signUp();
        }
    }

    // endregion

    // region signUp

    public void signUp() {
        // signUp is public and does not check mSigningUp itself; the guard lives in onClickSignUp.
        mProgressDialog = AlertHelper.showLoading(this);

        // The password text is passed in two argument positions, and the phone number comes from
        // getPhoneNumber without separators.
        Customer.signUpInBackground(mEditTextFirstName.getText().toString()
                , mEditTextLastName.getText().toString()
                , mEditTextEmail.getText().toString()
                , getPhoneNumber()
                , mCheckboxMarketing.isChecked()
                , mCheckboxGdpr.isChecked()
                , mEditTextPassword.getText().toString()
                , mEditTextPassword.getText().toString()
                , getPassportID()
                , new RalbetiaUserRestClientCallback(SignUpActivity.this) {

                    @Override
                    public void onSuccess(JSONObject jsonObject) {

                        PAnalytics.ApiCallback.logEvent(PAnalytics.ApiCallback.PropertyEvent.CREATE_USER,
                                null, null, true);

                        // The marketing checkbox is read when the response arrives, not when the
                        // request was sent.
                        String optInValue = mCheckboxMarketing.isChecked() ? "1" : "0";

                        SharedPrefs.getInstance().saveShouldShowOnBoardingAddFavoritesAtStart(true);
                        SharedPrefs.getInstance().saveCurrentUserHasSignUp(true);
                        // Set user notifications preferences on OneSignal
                        OneSignal.sendTag("GeneralAnnouncementsNotifications", "1");
                        OneSignal.sendTag("ServiceNotifications", "1");
                        OneSignal.sendTag("PromotionNotifications", optInValue);

                        // Refresh the API with the user info
                        RalbetiaApp.refreshApiWithUserInfo();

                        // Dismiss is skipped once the activity is finishing.
                        if (!SignUpActivity.this.isFinishing()) {
                            mProgressDialog.dismiss();
                        }

                        // optString returns an empty string when "message" is absent, so no toast
                        // is shown.
                        String successMessage = jsonObject.optString("message");

                        if (!TextUtils.isEmpty(successMessage)) {
                            Utils.showToast(SignUpActivity.this, successMessage);
                        }

                        AppsFlyerUtils.trackSignUp();

                        mSigningUp = false;
                        setResult(Activity.RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onFailed(RalbetiaRestErrorCode error, String errorMessage) {

                    }

                    @Override
                    public void onFailed(RalbetiaRestErrorCode error, String errorMessage, JSONError jsonError) {

                        PAnalytics.ApiCallback.logEvent(PAnalytics.ApiCallback.PropertyEvent.CREATE_USER,
                                null, null, false);

                        if (!SignUpActivity.this.isFinishing()) {
                            mProgressDialog.dismiss();
                        }

                        AlertUtils.showAlertDialog(SignUpActivity.this, errorMessage,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        mSigningUp = false;
                                    }
                                });

                        // Without a JSON error only the dialog is shown. Otherwise each non-empty
                        // form error is set on its field.
                        if (jsonError != null) {
                            // Specific errors
                            JSONErrorForm errorForm = new JSONErrorForm(jsonError.toJson());
                            if (!TextUtils.isEmpty(errorForm.getErrorEmail())) {
                                mEditTextEmail.setError(errorForm.getErrorEmail());
                            }
                            if (!TextUtils.isEmpty(errorForm.getErrorPhoneNumber())) {
                                mEditTextPhoneNumber.setError(errorForm.getErrorPhoneNumber());
                            }
                            if (!TextUtils.isEmpty(errorForm.getErrorPassword())) {
                                mEditTextPassword.setError(errorForm.getErrorPassword());
                            }
                        }
                    }
                });
    }

    // endregion

    // region getter

    public String getPhoneNumber() {
        // Strips the spaces and dashes added by onPhoneNumberTextChanged. Example: picker "+33"
        // and text "6 12-34" give "+3361234".
        return mCountryCodePicker.getSelectedCountryCodeWithPlus()
                + mEditTextPhoneNumber.getText().toString().replace(" ", "").replace("-", "").trim();
    }

    // endregion

}
