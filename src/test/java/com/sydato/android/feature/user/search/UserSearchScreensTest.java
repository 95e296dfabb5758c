/*
 * Drives the people screens of the app over the data from one real fetch against the backend that
 * AsyncTaskNetworkingDataFetchTest builds. Each test starts from a set-up ContainerActivity,
 * launches a screen, waits for the activity intent that was asked for and builds that activity. It
 * then reads the names of the rows that were laid out, to check filtering, order, live updates
 * from events, and what a tapped row starts or returns. The fetched result is shared by the tests
 * that pass attendees or connections to a screen.
 */
package com.sydato.android.feature.user.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.recyclerview.widget.RecyclerView;

import com.calroto.sdk.messaging.Identity;
import com.sydato.android.R;
import com.sydato.android.app.activity.attendees.AttendeeAdapterItem;
import com.sydato.android.app.activity.attendees.AttendeesMessagingAdapter;
import com.sydato.android.app.activity.attendees.publicprofile.PublicProfileActivity;
import com.sydato.android.app.activity.guide.container.ContainerActivity;
import com.sydato.android.feature.messaging.activity.ChatActivity;
import com.sydato.android.feature.messaging.ui.view.AttendeesMessagingListContainerView;
import com.sydato.android.feature.messaging.util.MessagingHelper;
import com.sydato.android.feature.networking.AsyncTaskNetworkingDataFetch;
import com.sydato.android.feature.networking.AsyncTaskNetworkingDataFetchTest;
import com.sydato.android.feature.user.profile.misc.ConnectionChangedEvent;
import com.sydato.android.launcher.LauncherApplication;
import com.sydato.android.model.CurrentUserAttendingEvents;
import com.sydato.android.util.ConnectionUserFactory;
import com.sydato.backend.BackendServer;
import com.sydato.models.User;
import com.sydato.persistence.util.GlobalsUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;

import de.greenrobot.event.EventBus;

