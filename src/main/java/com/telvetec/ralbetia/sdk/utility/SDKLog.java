package com.telvetec.ralbetia.sdk.utility;

import android.util.Log;

/**
 * Logcat output of the SDK, silent until setEnabled(true) (RalbetiaSDK.initialize sets it).
 */
public abstract class SDKLog {

    private static boolean sEnabled = false;

    public static void setEnabled(boolean enabled) {
        sEnabled = enabled;
    }

    public static void d(String tag, String message) {
        if (sEnabled) {
            Log.d(tag, message);
        }
    }

    public static void w(String tag, String message) {
        if (sEnabled) {
            Log.w(tag, message);
        }
    }
}
