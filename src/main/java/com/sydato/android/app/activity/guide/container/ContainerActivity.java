/*
 * Builds a drawer menu from the guide's stored menu items and swaps the content for the chosen
 * item's screen. onCreate lists the item names in the drawer in the same order as menuItems, so
 * the position of a tapped row picks the item. show records the choice in MenuItemsPersistence,
 * asks FragmentResolver for the screen and sets the action bar's elevation. The home button
 * toggles the drawer, and TitleView is refreshed after each drawer change or choice.
 */
package com.sydato.android.app.activity.guide.container;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.sydato.android.R;
import com.sydato.android.view.TitleView;
import com.sydato.module_common.GuideParams;
import com.sydato.module_common.activity.GuideActivity;
import com.sydato.module_common.fragment.GuideFragment;
import com.sydato.persistence.MenuItemsPersistence;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.guide.GuideMenuItem;
import com.sydato.util.router.FragmentResolver;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's start: one guide, with its menu items in the drawer (R.id.folder) and the chosen item's screen from
 * FragmentResolver; an item with no screen yet leaves the content empty. TitleView keeps the action bar's title in
 * step with the drawer and the chosen item.
 */
public class ContainerActivity extends GuideActivity implements AdapterView.OnItemClickListener {

    private DrawerLayout drawerLayout;
    private MenuItemsPersistence menuItemsPersistence;
    private List<GuideMenuItem> menuItems;
    private TitleView titleView;
    private float actionBarElevation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        drawerLayout = findViewById(R.id.folder);
        // guideId is inherited from GuideActivity and selects this guide's menu items.
        menuItemsPersistence = Persistence.MENU_ITEMS_PERSISTENCE.get(guideId);
        menuItems = menuItemsPersistence.getMenuItems();

        List<String> names = new ArrayList<>();
        for (GuideMenuItem item : menuItems) {
            names.add(item.getName());
        }
        ListView menu = findViewById(R.id.menu);
        menu.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        menu.setOnItemClickListener(this);
        // The listener reads titleView only when the drawer moves, which happens after titleView
        // is created below.
        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                titleView.refresh();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                titleView.refresh();
            }
        });

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Read once, before show can change it, so later screens can get the original elevation
        // back.
        actionBarElevation = getSupportActionBar().getElevation();
        titleView = TitleView.create(this);

        // Uses the item chosen last time, or else the first item. With no items and none stored,
        // the content stays empty.
        GuideMenuItem current = menuItemsPersistence.getCurrentItem();
        if (current == null && !menuItems.isEmpty()) {
            current = menuItems.get(0);
        }
        // On recreation the fragment manager restores the screen that was shown, so showing it
        // again would replace it with a fresh one.
        if (savedInstanceState == null && current != null) {
            show(current);
        }
        titleView.refresh();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        show(menuItems.get(position));
        drawerLayout.closeDrawer(GravityCompat.START);
        titleView.refresh();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                drawerLayout.closeDrawer(GravityCompat.START);
            } else {
                drawerLayout.openDrawer(GravityCompat.START);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows the item's screen in place of the current one; the screen gets the guide id, the item's name as its
     * "title" argument, unless its provider gave one, and the track of a track's item as its "track" argument.
     */
    private void show(GuideMenuItem item) {
        // Stored first, so getCurrentItem returns this item on the next start.
        menuItemsPersistence.setCurrentItem(item.getId());
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment shown = fragmentManager.findFragmentById(R.id.container);
        Fragment fragment = FragmentResolver.resolve(item);
        if (fragment != null) {
            // Arguments the provider set are kept. The guide id is always written, and the title
            // only if the provider left it out.
            Bundle arguments = fragment.getArguments() != null ? fragment.getArguments() : new Bundle();
            arguments.putInt(GuideParams.GUIDE_ID, (int) guideId);
            if (!arguments.containsKey("title")) {
                arguments.putString("title", item.getName());
            }
            if (item.getTrackId() != null) {
                arguments.putString("track", item.getTrackId().toString());
            }
            fragment.setArguments(arguments);
            fragmentManager.beginTransaction().replace(R.id.container, fragment).commit();
        } else if (shown != null) {
            fragmentManager.beginTransaction().remove(shown).commit();
        }
        // A null fragment, or any Fragment that isn't a GuideFragment, keeps the original
        // elevation. Only a GuideFragment whose elevateToolbar is false flattens the bar to 0.
        boolean elevate = !(fragment instanceof GuideFragment) || ((GuideFragment) fragment).elevateToolbar();
        getSupportActionBar().setElevation(elevate ? actionBarElevation : 0);
    }
}
