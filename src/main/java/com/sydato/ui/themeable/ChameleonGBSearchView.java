/*
 * Applies the app theme's navbar colours to a search view that stands in for SearchView. Main
 * navbar text colours the typed text and secondary navbar text colours the hint. The primary
 * navbar icon colour is shared by the cursor and the close button.
 */
package com.sydato.ui.themeable;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.SearchView;

import com.sydato.chameleon.R;
import com.sydato.chameleon.ReplacesView;
import com.sydato.models.ThemeColor;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;

@ReplacesView(viewClass = SearchView.class)
public class ChameleonGBSearchView extends GBSearchView implements AppThemeThemeable {

    public ChameleonGBSearchView(final Context context) {
        super(context);
    }

    public ChameleonGBSearchView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public ChameleonGBSearchView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void applyTheme(AppTheme theme) {
        // The chameleon style tag must already hold an Integer, because unboxing a missing tag
        // throws before any colour is set.
        int style = (Integer) getTag(R.id.chameleon_style);

        setTextColor(theme.get(ThemeColor.NAVBAR_TEXT_MAIN));
        setCursorColor(theme.get(ThemeColor.NAVBAR_ICON_PRIMARY));
        setHintColor(theme.get(ThemeColor.NAVBAR_TEXT_SUB));
        setCloseButtonTint(theme.get(ThemeColor.NAVBAR_ICON_PRIMARY));
    }


}
