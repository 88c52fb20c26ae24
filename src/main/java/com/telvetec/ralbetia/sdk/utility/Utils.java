package com.telvetec.ralbetia.sdk.utility;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.URLUtil;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import io.ralbetia.utils.Toolbox;

/**
 * Small Android helpers (toasts, keyboard, sizes, intents); those that io.ralbetia.utils.Toolbox
 * already has are passed to it.
 */
public abstract class Utils {

    public static void showToast(Context context, String message) {
        Toolbox.Companion.showToast(context, message, Toast.LENGTH_SHORT);
    }

    /**
     * Does nothing when no view of the activity has the focus.
     */
    public static void hideSoftKeyboard(Activity activity) {
        Toolbox.Companion.hideSoftKeyboard(activity);
    }

    /**
     * Hides the keyboard opened from the fragment's views (also inside a dialog fragment); does
     * nothing before the fragment has a view.
     */
    public static void hideSoftKeyboard(Fragment fragment) {
        View view = fragment.getView();
        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Size in pixels of a length given in dp, rounded down, e.g. 8dp at density 3.0 gives 24.
     */
    public static int pixelToDP(Resources resources, int dp) {
        return (int) DPtoPX(resources, dp);
    }

    public static float DPtoPX(Resources resources, int dp) {
        return Toolbox.Companion.DPtoPX(resources, dp);
    }

    /**
     * An empty (or blank) field gets the error message and gives true.
     */
    public static boolean isEmptyEditext(EditText editText, String errorMessage) {
        if (TextUtils.isEmpty(editText.getText().toString().trim())) {
            editText.setError(errorMessage);
            return true;
        }
        return false;
    }

    /**
     * True when the GPS or the network location provider is on.
     */
    public static boolean isLocationEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Opens the system location settings.
     */
    public static void intentSettingsLocation(Context context) {
        context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    public static boolean doesActivityExist(Context context, Intent intent) {
        return intent.resolveActivity(context.getPackageManager()) != null;
    }

    /**
     * Null when the URL is not valid or no app can open it.
     */
    public static Intent getIntentBrowser(Context context, String url) {
        if (!URLUtil.isValidUrl(url)) {
            return null;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        return doesActivityExist(context, intent) ? intent : null;
    }

    public static Intent getIntentDial(Context context, String phoneNumber) {
        return new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
    }

    /**
     * Subject and body are added only when not null.
     */
    public static Intent getIntentEmail(String email, String subject, String body) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", email, null));
        if (subject != null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        if (body != null) {
            intent.putExtra(Intent.EXTRA_TEXT, body);
        }
        return intent;
    }

    public static void startIntentBrowser(Context context, String url) {
        Toolbox.Companion.startIntentBrowser(context, url);
    }

    /**
     * Lets the user pick the app to share the message with, under the given chooser title.
     */
    public static void startIntentShare(Context context, String title, String message) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, message);
        context.startActivity(Intent.createChooser(intent, title));
    }

    /**
     * Opens the app's page in the store app, or in the browser when no store app is installed.
     */
    public static void startIntentStore(Context context, String packageName) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /**
     * The bundle as text for the logs.
     */
    public static String logBundle(Bundle bundle) {
        return toString(bundle);
    }

    /**
     * e.g. "{id=3, from=push}"; a null bundle gives "null".
     */
    public static String toString(Bundle bundle) {
        if (bundle == null) {
            return "null";
        }
        StringBuilder builder = new StringBuilder("{");
        for (String key : bundle.keySet()) {
            if (builder.length() > 1) {
                builder.append(", ");
            }
            builder.append(key).append('=').append(bundle.get(key));
        }
        return builder.append('}').toString();
    }
}
