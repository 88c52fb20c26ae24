/*
 * Adapts the base REST callback for screens tied to an Activity, which it holds only weakly. An
 * authentication failure becomes a logout plus a jump to the splash screen. Success and failure
 * are narrowed to two simpler abstract methods. When a success carries a popup and the Activity is
 * still reachable, delivery waits for the user to close a dialog; every button then strips the
 * "popup" key and calls the one-argument onSuccess. Failures drop the JSONError and pass on only
 * the code and message.
 */
package com.telvetec.ralbetia;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestClientCallback;
import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestErrorCode;
import com.telvetec.ralbetia.sdk.http.json.model.JSONPopup;
import com.telvetec.ralbetia.sdk.http.json.model.error.JSONError;
import com.telvetec.ralbetia.sdk.utility.AlertUtils;
import com.telvetec.ralbetia.sdk.utility.Utils;
import com.telvetec.ralbetia.ui.activity.SplashActivity;
import com.telvetec.ralbetia.utility.DLog;
import com.telvetec.ralbetia.utility.Helper;
import com.telvetec.ralbetia.utility.PAnalytics;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public abstract class RalbetiaUserRestClientCallback extends RalbetiaRestClientCallback {

    private static final String TAG = RalbetiaUserRestClientCallback.class.getSimpleName();

    /**
     * Weak so that a pending request does not keep a finished Activity alive; get() may return
     * null at any moment.
     */
    protected final WeakReference<Activity> mWeakReference;

    public abstract void onSuccess(JSONObject jsonResponse);

    public abstract void onFailed(RalbetiaRestErrorCode code, String reason);

    public RalbetiaUserRestClientCallback(Activity activity) {
        mWeakReference = new WeakReference<>(activity);
    }

    @Override
    public void onAuthenticationFailed(JSONError jsonError) {

        DLog.v(TAG, "onAuthenticationFailed : " + jsonError);
        // Logout runs before the null check, so the session is cleared even when the Activity is
        // gone and no screen can be started.
        Helper.logOut();

        Activity activity = mWeakReference.get();
        if (activity == null) {
            return;
        }

        activity.startActivity(SplashActivity.createIntentExpiredTokenLogout(activity));
    }

    @Override
    public void onSuccess(JSONObject jsonResponse, JSONPopup jsonPopup) {
        // Without a popup, or once the Activity has been collected, the popup is skipped and the
        // response is delivered at once.
        if (jsonPopup == null || mWeakReference == null || mWeakReference.get() == null) {
            onSuccess(jsonResponse);
        } else {
            // We need to call back the onSuccess once the user closed the popup.
            showAlert(mWeakReference.get(), jsonResponse, jsonPopup);
        }
    }

    @Override
    public void onFailed(RalbetiaRestErrorCode errorCode, String message, JSONError jsonError) {
        onFailed(errorCode, message);
    }

    private void showAlert(final Context context, final JSONObject jsonResponse, final JSONPopup jsonPopup) {
        // A null or empty link-button title selects a single-button dialog; otherwise a two-button
        // dialog with a link button is shown.
        if (TextUtils.isEmpty(jsonPopup.getUrlButtonTitle())) {
            AlertUtils.showAlertDialog(context,
                    jsonPopup.getTitle(),
                    jsonPopup.getMessage(),
                    jsonPopup.getImageUrl(),
                    jsonPopup.getCancelButtonTitle(),
                    (dialog, which) -> {
                        // Closing the single-button dialog is logged as a DEFAULT click but still
                        // completes the request.
                        PAnalytics.CustomPopup.logEvent(PAnalytics.CustomPopup.PropertyClick.DEFAULT,
                                PAnalytics.CustomPopup.PropertyFrom.HOME,
                                PAnalytics.CustomPopup.PropertyType.API);
                        reCallOnSuccess(jsonResponse);
                    });
        } else {
            AlertUtils.showAlertDialog(context,
                    jsonPopup.getTitle(),
                    jsonPopup.getMessage(),
                    jsonPopup.getImageUrl(),
                    jsonPopup.getUrlButtonTitle(),
                    jsonPopup.getCancelButtonTitle(),
                    (dialog, which) -> {
                        PAnalytics.CustomPopup.logEvent(PAnalytics.CustomPopup.PropertyClick.CONFIRM,
                                PAnalytics.CustomPopup.PropertyFrom.HOME,
                                PAnalytics.CustomPopup.PropertyType.API);
                        // The response is handed on first, then the link is opened in the browser.
                        reCallOnSuccess(jsonResponse);
                        Utils.startIntentBrowser(context, jsonPopup.getUrlButtonLink());
                    },
                    (dialog, which) -> {
                        PAnalytics.CustomPopup.logEvent(PAnalytics.CustomPopup.PropertyClick.CANCEL,
                                PAnalytics.CustomPopup.PropertyFrom.HOME,
                                PAnalytics.CustomPopup.PropertyType.API);
                        // Cancelling still completes the request as a success; only the logged
                        // click type differs.
                        reCallOnSuccess(jsonResponse);
                    });
        }
    }

    /**
     * In order to remove the popup, we need to remove it from the JSONObject to not call again showAlert().
     *
     * @param jsonResponse : JSONObject server's response which contains the popup.
     */
    private void reCallOnSuccess(JSONObject jsonResponse) {
        // This mutates the caller's JSONObject in place, so any other holder of it also loses the
        // popup.
        jsonResponse.remove("popup");
        onSuccess(jsonResponse);
    }
}
