/*
 * Robolectric tests of ScheduleContainerFragment inside ContainerActivity, using guide 42's
 * fixture data. They cover paging through days with the week picker, the Now item, the track
 * filter dialog, the My Schedule and track menu items, connection counts from a backend, the
 * attendance-manager prompt and refreshing on a broadcast. Screens are read by open(), which
 * clicks a menu item and picks up the fragment, and page(), which flattens the visible TextViews
 * of the current day page into "text|" pieces. removeWrittenData deletes the events and track that
 * tests insert, because the guide's database outlives each test.
 */
package com.sydato.android.schedule.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.sydato.android.R;
import com.sydato.android.app.activity.guide.container.ContainerActivity;
import com.sydato.android.launcher.LauncherApplication;
import com.sydato.android.schedule.util.ScheduleUtil;
import com.sydato.android.session_verification.AttendanceManagerRoleGrantedActivity;
import com.sydato.backend.BackendServer;
import com.sydato.models.GBPermission;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.guide.DaoSession;
import com.sydato.persistence.guide.GuideEvent;
import com.sydato.persistence.guide.GuideTrack;
import com.sydato.persistence.migration.GuideGuideProvider;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.rest.Settings;
import com.sydato.sync.messaging.BroadcastMessageManager;

import org.joda.time.LocalDate;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The schedule screen, opened from the launcher guide's menu (Schedule, then My Schedule). */
@RunWith(RobolectricTestRunner.class)
@Config(application = LauncherApplication.class)
public class ScheduleContainerFragmentTest {

    private ContainerActivity activity;
    private ScheduleContainerFragment fragment;
    private final DaoSession session = Persistence.GUIDE_SESSION.get(42);

    @After
    public void removeWrittenData() {
        // Event 100 is written by the Now test, event 101 by the broadcast test and track 99 by
        // the filter test.
        session.getGuideEventDao().deleteByKeyInTx(100L, 101L);
        session.getGuideTrackDao().deleteByKey(99L);
    }

