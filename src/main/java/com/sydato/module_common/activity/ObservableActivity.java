package com.sydato.module_common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.LayoutInflaterCompat;

import com.sydato.android.R;
import com.sydato.android.app.activity.attendees.publicprofile.PublicProfileActivity;
import com.sydato.module_common.ActivityDelegate;
import com.sydato.persistence.BaseAppTheme;
import com.sydato.persistence.BaseSessionState;
import com.sydato.ui.theme.AppThemeLayoutInflaterFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's base activity: inflates its layouts through the chameleon factory, which themes the views with
 * currentTheme, passes activity results on to the delegates registered on activityObservable, and opens the signed-in
 * user's profile from the toolbar's Profile item (avatar_menu).
 */
public class ObservableActivity extends AppCompatActivity {

    public final ActivityObservable activityObservable = new ActivityObservable();

    protected BaseAppTheme currentTheme;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Built before the factory, which themes every view with it.
        currentTheme = new BaseAppTheme(this);
        // Installed before AppCompat's, which it falls back to for the views it does not replace.
        LayoutInflaterCompat.setFactory2(getLayoutInflater(),
                new AppThemeLayoutInflaterFactory(currentTheme, (LayoutInflater.Factory2) getDelegate()));
        // The factory must be installed before super.onCreate. An inflater takes only one factory,
        // and AppCompat otherwise installs its own there.
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.avatar) {
            // The avatar item opens the signed-in user's own public profile.
            PublicProfileActivity.start(this, BaseSessionState.getInstance().getCurrentUser());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super first, so fragments get the result before the delegates.
        super.onActivityResult(requestCode, resultCode, data);
        activityObservable.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The delegates of one activity; a result goes to each in turn until one handles it.
     */
    public static class ActivityObservable {

        /**
         * Kept in registration order; the first delegate to handle a result stops the rest.
         */
        private final List<ActivityDelegate> delegates = new ArrayList<>();

        public void register(ActivityDelegate delegate) {
            delegates.add(delegate);
        }

        public void unregister(ActivityDelegate delegate) {
            // remove uses equals, so a delegate registered twice loses only its first entry.
            delegates.remove(delegate);
        }

        void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Iterates over a copy, so a delegate may register or unregister while it handles a
            // result.
            for (ActivityDelegate delegate : new ArrayList<>(delegates)) {
                if (delegate.onActivityResult(requestCode, resultCode, data)) {
                    return;
                }
            }
        }
    }
}
