package com.sydato.rest;

import android.content.Context;
import android.preference.PreferenceManager;

import com.sydato.android.R;

/**
 * Where the app's backend is: the "api_host" setting, else the address the build names.
 */
public class Settings {

    private static final String API_HOST = "api_host";

    /**
     * A stored api_host always wins over the build's address until it is changed.
     */
    public static String getAPIHost(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString(API_HOST, context.getString(R.string.api_host));
    }

    public static void setAPIHost(Context context, String host) {
        // apply writes in the background, but reads in this process see the new host right away.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(API_HOST, host).apply();
    }
}
