package com.sydato.persistence;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * This device's push registration: the Firebase token the backend sends pushes to. init(Context) runs at the app's
 * start.
 */
public class Push {

    public static final String PREFERENCES = "push";
    public static final String REG_ID = "reg_id";

    private static Push instance;

    private final SharedPreferences preferences;

    private Push(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static synchronized void init(Context context) {
        // Each call replaces the instance; get() returns null before the first call.
        instance = new Push(context);
    }

    public static synchronized Push get() {
        return instance;
    }

    /** Keeps the token Firebase issued to this device. */
    public void onNewRegID(String regId) {
        // apply() writes in the background; a newer token replaces the stored one.
        preferences.edit().putString(REG_ID, regId).apply();
    }
}
