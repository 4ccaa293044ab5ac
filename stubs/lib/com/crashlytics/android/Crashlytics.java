/*
 * Stand-in for the crash-report service (not served): what the app reports goes to the device log
 * instead of a server.
 */
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

    private static final String TAG = "Crashlytics";

    public static void logException(Throwable throwable) {
        Log.e(TAG, "reported exception", throwable);
    }

    public static void log(String message) {
        Log.i(TAG, message);
    }
}
