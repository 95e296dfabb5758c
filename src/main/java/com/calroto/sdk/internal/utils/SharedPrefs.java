package com.calroto.sdk.internal.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's own SharedPreferences file.
 */
public class SharedPrefs {
    private final SharedPreferences prefs;

    public SharedPrefs(Context context) {
        // MODE_PRIVATE: only this app reads the file.
        prefs = context.getSharedPreferences("layer_sdk", Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        // Null when the key was never written.
        return prefs.getString(key, null);
    }

    /**
     * @return true if the value was written to storage
     */
    public boolean putString(String key, String value) {
        // commit writes synchronously and blocks the calling thread until the write is done.
        return prefs.edit().putString(key, value).commit();
    }
}
