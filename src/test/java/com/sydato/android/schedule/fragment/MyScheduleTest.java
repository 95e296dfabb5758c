/*
 * Robolectric tests that drive the schedule screen of ContainerActivity against a local
 * BackendServer, covering adding and removing sessions from My Schedule. Each test opens a menu
 * item, picks a day by posting a DaySelectedEvent, clicks a session's toggle, then checks the
 * toggle's label, the backend's copy of user 7's schedule, and any alarms, notifications or
 * dialogs. Guide 42's database outlives each test, so stop() undoes what the tests write. The row
 * and toggle helpers rebuild the current day page on every call. backendSchedule and await poll,
 * because backend replies come back on other threads and only reach the UI once the main looper
 * runs.
 */
package com.sydato.android.schedule.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.sydato.android.R;
import com.sydato.android.app.activity.guide.container.ContainerActivity;
import com.sydato.android.launcher.LauncherApplication;
import com.sydato.android.schedule.DaySelectedEvent;
import com.sydato.android.schedule.adhoc.activity.CreateAdHocEventActivity;
import com.sydato.android.schedule.util.ScheduleUtil;
import com.sydato.backend.BackendServer;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.guide.DaoSession;
import com.sydato.persistence.guide.GuideEvent;
import com.sydato.persistence.guide.GuideLocation;
import com.sydato.persistence.migration.GuideGuideProvider;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.rest.Settings;

import org.joda.time.LocalDate;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Set;

