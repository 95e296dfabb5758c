package com.sydato.ui.theme;

/**
 * A view that takes its colours from the app's theme; {@link AppThemeLayoutInflaterFactory} calls
 * applyTheme when it creates the view, before its children are inflated.
 */
public interface AppThemeThemeable {
    /**
     * Called once per view at creation, so it must not rely on the view's children.
     */
    void applyTheme(AppTheme theme);
}
