// Plain stand-in for Fabric Crashlytics' com.crashlytics.android.Crashlytics (not served here); own code
// written from the app's callers. There is no crash-report service here: the last lines are only kept in
// memory, as the log that a crash report would carry.
package com.crashlytics.android;

import java.util.ArrayDeque;

public class Crashlytics {
    private static final int MAX_LINES = 64;
    private static final ArrayDeque<String> lines = new ArrayDeque<>();

    public static synchronized void log(String msg) {
        if (lines.size() == MAX_LINES) lines.removeFirst();
        lines.addLast(msg);
    }
}
