/*
 * Robolectric tests of the details screen for session 2 and its attendance record, on guide 42 as
 * user 7. setUp gives user 7 the verify-attendee permission both in local storage and on a fresh
 * BackendServer. Tests then put attendees on the server, open AttendanceRecordActivity through
 * openRecord, and use await, which idles the main looper between polls, for results from the
 * network. Other activities are built from the intents these screens start, and results are passed
 * back by hand. tearDown stops the server and removes the location and link the details test
 * inserts.
 */
package com.sydato.android.session_verification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sydato.android.R;
import com.sydato.android.app.activity.attendees.publicprofile.PublicProfileActivity;
import com.sydato.android.app.activity.guide.details.session.LoadingEvent;
import com.sydato.android.feature.user.search.UserSearchActivity;
import com.sydato.android.launcher.LauncherApplication;
import com.sydato.android.schedule.details.EventDetailsActivity;
import com.sydato.android.schedule.util.ScheduleUtil;
import com.sydato.android.session_verification.models.AttendanceRecordItem;
import com.sydato.backend.BackendServer;
import com.sydato.models.Attendee;
import com.sydato.models.GBPermission;
import com.sydato.module_common.GuideParams;
import com.sydato.permissions.DaoPermissionPersister;
import com.sydato.permissions.PermissionManager;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.guide.DaoSession;
import com.sydato.persistence.guide.GuideEventLocation;
import com.sydato.persistence.guide.GuideLocation;
import com.sydato.rest.Settings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import de.greenrobot.event.EventBus;

/** A session's details, opened from the schedule, and its attendance record, on the launcher guide (42, user 7). */
@RunWith(RobolectricTestRunner.class)
@Config(application = LauncherApplication.class)
public class DetailsAndAttendanceTest {

    private static final String GUIDE = "devsummit-2025";
    /**
     * The permission every test relies on: verifying attendees of guide sessions.
     */
    private static final GBPermission VERIFY = GBPermission.GUIDE_VERIFY_ATTENDEE;
    /**
     * The launcher application, used as context for the permission store, intents and settings.
     */
    private final LauncherApplication app = (LauncherApplication) RuntimeEnvironment.getApplication();
    private final DaoSession session = Persistence.GUIDE_SESSION.get(42);
    private BackendServer backend;

    /** User 7 verifies attendees, on a backend of this test's own (the app's start asked the launcher's: wait for that). */
    @Before
    public void setUp() throws Exception {
        DaoPermissionPersister persister = new DaoPermissionPersister(app);
        // This first write gets revoked by the check the app ran at start-up. await fails setUp if
        // that revocation is never heard.
        persister.setPermissionsForGuide(GUIDE, 7, List.of(VERIFY));
        List<Boolean> heard = new ArrayList<>();
        PermissionManager.getInstance().addPermissionListener((permission, granted) -> heard.add(granted), GUIDE, VERIFY);
        await(() -> heard.contains(false));
        // Written again only after the revocation, so the grant is not overwritten.
        persister.setPermissionsForGuide(GUIDE, 7, List.of(VERIFY));
        backend = new BackendServer();
        backend.signIn("token-ada", 7);
        // The server grants it too, so the app still sees the permission when it checks again on
        // refresh.
        backend.grant(GUIDE, 7, VERIFY);
        Settings.setAPIHost(app, backend.getUrl());
    }

