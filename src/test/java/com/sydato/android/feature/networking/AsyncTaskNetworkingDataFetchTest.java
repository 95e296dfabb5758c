/*
 * Tests the background fetch of the guide's attendees, connections and invitations against a local
 * BackendServer where user 7 is signed in. Before each test the app's API host is pointed at that
 * server and the test registers on the default EventBus, so every invitation-update event the
 * fetch posts is counted in invitationsUpdated. Each fetch runs the task and blocks for its
 * result. checkedAgo ages the cache's check times so the next fetch either reuses or refetches a
 * list, and stopping the backend shows what a fetch falls back to offline.
 */
package com.sydato.android.feature.networking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.sydato.android.launcher.LauncherApplication;
import com.sydato.backend.BackendServer;
import com.sydato.models.Attendee;
import com.sydato.models.AttendeeConnection;
import com.sydato.models.ConnectionGuide;
import com.sydato.models.Invitation;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.rest.Settings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import de.greenrobot.event.EventBus;

/** Attendees, connections and invitations of the launcher's guide (Ada, user 7, signed in) from the backend. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LauncherApplication.class)
public class AsyncTaskNetworkingDataFetchTest {

    /**
     * Package-private guide with id "42". A fetch for GlobalsUtil.GUIDE keeps invitations made
     * under it and drops those under MEETUP, as keepsOnlyTheGuidesInvitationsButCachesAll shows.
     */
    static final ConnectionGuide SUMMIT = new ConnectionGuide("42", "Dev Summit 2025");
    private static final ConnectionGuide MEETUP = new ConnectionGuide("43", "Android Meetup");

    private final Context context = RuntimeEnvironment.getApplication();
    private BackendServer backend;
    /**
     * A fresh instance per test starts this at zero, so it counts only the events posted in that
     * test.
     */
    private int invitationsUpdated;

    /** A backend where the launcher's guide has Ada, Grace, Alan and Edsger, and Ada is connected to Alan. */
    public static BackendServer startBackend(Context context) throws Exception {
        BackendServer backend = new BackendServer();
        // Requests made with token-ada count as user 7, the user the fetched lists are built
        // around.
        backend.signIn("token-ada", 7);
        // Attendees are added out of name order, but the fetch returns them by first name: Ada,
        // Alan, Edsger, Grace, so index 3 is Grace.
        backend.attend("devsummit-2025", new Attendee(8, "Grace", "Hopper"));
        backend.attend("devsummit-2025", new Attendee(7, "Ada", "Byron"));
        backend.attend("devsummit-2025", new Attendee(10, "Edsger", "Dijkstra"));
        backend.attend("devsummit-2025", new Attendee(9, "Alan", "Turing"));
        // The only connection at start is between 7 and 9 under SUMMIT, so a fetch finds one
        // connection.
        backend.connect(7, 9, SUMMIT);
        Settings.setAPIHost(context, backend.getUrl());
        return backend;
    }

    @Before
    public void start() throws Exception {
        backend = startBackend(context);
        // After registering, EventBus calls onEvent for each EventConnectInvitationUpdated. stop
        // unregisters it, so a finished test's instance is not called again.
        EventBus.getDefault().register(this);
    }

    @After
    public void stop() {
        EventBus.getDefault().unregister(this);
        backend.stop();
    }

    public void onEvent(EventConnectInvitationUpdated event) {
        invitationsUpdated++;
    }

    private AsyncTaskNetworkingDataFetch.NetworkingDataFetchResult fetch(boolean force, Guide guide) throws Exception {
        // execute() starts the task and get() blocks until it finishes, so the assertions see the
        // whole result and every event it posted.
        return new AsyncTaskNetworkingDataFetch(context, force, guide).execute().get();
    }

    /** The numbers of attendees, connections and invitations, and of invitation updates posted. */
    private String sizes(AsyncTaskNetworkingDataFetch.NetworkingDataFetchResult result) {
        // For example, "4 1 1 1" means four attendees, one connection, one invitation and one
        // update event so far.
        return result.getAttendees().size() + " " + result.getConnections().size() + " " + result.getInvitations().size() + " " + invitationsUpdated;
    }

    /** Each cache was last checked so many milliseconds ago. */
    private void checkedAgo(long millis) {
        SQLiteDatabase db = context.openOrCreateDatabase("networking_cache.db", 0, null);
        // Sets every row of the checked table, so all cached lists look equally old. A list 50 s
        // old is reused and one 60 s old is fetched again.
        db.execSQL("UPDATE checked SET time = ?", new Object[]{System.currentTimeMillis() - millis});
        db.close();
    }

    @Test
    public void fetchesAttendeesConnectionsAndInvitationsWithTheirStatus() throws Exception {
        // One inbound invitation (8 to 7) and one outbound invitation (7 to 10).
        backend.invite(8, 7, SUMMIT);
        backend.invite(7, 10, SUMMIT);

        AsyncTaskNetworkingDataFetch.NetworkingDataFetchResult result = fetch(false, GlobalsUtil.GUIDE);

        assertEquals("Grace Hopper", result.getAttendees().get(3).getName());
        // The second user of the only connection is user 9, the other side of the 7 to 9
        // connection.
        AttendeeConnection alan = result.getConnections().get(0).getUsers().get(1);
        assertEquals("Alan Turing", alan.getName());
        assertEquals(AttendeeConnection.ConnectionStatus.ACTIVE, alan.getConnectionStatus());
        assertEquals("Dev Summit 2025", alan.getConnectionGuideName());

        Invitation fromGrace = result.getInvitations().get(0);
        assertEquals(AttendeeConnection.ConnectionStatus.INBOUND, fromGrace.getInviter().getConnectionStatus());
        // An inbound invitation's inviter carries that invitation's id.
        assertEquals(fromGrace.getId(), fromGrace.getInviter().getInvitationId());
        assertEquals(AttendeeConnection.ConnectionStatus.OUTBOUND, result.getInvitations().get(1).getInvitee().getConnectionStatus());
        // One fetch posts one update event, even though two invitations came back.
        assertEquals(1, invitationsUpdated);
    }

    @Test
    public void keepsEachListForAMinuteAndFallsBackToItOffline() throws Exception {
        backend.invite(8, 7, SUMMIT);
        // This fills the cache with 4 attendees, 1 connection and 1 invitation, and posts 1 event.
        // The backend changes below stay unseen until the cache ages.
        fetch(false, GlobalsUtil.GUIDE);
        backend.attend("devsummit-2025", new Attendee(11, "Barbara", "Liskov"));
        backend.connect(7, 8, SUMMIT);
        backend.invite(7, 10, SUMMIT);

        checkedAgo(50_000);
        AsyncTaskNetworkingDataFetch.NetworkingDataFetchResult result = fetch(false, GlobalsUtil.GUIDE);
        // At 50 s every list comes from the cache and no update event is posted, so the count
        // stays at 1.
        assertEquals("4 1 1 1", sizes(result));

        checkedAgo(60_000);
        // At 60 s each list is fetched again: the new attendee makes 5, 7 to 8 adds a second
        // connection, 7 to 10 adds a second invitation, and a second event is posted.
        assertEquals("5 2 2 2", sizes(fetch(false, GlobalsUtil.GUIDE)));

        backend.stop();
        // Even with force set, a stopped backend leaves the last cached lists in place and posts
        // no event.
        assertEquals("5 2 2 2", sizes(fetch(true, GlobalsUtil.GUIDE)));
    }

    @Test
    public void keepsOnlyTheGuidesInvitationsButCachesAll() throws Exception {
        backend.invite(8, 7, SUMMIT);
        // Three invitations: one under SUMMIT, one under MEETUP and one with no guide.
        backend.invite(10, 7, MEETUP);
        backend.invite(7, 8, null);

        List<Invitation> invitations = fetch(false, GlobalsUtil.GUIDE).getInvitations();
        // The MEETUP invitation is dropped, while the one without a guide is kept.
        assertEquals(2, invitations.size());
        assertEquals(SUMMIT.getId(), invitations.get(0).getConnectionGuide().getId());
        assertNull(invitations.get(1).getConnectionGuide());

        // Without a guide (as a push starts it): the cached invitations of every guide, and no attendees.
        backend.stop();
        AsyncTaskNetworkingDataFetch.NetworkingDataFetchResult result = fetch(false, null);
        // The backend is stopped, so these three come from the cache, which also kept the MEETUP
        // invitation.
        assertEquals(3, result.getInvitations().size());
        assertNull(result.getAttendees());
    }
}
