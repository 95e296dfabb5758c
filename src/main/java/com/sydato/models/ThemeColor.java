package com.sydato.models;

/**
 * The named colours of a guide's theme; an AppTheme maps each to a colour value.
 */
public enum ThemeColor {
    /**
     * BaseAppTheme looks up each name, in lower case, as a colour resource, so renaming one needs
     * its resource renamed too.
     */
    APP_BGD,
    APP_BGD_ICON_PRIMARY,
    APP_BGD_TEXT_MAIN,
    CARD_BGD,
    CHAT_BGD_PRIMARY,
    CHAT_BGD_SECONDARY,
    CHAT_TEXT_PRIMARY,
    CHAT_TEXT_SECONDARY,
    COVER_ICON_PRIMARY,
    COVER_OVERLAY_BGD,
    LAYER_ICON_PRIMARY,
    LAYER_ICON_SECONDARY,
    NAVBAR_BGD,
    NAVBAR_ICON_PRIMARY,
    NAVBAR_TEXT_MAIN,
    NAVBAR_TEXT_SUB,
    ROW_ICON_SECONDARY
}
