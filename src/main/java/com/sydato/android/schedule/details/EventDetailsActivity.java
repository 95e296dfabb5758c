/*
 * Hosts an event's detail fragment, built from the launch Intent's extras, and blocks leaving the
 * screen while a load runs. LoadingEvent messages from EventBus set the blocking flag, which both
 * the back button and the toolbar Up button check.
 */
package com.sydato.android.schedule.details;

import android.content.Context;
import android.content.Intent;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import com.sydato.android.app.activity.guide.details.session.LoadingEvent;
import com.sydato.android.schedule.details.fragment.EventDetailsFragment;
import com.sydato.module_common.GuideParams;
import com.sydato.module_common.activity.SingleFragmentModuleActivity;
import com.sydato.util.Util;

import de.greenrobot.event.EventBus;

public class EventDetailsActivity extends SingleFragmentModuleActivity {

    private EventDetailsFragment fragment;
    private boolean shouldBlockBackPressed = false;

    public static Intent getIntent(Context context, int guideId, long eventId) {
        // Defaults to page selection 0 and not ad hoc.
        return getIntent(context, guideId, eventId, 0, false);
    }

    public static Intent getIntent(Context context, int guideId, long eventId, boolean isAdHoc) {
        return getIntent(context, guideId, eventId, 0, isAdHoc);
    }

    public static Intent getIntent(Context context, int guideId, long eventId, int pageSelection, boolean isAdHoc) {
        Intent intent = new Intent(context, EventDetailsActivity.class);
        intent.putExtra("pageSelection", pageSelection);
        intent.putExtra("adHoc", isAdHoc);
        GuideParams params = new GuideParams(guideId);
        params.setAsExtras(intent);
        // The event id travels as a String, not a long.
        intent.putExtra("id", String.valueOf(eventId));
        intent.putExtra("guideId", guideId);
        return intent;
    }

    @Override
    protected Fragment makeFragment() {
        fragment = new EventDetailsFragment();
        Util.transferExtras(this, fragment);

        // Keeps the same fragment instance across configuration changes such as rotation instead
        // of rebuilding it.
        fragment.setRetainInstance(true);

        return fragment;
    }

    @Override
    public void onBackPressed() {
        if (!shouldBlockBackPressed) {
            super.onBackPressed();
        }
    }

    /**
     * EventBus calls this by its method name on the main thread, including the latest sticky event
     * at registration.
     */
    public void onEventMainThread(LoadingEvent loadingEvent) {
        shouldBlockBackPressed = loadingEvent.isLoading();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            if (!shouldBlockBackPressed) {
                finish();
            }
            // Returned true even while blocked so the base class does not handle Up itself.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    protected void onResume() {
        super.onResume();
        // Sticky registration replays the last LoadingEvent, so a load still running on return
        // keeps back blocked; unregistering in onPause stops delivery while not in front.
        EventBus.getDefault().registerSticky(this);
    }
}
