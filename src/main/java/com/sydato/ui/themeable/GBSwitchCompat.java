/*
 * Themes a SwitchCompat from the app theme. The background has a separate pressed colour, the
 * track takes the layer icon colours, and the thumb colours are derived from the track colours.
 * applyTheme computes every colour with ColorUtil.lightenOrDarkenColorByAmount where needed. It
 * then passes the track and thumb pairs to setTrackTint and setThumbTint, which each build a
 * two-row ColorStateList for unchecked and checked.
 */
package com.sydato.ui.themeable;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;
import androidx.appcompat.widget.SwitchCompat;

import com.sydato.chameleon.ReplacesView;
import com.sydato.chameleon.core.ColorUtil;
import com.sydato.models.ThemeColor;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.ui.util.StateListDrawableUtil;

@ReplacesView(viewClass = SwitchCompat.class)
public class GBSwitchCompat extends SwitchCompat implements AppThemeThemeable {

    public GBSwitchCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void applyTheme(AppTheme theme) {
        // Background
        int backgroundColor = theme.get(ThemeColor.APP_BGD);
        int pressedColor = ColorUtil.lightenOrDarkenColorByAmount(backgroundColor, .1f, true);

        // The pressed row comes first and the empty state set, which matches any state, comes last
        // as the fallback, because the first matching row wins in Android state lists.
        int[][] states = new int[][] {
                new int[]{android.R.attr.state_pressed},
                new int[]{}
        };

        int[] colors = new int[] {
                pressedColor,
                backgroundColor
        };

        setBackground(StateListDrawableUtil.fromStates(states, colors));

        // Track
        int checkedTrackColor = theme.get(ThemeColor.LAYER_ICON_PRIMARY);
        int uncheckedTrackColor = theme.get(ThemeColor.LAYER_ICON_SECONDARY);

        setTrackTint(uncheckedTrackColor, checkedTrackColor);

        // Thumb
        int checkedThumbColor = ColorUtil.lightenOrDarkenColorByAmount(checkedTrackColor, .2f, true);
        int uncheckedThumbColor = ColorUtil.lightenOrDarkenColorByAmount(uncheckedTrackColor, .2f, true);
        setThumbTint(uncheckedThumbColor, checkedThumbColor);
    }

    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
    }

    public void setThumbTint(@ColorInt int unchecked, @ColorInt int checked) {
        // A minus sign marks a state that must be absent, so the first row matches unchecked and
        // the second matches checked. Colours pair with rows by index.
        int[][] states = {
                { -android.R.attr.state_checked },
                {  android.R.attr.state_checked },
        };
        int[] colors = { unchecked, checked };
        // Thumb
        super.setThumbTintList(new ColorStateList(states, colors));
    }

    public void setTrackTint(@ColorInt int unchecked, @ColorInt int checked) {
        int[][] states = {
                { -android.R.attr.state_checked },
                {  android.R.attr.state_checked },
        };
        int[] colors = { unchecked, checked };
        super.setTrackTintList(new ColorStateList(states, colors));
    }
}
