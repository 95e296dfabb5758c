package com.sydato.ui.util;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

public class Util {

    public static void scaleDrawable(Drawable drawable, int width, int height) {
        // Needed before setDrawable, since setCompoundDrawables draws nothing without bounds.
        drawable.setBounds(0, 0, width, height);
    }

    /**
     * Sets the compound drawable at the index (0 left, 1 top, 2 right, 3 bottom), keeping the others and
     * the drawable's bounds.
     */
    public static void setDrawable(TextView textView, Drawable drawable, int index) {
        Drawable[] drawables = textView.getCompoundDrawables();
        // An index outside 0 to 3 throws ArrayIndexOutOfBoundsException.
        drawables[index] = drawable;
        textView.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
    }
}
