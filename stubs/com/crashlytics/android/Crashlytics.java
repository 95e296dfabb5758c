/*
 * Stand-in for Fabric Crashlytics (crash reporting, a hosted service): logException writes the exception to the
 * device log instead of sending it.
 */
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

    public static void logException(Throwable throwable) {
        Log.w("Crashlytics", throwable);
    }
}
