/*
 * Colours an AndroidX toolbar from the app theme according to the toolbar style it was inflated
 * with. applyTheme reads the style id from the view's chameleon style tag and asks
 * ChameleonStyleGraph which of several toolbar styles it descends from. From that answer it picks
 * navbar, app-background or cover colours for the menu icons, navigation icon, background and
 * title. Tints go through GBSupportToolbar, which stores them, so menus inflated or navigation
 * icons set afterwards get the same colour. The tag must hold an Integer before applyTheme runs.
 */
package com.sydato.ui.themeable;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.Toolbar;

import com.sydato.chameleon.ChameleonStyleGraph;
import com.sydato.chameleon.Mode;
import com.sydato.chameleon.R;
import com.sydato.chameleon.ReplacesView;
import com.sydato.chameleon.core.ColorUtil;
import com.sydato.models.ThemeColor;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;

@ReplacesView(viewClass = Toolbar.class)
public class ChameleonGBSupportToolbar extends GBSupportToolbar implements AppThemeThemeable {

    public ChameleonGBSupportToolbar(Context context) {
        super(context);
    }
    public ChameleonGBSupportToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public ChameleonGBSupportToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    public void applyTheme(AppTheme theme) {
        int style = (Integer) getTag(R.id.chameleon_style);
        // icon tint
        if(ChameleonStyleGraph.INSTANCE.findClosestParent(style, com.sydato.ui.R.style.GuidebookWidget_Toolbar_Cover) == com.sydato.ui.R.style.GuidebookWidget_Toolbar_Cover) {
            setIconTint(theme.get(ThemeColor.COVER_ICON_PRIMARY));
        } else {
            setIconTint(theme.get(ThemeColor.NAVBAR_ICON_PRIMARY));
        }

        // navigation icon
        {
            // A result matching none of the three candidates falls back to the navbar icon colour.
            // For example, a style resolving to AppBgd gets APP_BGD_ICON_PRIMARY.
            int closestMatch = ChameleonStyleGraph.INSTANCE.findClosestParent(
                    style,
                    com.sydato.ui.R.style.GuidebookWidget_Toolbar,
                    com.sydato.ui.R.style.GuidebookWidget_Toolbar_AppBgd,
                    com.sydato.ui.R.style.GuidebookWidget_Toolbar_Cover);
            if (closestMatch == com.sydato.ui.R.style.GuidebookWidget_Toolbar) {
                setNavigationIconTint(theme.get(ThemeColor.NAVBAR_ICON_PRIMARY));
            } else if (closestMatch == com.sydato.ui.R.style.GuidebookWidget_Toolbar_AppBgd) {
                setNavigationIconTint(theme.get(ThemeColor.APP_BGD_ICON_PRIMARY));
            } else if (closestMatch == com.sydato.ui.R.style.GuidebookWidget_Toolbar_Cover) {
                setNavigationIconTint(theme.get(ThemeColor.COVER_ICON_PRIMARY));
            } else {
                setNavigationIconTint(theme.get(ThemeColor.NAVBAR_ICON_PRIMARY));
            }
        }

        // subtitle color
        setSubtitleTextColor(theme.get(ThemeColor.NAVBAR_TEXT_SUB));

        // background color
        {
            // Transparent starts from the navbar background and Cover starts from the cover
            // overlay colour. Both run through ColorUtil.processColor in ALPHA mode with 0f.
            // AppBgd uses the app background unchanged, and any other result uses the plain navbar
            // background.
            int closestMatch = ChameleonStyleGraph.INSTANCE.findClosestParent(
                    style,
                    com.sydato.ui.R.style.GuidebookWidget_Toolbar_Transparent,
                    com.sydato.ui.R.style.GuidebookWidget_Toolbar_Cover,
                    com.sydato.ui.R.style.GuidebookWidget_Toolbar_AppBgd);
            if (closestMatch == com.sydato.ui.R.style.GuidebookWidget_Toolbar_Transparent) {
                setBackgroundColor(ColorUtil.processColor(theme.get(ThemeColor.NAVBAR_BGD), Mode.ALPHA, 0f));
            } else if (closestMatch == com.sydato.ui.R.style.GuidebookWidget_Toolbar_Cover) {
                setBackgroundColor(ColorUtil.processColor(theme.get(ThemeColor.COVER_OVERLAY_BGD), Mode.ALPHA, 0f));
            } else if (closestMatch == com.sydato.ui.R.style.GuidebookWidget_Toolbar_AppBgd) {
                setBackgroundColor(theme.get(ThemeColor.APP_BGD));
            } else {
                setBackgroundColor(theme.get(ThemeColor.NAVBAR_BGD));
            }
        }

        // title text color
        {
            // Only AppBgd switches the title to the app-background text colour, so Cover and
            // Transparent toolbars keep the navbar title colour.
            if (ChameleonStyleGraph.INSTANCE.findClosestParent(
                    style,
                    com.sydato.ui.R.style.GuidebookWidget_Toolbar_AppBgd) == com.sydato.ui.R.style.GuidebookWidget_Toolbar_AppBgd) {
                setTitleTextColor(theme.get(ThemeColor.APP_BGD_TEXT_MAIN));
            } else {
                setTitleTextColor(theme.get(ThemeColor.NAVBAR_TEXT_MAIN));
            }
        }
    }
}
