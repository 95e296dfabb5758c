/*
 * Colours a framework Toolbar replacement from the app theme, using the style id held in the
 * view's chameleon style tag. Title and subtitle always take the navbar text colours. Only the
 * background depends on the style, which ChameleonStyleGraph resolves against the Transparent and
 * Cover toolbar styles. Unlike the AndroidX toolbar above, it sets no icon tints and has no
 * app-background branch.
 */
package com.sydato.ui.themeable;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Toolbar;

import com.sydato.chameleon.ChameleonStyleGraph;
import com.sydato.chameleon.Mode;
import com.sydato.chameleon.R;
import com.sydato.chameleon.ReplacesView;
import com.sydato.chameleon.core.ColorUtil;
import com.sydato.models.ThemeColor;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;

@ReplacesView(viewClass = Toolbar.class)
public class ChameleonGBToolbar extends GBToolbar implements AppThemeThemeable {

    public ChameleonGBToolbar(Context context) {
        super(context);
    }
    public ChameleonGBToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public ChameleonGBToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    public ChameleonGBToolbar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void applyTheme(AppTheme theme) {
        // Unboxing this tag throws if it was never set, so the view must be tagged with its style
        // before applyTheme is called.
        int style = (Integer) getTag(R.id.chameleon_style);

        setSubtitleTextColor(theme.get(ThemeColor.NAVBAR_TEXT_SUB));
        setTitleTextColor(theme.get(ThemeColor.NAVBAR_TEXT_MAIN));

        // background color
        {
            // A result other than these two candidates lands in the else branch and gets the
            // navbar background without processing. This includes a style that descends from
            // neither.
            int closestMatch = ChameleonStyleGraph.INSTANCE.findClosestParent(
                    style,
                    com.sydato.ui.R.style.GuidebookWidget_Toolbar_Transparent,
                    com.sydato.ui.R.style.GuidebookWidget_Toolbar_Cover);
            if (closestMatch == com.sydato.ui.R.style.GuidebookWidget_Toolbar_Transparent) {
                setBackgroundColor(ColorUtil.processColor(theme.get(ThemeColor.NAVBAR_BGD), Mode.ALPHA, 0f));
            } else if (closestMatch == com.sydato.ui.R.style.GuidebookWidget_Toolbar_Cover) {
                setBackgroundColor(ColorUtil.processColor(theme.get(ThemeColor.COVER_OVERLAY_BGD), Mode.ALPHA, 0f));
            } else {
                setBackgroundColor(theme.get(ThemeColor.NAVBAR_BGD));
            }
        }
    }
}
