/*
 * Converts dp to pixels with rounding: 2 dp at density 2.625 gives 5.25, so 5.
 */
package com.sydato.util;

import android.content.Context;

public class DimensionUtil {

    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
