/*
 * Keeps process-wide SDK state (the application context and user type), which initialize sets and
 * the static getters read. Each initialize overload turns logging on or off, stores that state,
 * then starts the REST client with the app's version name. It must run before anything that needs
 * getContext.
 */
package com.telvetec.ralbetia.sdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestClientManager;
import com.telvetec.ralbetia.sdk.utility.SDKLog;

public class RalbetiaSDK {
    private static final String TAG = RalbetiaSDK.class.getSimpleName();

    private static User.Type sUserType;
    private static Context sContext;

    /**
     * Initialize SDK and its REST client with the app version name.
     * The application context of the given context is kept.
     */
    public static void initialize(Context context, User.Type userType, String companyName, String baseUrl, boolean enableLogs) {
        SDKLog.setEnabled(enableLogs);
        SDKLog.d(TAG, "Initialize RalbetiaSDK with " + companyName + ", for user type: " + userType);
        // Stored before getAppVersionName runs, because that method reads sContext. Keeping the
        // application context rather than the given one avoids holding on to an activity.
        sContext = context.getApplicationContext();
        sUserType = userType;
        RalbetiaRestClientManager.initialize(companyName, baseUrl, getAppVersionName());
    }

    /**
     * Same as the overload above but with no base URL, so the REST client manager is initialized
     * from the company name and version name only.
     */
    public static void initialize(Context context, User.Type userType, String companyName, boolean enableLogs) {
        SDKLog.setEnabled(enableLogs);
        SDKLog.d(TAG, "First init of RalbetiaSDK with " + companyName + ", for user type: " + userType);
        sContext = context.getApplicationContext();
        sUserType = userType;
        RalbetiaRestClientManager.initialize(companyName, getAppVersionName());
    }

    public static Context getContext() {
        return sContext;
    }

    public static User.Type getUserType() {
        return sUserType;
    }

    /**
     * Looks up this app's own package info. If the lookup throws NameNotFoundException, the trace
     * is printed and an empty string is returned.
     */
    private static String getAppVersionName() {
        String appName = "";
        try {
            PackageInfo pInfo = sContext.getPackageManager().getPackageInfo(sContext.getPackageName(), 0);
            appName = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appName;
    }

}
