/*
 * Entry point for incoming links. It reads the launching intent's URI and reports it to AppsFlyer.
 * It then picks a DeepLinkScreen parser by path, scheme or host, and passes the resulting screen
 * and a source label to SplashActivity rather than opening the screen itself.
 */
package com.telvetec.ralbetia.ui.screen.deeplink;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.appsflyer.AppsFlyerLib;
import com.telvetec.ralbetia.R;
import com.telvetec.ralbetia.ui.activity.BaseActivity;
import com.telvetec.ralbetia.ui.activity.SplashActivity;
import com.telvetec.ralbetia.utility.DLog;
import com.telvetec.ralbetia.utility.PAnalytics;

public class DeepLinkActivity extends BaseActivity {

    private static final String TAG = DeepLinkActivity.class.getSimpleName();

    public static final String KEY_REQUEST_ID = "request_id";
    public static final String KEY_RESERVATION_ID = "reservation_id";
    public static final String KEY_PROPOSITION_ID = "proposition_id";

    public static final String KEY_DEPARTURE_LATITUDE = "departure_latitude";
    public static final String KEY_DEPARTURE_LONGITUDE = "departure_longitude";
    public static final String KEY_DEPARTURE_ADDRESS = "departure_address";
    public static final String KEY_DEPARTURE_TIME = "requested_departure_time";

    public static final String KEY_DESTINATION_LATITUDE = "destination_latitude";
    public static final String KEY_DESTINATION_LONGITUDE = "destination_longitude";
    public static final String KEY_DESTINATION_ADDRESS = "destination_address";
    public static final String KEY_ARRIVAL_TIME = "requested_arrival_time";

    public static final String KEY_REQUESTED_SEATS = "requested_seats";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        Uri data = intent.getData();
        String action = intent.getAction();

        // Reported before any branch, so the SDK sees every launch, including ones with no URI
        // that return early below.
        AppsFlyerLib.getInstance().sendDeepLinkData(this);

        DLog.v(TAG, "DeepLinking with data: " + data + ", action: " + action);

        // A launch with no URI has nothing to route, so the app restarts from the splash screen.
        if (data == null) {
            startActivity(SplashActivity.createIntentStartOver(this));
            return;
        }

        // Checked before any scheme test, so a link from any scheme or host with a reset-password
        // path segment goes to password recovery with its token query value, which may be null.
        if (data.getPathSegments().contains("reset-password")) { // for reset password
            DLog.v(TAG, "DeepLinking password");

            String token = data.getQueryParameter("token");
            startActivity(SplashActivity.createIntentRecoverPassword(this, token));
        } else if ("io.ralbetia.android_customer_WdwNow".equals(data.getScheme())) {
            String host = data.getHost();
            // On the app's own scheme the host chooses: a host equal to the host_popup resource
            // opens a popup showing the text query value.
            if (getString(R.string.host_popup).equals(host)) {
                DLog.v(TAG, "DeepLinking popup");

                String message = data.getQueryParameter("text");
                startActivity(SplashActivity.createIntentPopup(this, message));
            } else {
                DLog.v(TAG, "DeepLinking scheme");

                // Only launches carrying this extra as true log a click-to-app event; the routing
                // that follows is the same either way.
                boolean isDynamicPush = getIntent().getBooleanExtra("extra_pickup_dynamic_push", false);
                if (isDynamicPush) {
                    PAnalytics.DynamicPush.logEvent(PAnalytics.DynamicPush.PropertyClick.TO_APP, null);
                }

                DeepLinkScreen deepLinkScreen = DeepLinkScreen.valueOf(data);
                startActivity(SplashActivity.createIntentDeepLink(this, deepLinkScreen, "scheme"));
            }
        } else {
            DLog.v(TAG, "DeepLinking from app name scheme");

            if ("wdwNow".equals(data.getScheme())) {
                DeepLinkScreen deepLinkScreen = DeepLinkScreen.valueOfHost(data);
                startActivity(SplashActivity.createIntentDeepLink(this, deepLinkScreen, "scheme"));
            } else if ("wdw-now.onelink.me".equals(data.getHost())) {
                String uri = data.getQueryParameter("af_dp");
                DeepLinkScreen deepLinkScreen = DeepLinkScreen.valueOfAppsFlyer(uri);
                startActivity(SplashActivity.createIntentDeepLink(this, deepLinkScreen, "appsflyer"));
            } else {
                DLog.v(TAG, "DeepLinking website");

                // Any other link, such as a web address, is matched by its last path segment, and
                // an unmatched one gives UNKNOWN.
                DeepLinkScreen deepLinkScreen = DeepLinkScreen.valueOf(data);
                startActivity(SplashActivity.createIntentDeepLink(this, deepLinkScreen, "website"));
            }
        }
    }

    /**
     * Builds an ACTION_VIEW intent with no target component, so the system picks which activity
     * handles the URI.
     */
    public static Intent createIntentFromPushNotification(Uri uri) {
        DLog.v(TAG, "createIntentFromPushNotification : " + uri);
        return new Intent(Intent.ACTION_VIEW, uri);
    }
}
