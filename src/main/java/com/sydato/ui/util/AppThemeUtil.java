/*
 * Resolves a colour resource to an ARGB int through ContextCompat, which uses the context's theme
 * where the platform supports it.
 */
package com.sydato.ui.util;

import android.content.Context;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

public class AppThemeUtil {

    @ColorInt
    public static int getColor(Context context, @ColorRes int colorId) {
        return ContextCompat.getColor(context, colorId);
    }
}
