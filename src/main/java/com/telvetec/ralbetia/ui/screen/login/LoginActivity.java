/*
 * Runs the login screen, which switches between a sign-in form and a sign-up form using a switch
 * whose starting state comes from shared preferences. Sign-in sends the credentials in the
 * background. On success it stores the server and territory parameters from the response in
 * ParametersManager, then finishes with RESULT_OK and RESULT_DATA_SIGN_IN. Sign-up hands the
 * credentials to SignUpActivity for a result and finishes with RESULT_DATA_SIGN_UP when that
 * returns OK. The widget fields are filled by the view binder inside onCreate, before any other
 * method reads them.
 */
package com.telvetec.ralbetia.ui.screen.login;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.telvetec.ralbetia.BuildConfig;
import com.telvetec.ralbetia.RalbetiaApp;
import com.telvetec.ralbetia.RalbetiaUserRestClientCallback;
import com.telvetec.ralbetia.R;
import com.telvetec.ralbetia.model.Customer;
import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestErrorCode;
import io.ralbetia.managers.parameters.ParametersManager;
import com.telvetec.ralbetia.sdk.serversettings.ServerManager;
import com.telvetec.ralbetia.sdk.utility.AlertUtils;
import com.telvetec.ralbetia.sdk.utility.Utils;
import com.telvetec.ralbetia.ui.activity.BaseActivity;
import com.telvetec.ralbetia.ui.activity.authentification.LostPasswordActivity;
import com.telvetec.ralbetia.ui.activity.authentification.SignUpActivity;
import com.telvetec.ralbetia.ui.screen.serversettings.ServerSettingsActivity;
import com.telvetec.ralbetia.utility.AlertHelper;
import com.telvetec.ralbetia.utility.AppsFlyerUtils;
import com.telvetec.ralbetia.utility.DLog;
import com.telvetec.ralbetia.utility.PAnalytics;
import com.telvetec.ralbetia.utility.POldAnalytics;
import com.telvetec.ralbetia.utility.SharedPrefs;
import com.viewpagerindicator.CirclePageIndicator;

