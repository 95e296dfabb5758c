package com.sydato.ui.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;

import com.sydato.chameleon.R;
import com.sydato.models.ThemeColor;
import com.sydato.ui.themeable.ChameleonGBSearchView;
import com.sydato.ui.themeable.ChameleonGBSupportToolbar;
import com.sydato.ui.themeable.ChameleonGBToolbar;
import com.sydato.ui.themeable.GBSwitchCompat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.AttributeSetBuilder;

import java.util.EnumMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AppThemeLayoutInflaterFactoryTest {

    private AppCompatActivity activity;
    private AppThemeLayoutInflaterFactory factory;

    /** A distinct opaque colour for each theme colour. */
    private static int color(ThemeColor themeColor) {
        return 0xFF000000 | (themeColor.ordinal() + 1) * 0x0A0B0C;
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Map<ThemeColor, Integer> colors = new EnumMap<>(ThemeColor.class);
        for (ThemeColor themeColor : ThemeColor.values()) {
            colors.put(themeColor, color(themeColor));
        }
        factory = new AppThemeLayoutInflaterFactory(new AppTheme(colors),
                (LayoutInflater.Factory2) activity.getDelegate());
    }

    private View inflate(String name, String style) {
        AttributeSetBuilder attrs = Robolectric.buildAttributeSet();
        if (style != null) {
            attrs.setStyleAttribute(style);
        }
        return factory.onCreateView(null, name, activity, attrs.build());
    }

    private static int background(View view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    private static int transparent(ThemeColor themeColor) {
        return color(themeColor) & 0x00FFFFFF;
    }

    private static void assertTint(ThemeColor expected, Drawable icon) {
        assertEquals(new PorterDuffColorFilter(color(expected), PorterDuff.Mode.SRC_IN), icon.getColorFilter());
    }

    @Test
    public void toolbarsAreReplacedAndColouredByTheirStyleAncestry() {
        View cover = inflate("androidx.appcompat.widget.Toolbar", "@style/GuidebookWidget.Toolbar.Cover");
        assertTrue(cover instanceof ChameleonGBSupportToolbar);
        assertEquals(com.sydato.ui.R.style.GuidebookWidget_Toolbar_Cover, cover.getTag(R.id.chameleon_style));
        assertEquals(transparent(ThemeColor.COVER_OVERLAY_BGD), background(cover));
        ChameleonGBSupportToolbar coverToolbar = (ChameleonGBSupportToolbar) cover;
        // The navigation icon tint is kept for an icon set after theming.
        coverToolbar.setNavigationIcon(new ColorDrawable(Color.WHITE));
        assertTint(ThemeColor.COVER_ICON_PRIMARY, coverToolbar.getNavigationIcon());

        // Transparent descends from GuidebookWidget.Toolbar: navbar icons on a see-through navbar colour.
        ChameleonGBSupportToolbar transparentToolbar = (ChameleonGBSupportToolbar)
                inflate("androidx.appcompat.widget.Toolbar", "@style/GuidebookWidget.Toolbar.Transparent");
        assertEquals(transparent(ThemeColor.NAVBAR_BGD), background(transparentToolbar));
        transparentToolbar.setNavigationIcon(new ColorDrawable(Color.WHITE));
        assertTint(ThemeColor.NAVBAR_ICON_PRIMARY, transparentToolbar.getNavigationIcon());

        View appBgd = inflate("androidx.appcompat.widget.Toolbar", "@style/GuidebookWidget.Toolbar.AppBgd");
        assertEquals(color(ThemeColor.APP_BGD), background(appBgd));

        View unstyled = inflate("androidx.appcompat.widget.Toolbar", null);
        assertEquals(color(ThemeColor.NAVBAR_BGD), background(unstyled));

        View framework = inflate("Toolbar", "@style/GuidebookWidget.Toolbar.Transparent");
        assertTrue(framework instanceof ChameleonGBToolbar);
        assertEquals(transparent(ThemeColor.NAVBAR_BGD), background(framework));
        assertEquals(color(ThemeColor.NAVBAR_BGD), background(inflate("Toolbar", "@style/GuidebookWidget.Toolbar")));
    }

    @Test
    public void searchViewAndSwitchAreReplacedAndColoured() {
        View searchView = inflate("androidx.appcompat.widget.SearchView", null);
        assertTrue(searchView instanceof ChameleonGBSearchView);
        TextView searchText = searchView.findViewById(androidx.appcompat.R.id.search_src_text);
        assertEquals(color(ThemeColor.NAVBAR_TEXT_MAIN), searchText.getCurrentTextColor());
        assertEquals(color(ThemeColor.NAVBAR_TEXT_SUB), searchText.getCurrentHintTextColor());

        View switchView = inflate("androidx.appcompat.widget.SwitchCompat", null);
        assertTrue(switchView instanceof GBSwitchCompat);
        ColorStateList track = ((GBSwitchCompat) switchView).getTrackTintList();
        assertEquals(color(ThemeColor.LAYER_ICON_PRIMARY), track.getColorForState(new int[]{android.R.attr.state_checked}, Color.BLACK));
        assertEquals(color(ThemeColor.LAYER_ICON_SECONDARY), track.getColorForState(new int[0], Color.BLACK));
        assertEquals(color(ThemeColor.APP_BGD), ((ColorDrawable) switchView.getBackground().getCurrent()).getColor());
    }

    @Test
    public void otherViewsComeFromTheFallbackFactory() {
        View text = inflate("TextView", null);
        assertTrue(text instanceof AppCompatTextView);
        assertEquals(0, text.getTag(R.id.chameleon_style));
    }
}
