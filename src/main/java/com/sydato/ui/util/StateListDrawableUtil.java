package com.sydato.ui.util;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

public class StateListDrawableUtil {

    /**
     * A drawable showing colors[i] in the states states[i]; the first matching row wins.
     */
    public static Drawable fromStates(int[][] states, int[] colors) {
        StateListDrawable drawable = new StateListDrawable();
        // states and colors run in parallel and must have the same length. Put the most specific
        // state sets first and an empty set last, as the default.
        for (int i = 0; i < states.length; i++) {
            drawable.addState(states[i], new ColorDrawable(colors[i]));
        }
        return drawable;
    }
}
