package com.sydato.ui.util;

import androidx.annotation.ColorInt;
import androidx.core.graphics.ColorUtils;

public class ColorUtil {

    /**
     * The colour with its alpha multiplied by the factor (0 to 1).
     */
    @ColorInt
    public static int adjustAlpha(@ColorInt int color, float factor) {
        // The unsigned shift reads alpha as 0..255. For example, alpha 255 with factor 0.5 gives
        // 128.
        return ColorUtils.setAlphaComponent(color, Math.round((color >>> 24) * factor));
    }
}
