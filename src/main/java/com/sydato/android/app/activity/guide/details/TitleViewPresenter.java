package com.sydato.android.app.activity.guide.details;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import androidx.appcompat.app.ActionBar;

import com.squareup.picasso.Picasso;
import com.sydato.android.app.activity.guide.container.ContainerActivity;
import com.sydato.android.model.TitleViewItem;
import com.sydato.persistence.MenuItemsPersistence;
import com.sydato.persistence.guide.GuideMenuItem;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.GuideBundle;

/**
 * The title for each drawer state: the guide's name while the drawer is open, else the name of the menu item the
 * user is on (the guide's name before there is one). The icon is the logo of the guide's bundle, when it has one.
 */
public class TitleViewPresenter {

    /**
     * The name of the bundle file read for the action bar icon.
     */
    static final String LOGO = "logo.png";

    private final ContainerActivity activity;
    private final GuideBundle bundle;
    private final MenuItemsPersistence menuItems;
    private final long guideId;

    public TitleViewPresenter(ContainerActivity activity, GuideBundle bundle, MenuItemsPersistence menuItems,
                              Picasso picasso, long guideId) {
        this.activity = activity;
        this.bundle = bundle;
        this.menuItems = menuItems;
        this.guideId = guideId;
    }

    /**
     * Without a drawer, the title is the same as with the drawer closed.
     */
    public TitleViewItem getItemNoDrawer() {
        return getItemDrawerClosed();
    }

    public TitleViewItem getItemDrawerOpen() {
        return new TitleViewItem(icon(), ActionBar.NAVIGATION_MODE_STANDARD, guideName());
    }

    public TitleViewItem getItemDrawerClosed() {
        GuideMenuItem item = menuItems.getCurrentItem();
        return new TitleViewItem(icon(), ActionBar.NAVIGATION_MODE_STANDARD, item != null ? item.getName() : guideName());
    }

    private String guideName() {
        // The lookup takes an int id, so the long guide id is narrowed here.
        return GuideSet.get().getDownloadedWithId((int) guideId).getName();
    }

    private TitleViewItem.Icon icon() {
        // A bundle without the logo gives a null icon.
        final Bitmap logo = bundle.getBitmap(LOGO);
        if (logo == null) {
            return null;
        }
        // The logo is read each time an item is built. The icon wraps it with the activity's
        // resources, so the drawable takes the screen's density.
        return new TitleViewItem.Icon() {
            @Override
            public void set(ActionBar actionBar) {
                actionBar.setIcon(new BitmapDrawable(activity.getResources(), logo));
            }
        };
    }
}
