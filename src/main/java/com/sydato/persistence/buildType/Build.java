package com.sydato.persistence.buildType;

import android.content.Context;

import com.sydato.android.R;

/**
 * What this build of the app is, from its resources.
 */
public class Build {

    public static boolean isNormal(Context context) {
        // Read from boolean resources, so the value can differ by resource configuration.
        return context.getResources().getBoolean(R.bool.build_normal);
    }

    public static boolean isLoginEnabled(Context context) {
        return context.getResources().getBoolean(R.bool.build_login_enabled);
    }
}
