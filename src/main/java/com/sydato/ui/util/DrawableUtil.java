/*
 * Tints drawables with a colour filter and loads vector drawables. The resource variant loads and
 * mutates the drawable, then tints it through the Drawable variant.
 */
package com.sydato.ui.util;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

public class DrawableUtil {

    /**
     * Colours the drawable with the colour, keeping its shape and alpha.
     */
    public static void tint(Drawable drawable, @ColorInt int color) {
        if (drawable != null) {
            // mutate gives this drawable its own state, so the filter does not reach other
            // drawables loaded from the same resource. A null drawable is ignored.
            drawable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    public static Drawable tint(Context context, @DrawableRes int drawableId, @ColorRes int colorId) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableId).mutate();
        tint(drawable, AppThemeUtil.getColor(context, colorId));
        return drawable;
    }

    public static VectorDrawableCompat createVectorDrawable(Context context, @DrawableRes int drawableId) {
        // The context's theme lets the vector resolve theme attributes it refers to.
        return VectorDrawableCompat.create(context.getResources(), drawableId, context.getTheme());
    }
}