import io.ralbetia.models.backend.parameters.PServerParameters;
import io.ralbetia.models.backend.parameters.PTerritoryParameters;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {
    private static final String TAG = LoginActivity.class.getSimpleName();

    /**
     * When this boolean extra is true, onCreate shows an authentication-failed alert. Its default
     * is false.
     */
    public static final String EXTRA_SESSION_EXPIRED = "sessionExpired";

    /**
     * The two result extras are each set to true to tell the caller which path finished the
     * screen.
     */
    public static final String RESULT_DATA_SIGN_IN = "RESULT_DATA_SIGN_IN";
    public static final String RESULT_DATA_SIGN_UP = "RESULT_DATA_SIGN_UP";

    /**
     * Matched in onActivityResult to recognise the return from SignUpActivity.
     */
    private static final int REQUEST_CODE_SIGN_UP = 1;

    /**
     * Package-private so the binder can assign them. mViewPager and mCirclePageIndicator may be
     * null when the layout has no slideshow.
     */
    EditText mEditTextIdentifier;
    ViewPager mViewPager;
    CirclePageIndicator mCirclePageIndicator;
    EditText mEditTextPassword;
    Button mButtonSignIn;
    Button mButtonSignUp;
    LinearLayout mBlockSwitch;
    SwitchCompat mSwitch;
    Button mButtonForgotPassword;
    TextView mTextViewDebugServer;
    TextView mPoweredByRalbetia;

    /**
     * Set at the end of onCreate from the server contact parameters.
     */
    private String cvgLink;

    public static Intent createIntent(Context context, boolean sessionExpired) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra(EXTRA_SESSION_EXPIRED, sessionExpired);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        POldAnalytics.getInstance().trackFirstConnection();

        setContentView(R.layout.activity_login);
        ButterKnife.setDebug(true); // Debug
        // Must come right after setContentView, because every later step in onCreate reads the
        // bound fields.
        ButterKnife.bind(this);

        if (getIntent().getBooleanExtra(EXTRA_SESSION_EXPIRED, false)) {
            String message = getString(R.string.message_error_authentication_failed);
            AlertUtils.showAlertDialog(this, message);
        }

        /*
            Setup View Pager
         */
        if (mViewPager != null) {
            SlideShowPagerAdapter adapter = new SlideShowPagerAdapter(this, getSupportFragmentManager());
            mViewPager.setAdapter(adapter);
            // The dots are hidden only when there is exactly one page. For example, three slides
            // show the indicator, and one slide hides it.
            mCirclePageIndicator.setVisibility(adapter.getCount() == 1 ? View.GONE : View.VISIBLE);
            mCirclePageIndicator.setViewPager(mViewPager);
        }

        // The binder's listener is still attached at this point, so a change of state here goes
        // through onCheckedChanged and logs a switch event. The next line replaces it with
        // SwitchCheckedListener, which swaps the form without logging anything.
        mSwitch.setChecked(SharedPrefs.App.getInstance().isFirstTimeSignInOrUp());
        mSwitch.setOnCheckedChangeListener(new SwitchCheckedListener());
        mPoweredByRalbetia.setVisibility(View.VISIBLE);

        // Hides the debug server label, keeps the switch visible, and shows the form that matches
        // the switch state set above.
        showDebugSettings(false);
        showSignupSettings(false);

        PAnalytics.LoginScreen.logEvent(null, PAnalytics.LoginScreen.PropertyEvent.APPEARED, null);
        cvgLink = ParametersManager.INSTANCE.getServerParameters().getContact().getCvgUrl();
    }

    /**
     * With true, the form is forced into sign-in mode and the switch block is hidden. With false,
     * the switch block is shown and the form follows the switch's current state.
     */
    private void showSignupSettings(boolean shouldShow) {
        if (shouldShow) {
            mSwitch.setChecked(false);
            mBlockSwitch.setVisibility(View.GONE);
            showSignIn();
        } else {
            mBlockSwitch.setVisibility(View.VISIBLE);
            if (isModeSignUp()) {
                showSignUp();
            } else {
                showSignIn();
            }
        }
    }

    /**
     * The label shows the active server's name only when an active server exists. Otherwise it
     * keeps whatever text it had.
     */
    private void showDebugSettings(boolean shouldShow) {
        if (shouldShow) {
            mTextViewDebugServer.setVisibility(View.VISIBLE);
            if (ServerManager.INSTANCE.getActiveServer() != null) {
                String serverName = ServerManager.INSTANCE.getActiveServerName();
                mTextViewDebugServer.setText(serverName);
            }
        } else {
            mTextViewDebugServer.setVisibility(View.GONE);
        }
    }

    /**
     * A checked switch means sign-up mode, and an unchecked switch means sign-in mode.
     */
    private boolean isModeSignUp() {
        return mSwitch.isChecked();
    }

    /*
        UI actions
     */

    boolean onPasswordEditorAction(int actionId) {
        // Only the Done key submits, using whichever mode the switch selects. Other actions return
        // false so the TextView handles them in its usual way.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            if (isModeSignUp()) {
                onClickSignUp();
            } else {
                onClickSignIn();
            }
            return true;
        }
        return false;
    }

    void onClickSignIn() {
        PAnalytics.LoginScreen.logEvent(
                PAnalytics.LoginScreen.PropertyClick.VALIDATE,
                null,
                PAnalytics.LoginScreen.PropertyType.LOGIN
        );

        // The keyboard is hidden even when validation then fails, so the field error stays
        // visible.
        Utils.hideSoftKeyboard(this);
        // Validation checks the untrimmed length. A value such as "a@b " passes and is sent below
        // as "a@b". The password is trimmed too, so its leading and trailing spaces are dropped.
        if (!canContinueWithInputs()) {
            return;
        }

        String email = mEditTextIdentifier.getText().toString().trim();
        String password = mEditTextPassword.getText().toString().trim();
        logIn(email, password);
    }

    void onClickForgotPassword() {
        PAnalytics.LoginScreen.logEvent(
                PAnalytics.LoginScreen.PropertyClick.PASSWORD_FORGOTTEN,
                null,
                null
        );

        // The trimmed identifier is passed along without validation, so it may be empty.
        Intent intent = LostPasswordActivity.createIntent(this, mEditTextIdentifier.getText().toString().trim());
        startActivity(intent);
    }

    void onClickDebugServer() {
        Intent intent = ServerSettingsActivity.Companion.createIntent(this);
        startActivity(intent);
    }

    /**
     * No server call happens here. SignUpActivity receives the trimmed credentials, and its result
     * is handled in onActivityResult.
     */
    void onClickSignUp() {
        PAnalytics.LoginScreen.logEvent(
                PAnalytics.LoginScreen.PropertyClick.VALIDATE,
                null,
                PAnalytics.LoginScreen.PropertyType.SIGNUP
        );

        Utils.hideSoftKeyboard(this);
        if (!canContinueWithInputs()) {
            return;
        }

        String email = mEditTextIdentifier.getText().toString().trim();
        String password = mEditTextPassword.getText().toString().trim();
        Intent intent = SignUpActivity.createIntent(this, email, password);
        startActivityForResult(intent, REQUEST_CODE_SIGN_UP);
    }

    /**
     * Logs the switch analytics event with the newly selected mode, then shows the matching form.
     */
    void onCheckedChanged(boolean isChecked) {
        DLog.v(TAG, "onCheckedChanged: " + isChecked);
        if (isChecked) {
            PAnalytics.LoginScreen.logEvent(
                    PAnalytics.LoginScreen.PropertyClick.SWITCH,
                    null,
                    PAnalytics.LoginScreen.PropertyType.SIGNUP
            );

            showSignUp();
        } else {
            PAnalytics.LoginScreen.logEvent(
                    PAnalytics.LoginScreen.PropertyClick.SWITCH,
                    null,
                    PAnalytics.LoginScreen.PropertyType.LOGIN
            );

            showSignIn();
        }
    }

    /**
     * Clears the field when it holds only whitespace. For example, typing a space into an empty
     * field empties it again.
     */
    void onTextChangedEmail(CharSequence sequence) {
        if (whiteSpaceOnly(sequence)) {
            mEditTextIdentifier.setText("");
        }
    }

    void onTextChangedPassword(CharSequence sequence) {
        if (whiteSpaceOnly(sequence)) {
            mEditTextPassword.setText("");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Finish with a result if sign up is done
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_SIGN_UP) {
            SharedPrefs.App.getInstance().userDidSignInOrUpForTheFirstTime();
            Intent i = new Intent();
            i.putExtra(RESULT_DATA_SIGN_UP, true);
            setResult(RESULT_OK, i);
            finish();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /*
        Private methods
     */

    /**
     * Checks if text is whitespace only
     *
     * @param text to check if whitespace only
     *
     * @return true if text is not empty and contains only whitespace.
     */
    private boolean whiteSpaceOnly(CharSequence text) {
        // Empty text returns false. This keeps the setText("") in the text-change handlers from
        // clearing the field again.
        if (text.length() > 0) {
            final String line = text.toString().trim();
            return (line.length() == 0);
        }

        return false;
    }

    /**
     * Checks the identifier before the password and marks only the first empty field with an
     * error. Lengths are not trimmed, but whitespace-only input has already been cleared by the
     * text watchers.
     */
    private boolean canContinueWithInputs() {
        if (mEditTextIdentifier.getText().length() == 0) {
            mEditTextIdentifier.setError(getString(R.string.message_error_emptyField));
            return false;
        }

        if (mEditTextPassword.getText().length() == 0) {
            mEditTextPassword.setError(getString(R.string.message_error_emptyField));
            return false;
        }

        return true;
    }

    void showSignUp() {
        setUpIdentifierEditText();
        mEditTextPassword.setHint(R.string.hint_password_signup);
        mButtonSignUp.setVisibility(View.VISIBLE);
        // INVISIBLE, unlike GONE, keeps the hidden buttons' space in the layout, so the form does
        // not shift when the mode changes.
        mButtonSignIn.setVisibility(View.INVISIBLE);
        mButtonForgotPassword.setVisibility(View.INVISIBLE);
    }

    void showSignIn() {
        setUpIdentifierEditText();
        mEditTextPassword.setHint(R.string.hint_password);
        mButtonSignIn.setVisibility(View.VISIBLE);
        mButtonSignUp.setVisibility(View.INVISIBLE);
        mButtonForgotPassword.setVisibility(View.VISIBLE);

        // Signing in also hides the debug server label, whatever it showed before.
        showDebugSettings(false);
    }

    private void setUpIdentifierEditText() {
        // Only EMAIL and PHONE_NUMBER change anything. Any other login type leaves the hint and
        // input type as they were. Only the phone case changes the input type.
        switch (ParametersManager.INSTANCE.getServerParameters().getUserSettings().getLoginType()) {
            case EMAIL: {
                mEditTextIdentifier.setHint(R.string.hint_email);
                break;
            }
            case PHONE_NUMBER: {
                mEditTextIdentifier.setHint(R.string.hint_phone);
                mEditTextIdentifier.setInputType(InputType.TYPE_CLASS_PHONE);
                break;
            }
        }
    }

    /**
     * <p> Request the server to logIn. If succeeded store the user's parameters
     * and finish the activity with a result. </p>
     *
     * @param identifier user's identifier
     * @param password user's password
     */
    private void logIn(String identifier, String password) {
        // The loading dialog is dismissed in both the success and the failure callback.
        final ProgressDialog loading = AlertHelper.showLoading(this);
        Customer.signInInBackground(identifier, password, ParametersManager.INSTANCE.getServerParameters().getUserSettings().getLoginType(), new RalbetiaUserRestClientCallback(this) {
            @Override
            public void onSuccess(JSONObject response) {
                // Analytics
                PAnalytics.ApiCallback.logEvent(
                        PAnalytics.ApiCallback.PropertyEvent.SIGN_IN,
                        null,
                        null,
                        true
                );

                // Save that user has done onboarding.
                SharedPrefs.App.getInstance().userDidSignInOrUpForTheFirstTime();
                // Besides the first-time flag, marks the current user as one who did not sign up.
                SharedPrefs.getInstance().saveCurrentUserHasSignUp(false);
                RalbetiaApp.refreshApiWithUserInfo();

                // Uses the territory of the customer now current after sign-in. This runs before
                // the loading dialog is dismissed.
                setUserParameters(response, Customer.getCurrentUser().getCurrentTerritory());
                loading.dismiss();
                // optString returns an empty string when "message" is absent, so the toast appears
                // only for a non-empty message.
                String message = response.optString("message");

                // Display a succeeded message
                if (!TextUtils.isEmpty(message)) {
                    Utils.showToast(LoginActivity.this, message);
                }
                AppsFlyerUtils.trackSignIn();
                Intent i = new Intent();
                i.putExtra(RESULT_DATA_SIGN_IN, true);
                LoginActivity.this.setResult(RESULT_OK, i);
                LoginActivity.this.finish();
            }

            @Override
            public void onFailed(RalbetiaRestErrorCode ralbetiaCode, String errorMessage) {
                // Analytics
                PAnalytics.ApiCallback.logEvent(
                        PAnalytics.ApiCallback.PropertyEvent.SIGN_IN,
                        null,
                        null,
                        false
                );

                loading.dismiss();
                // The server's error text is shown as-is, and the screen stays open for another
                // attempt.
                AlertUtils.showAlertDialog(LoginActivity.this, errorMessage);
            }
        });
    }

    /**
     * Expects a "territory_parameters" object holding a "regional" object and a "locals" array.
     * All three lookups run before any setter, so a missing key throws, is caught, and leaves
     * ParametersManager unchanged.
     */
    private void setUserParameters(JSONObject response, String currentTerritory) {
        try {
            JSONObject setupParams = response.getJSONObject("territory_parameters");
            PServerParameters appParams = new PServerParameters(setupParams.getJSONObject("regional"));
            ArrayList<PTerritoryParameters> allowedParams = formatTerritoryParametersList(setupParams.getJSONArray("locals"));

            setAppParameters(appParams);
            setAvailableTerritoryParameters(allowedParams);
            // App and territory lists are stored before the current territory is selected, and the
            // build's target territory restriction is applied last.
            setUserTerritoryParameters(currentTerritory);

            if (BuildConfig.TARGET_TERRITORY != null) {
                ParametersManager.INSTANCE.restrictToTerritoryParams(BuildConfig.TARGET_TERRITORY);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setAppParameters(PServerParameters appParameters) {
        ParametersManager.INSTANCE.setAppParameters(appParameters);
    }

    private void setAvailableTerritoryParameters(ArrayList<PTerritoryParameters> allowedParameters) {
        ParametersManager.INSTANCE.setTerritoryParameters(allowedParameters);
    }

    /**
     * Entries that fail to read as objects are skipped and the rest are kept. For example, [obj,
     * 5, obj] gives two items, and an empty array gives an empty list.
     */
    private ArrayList<PTerritoryParameters> formatTerritoryParametersList(JSONArray jsonList) {
        ArrayList<PTerritoryParameters> list = new ArrayList<>();
        for (int i = 0; i < jsonList.length(); i++) {
            try {
                JSONObject jsonObject = jsonList.getJSONObject(i);
                list.add(new PTerritoryParameters(jsonObject));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return list;
    }

    private void setUserTerritoryParameters(String currentTerritory) {
        ParametersManager.INSTANCE.setCurrentTerritoryParams(currentTerritory);
    }

    /**
     * Swaps the form like onCheckedChanged, but logs no analytics event.
     */
    private class SwitchCheckedListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            DLog.v(TAG, "onCheckedChanged: " + isChecked);
            if (isChecked) {
                showSignUp();
            } else {
                showSignIn();
            }
        }
    }
}
