/*
 * Extends the AndroidX Toolbar so that menu icons and the navigation icon keep a chosen tint
 * across later changes. setIconTint and setNavigationIconTint store their colour in a field and
 * apply it at once. inflateMenu and the navigation-icon setters read those fields afterwards, so a
 * tint requested before the menu or icon exists is applied when they appear. The remaining
 * overrides only delegate to the parent.
 */
package com.sydato.ui.themeable;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.Nullable;
import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.appcompat.widget.Toolbar;

import com.sydato.chameleon.ReplacesView;
import com.sydato.ui.util.DrawableUtil;

@TargetApi(21)
@ReplacesView(viewClass = Toolbar.class)
public class GBSupportToolbar extends Toolbar {

    /**
     * This stays null until setIconTint is first called, and while it is null inflated menus are
     * left as they are.
     */
    private Integer iconTint = null;
    /**
     * This stays null until setNavigationIconTint is first called, and while it is null new
     * navigation icons are passed on without tinting.
     */
    private Integer navIconTint = null;

    public GBSupportToolbar(Context context) {
        super(context);
    }

    public GBSupportToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GBSupportToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void inflateMenu(int resId) {
        super.inflateMenu(resId);
        // Items added by this inflation have not been through setIconTint yet, so the stored tint
        // is applied again.
        if (iconTint != null) {
            setIconTint(iconTint);
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
    }

    public void setIconTint(int tint) {
        iconTint = tint;
        Menu menu = getMenu();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            // Items without an icon are skipped entirely, so the text colour of their action view
            // is not changed either.
            if (item.getIcon() != null) {
                item.getIcon().setColorFilter(tint, PorterDuff.Mode.SRC_IN);
                if (item.getActionView() instanceof ActionMenuItemView) {
                    ((ActionMenuItemView)item.getActionView()).setTextColor(tint);
                }
            }
        }
    }

    @Override
    public void setNavigationIcon(int resId) {
        super.setNavigationIcon(resId);
        if (navIconTint != null) {
            setNavigationIconTint(navIconTint);
        }
    }

    @Override
    public void setNavigationIcon(@Nullable Drawable icon) {
        // Tinting happens only when both an icon and a stored tint exist. A null icon or an unset
        // tint goes straight to the parent.
        if(icon != null && navIconTint != null) {
            DrawableUtil.tint(icon, navIconTint);
            super.setNavigationIcon(icon);
        } else {
            super.setNavigationIcon(icon);
        }
    }

    public void setNavigationIconTint(int tint) {
        navIconTint = tint;
        if (getNavigationIcon() == null) {
            return;
        }
        Drawable icon = getNavigationIcon();
        DrawableUtil.tint(icon, navIconTint);
        // This calls the parent setter directly, so the override above does not tint the same
        // drawable a second time.
        super.setNavigationIcon(icon);
    }

    @Override
    public void setSubtitleTextColor(int subtitleColor) {
        super.setSubtitleTextColor(subtitleColor);
    }
    @Override
    public void setTitleTextColor(int titleColor) {
        super.setTitleTextColor(titleColor);
    }

    @Override
    public boolean showOverflowMenu() {
        return super.showOverflowMenu();
    }
}
