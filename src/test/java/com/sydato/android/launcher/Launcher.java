/*
 * Starts the app's launcher activity under Robolectric and prints a text picture of the screen. It
 * prints the action bar title, each drawer menu entry, the shown non-empty texts under the
 * container, and the title again once the drawer is open. It asserts nothing, so its only output
 * is the printed screen.
 */
package com.sydato.android.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.sydato.android.R;
import com.sydato.android.app.activity.guide.container.ContainerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Starts the app here (README, "Start the app"): `mvn -B -ntp -q test -Dtest=Launcher` starts the real application
 * on the guide of guide.json and its launcher activity under Robolectric, and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LauncherApplication.class)
public class Launcher {

    @Test
    public void start() {
        ContainerActivity activity = Robolectric.buildActivity(ContainerActivity.class).setup().get();
        // Runs what the activity posted while starting, so the title and texts are in place before
        // they are read.
        shadowOf(Looper.getMainLooper()).idle();
        StringBuilder screen = new StringBuilder("Title: ").append(activity.getSupportActionBar().getTitle());
        ListAdapter menu = ((ListView) activity.findViewById(R.id.menu)).getAdapter();
        screen.append("\nMenu (drawer):");
        for (int i = 0; i < menu.getCount(); i++) {
            // Each entry is printed by its toString().
            screen.append("\n  ").append(menu.getItem(i));
        }
        screen.append("\nScreen texts:");
        appendTexts(activity.findViewById(R.id.container), screen);

        ((DrawerLayout) activity.findViewById(R.id.folder)).openDrawer(GravityCompat.START, false);
        // The drawer opens without animation, so it is open at once. Idling runs what the opening
        // posted before the title is read again.
        shadowOf(Looper.getMainLooper()).idle();
        screen.append("\nTitle with the drawer open: ").append(activity.getSupportActionBar().getTitle());
        System.out.println(screen);
    }

    private static void appendTexts(View view, StringBuilder screen) {
        // Walks depth-first in child order. Only shown TextViews that have text are printed;
        // hidden or empty ones add nothing.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            screen.append("\n  ").append(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                appendTexts(((ViewGroup) view).getChildAt(i), screen);
            }
        }
    }
}
