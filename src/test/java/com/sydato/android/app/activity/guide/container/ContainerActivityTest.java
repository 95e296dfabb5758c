/*
 * Drives ContainerActivity under Robolectric with the launcher application as the app. The screen
 * opens on the stored guide, lists its items in the drawer menu and shows the chosen item's
 * fragment in the container. It also sets the action bar title from the drawer state. Fragments
 * come from FragmentResolver by item name, so a test can register its own provider before the
 * activity starts.
 */
package com.sydato.android.app.activity.guide.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.sydato.android.R;
import com.sydato.android.feature.messaging.ui.fragment.MessagingFragment;
import com.sydato.android.launcher.LauncherApplication;
import com.sydato.module_common.fragment.GuideFragment;
import com.sydato.util.router.FragmentResolver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = LauncherApplication.class)
public class ContainerActivityTest {

    /**
     * Returns false from elevateToolbar so the test can check that the activity then sets the
     * action bar elevation to 0.
     */
    public static class FlatFragment extends GuideFragment {
        @Override
        public boolean elevateToolbar() {
            return false;
        }
    }

    private ActivityController<ContainerActivity> controller;
    private ContainerActivity activity;
    private ListView menu;

    /**
     * setup takes the activity through create, start and resume; idling the main looper then runs
     * posted work such as fragment transactions.
     */
    private void start() {
        controller = Robolectric.buildActivity(ContainerActivity.class);
        activity = controller.setup().get();
        menu = (ListView) activity.findViewById(R.id.menu);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Closes the screen, so its Messages list does not live on into later tests. */
    @After
    public void close() {
        controller.pause().stop().destroy();
    }

    private CharSequence title() {
        return activity.getSupportActionBar().getTitle();
    }

    @Test
    public void startsOnTheStoredGuideWithItsMenuAndShowsTheChosenItemsScreen() {
        // Registered before start, so the first item, Schedule, resolves to a FlatFragment when
        // the activity shows it.
        FragmentResolver.register("Schedule", new FragmentResolver.BaseProvider() {
            @Override
            protected Fragment makeFragment() {
                return new FlatFragment();
            }
        });
        start();

        ListAdapter items = menu.getAdapter();
        List<Object> names = new ArrayList<>();
        for (int i = 0; i < items.getCount(); i++) {
            names.add(items.getItem(i));
        }
        // Position 2 is Messages, which the click below relies on.
        assertEquals(Arrays.asList("Schedule", "My Schedule", "Messages", "Design Track"), names);

        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(shown instanceof FlatFragment);
        // The fragment's arguments carry the item name under "title".
        assertEquals("Schedule", shown.getArguments().getString("title"));
        assertEquals("Dev Summit 2025", ((GuideFragment) shown).getGuide().getName());
        assertEquals(0f, activity.getSupportActionBar().getElevation(), 0f);

        // Position and id 2 pick Messages, whose screen is a MessagingFragment.
        menu.performItemClick(null, 2, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof MessagingFragment);
        assertEquals("Messages", title());
    }

    @Test
    public void titleFollowsTheDrawer() {
        start();
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.folder);
        assertEquals("Schedule", title());

        // With animate false the drawer opens at once; while it is open the title is the guide's
        // name.
        drawer.openDrawer(GravityCompat.START, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Dev Summit 2025", title());

        // Choosing an item closes the drawer; the title turns to the item once it is closed.
        menu.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        // The drawer has not closed yet, so the title still shows the guide.
        assertEquals("Dev Summit 2025", title());
        drawer.closeDrawer(GravityCompat.START, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("My Schedule", title());
    }
}
