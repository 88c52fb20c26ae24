// Plain stand-in for Facebook's com.facebook.appevents.AppEventsLogger (the served SDK needs its ad service and
// an app id); own code written from the app's callers. There is no Facebook service here, so nothing is sent.
package com.facebook.appevents;

import android.content.Context;

public class AppEventsLogger {
    public static void activateApp(Context context) {
    }

    public static void deactivateApp(Context context) {
    }
}
