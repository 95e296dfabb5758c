/*
 * Because it implements AppThemeThemeable, AppThemeLayoutInflaterFactory calls applyTheme on it
 * when inflating it. The base body is empty, so only subclasses act on the theme.
 */
package com.sydato.ui.themeable;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;

/**
 * Base of themeable rows; subclasses read their colours in applyTheme.
 */
public class ChameleonGBRelativeLayout extends RelativeLayout implements AppThemeThemeable {

    public ChameleonGBRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void applyTheme(AppTheme theme) {
    }
}