/** Adding sessions to My Schedule and removing them, from the launcher guide's Schedule and My Schedule items. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LauncherApplication.class)
public class MyScheduleTest {

    /**
     * Guide key passed to the backend when its copy of user 7's schedule is read or a session
     * limit is set.
     */
    private static final String GUIDE = "devsummit-2025";
    /**
     * Guide 42's database is shared by every test in the class, so each write a test makes has to
     * be undone in stop().
     */
    private final DaoSession session = Persistence.GUIDE_SESSION.get(42);
    private BackendServer backend;
    private ActivityController<ContainerActivity> controller;
    private ContainerActivity activity;
    private ScheduleContainerFragment fragment;

    @Before
    public void startBackend() throws Exception {
        // A fresh server for each test: user 7 signs in, and the API host points at it so the
        // app's requests reach it.
        backend = new BackendServer();
        backend.signIn("token-ada", 7);
        Settings.setAPIHost(RuntimeEnvironment.getApplication(), backend.getUrl());
    }

    @After
    public void stop() {
        // Event 100 is inserted by two tests and the locations by the ad hoc test. Removing them
        // keeps later tests' day pages and location lists as the fixtures left them.
        backend.stop();
        session.getGuideEventDao().deleteByKey(100L);
        session.getGuideLocationDao().deleteAll();
        // The waitlist test sets the keynote's registration limit to 0; putting null back lets
        // other tests add it without the limit applying.
        GuideEvent keynote = session.getGuideEventDao().load(1L);
        keynote.setRegistrationLimit(null);
        session.getGuideEventDao().update(keynote);
    }

    private void open(int menuPosition) {
        // setup() takes the activity through create, start and resume, so its menu list is laid
        // out and clickable.
        controller = Robolectric.buildActivity(ContainerActivity.class).setup();
        activity = controller.get();
        ((ListView) activity.findViewById(R.id.menu)).performItemClick(null, menuPosition, 0);
        // The click commits a fragment transaction that runs later on the main looper, so the
        // fragment is only in R.id.container after idling.
        idle();
        fragment = (ScheduleContainerFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static void idle() {
        // Robolectric's main looper is paused, so posted work, including results delivered from
        // backend threads, runs only when this drains the queue.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The shown day's row of the session. */
    private View row(String name) {
        // Idle first so a pending day change, refresh or toggle update is on screen before the
        // rows are read.
        idle();
        ViewPager pager = fragment.getView().findViewById(R.id.schedulePager);
        // The adapter's instantiateItem hands back the page fragment for the current position,
        // whose view holds one child per session row.
        ViewGroup rows = (ViewGroup) ((Fragment) ((FragmentStatePagerAdapter) pager.getAdapter())
                .instantiateItem(pager, pager.getCurrentItem())).getView();
        // Without measure and layout the day view has no laid-out child rows, so the loop below
        // would find nothing.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        // Rows are matched on the exact text of their R.id.name view. When none matches the result
        // is null, and toggle() then throws.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (((TextView) rows.getChildAt(i).findViewById(R.id.name)).getText().toString().equals(name)) {
                return rows.getChildAt(i);
            }
        }
        return null;
    }

    private Button toggle(String name) {
        return row(name).findViewById(R.id.scheduleToggle);
    }

    /**
     * Polls up to 50 times at 100 ms, about 5 seconds, until the server's schedule for user 7 has
     * the expected size. It then returns the set anyway, so a size that is never reached shows up
     * as a failed assertion.
     */
    private Set<Long> backendSchedule(int size) throws InterruptedException {
        for (int i = 0; i < 50 && backend.schedule(GUIDE, 7).size() != size; i++) {
            Thread.sleep(100);
        }
        return backend.schedule(GUIDE, 7);
    }

    /** Waits for the backend's answer to reach the main thread. */
    private static void await(java.util.function.BooleanSupplier answered) throws InterruptedException {
        // Each round sleeps and then idles, so a reply posted to the main thread gets handled
        // before the condition is checked again. After about 5 seconds it gives up without
        // failing.
        for (int i = 0; i < 50 && !answered.getAsBoolean(); i++) {
            Thread.sleep(100);
            idle();
        }
    }

    @Test
    public void addsASessionWithAReminderAndRemovesIt() throws Exception {
        // A session dated tomorrow keeps its reminder in the future, so the alarm is still
        // scheduled when it is checked.
        LocalDate tomorrow = LocalDate.now().plusDays(1);
        GuideEvent future = new GuideEvent();
        future.setId(100L);
        future.setName("Tomorrow's Session");
        // LocalDate prints as ISO yyyy-MM-dd, so this yields, say, 2025-06-11T12:00, the same form
        // the fixtures use.
        future.setStartTime(tomorrow + "T12:00");
        future.setEndTime(tomorrow + "T13:00");
        session.getGuideEventDao().insertOrReplace(future);
        open(0);
        // Moves the pager to tomorrow's page so row() reads the new session.
        new DaySelectedEvent(tomorrow).post();
        assertEquals("Add", toggle("Tomorrow's Session").getText().toString());

        toggle("Tomorrow's Session").performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 0);
        assertEquals("Remove", toggle("Tomorrow's Session").getText().toString());
        // Waits until the server's schedule holds one session and checks that it is event 100.
        assertTrue(backendSchedule(1).contains(100L));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // With the session at 12:00 tomorrow, the alarm must be due at 11:45 tomorrow, in epoch
        // milliseconds.
        assertEquals(future.getLocalStartTime().minusMinutes(15).toDate().getTime(), alarm.getTriggerAtMs());
        // Firing the alarm and idling delivers its broadcast, which posts a notification titled
        // with the session name.
        alarms.fireAlarm(alarm);
        idle();
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("Tomorrow's Session", shadowOf(notifications).getAllNotifications().get(0)
                .extras.getString("android.title"));

        // Removing needs no dialog. The label goes back to Add, the server's schedule empties and
        // the reminder alarm is cancelled.
        toggle("Tomorrow's Session").performClick();
        assertEquals("Add", toggle("Tomorrow's Session").getText().toString());
        assertTrue(backendSchedule(0).isEmpty());
        assertNull(alarms.peekNextScheduledAlarm());
    }

    @Test
    public void overlappingSessionsAskFirstAndTouchingOnesDoNot() {
        // Jetpack in Practice is added first, since the clashes below are checked against it.
        open(0);
        new DaySelectedEvent(new LocalDate(2025, 6, 10)).post();
        toggle("Jetpack in Practice").performClick();
        idle();
        assertEquals("Remove", toggle("Jetpack in Practice").getText().toString());

        // 10:30 to 11:30 against 11:00 to 12:00 overlaps.
        GuideEvent overlapping = new GuideEvent();
        overlapping.setId(100L);
        overlapping.setName("Lunch Talk");
        overlapping.setStartTime("2025-06-10T11:00");
        overlapping.setEndTime("2025-06-10T12:00");
        session.getGuideEventDao().insertOrReplace(overlapping);
        // refresh() reloads the day so the newly inserted Lunch Talk gets a row.
        fragment.refresh();
        toggle("Lunch Talk").performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The warning dialog's message names the session it clashes with.
        assertEquals("Jetpack in Practice", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Cancelling leaves the session out of My Schedule; confirming on the second try adds it
        // despite the clash.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals("Add", toggle("Lunch Talk").getText().toString());
        toggle("Lunch Talk").performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("Remove", toggle("Lunch Talk").getText().toString());

        // Ending at 13:00 when the next starts at 13:00 is no overlap.
        overlapping.setStartTime("2025-06-10T12:00");
        overlapping.setEndTime("2025-06-10T13:00");
        // Lunch Talk now runs 12:00 to 13:00, touching the session that starts at 13:00 but not
        // overlapping it.
        session.getGuideEventDao().update(overlapping);
        // Clears the recorded dialogs so the null check below only sees a dialog opened by this
        // click.
        ShadowDialog.reset();
        toggle("Scaling the API").performClick();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("Remove", toggle("Scaling the API").getText().toString());
    }

    @Test
    public void limitedSessionsRegisterOrWaitlistWhenFull() throws Exception {
        GuideEvent keynote = session.getGuideEventDao().load(1L);
        // The limit is set both in the local database and on the server. A server limit of 0 makes
        // the add come back full and waitlisted.
        keynote.setRegistrationLimit(0);
        session.getGuideEventDao().update(keynote);
        backend.limit(GUIDE, 1, 0);
        open(0);
        new DaySelectedEvent(new LocalDate(2025, 6, 10)).post();

        toggle("Opening Keynote").performClick();
        // The label changes only after the server replies, so this polls until it reads
        // Waitlisted.
        await(() -> "Waitlisted".equals(toggle("Opening Keynote").getText().toString()));
        // A waitlisted toggle is disabled and cannot be clicked again.
        assertFalse(toggle("Opening Keynote").isEnabled());
        assertEquals("The session is full: you are number 1 on its waitlist", ShadowToast.getTextOfLatestToast());
        // Being waitlisted does not put the session in the server's schedule.
        assertTrue(backend.schedule(GUIDE, 7).isEmpty());

        // Raising the server limit to 1 lets a repeated request register the session.
        backend.limit(GUIDE, 1, 1);
        // Called directly because the toggle is disabled while waitlisted.
        fragment.addToSchedule(keynote);
        await(() -> "Remove".equals(toggle("Opening Keynote").getText().toString()));
        assertTrue(backend.schedule(GUIDE, 7).contains(1L));
    }

    @Test
    public void createsAnAdHocSessionAtAPickedLocation() {
        // Three locations with ids 1 to 3. The list is expected to show them in this order.
        for (String[] place : new String[][] {{"1", "Hall A", "Level 1"}, {"2", "Hall B", "Level 2"}, {"3", "Lounge", "Level 3"}}) {
            GuideLocation location = new GuideLocation();
            location.setId(Long.valueOf(place[0]));
            location.setName(place[1]);
            location.setAddress(place[2]);
            session.getGuideLocationDao().insert(location);
        }
        // Event 2 goes into My Schedule before that screen is opened.
        ScheduleUtil.setAlarm(0, session.getGuideEventDao().load(2L), new GuideGuideProvider(GlobalsUtil.GUIDE),
                RuntimeEnvironment.getApplication(), true);
        open(1);
        // The floating button starts CreateAdHocEventActivity for a result. Its intent is captured
        // so that activity can be built and its result handed back.
        fragment.getView().findViewById(R.id.myScheduleFab).performClick();
        Intent create = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The container is paused and stopped, as it would be once the new activity covers it.
        controller.pause().stop();
        CreateAdHocEventActivity adHoc = Robolectric.buildActivity(CreateAdHocEventActivity.class, create).setup().get();
        RecyclerView locations = adHoc.findViewById(R.id.adHocLocations);
        EditText search = adHoc.findViewById(R.id.adHocLocationSearch);
        // Each row shows two texts, name and address, in the order the locations were inserted.
        assertEquals("Hall A|Level 1|Hall B|Level 2|Lounge|Level 3|", texts(locations));
        // Rows told of as changed are rows that the list has.
        locations.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int start, int count) {
                // Fails if a change notice names positions past the list's current size, as could
                // happen when a search shrinks the list.
                assertTrue(start + count <= locations.getAdapter().getItemCount());
            }
        });
        // Searching matches location names. "b" matching only Hall B shows the match ignores case,
        // and "zzz" leaves a single No results row.
        search.setText("Hall");
        assertEquals("Hall A|Level 1|Hall B|Level 2|", texts(locations));

        search.setText("zzz");
        assertEquals("No results|", texts(locations));
        search.setText("Hall");
        assertEquals("Hall A|Level 1|Hall B|Level 2|", texts(locations));
        search.setText("b");
        assertEquals("Hall B|Level 2|", texts(locations));
        search.setText("");
        // Empty text brings back the full list.
        assertEquals("Hall A|Level 1|Hall B|Level 2|Lounge|Level 3|", texts(locations));
        // Child 2 is the third row, Lounge. Picking it copies its name into the search box, and
        // Lounge has id 3 as checked at the end.
        locations.getChildAt(2).performClick();
        assertEquals("Lounge", search.getText().toString());

        ((EditText) adHoc.findViewById(R.id.adHocName)).setText("Team Dinner");
        ((DatePicker) adHoc.findViewById(R.id.adHocDay)).updateDate(2025, 5, 12);
        ((TimePicker) adHoc.findViewById(R.id.adHocTime)).setCurrentHour(19);
        ((TimePicker) adHoc.findViewById(R.id.adHocTime)).setCurrentMinute(0);
        // Saving finishes the ad hoc activity with a result intent, which is passed back to the
        // schedule below.
        adHoc.findViewById(R.id.adHocSave).performClick();
        assertTrue(adHoc.isFinishing());
        // As on a device: the schedule starts again, gets the result, then resumes.
        controller.restart();
        shadowOf(activity).receiveResult(create, Activity.RESULT_OK, shadowOf(adHoc).getResultIntent());
        controller.resume();
        // 12 June 2025 is a Thursday. The schedule switches to the new session's day and already
        // lists it as added.
        assertEquals("Thursday, June 12", activity.getSupportActionBar().getSubtitle());
        assertEquals("Remove", toggle("Team Dinner").getText().toString());
        // The saved session is linked to location 3, the Lounge picked above.
        assertEquals(Long.valueOf(3), session.getGuideEventLocationDao().loadAll().get(0).getLocationId());
    }

    /** The texts of the list's rows, laid out. */
    private static String texts(RecyclerView list) {
        // Idles, then lays the list out so its rows exist as child views before they are read.
        idle();
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Every TextView, visible or not, is read depth-first, with each text followed by '|'.
            appendTexts(list.getChildAt(i), texts);
        }
        return texts.toString();
    }

    private static void appendTexts(View view, StringBuilder texts) {
        if (view instanceof TextView) {
            texts.append(((TextView) view).getText()).append('|');
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            appendTexts(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
