package com.sydato.persistence;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.sydato.models.ThemeColor;
import com.sydato.ui.theme.AppTheme;

import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;

/**
 * The app's theme: each ThemeColor is the app's colour resource of the same name in lower case (NAVBAR_BGD is
 * R.color.navbar_bgd).
 */
public class BaseAppTheme extends AppTheme {

    public BaseAppTheme(Context context) {
        super(colors(context));
    }

    private static Map<ThemeColor, Integer> colors(Context context) {
        Map<ThemeColor, Integer> colors = new EnumMap<>(ThemeColor.class);
        for (ThemeColor themeColor : ThemeColor.values()) {
            int id = context.getResources().getIdentifier(themeColor.name().toLowerCase(Locale.ROOT), "color",
                    context.getPackageName());
            colors.put(themeColor, ContextCompat.getColor(context, id));
        }
        return colors;
    }
}
