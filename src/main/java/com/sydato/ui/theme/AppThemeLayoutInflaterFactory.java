package com.sydato.ui.theme;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;

import com.sydato.chameleon.ChameleonLayoutInflaterFactory;
import com.sydato.ui.themeable.ChameleonGBSearchView;
import com.sydato.ui.themeable.ChameleonGBSupportToolbar;
import com.sydato.ui.themeable.ChameleonGBToolbar;
import com.sydato.ui.themeable.GBGuidebookRecyclerView;
import com.sydato.ui.themeable.GBSupportToolbar;
import com.sydato.ui.themeable.GBSwitchCompat;

/**
 * The chameleon factory with the ui library's replacement views; it applies the theme to each themeable
 * view it creates. The app's activities install it on their layout inflater.
 */
public class AppThemeLayoutInflaterFactory extends ChameleonLayoutInflaterFactory {

    private final AppTheme theme;

    public AppThemeLayoutInflaterFactory(AppTheme theme, @Nullable LayoutInflater.Factory2 fallback) {
        // These are the view classes this factory creates. fallback may be null.
        super(fallback, ChameleonGBSearchView.class, GBSupportToolbar.class, ChameleonGBSupportToolbar.class,
                ChameleonGBToolbar.class, GBGuidebookRecyclerView.class, GBSwitchCompat.class);
        this.theme = theme;
    }

    @Override
    protected void onViewCreated(View view) {
        // Other views are left as created. The theme is applied once, at creation, so a view never
        // sees a theme other than the one this factory holds.
        if (view instanceof AppThemeThemeable) {
            ((AppThemeThemeable) view).applyTheme(theme);
        }
    }
}
