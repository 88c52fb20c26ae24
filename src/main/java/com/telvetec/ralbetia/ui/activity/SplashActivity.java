/*
 * Routes the app at launch: it loads server parameters, then picks the next screen from the intent
 * extras and the stored customer. Static factories build intents that carry a password-reset
 * token, a popup text, a deep-link URI or a session-expired flag. dispatch runs the parameter
 * fetch, and its callback chooses among a popup, password reset, onboarding, login, or a
 * background customer fetch handled by FetchCallback. The fetch leads to the rating dialog, phone
 * verification or the main screen. Each child screen is started for a result, so onActivityResult
 * either continues the chain, re-runs dispatch or finishes the splash.
 */
package com.telvetec.ralbetia.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.telvetec.ralbetia.BuildConfig;
import com.telvetec.ralbetia.RalbetiaApp;
import com.telvetec.ralbetia.RalbetiaUserRestClientCallback;
import com.telvetec.ralbetia.R;
import com.telvetec.ralbetia.model.Customer;
import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestClientCallback;
import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestErrorCode;
import com.telvetec.ralbetia.sdk.http.json.model.JSONPopup;
import com.telvetec.ralbetia.sdk.http.json.model.JSONReservation;
import com.telvetec.ralbetia.sdk.http.json.model.error.JSONError;
import io.ralbetia.managers.parameters.ParametersManager;
import com.telvetec.ralbetia.sdk.utility.AlertUtils;
import com.telvetec.ralbetia.sdk.utility.Utils;
import com.telvetec.ralbetia.ui.activity.authentification.ResetPasswordActivity;
import com.telvetec.ralbetia.ui.screen.deeplink.DeepLinkScreen;
import com.telvetec.ralbetia.ui.screen.login.LoginActivity;
import com.telvetec.ralbetia.ui.screen.login.SimpleSignupActivity;
import com.telvetec.ralbetia.ui.screen.onboarding.AppOnboardingActivity;
import com.telvetec.ralbetia.ui.screen.phonenumberverification.PhoneNumberVerificationActivity;
import com.telvetec.ralbetia.ui.screen.rate.RateRideDialogFragment;
import com.telvetec.ralbetia.utility.AlertHelper;
import com.telvetec.ralbetia.utility.DLog;
import com.telvetec.ralbetia.utility.Helper;
import com.telvetec.ralbetia.utility.PAnalytics;
import com.telvetec.ralbetia.utility.SharedPrefs;

import io.ralbetia.models.backend.parameters.PServerParameters;

import org.json.JSONObject;

/**
 * The RateRideCallback interface lets the rating dialog shown by FetchCallback resume routing
 * through onRatingDone once the user has rated.
 */
public class SplashActivity extends BaseActivity implements RateRideDialogFragment.RateRideCallback {

    /**
     * Extras read back by dispatch and checkPopupActionsToShow; the two state flags are reset to
     * false on the intent once acted on, so a later dispatch does not repeat them.
     */
    public static final String EXTRA_STATE_RECOVER_PASSWORD = "extra-recover-password-state";
    public static final String EXTRA_PASSWORD_TOKEN = "extra-password-token";
    public static final String EXTRA_STATE_POPUP = "extra-state-popup";
    public static final String EXTRA_POPUP_TEXT = "extra-popup-text";
    /**
     * Holds the deep-link screen as a URI string, which launchMain parses back into a Uri for
     * MainActivity when EXTRA_IS_DEEP_LINK is true.
     */
    public static final String EXTRA_SCREEN_URI = "extra_deeplink_uri";
    public static final String EXTRA_IS_DEEP_LINK = "extra_is_deeplinking";

    private static final String TAG = SplashActivity.class.getSimpleName();

    /**
     * Distinct request codes let onActivityResult tell which child screen returned;
     * REQUEST_CODE_MAIN is not matched there, so a return from the main screen finishes the
     * splash.
     */
    private static final int REQUEST_CODE_LOGIN = 1;
    private static final int REQUEST_CODE_MAIN = 2;
    private static final int REQUEST_CODE_LOST_PASSWORD = 3;
    private static final int REQUEST_CODE_PHONE_NUMBER_VERIFICATION = 4;
    private static final int REQUEST_CODE_APP_ON_BOARDING = 5;

