/*
 * Keeps the support action bar's icon, navigation mode and title in step with the guide's drawer
 * state. create builds a TitleViewPresenter from the activity's guide id and the persisted bundle
 * and menu items for it. refresh posts work to the main thread. There refreshImmediate asks the
 * presenter for the item that fits the drawer state (no drawer, open or closed) and applies it to
 * the action bar.
 */
package com.sydato.android.view;

import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;

import androidx.appcompat.app.ActionBar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.sydato.android.R;
import com.sydato.android.app.activity.guide.container.ContainerActivity;
import com.sydato.android.app.activity.guide.details.TitleViewPresenter;
import com.sydato.android.model.TitleViewItem;
import com.sydato.persistence.Persistence;
import com.squareup.picasso.Picasso;

public class TitleView {

    /**
     * The handler is bound to the main looper, so refresh may be called from any thread while the
     * action bar changes still run on the UI thread.
     */
    private static final Handler UI_HANDLER = new Handler(Looper.getMainLooper());

    private final TitleViewPresenter presenter;

    private final ActionBar actionBar;
    private final DrawerLayout drawerLayout;

    public TitleView(final TitleViewPresenter presenter, final ActionBar actionBar, final DrawerLayout drawerLayout) {
        this.presenter = presenter;
        this.actionBar = actionBar;
        this.drawerLayout = drawerLayout;
    }

    public static TitleView create(final ContainerActivity activity) {
        final long guideId = activity.guideId;

        final Picasso picasso = Picasso.with(activity);
        final TitleViewPresenter presenter = new TitleViewPresenter(activity, Persistence.BUNDLE_PERSISTENCE.get(guideId), Persistence.MENU_ITEMS_PERSISTENCE.get(guideId), picasso, guideId);
        final ActionBar actionBar = activity.getSupportActionBar();
        final DrawerLayout drawerLayout = activity.findViewById(R.id.folder);

        return new TitleView(presenter, actionBar, drawerLayout);
    }

    /**
     * The same Runnable is posted on each refresh call. Several calls made before it runs queue it
     * several times, and each run re-reads the drawer state.
     */
    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            refreshImmediate();
        }
    };

    private void refreshImmediate() {
        final TitleViewItem item;
        // findViewById returns null when the activity has no folder view; that case selects the
        // no-drawer item.
        if (drawerLayout == null) {
            item = presenter.getItemNoDrawer();
        } else if (drawerLayout.isDrawerOpen(Gravity.START)) {
            item = presenter.getItemDrawerOpen();
        } else {
            item = presenter.getItemDrawerClosed();
        }

        // A null icon hides the home icon. Otherwise the item applies its own icon to the action
        // bar.
        if (item.icon == null) {
            actionBar.setDisplayShowHomeEnabled(false);
        } else {
            actionBar.setDisplayShowHomeEnabled(true);
            item.icon.set(actionBar);
        }

        actionBar.setNavigationMode(item.actionBarNavMode);

        // In list navigation mode a non-null title is neither set nor enabled, which leaves the
        // earlier title-display setting in place.
        if (item.title == null) {
            actionBar.setDisplayShowTitleEnabled(false);
        } else if (item.actionBarNavMode != ActionBar.NAVIGATION_MODE_LIST) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(item.title);
        }
    }

    public void refresh() {
        UI_HANDLER.post(refresh);
    }
}
