package com.sydato.android.util;

import android.util.Log;

/**
 * The app's debug log.
 */
public class LogUtil {

    /**
     * Logs at debug level on every build; nothing here filters it.
     */
    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
