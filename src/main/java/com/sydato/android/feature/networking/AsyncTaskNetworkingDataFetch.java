/*
 * Background task that gathers a guide's attendees and the current user's connections and
 * invitations, each from the REST API or a local cache, and returns them together. A cache checked
 * less than a minute ago is preferred unless force is set. A non-empty fetched list replaces the
 * cache contents and resets its check time. A failed fetch falls back to whatever the cache holds.
 * Connections and invitations are fetched only when a session token exists. After loading, user
 * objects are tagged with connection or invitation ids and statuses, invitations from other guides
 * are removed, and the lists are sorted.
 */
package com.sydato.android.feature.networking;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.sydato.android.cache.AttendeeCache;
import com.sydato.android.cache.ConnectionCache;
import com.sydato.android.cache.InvitationCache;
import com.sydato.android.rest.api.NetworkingApi;
import com.sydato.android.rest.response.GetAttendeesResponse;
import com.sydato.android.util.ConnectionUserFactory;
import com.sydato.models.Attendee;
import com.sydato.models.AttendeeConnection;
import com.sydato.models.Connection;
import com.sydato.models.Invitation;
import com.sydato.models.util.UserUtil;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.rest.rest.RetrofitProvider;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class AsyncTaskNetworkingDataFetch extends AsyncTask<Void, Void, AsyncTaskNetworkingDataFetch.NetworkingDataFetchResult> {

    /**
     * Cache age limit. A cache checked 30,000 ms ago is fresh; one checked 60,000 ms ago is stale
     * and is refetched.
     */
    private static final long UPDATE_INTERVAL_MS = TimeUnit.MINUTES.toMillis(1);

    private Guide guide;
    private Context context;
    private boolean force;
    private String productIdentifier;
    private long guideId;

    private AttendeeCache attendeeCache;
    private ConnectionCache connectionCache;
    private InvitationCache invitationCache;

    private ConnectionUserFactory connectionUserFactory = new ConnectionUserFactory();

    private NetworkingApi api;

    /**
     * Holder for the three lists; any of them may be null when neither the network nor the cache
     * had data.
     */
    public class NetworkingDataFetchResult {

        private List<Attendee> mAttendees;
        private List<Connection> mConnections;
        private List<Invitation> mInvitations;

        public List<Attendee> getAttendees() {
            return mAttendees;
        }

        public List<Connection> getConnections() {
            return mConnections;
        }

        public List<Invitation> getInvitations() {
            return mInvitations;
        }

        public void setAttendees(List<Attendee> attendees) {
            this.mAttendees = attendees;
        }

        public void setConnections(List<Connection> connections) {
            this.mConnections = connections;
        }

        public void setInvitations(List<Invitation> invitations) {
            this.mInvitations = invitations;
        }
    }

    public AsyncTaskNetworkingDataFetch(Context context, boolean force, Guide guide) {

        this.context = context;
        this.force = force;
        this.guide = guide;

        // Without a guide, -1 turns off the guide filter below, and the null product identifier
        // skips attendees.
        this.guideId = guide != null ? guide.getGuideId() : -1;
        this.productIdentifier = guide != null ? guide.getProductIdentifier() : null;
        this.api = RetrofitProvider.newBuilderApi(NetworkingApi.class);
    }

    @Override
    protected NetworkingDataFetchResult doInBackground(Void... params) {

        List<Attendee> attendees = null;
        List<Connection> connections = null;
        List<Invitation> invitations = null;

        if (guide != null && productIdentifier != null) {
            this.attendeeCache = new AttendeeCache(context, guide.getProductIdentifier());

            // Fetches when forced, when the cache is empty, or when it is stale. For example, a
            // cache checked 90,000 ms ago with ten rows is refetched.
            if (force || attendeeCache.count() <= 0 || (System.currentTimeMillis() - attendeeCache.getLastTimeChecked()) >= UPDATE_INTERVAL_MS) {

                try {
                    GetAttendeesResponse response = api.getAttendees(productIdentifier).execute().body();
                    if (response != null) {
                        attendees = response.getAttendees();
                        // The cache is only replaced when the response has attendees; otherwise
                        // the fetched list is still returned as is.
                        cacheAttendees(response);
                    } else
                        attendees = loadAttendeesFromCache();
                } catch (IOException e) {
                    attendees = loadAttendeesFromCache();
                }
            } else
                attendees = loadAttendeesFromCache();

            if (attendeeCache != null) {
                attendeeCache.close();
            }
        }

        // Session token; an empty one blocks both connection and invitation fetches.
        String activeAuthToken = BaseSessionState.getInstance().getData();

        // Keyed by the current user's legacy id, or null when there is no current user.
        this.connectionCache = new ConnectionCache(context, GlobalsUtil.CURRENT_USER != null ? GlobalsUtil.CURRENT_USER.getIdLegacy() : null);

        // A fresh cache is read first; an empty cache yields null, which allows a fetch below.
        if (connectionCache != null && (System.currentTimeMillis() - connectionCache.getLastTimeChecked()) < UPDATE_INTERVAL_MS) {
            connections = loadConnectionsFromCache();
        }

        // Fetches when a token exists and the call is forced or there are no fresh cached
        // connections; without a token, only a fresh cache is used.
        if (!TextUtils.isEmpty(activeAuthToken) && (force || connections == null || connections.isEmpty())) {

            // Cleared so that a failed fetch falls back to the cache whatever its age, not to the
            // fresh-only result above.
            connections = null;
            try {
                connections = api.getConnections().execute().body();
            } catch (IOException e){
            }

            if (connections != null) {
                cacheConnections(connections);
            } else
                connections = loadConnectionsFromCache();
        }

        if (connectionCache != null) {
            connectionCache.close();
        }

        if (connections != null && !connections.isEmpty()) {

            // Each connection's user object is tagged with the connection id, the guide name
            // (empty when there is no guide) and ACTIVE status; these objects are changed inside
            // the returned list.
            for (Connection connection : connections) {

                if (connection != null && connectionUserFactory.getConnectionUser(connection) != null) {

                    AttendeeConnection attendeeToBeConnected = connectionUserFactory.getConnectionUser(connection);

                    attendeeToBeConnected.setConnectionId(connection.getId());
                    attendeeToBeConnected.setConnectionGuideName(connection.getConnectionGuide() != null ? connection.getConnectionGuide().getName() : "");

                    attendeeToBeConnected.setConnectionStatus(AttendeeConnection.ConnectionStatus.ACTIVE);
                }
            }
        }

        this.invitationCache = new InvitationCache(context, GlobalsUtil.CURRENT_USER != null ? GlobalsUtil.CURRENT_USER.getIdLegacy() : null);

        if (invitationCache != null && (System.currentTimeMillis() - invitationCache.getLastTimeChecked()) < UPDATE_INTERVAL_MS) {
            invitations = loadInvitationsFromCache();
        }

        if (!TextUtils.isEmpty(activeAuthToken) && (force || invitations == null || invitations.isEmpty())) {

            invitations = null;
            try {
                invitations = api.getInvitations().execute().body();
            } catch (IOException e){
            }

            // The update event is posted only after a successful fetch is cached. A
            // ClassCastException from caching is logged, and the event is then skipped.
            if (invitations != null) {
                try {
                    cacheInvitations(invitations);
                    EventBus.getDefault().post(new EventConnectInvitationUpdated());
                } catch (ClassCastException ex) {
                    Crashlytics.logException(ex);
                }
            } else
                invitations = loadInvitationsFromCache();
        }

        if (invitationCache != null) {
            invitationCache.close();
        }

        if (invitations != null && !invitations.isEmpty()) {

            for (Invitation invitation : invitations) {

                // Both sides get the invitation id, and the other party gets a direction: an
                // inviter is INBOUND when the current user was invited, and an invitee is OUTBOUND
                // when the current user invited them.
                if (invitation != null && invitation.getInvitee() != null && invitation.getInviter() != null) {

                    invitation.getInvitee().setInvitationId(invitation.getId());
                    invitation.getInviter().setInvitationId(invitation.getId());

                    if (invitation.getInvitee().equals(GlobalsUtil.CURRENT_USER)) {
                        invitation.getInviter().setConnectionStatus(AttendeeConnection.ConnectionStatus.INBOUND);
                    } else if (invitation.getInviter().equals(GlobalsUtil.CURRENT_USER)) {
                        invitation.getInvitee().setConnectionStatus(AttendeeConnection.ConnectionStatus.OUTBOUND);
                    }
                }
            }
        }

        // Invitations tied to another guide are removed. With guideId 42, an invitation whose
        // guide id is "42" stays and "7" is dropped; invitations with no guide stay. This runs
        // after caching, so the cache still holds every guide's invitations.
        if (guideId != -1L && invitations != null && !invitations.isEmpty()) {

            for (Iterator<Invitation> iterator = invitations.iterator() ; iterator.hasNext() ; ) {
                Invitation invitation = iterator.next();

                if (invitation != null && invitation.getConnectionGuide() != null) {
                    if (!invitation.getConnectionGuide().getId().equals(String.valueOf(guideId))) {
                        iterator.remove();
                    }
                }
            }
        }

        // Both lists may be null here when nothing could be loaded.
        UserUtil.sortUserList(context, attendees);
        UserUtil.sortConnectionList(context, connections, connectionUserFactory);

        return constructResultObject(attendees, connections, invitations);
    }

    private NetworkingDataFetchResult constructResultObject(List<Attendee> attendees, List<Connection> connections, List<Invitation> invitations) {

        NetworkingDataFetchResult result = new NetworkingDataFetchResult();
        result.setAttendees(attendees);
        result.setConnections(connections);
        result.setInvitations(invitations);

        return result;
    }

    //////////////////////////////////////////////
    // Cache Helper Methods
    //////////////////////////////////////////////

    private List<Attendee> loadAttendeesFromCache() {
        // An empty cache gives null rather than an empty list, so callers treat it as "no data".
        if (attendeeCache != null && attendeeCache.count() > 0) {
            return attendeeCache.getAttendees();
        }

        return null;
    }

    private void cacheAttendees(GetAttendeesResponse response) {
        // A null or empty response leaves the cache and its timestamp untouched, so the next run
        // still finds it stale. If deleteAll fails, the old rows stay but are still marked as
        // freshly checked.
        if (response != null && attendeeCache != null && response.getAttendees() != null && !response.getAttendees().isEmpty()) {
            if (attendeeCache.deleteAll()) {
                attendeeCache.write(response.getAttendees());
            }
            attendeeCache.updateLastTimeChecked();
            // The cache is closed here right after writing.
            attendeeCache.close();
        }
    }

    private List<Connection> loadConnectionsFromCache() {
        if (connectionCache != null && connectionCache.count() > 0) {
            return connectionCache.getConnections();
        }

        return null;
    }

    private void cacheConnections(List<Connection> connections) {
        // Same rules as cacheAttendees: empty input changes nothing, and the timestamp is reset
        // even when deleteAll fails.
        if (connectionCache != null && connections != null && !connections.isEmpty()) {
            if (connectionCache.deleteAll()) {
                connectionCache.write(connections);
            }
            connectionCache.updateLastTimeChecked();
            connectionCache.close();
        }
    }

    private List<Invitation> loadInvitationsFromCache() {
        if (invitationCache != null && invitationCache.count() > 0) {
            return invitationCache.getInvitations();
        }

        return null;
    }

    private void cacheInvitations(List<Invitation> invitations) {
        // Same rules as the other cache writers, applied to invitations.
        if (invitationCache != null && invitations != null && !invitations.isEmpty()) {
            if (invitationCache.deleteAll()) {
                invitationCache.write(invitations);
            }
            invitationCache.updateLastTimeChecked();
            invitationCache.close();
        }
    }
}