    /**
     * Marks the intent with "sessionExpired", which launchLogin reads and passes on to
     * LoginActivity; CLEAR_TOP brings an existing splash back instead of stacking a new one.
     */
    public static Intent createIntentExpiredTokenLogout(final Context context) {
        DLog.v(TAG, "createIntentExpiredTokenLogout");
        Intent intent = new Intent(context, SplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("sessionExpired", true);
        return intent;
    }

    /**
     * Builds the same plain CLEAR_TOP intent as createIntentStartOver, with no extras.
     */
    public static Intent createIntentLogout(final Context context) {
        DLog.v(TAG, "createIntentLogout");
        return SplashActivity.createIntentStartOver(context);
    }

    public static Intent createIntentStartOver(final Context context) {
        DLog.v(TAG, "createIntentStartOver");
        Intent intent = new Intent(context, SplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    /**
     * The token is handed to ResetPasswordActivity only when no customer is signed in when
     * dispatch's parameter fetch succeeds.
     */
    public static Intent createIntentRecoverPassword(final Context context, final String token) {
        DLog.v(TAG, "createIntentRecoverPassword");
        Intent intent = new Intent(context, SplashActivity.class);
        intent.putExtra(EXTRA_STATE_RECOVER_PASSWORD, true);
        intent.putExtra(EXTRA_PASSWORD_TOKEN, token);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    /**
     * The text is shown in an OK-only dialog that blocks routing until the user taps OK, which
     * runs dispatch again.
     */
    public static Intent createIntentPopup(final Context context, final String text) {
        DLog.v(TAG, "createIntentPopup with text : " + text);
        Intent intent = new Intent(context, SplashActivity.class);
        intent.putExtra(EXTRA_STATE_POPUP, true);
        intent.putExtra(EXTRA_POPUP_TEXT, text);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    /**
     * Only the screen's built URI is stored; deepLinkingPageId is used for logging alone.
     */
    public static Intent createIntentDeepLink(Context context, DeepLinkScreen deepLinkScreen, String deepLinkingPageId) {
        DLog.v(TAG, "createIntentDeepLink to show screen : " + deepLinkScreen + " from " + deepLinkingPageId);
        Intent intent = new Intent(context, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(EXTRA_SCREEN_URI, deepLinkScreen.getUriBuilder().build().toString());
        intent.putExtra(EXTRA_IS_DEEP_LINK, true);
        return intent;
    }

    /**
     * ButterKnife must bind the progress bar before dispatch, because dispatch calls showProgress
     * straight away.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ButterKnife.bind(this);

        dispatch();
    }

    /**
     * Hides the spinner whenever another screen covers the splash; each dispatch shows it again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        hideProgress();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        DLog.d(TAG, "onActivityResult - requestCode: " + requestCode + ", resultCode: " + resultCode);

        // Results are handled only when the child returned RESULT_OK, except for the lost-password
        // screen, which re-runs dispatch on any result. For example, a user backing out of login
        // returns RESULT_CANCELED with code 1 and the splash finishes.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_LOGIN) {
                // After a successful login the current customer's phone flag decides whether phone
                // verification is still needed before the main screen.
                final Customer customer = Customer.getCurrentUser();
                if (customer.isPhoneValidated()) {
                    launchMain();
                }
                else {
                    launchVerificationPhone();
                }
                return;
            }

            if (requestCode == REQUEST_CODE_PHONE_NUMBER_VERIFICATION) {
                launchMain();
                return;
            }

            // After onboarding, routing starts again from the parameter fetch rather than going
            // straight to login.
            if (requestCode == REQUEST_CODE_APP_ON_BOARDING) {
                dispatch();
                return;
            }
        }

        if (requestCode == REQUEST_CODE_LOST_PASSWORD) {
            dispatch();
            return;
        }

        // Any other result, including a return from the main screen or a cancelled child, closes
        // the splash.
        finish();
    }

    /**
     * Copies the localized bus and ride wording into the app-wide values, writing only when the
     * stored value differs.
     */
    private void updateWording() {
        if(!RalbetiaApp.getWordingBus().equals(getString(R.string.generic_bus))) {
            RalbetiaApp.setWordingBus(getString(R.string.generic_bus));
        }
        if(!RalbetiaApp.getWordingRide().equals(getString(R.string.generic_ride))) {
            RalbetiaApp.setWordingRide(getString(R.string.generic_ride));
        }
    }

    /**
     * The entry point for routing, also re-run by the retry buttons, the popup's OK button and
     * some child results. Progress is shown first and hidden by each outcome of the parameter
     * fetch.
     */
    private void dispatch() {
        showProgress();

        DLog.v(TAG, "dispatch with data: " + getIntent().getData() + " and extras: " + Utils.toString(getIntent().getExtras()));

        updateWording();

        // The manager is initialised with the app's shared preferences before fetch is called on
        // it.
        ParametersManager.INSTANCE.init(SharedPrefs.App.getInstance());

        manageServerSettingConfig();

        // The fetch is scoped to the build's target territory, and its callback decides the next
        // screen.
        ParametersManager.INSTANCE.fetch(BuildConfig.TARGET_TERRITORY, new RalbetiaRestClientCallback() {
            @Override
            public void onSuccess(final JSONObject responseObject, final JSONPopup popup) {
                hideProgress();

                // A popup holds the navigation back until its OK button dispatches again.
                if (checkPopupActionsToShow()) {
                    return;
                }

                // autoConnect
                final Customer customer = Customer.getCurrentUser();
                // With no signed-in customer, a pending password reset comes first, then
                // onboarding or login. The API is refreshed with user info after those screens are
                // started.
                if (customer == null) {
                    if (getIntent().getBooleanExtra(EXTRA_STATE_RECOVER_PASSWORD, false)) {
                        // The flag is cleared before starting the reset screen, so the dispatch
                        // run after that screen returns goes on to onboarding or login instead.
                        getIntent().putExtra(EXTRA_STATE_RECOVER_PASSWORD, false);
                        final String passwordToken = getIntent().getStringExtra(EXTRA_PASSWORD_TOKEN);
                        startActivityForResult(ResetPasswordActivity.createIntent(SplashActivity.this, passwordToken), REQUEST_CODE_LOST_PASSWORD);
                        return;
                    }

                    if(isFirstAppLaunch()) {
                        launchAppOnboarding();
                    } else {
                        launchLogin();
                    }

                    RalbetiaApp.refreshApiWithUserInfo();
                    return;
                }

                // The callback is kept in a field so onRatingDone can reach it after the rating
                // dialog closes.
                mFetchCallback = new FetchCallback(SplashActivity.this);
                customer.fetchInBackground(mFetchCallback);

                // Parameters are narrowed to the target territory after the customer fetch has
                // been started, and only when a territory is set.
                if(BuildConfig.TARGET_TERRITORY != null) {
                    ParametersManager.INSTANCE.restrictToTerritoryParams(BuildConfig.TARGET_TERRITORY);
                }
            }

            // The retry dialog is skipped when the activity is already finishing, as it could not
            // be shown there.
            @Override
            public void onFailed(final RalbetiaRestErrorCode errorCode, final String errorMessage, JSONError jsonError) {
                hideProgress();

                if (!isFinishing()) {
                    showErrorDialog(errorMessage);
                }
            }

            // An authentication failure logs the user out instead of offering a retry.
            @Override
            public void onAuthenticationFailed(JSONError jsonError) {
                hideProgress();
                Helper.logOut();
            }
        });
    }

    private void manageServerSettingConfig() {
    }

    private FetchCallback mFetchCallback;

    /**
     * Handles the result of the signed-in customer's background fetch. It reaches the activity
     * through the reference kept by its superclass, and every handler checks that reference for
     * null and for a finishing activity before acting.
     */
    private static class FetchCallback extends RalbetiaUserRestClientCallback {

        public FetchCallback(final SplashActivity activity) {
            super(activity);
        }

        /**
         * The API refresh with user info runs before the activity check, so it happens even when
         * the splash is gone. A shown popup or rating dialog stops routing here; otherwise the
         * one-argument onSuccess picks the next screen.
         */
        @Override
        public void onSuccess(final JSONObject handledResponse, final JSONPopup popupResponse) {
            RalbetiaApp.refreshApiWithUserInfo();
            final Activity activity = mWeakReference.get();
            if (activity != null && !activity.isFinishing()) {
                if (handlePopup((SplashActivity) activity, handledResponse, popupResponse)) {
                    return;
                }
                onSuccess(handledResponse);
            }
        }

        /**
         * Sends a phone-validated customer to the main screen and any other to phone verification;
         * onRatingDone also calls this after a rating.
         */
        @Override
        public void onSuccess(final JSONObject handledResponse) {
            final SplashActivity activity = (SplashActivity) mWeakReference.get();
            if (activity != null && !activity.isFinishing()) {
                final Customer customer = Customer.getCurrentUser();
                if (customer.isPhoneValidated()) {
                    activity.launchMain();
                } else
                    activity.launchVerificationPhone();
            }
        }

        /**
         * Shows a retry or cancel dialog. Retry shows the spinner and refetches the current
         * customer with this same callback instance, so the result comes back through these
         * handlers; cancel finishes the splash.
         */
        @Override
        public void onFailed(final RalbetiaRestErrorCode errorCode, final String errorMessage) {
            final SplashActivity activity = (SplashActivity) mWeakReference.get();
            if (activity != null && !activity.isFinishing()) {
                activity.hideProgress();

                AlertHelper.showAlertDialog(activity, null, errorMessage, null, activity.getString(R.string.button_retry), activity.getString(R.string.button_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        final Activity activity = mWeakReference.get();
                        if (activity != null && !activity.isFinishing()) {
                            ((SplashActivity) activity).showProgress();

                            final Customer customer = Customer.getCurrentUser();

                            customer.fetchInBackground(FetchCallback.this);
                        }
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        final Activity activity = mWeakReference.get();
                        if (activity != null && !activity.isFinishing()) {
                            activity.finish();
                        }
                    }
                });
            }
        }

        private void askLogOut() {
            final Activity activity = mWeakReference.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }

            AlertHelper.showAlertDialog(activity, null, "Debug only feature.", null, activity.getString(R.string.activity_account_signOut), activity.getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialogInterface, final int i) {
                    Helper.logOut();
                    activity.finish();
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, final int which) {
                    activity.finish();
                }
            });
        }

        /**
         * Returns true when a dialog now owns the flow. A server popup goes to the superclass
         * handler first. Otherwise the rating dialog is shown when there is a last reservation to
         * rate, its id is not the one the customer chose to ignore, and either driver or ride
         * rating is enabled. For example, reservation id 42 with an ignore id of 42 shows no
         * dialog, and routing carries on.
         */
        private boolean handlePopup(final SplashActivity activity, final JSONObject handledResponse, final JSONPopup popupResponse) {
            if (popupResponse != null) {
                super.onSuccess(handledResponse, popupResponse);
                return true;
            }

            final Customer customer = Customer.getCurrentUser();
            final JSONReservation lastReservationToRate = customer.getLastReservationToRate();
            final PServerParameters.Feedback feedback = ParametersManager.INSTANCE.getServerParameters().getFeedback();

            if (lastReservationToRate != null && lastReservationToRate.getId() != customer.getRideRateIdToIgnore() && (feedback.getRateDriver().isEnable() || feedback.getRateRide().isEnable())) {
                AlertHelper.showAlertRateRide(activity.getSupportFragmentManager(), lastReservationToRate, PAnalytics.CustomPopup.PropertyFrom.HOME);
                return true;
            }
            return false;
        }

        /**
         * Response handed to the one-argument onSuccess when onRatingDone resumes routing.
         */
        JSONObject mHandledResponse;
    }

    private void showDebugErrorDialog(final String errorMessage){
        AlertHelper.showAlertDialog(this, null, errorMessage, null, getString(R.string.button_retry), getString(android.R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialogInterface, final int i) {
                        dispatch();
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialogInterface, final int i) {
                        launchLogin();
                    }
                }
        );
    }

    /**
     * Retry is the only button, so a failed parameter fetch can only be retried through dispatch.
     */
    private void showErrorDialog(final String errorMessage){
        AlertHelper.showAlertDialog(this, null, errorMessage, null, getString(R.string.button_retry),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialogInterface, final int i) {
                        dispatch();
                    }
                }
        );
    }

    /**
     * Returns true when the popup extra was pending. The flag is cleared first, so the dispatch
     * run by OK does not show the popup again; the dialog is shown with false passed, and its only
     * button is OK.
     */
    private boolean checkPopupActionsToShow() {
        if (getIntent().getBooleanExtra(EXTRA_STATE_POPUP, false)) {
            getIntent().putExtra(EXTRA_STATE_POPUP, false);
            AlertUtils.showAlertDialog(this, null, getIntent().getStringExtra(EXTRA_POPUP_TEXT), R.drawable.picto_alert_notif, getString(android.R.string.ok), false,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dispatch();
                        }
                    });
            return true;
        }
        return false;
    }

    /**
     * Reads the onboarding flag from the app's shared preferences; true sends a signed-out user to
     * onboarding instead of login.
     */
    private Boolean isFirstAppLaunch() {
        return SharedPrefs.App.getInstance().shouldShowAppOnboarding();
    }

    private void launchAppOnboarding() {
        startActivityForResult(AppOnboardingActivity.createIntent(this), REQUEST_CODE_APP_ON_BOARDING);
    }

    /**
     * Passes on the "sessionExpired" extra from createIntentExpiredTokenLogout, defaulting to
     * false.
     */
    private void launchLogin() {
        PAnalytics.SplashScreen.logEvent(PAnalytics.SplashScreen.PropertyGoTo.LOGIN);
        startActivityForResult(LoginActivity.createIntent(this, getIntent().getBooleanExtra("sessionExpired", false)), REQUEST_CODE_LOGIN);
    }

    /**
     * Uses REQUEST_CODE_LOGIN, so its result takes the same path as a login.
     */
    private void launchSimpleSignup() {
        startActivityForResult(SimpleSignupActivity.Companion.createIntent(this), REQUEST_CODE_LOGIN);
    }

    /**
     * Logs the home event, then opens the main screen with the stored deep-link URI when the
     * deep-link extra is true, or a plain main intent otherwise.
     */
    private void launchMain() {
        PAnalytics.SplashScreen.logEvent(PAnalytics.SplashScreen.PropertyGoTo.HOME);

        if (getIntent().getBooleanExtra(EXTRA_IS_DEEP_LINK, false)) {
            startActivityForResult(MainActivity.createIntentDeepLink(this, Uri.parse(getIntent().getStringExtra(EXTRA_SCREEN_URI))), REQUEST_CODE_MAIN);
        } else {
            startActivityForResult(MainActivity.createIntent(this), REQUEST_CODE_MAIN);
        }
    }

    /**
     * Passes the current customer's phone number to the verification screen; a RESULT_OK from it
     * leads to the main screen.
     */
    private void launchVerificationPhone() {
        PAnalytics.SplashScreen.logEvent(PAnalytics.SplashScreen.PropertyGoTo.PHONE_NUMBER_VERIFICATION);
        startActivityForResult(PhoneNumberVerificationActivity.createIntent(this, false, Customer.getCurrentUser().getPhoneNumber()), REQUEST_CODE_PHONE_NUMBER_VERIFICATION);
    }

    /**
     * Bound in onCreate; hideProgress and showProgress must not run before that.
     */
    @Bind(R.id.progressBar)
    /* package */ ProgressBar mProgressBar;

    /**
     * Uses INVISIBLE rather than GONE, so the bar still takes up its space in the layout.
     */
    public void hideProgress() {
        mProgressBar.setVisibility(View.INVISIBLE);
    }

    public void showProgress() {
        mProgressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Resumes routing after a rating by running the customer fetch callback's one-argument
     * onSuccess, which opens the main screen or phone verification.
     */
    @Override
    public void onRatingDone() {
        mFetchCallback.onSuccess(mFetchCallback.mHandledResponse);
    }
}