/** The people screens over what the backend stand-in gives for the launcher's guide (Ada signed in). */
@RunWith(RobolectricTestRunner.class)
@Config(application = LauncherApplication.class)
public class UserSearchScreensTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private BackendServer backend;
    /**
     * Filled before each test, once the backend is up, and read by the tests that pass fetched
     * people to a screen.
     */
    private AsyncTaskNetworkingDataFetch.NetworkingDataFetchResult result;

    @Before
    public void fetch() throws Exception {
        backend = AsyncTaskNetworkingDataFetchTest.startBackend(context);
        // get() blocks, so every test starts with the fetch done and the networking cache filled.
        result = new AsyncTaskNetworkingDataFetch(context, false, GlobalsUtil.GUIDE).execute().get();
    }

    @After
    public void stop() {
        backend.stop();
    }

    /** The activity asked for next, waiting up to five seconds for the ask. */
    private static Intent next(Class<?> type) throws InterruptedException {
        // peekNextStartedActivity leaves the intent queued. Each round sleeps 100 ms and runs the
        // main looper's pending tasks, so a start posted from a callback is seen within 50 rounds.
        for (int i = 0; i < 50 && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // getNextStartedActivity removes the intent. If nothing was started in time, intent is
        // null and the next line throws a NullPointerException, which fails the test.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Only the class name is checked, so the caller is left to check the extras.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static <T extends Activity> T started(Class<T> type) throws InterruptedException {
        // setup takes the activity through creation to resumed, using the very intent the screen
        // asked to start.
        return Robolectric.buildActivity(type, next(type)).setup().get();
    }

    private static String rows(View view, int height) {
        // Idling first applies adapter updates posted by a filter change or an event before
        // anything is measured.
        shadowOf(Looper.getMainLooper()).idle();
        // An exact 480 px width and the given height force a layout. Only rows that fit get child
        // views, so a short height lists just the top rows.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, height);
        // Uses the view itself when it is the list, or else the attendeesList inside a container.
        RecyclerView list = view instanceof RecyclerView ? (RecyclerView) view : view.findViewById(R.id.attendeesList);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each row's name text is followed by '|', so one row reads "Grace Hopper|".
            names.append(((TextView) list.getChildAt(i).findViewById(R.id.name)).getText()).append('|');
        }
        return names.toString();
    }

    /** The app's screen, as the caller. */
    private static ContainerActivity caller() {
        return Robolectric.buildActivity(ContainerActivity.class).setup().get();
    }

    @Test
    public void startsAMessageToAnAttendeeFromTheConversationList() throws Exception {
        // Sets attendance to true for id 42, the same id as
        // AsyncTaskNetworkingDataFetchTest.SUMMIT.
        CurrentUserAttendingEvents.getInstance().setAttendance(42, true);
        View conversations = LayoutInflater.from(caller()).inflate(R.layout.fragment_messaging, null);
        // Drops activities queued while the caller was set up, so next() sees only the one the
        // button starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        conversations.findViewById(R.id.newMessageFabButton).performClick();

        UserMessagingSearchActivity search = started(UserMessagingSearchActivity.class);
        RecyclerView list = search.findViewById(R.id.user_list);
        ((EditText) search.findViewById(R.id.searchEditText)).setText("grace");
        // The lower-case "grace" still matches "Grace Hopper", and no other attendee matches.
        assertEquals("Grace Hopper|", rows(list, 800));
        list.getChildAt(0).performClick();
        Intent chat = next(ChatActivity.class);
        // The chat's conversation, looked up by the id in the intent, includes identity "8", the
        // user id of Grace.
        assertTrue(new MessagingHelper(context).getLayerClient().getConversation((Uri) chat.getParcelableExtra("conversation_id"))
                .getParticipants().contains(new Identity("8")));
    }

    @Test
    public void searchesAttendeesAndReturnsThePickedOne() throws Exception {
        UserSearchActivity.start(caller(), new ArrayList<User>(result.getAttendees()));
        UserSearchActivity activity = started(UserSearchActivity.class);
        RecyclerView list = activity.findViewById(R.id.user_list);
        // All four attendees are listed, the signed-in user 7 included, in first-name order.
        assertEquals("Ada Byron|Alan Turing|Edsger Dijkstra|Grace Hopper|", rows(list, 800));

        ((EditText) activity.findViewById(R.id.searchEditText)).setText("gr");
        // "gr" matches only Grace.
        assertEquals("Grace Hopper|", rows(list, 800));
        // The event for user 8 renames the row in place while the filter is still applied.
        EventBus.getDefault().post(new ConnectionChangedEvent(new User(8, "Grace", "Brewster Hopper")));
        assertEquals("Grace Brewster Hopper|", rows(list, 800));

        list.getChildAt(0).performClick();
        // The tap finishes with RESULT_OK and puts the tapped user, under the updated name, in the
        // KEY_USER extra.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("Grace Brewster Hopper", ((User) shadowOf(activity).getResultIntent().getParcelableExtra(UserSearchActivity.KEY_USER)).getName());
    }

    @Test
    public void searchesConnectionsAndOpensAPublicProfile() throws Exception {
        // The only row is the first fetched connection, turned into a connection user and wrapped
        // as one adapter item.
        UserProfileConnectionsSearchActivity.start(caller(), new ArrayList<>(Collections.singletonList(
                new AttendeeAdapterItem(new ConnectionUserFactory().getConnectionUser(result.getConnections().get(0))))));
        UserProfileConnectionsSearchActivity activity = started(UserProfileConnectionsSearchActivity.class);
        RecyclerView list = activity.findViewById(R.id.user_list);
        // The row shows the other side of the connection, not the signed-in user.
        assertEquals("Alan Turing|", rows(list, 800));

        list.getChildAt(0).performClick();
        // The tap asks for PublicProfileActivity, which is built here from that intent.
        Activity profile = started(PublicProfileActivity.class);
        assertEquals("Alan Turing", ((TextView) profile.findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void listsAttendeesButTheCurrentUserWithAnAlphabetScroller() {
        AttendeesMessagingListContainerView container = (AttendeesMessagingListContainerView) LayoutInflater
                .from(new ContextThemeWrapper(context, R.style.AppTheme)).inflate(R.layout.view_attendees_messaging_list, null);
        AttendeesMessagingAdapter adapter = new AttendeesMessagingAdapter(context, null);
        // A one-element array lets the lambda count, because a local int cannot be changed inside
        // it.
        int[] loaded = {0};
        container.setAdapter(adapter, () -> loaded[0]++);

        container.refresh(result);
        // refresh calls the load callback exactly once.
        assertEquals(1, loaded[0]);
        // Three rows: the four fetched attendees minus the signed-in user 7.
        assertEquals(3, adapter.getItemCount());
        // A height of 100 lays out only the top rows, so startsWith checks which row heads the
        // list.
        assertTrue(rows(container, 100).startsWith("Alan Turing|"));

        // Touches "E", the sixth of #, A-Z: Edsger's row comes to the top.
        container.findViewById(R.id.fastScroller).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 100 * 5.5f / 27, 0));
        // Only after the touch is Edsger's row laid out at the top.
        assertTrue(rows(container, 100).startsWith("Edsger Dijkstra|"));
    }
}