    private void open(int menuPosition) {
        // setup() runs create, start and resume. Then a menu click and an idle commit the schedule
        // fragment into R.id.container.
        activity = Robolectric.buildActivity(ContainerActivity.class).setup().get();
        ((ListView) activity.findViewById(R.id.menu)).performItemClick(null, menuPosition, 0);
        idle();
        fragment = (ScheduleContainerFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ViewPager pager() {
        return fragment.getView().findViewById(R.id.schedulePager);
    }

    /** The texts of the day page shown. */
    private String page() {
        idle();
        ViewPager pager = pager();
        // The adapter's instantiateItem returns the page fragment at the current position.
        Fragment day = (Fragment) ((FragmentStatePagerAdapter) pager.getAdapter()).instantiateItem(pager, pager.getCurrentItem());
        // The day view is measured and laid out so its rows exist as children before their texts
        // are collected.
        day.getView().measure(0, 0);
        day.getView().layout(0, 0, 1000, 2000);
        return texts(day.getView());
    }

    private static String texts(View view) {
        if (view instanceof TextView) {
            // Only each TextView's own visibility is checked, so a visible TextView inside a
            // hidden parent still counts.
            return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText() + "|" : "";
        }
        StringBuilder texts = new StringBuilder();
        // Non-TextView containers are walked depth-first; leaves that are not TextViews add
        // nothing.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }

    private MenuItem menuItem(int id) {
        // Items are read from the options menu Robolectric recorded for the activity. Tests check
        // their visibility or call their handlers.
        return shadowOf(activity).getOptionsMenu().findItem(id);
    }

    private static GuideEvent event(long id, String name, String start) {
        GuideEvent event = new GuideEvent();
        event.setId(id);
        event.setName(name);
        event.setStartTime(start);
        // The start is also used as the end, which is enough to give the session a row on its day.
        event.setEndTime(start);
        return event;
    }

    @Test
    public void browsesTheDaysThroughThePickersAndOpensASession() {
        open(0);
        // The fixture guide spans two days, so the pager has two pages.
        assertEquals(2, pager().getAdapter().getCount());
        assertEquals("Schedule", activity.getSupportActionBar().getTitle());
        // Today is after the guide, so it opens on its last day.
        assertTrue(page().startsWith("09:30|Colour Systems|Design|"));

        // Day views in the week picker are tagged with their LocalDate. Clicking 10 June moves the
        // pager to its first page.
        fragment.getView().findViewById(R.id.weekPagerView).findViewWithTag(new LocalDate(2025, 6, 10)).performClick();
        assertEquals(0, pager().getCurrentItem());
        assertTrue(page().startsWith("09:00|Opening Keynote|Add|10:30|Jetpack in Practice|Android|"));
        assertEquals("Tuesday, June 10", activity.getSupportActionBar().getSubtitle());
        // The day picked is also saved as guide 42's last viewed date.
        assertEquals(new LocalDate(2025, 6, 10), ScheduleUtil.getLastViewedDate(activity, 42));

        ViewGroup rows = (ViewGroup) ((Fragment) ((FragmentStatePagerAdapter) pager().getAdapter())
                .instantiateItem(pager(), 0)).getView();
        // Child 1 is the second row, Jetpack in Practice. Its details open with the id passed as
        // the string "2".
        rows.getChildAt(1).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.sydato.android.schedule.details.EventDetailsActivity", opened.getComponent().getClassName());
        assertEquals("2", opened.getStringExtra("id"));
    }

    @Test
    public void nowGoesToTodayWhenTheGuideHasIt() {
        // A session dated today makes today a third day of the guide, so the Now item is shown.
        session.getGuideEventDao().insertOrReplace(event(100, "Today's Session", LocalDate.now() + "T12:00"));
        open(0);
        assertTrue(menuItem(R.id.now).isVisible());
        new com.sydato.android.schedule.DaySelectedEvent(new LocalDate(2025, 6, 10)).post();
        assertEquals(0, pager().getCurrentItem());

        // The handler is called directly. With pages for 10 June, 11 June and today, today is
        // index 2.
        fragment.onOptionsItemSelected(menuItem(R.id.now));
        assertEquals(2, pager().getCurrentItem());
        assertTrue(page().contains("Today's Session"));
    }

    @Test
    public void trackFilterNarrowsTheDaysAndClearingRestoresThem() {
        // A track with no sessions, used below to empty the schedule.
        GuideTrack empty = new GuideTrack();
        empty.setId(99L);
        empty.setName("Workshops");
        session.getGuideTrackDao().insertOrReplace(empty);
        open(0);
        // The filter item's action view is a TextView whose label shows how many tracks are
        // checked.
        TextView filterButton = (TextView) menuItem(R.id.track_filter).getActionView();

        filterButton.performClick();
        check("Design");
        // With only Design checked, one day is left.
        assertEquals(1, pager().getAdapter().getCount());
        assertTrue(page().contains("Colour Systems"));
        assertEquals("Filter (1)", filterButton.getText().toString());

        filterButton.performClick();
        // Clear in the dialog removes the filter, so both days return and the label loses its
        // count.
        ShadowDialog.getLatestDialog().findViewById(R.id.filterClear).performClick();
        idle();
        assertEquals(2, pager().getAdapter().getCount());
        assertEquals("Filter", filterButton.getText().toString());

        filterButton.performClick();
        // Filtering to a track with no sessions leaves no days and shows the empty state.
        check("Workshops");
        TextView emptyState = fragment.getView().findViewById(R.id.empty);
        assertEquals(View.VISIBLE, emptyState.getVisibility());
        assertEquals("No sessions match these tracks", emptyState.getText().toString());
    }

    /** Checks one track in the filter dialog and applies it. */
    private void check(String track) {
        ViewGroup tracks = ShadowDialog.getLatestDialog().findViewById(R.id.filterTracks);
        // Every box is set, not only the one matching, so tracks checked before end up unchecked.
        for (int i = 0; i < tracks.getChildCount(); i++) {
            CheckBox box = (CheckBox) tracks.getChildAt(i);
            box.setChecked(box.getText().toString().equals(track));
        }
        // Applying may post its work, so the helper idles before tests read the pager.
        ShadowDialog.getLatestDialog().findViewById(R.id.filterApply).performClick();
        idle();
    }

    @Test
    public void myScheduleShowsItsSessionsAndATrackItemItsTrack() {
        // Position 1 is My Schedule. It starts empty, shows the add button and hides the track
        // filter.
        open(1);
        TextView emptyState = fragment.getView().findViewById(R.id.empty);
        assertEquals("Nothing in My Schedule yet", emptyState.getText().toString());
        assertEquals(View.VISIBLE, emptyState.getVisibility());
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.myScheduleFab).getVisibility());
        assertFalse(menuItem(R.id.track_filter).isVisible());

        // Adding event 2 through ScheduleUtil updates the open My Schedule screen once the looper
        // runs, leaving one day.
        ScheduleUtil.setAlarm(0, session.getGuideEventDao().load(2L), new GuideGuideProvider(GlobalsUtil.GUIDE), activity, false);
        idle();
        assertEquals(View.GONE, emptyState.getVisibility());
        assertEquals(1, pager().getAdapter().getCount());
        assertTrue(page().contains("Jetpack in Practice"));

        // Position 3 opens the Design track. Its title is the track's name, and its single page
        // holds only Colour Systems.
        open(3);
        assertEquals("Design Track", activity.getSupportActionBar().getTitle());
        assertFalse(menuItem(R.id.track_filter).isVisible());
        assertEquals(1, pager().getAdapter().getCount());
        assertEquals("09:30|Colour Systems|Design|Add|", page());
    }

    @Test
    public void refreshesConnectionsOnMessagesAndPromptsAttendanceManagers() throws Exception {
        // A local server where user 7 is connected to user 8, and user 8's schedule holds event 4.
        // This is what makes Colour Systems show one connection attending.
        BackendServer backend = new BackendServer();
        try {
            backend.signIn("token-ada", 7);
            backend.connect(7, 8);
            backend.schedule("devsummit-2025", 8).add(4L);
            Settings.setAPIHost(activityContext(), backend.getUrl());
            open(0);
            // Polls for up to about 5 seconds. page() idles each time, so the reply from the
            // server can reach the rows.
            for (int i = 0; i < 50 && !page().contains("1 of your connections attending"); i++) {
                Thread.sleep(100);
            }
            assertTrue(page().contains("Colour Systems|Design|1 of your connections attending|"));

            // The permission listener: the prompt opens once for the guide and user.
            fragment.onPermissionChanged(GBPermission.GUIDE_VERIFY_ATTENDEE, true);
            assertEquals(AttendanceManagerRoleGrantedActivity.class.getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            // A second grant for the same guide and user starts nothing.
            fragment.onPermissionChanged(GBPermission.GUIDE_VERIFY_ATTENDEE, true);
            assertEquals(null, shadowOf(activity).getNextStartedActivity());

            session.getGuideEventDao().insertOrReplace(event(101, "Late Addition", "2025-06-11T18:00"));
            // The broadcast makes the fragment reload, so the session just inserted appears on the
            // shown last day.
            BroadcastMessageManager.sendMessage(activity, "MY_SCHEDULE_ITEM");
            assertTrue(page().contains("Late Addition"));
        } finally {
            // Stopping in finally frees the server even when an assertion fails.
            backend.stop();
        }
    }

    private static android.content.Context activityContext() {
        // The application context, used here to store the API host setting.
        return org.robolectric.RuntimeEnvironment.getApplication();
    }
}
