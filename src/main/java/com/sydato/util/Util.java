package com.sydato.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

public class Util {

    /**
     * A large tablet (smallest width 720dp or more) held in landscape.
     */
    public static boolean isLargeTabletLandscapeMode(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        // smallestScreenWidthDp doesn't change with rotation, so a 720dp tablet held in portrait
        // fails only the second test.
        return configuration.smallestScreenWidthDp >= 720
                && configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * The extra as a long, whether it was put as a number or as its text; -1 when it is missing.
     */
    public static long getLong(String key, Bundle extras) {
        Object value = extras == null ? null : extras.get(key);
        if (value instanceof Number) {
            // A Double or Float is truncated, e.g. 2.7 gives 2.
            return ((Number) value).longValue();
        }
        // Text that isn't a whole number throws NumberFormatException. A missing key, a null value
        // and a stored -1 all give -1.
        return value == null ? -1L : Long.parseLong(value.toString());
    }

    /**
     * Hands the activity's intent extras to the fragment as its arguments.
     */
    public static void transferExtras(Activity activity, Fragment fragment) {
        Bundle extras = activity.getIntent().getExtras();
        // A copy, and never null, so the fragment's changes to its arguments don't reach the
        // intent.
        fragment.setArguments(extras == null ? new Bundle() : new Bundle(extras));
    }
}
