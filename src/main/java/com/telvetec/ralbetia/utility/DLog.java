package com.telvetec.ralbetia.utility;

import android.util.Log;

import com.crashlytics.android.Crashlytics;

/**
 * Sends every level to Crashlytics only, not to Logcat, so these lines appear only in crash
 * reports.
 */
public class DLog {

    /**
     * Verbose debug
     *
     * @param tag  TAG
     * @param logs logs
     */
    public static void v(String tag, String logs) {
        final String l = "V/ " + tag + " | " + logs;
        Crashlytics.log(l);
    }

    /**
     * Info debug
     *
     * @param tag  TAG
     * @param logs logs
     */
    public static void i(String tag, String logs) {
        final String l = "I/ " + tag + " | " + logs;
        Crashlytics.log(l);
    }

    /**
     * Debug debug
     *
     * @param tag  TAG
     * @param logs logs
     */
    public static void d(String tag, String logs) {
        final String l = "D/ " + tag + " | " + logs;
        Crashlytics.log(l);
    }

    /**
     * Error debug
     *
     * @param tag  TAG
     * @param logs logs
     */
    public static void e(String tag, String logs, Exception e) {
        // The stack trace of e is appended on a new line after the message.
        final String l = "E/ " + tag + " | " + logs + "\n" + Log.getStackTraceString(e);

        Crashlytics.log(l);
    }

    /**
     * Warn debug
     *
     * @param tag  TAG
     * @param logs logs
     */
    public static void w(String tag, String logs, Exception e) {
        final String l = "W/ " + tag + " | " + logs + "\n" + Log.getStackTraceString(e);

        Crashlytics.log(l);
    }

    /**
     * Info Long debug
     *
     * @param tag  TAG
     * @param logs logs
     */
    public static void iLongText(String tag, String logs) {
        int maxLogSize = 1000;
        // Splits the text into 1000-char info lines. Example: 2500 chars gives 1000, 1000 and 500.
        // When the length is an exact multiple, the last line is empty; an empty string gives one
        // empty line.
        for (int i = 0; i <= logs.length() / maxLogSize; i++) {
            int start = i * maxLogSize;
            int end = (i + 1) * maxLogSize;
            end = end > logs.length() ? logs.length() : end;
            i(tag, logs.substring(start, end));
        }
    }
}
