// Plain stand-in for Google Analytics v4's com.google.android.gms.analytics.Tracker (its implementation is not
// served for play-services 17); own code written from the app's callers. There is no analytics service here:
// a hit is completed with the tracker's fields and written to the log (nothing in dry-run mode).
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Tracker {
    private final GoogleAnalytics analytics;
    private final String trackingId;
    private String screenName;

    Tracker(GoogleAnalytics analytics, String trackingId) {
        this.analytics = analytics;
        this.trackingId = trackingId;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> params) {
        if (analytics.dryRun) return;
        Map<String, String> hit = new HashMap<>(params);
        hit.put("&tid", trackingId);
        if (screenName != null) hit.put("&cd", screenName);
        Log.v("GAv4", "hit " + hit);
    }
}
