package com.sydato.android.feature.user.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sydato.android.R;
import com.sydato.android.app.activity.attendees.AttendeeAdapterItem;
import com.sydato.android.app.activity.guide.container.ContainerActivity;
import com.sydato.android.app.activity.attendees.AttendeesMessagingAdapter;
import com.sydato.android.feature.messaging.activity.ChatActivity;
import com.sydato.android.feature.messaging.ui.view.AttendeesMessagingListContainerView;
import com.sydato.android.feature.messaging.util.MessagingHelper;
import com.sydato.android.feature.networking.AsyncTaskNetworkingDataFetch;
import com.sydato.android.feature.networking.AsyncTaskNetworkingDataFetchTest;
import com.sydato.android.feature.user.profile.misc.ConnectionChangedEvent;
import com.sydato.android.launcher.LauncherApplication;
import com.sydato.android.util.ConnectionUserFactory;
import com.sydato.backend.BackendServer;
import com.sydato.models.Connection;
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
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import com.calroto.sdk.messaging.Conversation;
import com.calroto.sdk.messaging.Identity;

import de.greenrobot.event.EventBus;

/** The people screens over what the backend stand-in gives for the launcher's guide (Ada signed in). */
@RunWith(RobolectricTestRunner.class)
@Config(application = LauncherApplication.class)
public class UserSearchScreensTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private BackendServer backend;
    private AsyncTaskNetworkingDataFetch.NetworkingDataFetchResult result;

    @Before
    public void fetch() throws Exception {
        backend = AsyncTaskNetworkingDataFetchTest.startBackend(context);
        result = new AsyncTaskNetworkingDataFetch(context, false, GlobalsUtil.GUIDE).execute().get();
    }

    @After
    public void stop() {
        backend.stop();
    }

    /** Starts the activity that the caller asked for, with its intent. */
    private <T extends Activity> T started(Activity caller, Class<T> type) {
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String rows(RecyclerView list) {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.append(((TextView) list.getChildAt(i).findViewById(R.id.name)).getText()).append('|');
        }
        return names.toString();
    }

    @Test
    public void searchesAttendeesAndReturnsThePickedOne() {
        ContainerActivity caller = Robolectric.buildActivity(ContainerActivity.class).setup().get();
        UserSearchActivity.start(caller, new ArrayList<User>(result.getAttendees()));
        UserSearchActivity activity = started(caller, UserSearchActivity.class);
        RecyclerView list = activity.findViewById(R.id.user_list);
        assertEquals("Ada Byron|Alan Turing|Edsger Dijkstra|Grace Hopper|", rows(list));

        ((EditText) activity.findViewById(R.id.searchEditText)).setText("gr");
        assertEquals("Grace Hopper|", rows(list));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.clearButton).getVisibility());

        EventBus.getDefault().post(new ConnectionChangedEvent(new User(8, "Grace", "Brewster Hopper")));
        assertEquals("Grace Brewster Hopper|", rows(list));

        list.getChildAt(0).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        User picked = shadowOf(activity).getResultIntent().getParcelableExtra(UserSearchActivity.KEY_USER);
        assertEquals("Grace Brewster Hopper", picked.getName());

        activity.findViewById(R.id.clearButton).performClick();
        assertEquals(4, list.getAdapter().getItemCount());
    }

    /** Idles the main looper until the activity was asked to start, up to five seconds. */
    private static Intent nextStarted() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("nothing started");
    }

    @Test
    public void startsAMessageToAnAttendeeFromTheConversationList() throws Exception {
        ContainerActivity container = Robolectric.buildActivity(ContainerActivity.class).setup().get();
        ((ListView) container.findViewById(R.id.menu)).performItemClick(null, 2, 2);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        container.findViewById(R.id.newMessageFabButton).performClick();

        UserMessagingSearchActivity search = Robolectric.buildActivity(UserMessagingSearchActivity.class, nextStarted()).setup().get();
        RecyclerView list = search.findViewById(R.id.user_list);
        ((EditText) search.findViewById(R.id.searchEditText)).setText("grace");
        assertEquals("Grace Hopper|", rows(list));
        assertEquals("Send to", ((EditText) search.findViewById(R.id.searchEditText)).getHint().toString());

        // Ada is not checked in to the guide: the prompt checks her in, then the chat opens.
        list.getChildAt(0).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent chat = nextStarted();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertTrue(backend.checkedIn(42).contains(7));
        Conversation conversation = new MessagingHelper(context).getLayerClient().getConversation((Uri) chat.getParcelableExtra("conversation_id"));
        assertTrue(conversation.getParticipants().contains(new Identity("8")));
    }

    @Test
    public void searchesConnectionsAndOpensAPublicProfile() {
        List<AttendeeAdapterItem> users = new ArrayList<>();
        for (Connection connection : result.getConnections()) {
            users.add(new AttendeeAdapterItem(new ConnectionUserFactory().getConnectionUser(connection)));
        }
        ContainerActivity caller = Robolectric.buildActivity(ContainerActivity.class).setup().get();
        UserProfileConnectionsSearchActivity.start(caller, users);
        UserProfileConnectionsSearchActivity activity = started(caller, UserProfileConnectionsSearchActivity.class);
        RecyclerView list = activity.findViewById(R.id.user_list);
        assertEquals("Alan Turing|", rows(list));
        assertEquals("Search connections", ((EditText) activity.findViewById(R.id.searchEditText)).getHint().toString());

        list.getChildAt(0).performClick();
        Activity profile = started(activity, com.sydato.android.app.activity.attendees.publicprofile.PublicProfileActivity.class);
        assertEquals("Alan Turing", ((TextView) profile.findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void listsAttendeesButTheCurrentUserWithAnAlphabetScroller() {
        AttendeesMessagingListContainerView container = (AttendeesMessagingListContainerView) LayoutInflater
                .from(new ContextThemeWrapper(context, R.style.AppTheme)).inflate(R.layout.view_attendees_messaging_list, null);
        List<String> clicked = new ArrayList<>();
        AttendeesMessagingAdapter adapter = new AttendeesMessagingAdapter(context,
                v -> clicked.add(((AttendeesMessagingAdapter) ((RecyclerView) container.findViewById(R.id.attendeesList)).getAdapter())
                        .getItem(container.getChildAdapterPosition(v)).getName()));
        List<String> loaded = new ArrayList<>();
        container.setAdapter(adapter, () -> loaded.add("loaded"));

        container.refresh(result);
        assertEquals(1, loaded.size());
        assertEquals(3, adapter.getItemCount());
        assertEquals("Alan Turing", adapter.getItem(0).getName());

        RecyclerView list = container.findViewById(R.id.attendeesList);
        layout(container);
        View scroller = container.findViewById(R.id.fastScroller);
        // Touches "E" (the sixth of #, A-Z).
        scroller.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 10, 100 * 5.5f / 27, 0));
        layout(container);
        assertEquals(1, ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition());
        ((ViewGroup) list).getChildAt(0).performClick();
        assertEquals("[Edsger Dijkstra]", clicked.toString());

        container.refresh(null);
        assertEquals(0, adapter.getItemCount());
    }

    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 100);
    }
}