    @After
    public void tearDown() {
        backend.stop();
        session.getGuideLocationDao().deleteByKey(50L);
        session.getGuideEventLocationDao().deleteByKey(50L);
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 250 times at 20 ms, about 5 seconds, idling the main looper each time.
        // Unlike the schedule tests' await, it ends by asserting the condition.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void detailsShowTheSessionToggleMyScheduleBlockBackWhileLoadingAndOpenTheAttendanceRecord() {
        GuideLocation room = new GuideLocation();
        // Location 50 is linked to event 2 through link row 50, so the details show Room A.
        room.setId(50L);
        room.setName("Room A");
        session.getGuideLocationDao().insertOrReplace(room);
        GuideEventLocation link = new GuideEventLocation();
        link.setId(50L);
        link.setEventId(2L);
        link.setLocationId(50L);
        session.getGuideEventLocationDao().insertOrReplace(link);

        EventDetailsActivity activity = Robolectric.buildActivity(EventDetailsActivity.class,
                EventDetailsActivity.getIntent(app, 42, 2L)).setup().get();
        assertEquals("Jetpack in Practice", text(activity, R.id.eventName));
        // The time range is joined by an en dash, not a hyphen.
        assertEquals("Tuesday, June 10, 10:30 – 11:30", text(activity, R.id.eventTime));
        assertEquals("Android", text(activity, R.id.eventTrack));
        assertEquals("Room A", text(activity, R.id.eventLocation));

        // Each click flips event 2's membership in guide 42's My Schedule and the button's label.
        activity.findViewById(R.id.myScheduleButton).performClick();
        assertTrue(ScheduleUtil.getMySchedule(activity, 42).contains(2L));
        assertEquals("Remove from My Schedule", text(activity, R.id.myScheduleButton));
        activity.findViewById(R.id.myScheduleButton).performClick();
        assertFalse(ScheduleUtil.getMySchedule(activity, 42).contains(2L));
        assertEquals("Add to My Schedule", text(activity, R.id.myScheduleButton));

        activity.findViewById(R.id.attendanceRecord).performClick();
        Intent record = shadowOf(activity).getNextStartedActivity();
        assertEquals(AttendanceRecordActivity.class.getName(), record.getComponent().getClassName());
        // The record screen gets the session id as a long extra.
        assertEquals(2L, record.getLongExtra("sessionId", -1));

        // A sticky LoadingEvent(true) blocks both back and the home item. Home still reports the
        // event as consumed, but the activity does not finish.
        EventBus.getDefault().postSticky(new LoadingEvent(true));
        activity.onBackPressed();
        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertFalse(activity.isFinishing());
        // Once loading ends, back finishes the screen.
        EventBus.getDefault().postSticky(new LoadingEvent(false));
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    private ActivityController<AttendanceRecordActivity> openRecord() throws InterruptedException {
        Intent intent = new Intent(app, AttendanceRecordActivity.class).putExtra("sessionId", 2L);
        // Adds guide 42's parameters to the intent, since the record screen works on a guide.
        new GuideParams(42).setAsExtras(intent);
        ActivityController<AttendanceRecordActivity> record = Robolectric.buildActivity(AttendanceRecordActivity.class, intent).setup();
        // The session's name is the action bar subtitle.
        assertEquals("Jetpack in Practice", record.get().getSupportActionBar().getSubtitle());
        return record;
    }

    /** A pull on the list. */
    private static void refresh(Activity activity) {
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(
                activity.findViewById(R.id.swipeRefreshLayout), "mListener")).onRefresh();
    }

    private static int rows(View listView) {
        // The given view's first child is the RecyclerView. Adapter items are counted, so the rows
        // need no layout.
        return ((RecyclerView) ((android.view.ViewGroup) listView).getChildAt(0)).getAdapter().getItemCount();
    }

    /** The list's first row, once laid out. */
    private static View firstRow(RecyclerView list) {
        // Lays the list out at 1000 by 2000 so its first row exists as a child view.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list.getChildAt(0);
    }

    @Test
    public void recordListsRefreshesSearchesAndDeletes() throws Exception {
        // One attendee is verified at session 2 and another at session 3. Only session 2's
        // appears, so the record has one row.
        backend.verifyAttendee(GUIDE, 2L, new Attendee(8, "Grace", "Hopper"));
        backend.verifyAttendee(GUIDE, 3L, new Attendee(9, "Alan", "Turing"));
        AttendanceRecordActivity activity = openRecord().get();
        View list = activity.findViewById(R.id.attendanceRecordView);
        View results = activity.findViewById(R.id.attendanceRecordSearchView);
        await(() -> rows(list) == 1);

        // A second attendee for session 2 shows up only after a refresh, giving two rows.
        backend.verifyAttendee(GUIDE, 2L, new Attendee(10, "Alan", "Turing"));
        refresh(activity);
        await(() -> rows(list) == 2);

        shadowOf(activity).clickMenuItem(R.id.search);
        EditText query = activity.findViewById(R.id.searchEditText);
        // The idles advance the main looper's clock. With the last change 499 ms old there are no
        // results yet; at 500 ms the search runs, and "tur" matches one of the two rows.
        query.setText("tu");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        query.setText("tur");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(499));
        assertEquals(0, rows(results));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        await(() -> rows(results) == 1);

