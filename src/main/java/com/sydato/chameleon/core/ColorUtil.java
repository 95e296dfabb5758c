package com.sydato.chameleon.core;

import android.graphics.Color;

import androidx.core.graphics.ColorUtils;

import com.sydato.chameleon.Mode;

public class ColorUtil {

    /**
     * Sets the channel given by the mode to a value from 0 to 1, keeping the others.
     */
    public static int processColor(int color, Mode mode, float value) {
        switch (mode) {
            case ALPHA:
            default:
                // The value must be 0 to 1: 0.5 gives round(127.5) = 128.
                return ColorUtils.setAlphaComponent(color, Math.round(value * 255));
        }
    }

    /**
     * Shifts the lightness by the amount (0 to 1). With awayFromLightness, a dark colour is made lighter
     * and a light one darker, so the result always differs from the colour; otherwise it is made lighter.
     */
    public static int lightenOrDarkenColorByAmount(int color, float amount, boolean awayFromLightness) {
        float[] hsl = new float[3];
        ColorUtils.colorToHSL(color, hsl);
        // Lightness 0.5 counts as light, so mid grey is darkened.
        boolean darken = awayFromLightness && hsl[2] >= 0.5f;
        // Clamped to 0–1, so near the ends the shift is smaller: 0.9 plus 0.2 gives 1.
        hsl[2] = Math.max(0f, Math.min(1f, darken ? hsl[2] - amount : hsl[2] + amount));
        // HSL carries no alpha, so the colour's own alpha is put back.
        return ColorUtils.setAlphaComponent(ColorUtils.HSLToColor(hsl), Color.alpha(color));
    }
}
