package com.sydato.ui.theme;

import androidx.annotation.ColorInt;

import com.sydato.models.ThemeColor;

import java.util.HashMap;
import java.util.Map;

/**
 * The colours of the app's theme, one for each {@link ThemeColor}.
 */
public class AppTheme {

    private final Map<ThemeColor, Integer> colors;

    public AppTheme(Map<ThemeColor, Integer> colors) {
        // Copied, so later changes to the caller's map don't change the theme.
        this.colors = new HashMap<>(colors);
    }

    @ColorInt
    public int get(ThemeColor themeColor) {
        // Unboxing throws NullPointerException for a colour the map lacks.
        return colors.get(themeColor);
    }
}