        // Refused: a record another verifier already deleted stays listed, with the error shown.
        activity.onDeletePressed(new AttendanceRecordItem(99L, new Attendee(11, "Ada", "Byron")));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A refused delete shows its error in a snackbar, which only exists once the reply
        // arrives.
        await(() -> activity.findViewById(com.google.android.material.R.id.snackbar_text) != null);
        assertEquals("An unknown error occurred. Please try again.", text(activity, com.google.android.material.R.id.snackbar_text));

        // The results list is laid out so its first row, with its delete button, exists as a view.
        firstRow((RecyclerView) ((android.view.ViewGroup) results).getChildAt(0));
        results.findViewById(R.id.deleteRecord).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A confirmed delete removes the row from the search results and from the full list,
        // leaving one.
        await(() -> rows(results) == 0 && rows(list) == 1);
        // A refresh from the server still gives one row, so the delete reached the server.
        refresh(activity);
        await(() -> !((SwipeRefreshLayout) activity.findViewById(R.id.swipeRefreshLayout)).isRefreshing());
        assertEquals(1, rows(list));
    }

    /** The record's link opens the manual verification screen; the attendee chosen there is then on the record. */
    @Test
    public void manualVerificationRecordsTheChosenAttendeeOnTheRecord() throws Exception {
        // Two attendees of the guide for the user search to find.
        backend.attend(GUIDE, new Attendee(8, "Grace", "Hopper"));
        backend.attend(GUIDE, new Attendee(9, "Alan", "Turing"));
        ActivityController<AttendanceRecordActivity> record = openRecord();
        record.get().findViewById(R.id.manuallyVerifyUser).performClick();
        Intent link = shadowOf(record.get()).getNextStartedActivity();
        assertEquals("gb://guide/42/verify-attendance/?sessionId=2", link.getDataString());
        assertEquals(VerifyAttendanceActivity.class.getName(), app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        // The record screen is paused and stopped, as when another activity covers it.
        record.pause().stop();

        ActivityController<VerifyAttendanceActivity> verify = Robolectric.buildActivity(VerifyAttendanceActivity.class, link).setup();
        // The verify screen starts the user search for a result, possibly after other work, so
        // this waits for it.
        await(() -> shadowOf(verify.get()).peekNextStartedActivityForResult() != null);
        Intent search = shadowOf(verify.get()).getNextStartedActivityForResult().intent;
        verify.pause().stop();
        UserSearchActivity chooser = Robolectric.buildActivity(UserSearchActivity.class, search).setup().get();
        ((EditText) chooser.findViewById(R.id.searchEditText)).setText("grace");
        // Picking the first match of "grace" sets the search screen's result.
        firstRow(chooser.findViewById(R.id.user_list)).performClick();
        // As on a device: restart, receive the result, then resume. The verify screen then records
        // the attendee and finishes.
        verify.restart();
        shadowOf(verify.get()).receiveResult(search, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        verify.resume();
        await(() -> verify.get().isFinishing());
        verify.pause().stop().destroy();

        // Bringing the record screen back makes it reload, so the attendee just verified appears
        // as its single row.
        record.restart().resume();
        RecyclerView list = (RecyclerView) ((android.view.ViewGroup) record.get().findViewById(R.id.attendanceRecordView)).getChildAt(0);
        await(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Grace Hopper", ((TextView) firstRow(list).findViewById(R.id.attendeeName)).getText().toString());
    }

    @Test
    public void profileItemOpensTheSignedInUsersProfile() throws Exception {
        AttendanceRecordActivity activity = openRecord().get();
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.avatar, 0);
        Intent profile = shadowOf(activity).getNextStartedActivity();
        assertEquals("Ada Byron", text(Robolectric.buildActivity(PublicProfileActivity.class, profile).setup().get(), R.id.name));
    }

    @Test
    public void revokedPermissionShowsTheDialogThatClosesTheScreen() throws Exception {
        AttendanceRecordActivity activity = openRecord().get();
        // The permission is removed only on the server. The app finds out when the refresh below
        // calls it.
        backend.revoke(GUIDE, 7, VERIFY);
        refresh(activity);
        await(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("You can no longer verify attendance at the sessions of Dev Summit 2025.",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The screen stays open until the dialog is confirmed. Confirming, then idling, finishes
        // it.
        assertFalse(activity.isFinishing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
