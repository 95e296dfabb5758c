/*
 * Converts a response from one of three Thrift services (sync, policy or identity) into one
 * client-side holder with plain getters. Each static factory creates an empty instance and sets
 * only the fields its own service carries. A sync result therefore leaves the blocklist and
 * presence fields null, and a policy result leaves the sync fields null. Nested Thrift values pass
 * through private helpers that wrap each element in a client type, while streamMetadata and
 * contentSet hold the Thrift objects themselves. There are no setters, so the factories write the
 * private fields directly.
 */
package com.calroto.transport.client;

import com.calroto.transport.thrift.identity.Presence;
import com.calroto.transport.thrift.sync.Content;
import com.calroto.transport.thrift.sync.Response;
import com.calroto.transport.thrift.sync.Stream;
import com.calroto.transport.thrift.sync.StreamMetadata;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ThriftResponse  {
    /**
     * Null when the service reported no error. Every factory sets it through the TransportError
     * mapper for its service.
     */
    private TransportError transportError;


    // Sync fields
    private StreamEvent event;
    private List<StreamEvent> events;
    private StreamState stream;
    private List<StreamState> streams;
    private StreamMetadata streamMetadata;

    // Policy field
    private Map<String, Date> blocklist;

    /**
     * Holds the sync response's missingContent set as the same object, not a wrapped one.
     */
    private Set<Content> contentSet;

    // Sync fields
    private UserMutation syncUserMutation;
    private List<UserMutation> syncUserMutations;
    private com.calroto.transport.thrift.identity.IdentityUpdatesResponse identityUpdatesResponses;

    private Presence presence;
    private List<Presence> presences;

    public TransportError getTransportError() {
        return transportError;
    }

    public StreamEvent getEvent() {
        return event;
    }

    /**
     * Returns the stored list itself, so changes a caller makes are seen by later getter calls on
     * this instance.
     */
    public List<StreamEvent> getEvents() {
        return events;
    }

    public StreamState getStream() {
        return stream;
    }

    public List<StreamState> getStreams() {
        return streams;
    }

    public StreamMetadata getStreamMetadata() {
        return streamMetadata;
    }

    public Map<String, Date> getBlocklist() {
        return blocklist;
    }

    public Set<Content> getContentSet() {
        return contentSet;
    }

    public UserMutation getSyncUserMutation() {
        return syncUserMutation;
    }

    public List<UserMutation> getSyncUserMutations() {
        return syncUserMutations;
    }

    public com.calroto.transport.thrift.identity.IdentityUpdatesResponse getIdentityUpdatesResponses() {
        return identityUpdatesResponses;
    }

    public Presence getPresence() {
        return presence;
    }

    public List<Presence> getPresences() {
        return presences;
    }


    @Override
    public String toString() {
        return "ThriftResponse{" +
                "mTransportError=" + transportError +
                ", event=" + event +
                ", events=" + events +
                ", stream=" + stream +
                ", streams=" + streams +
                ", streamMetadata=" + streamMetadata +
                ", blocklist=" + blocklist +
                ", contentSet=" + contentSet +
                ", syncUserMutation=" + syncUserMutation +
                ", syncUserMutations=" + syncUserMutations +
                ", mIdentityUpdatesResponses=" + identityUpdatesResponses +
                ", mPresence=" + presence +
                ", mPresences=" + presences +
                '}';
    }

    /**
     * Wraps each Stream in a StreamState. The list follows the iteration order of the given set,
     * which must not be null.
     */
    private static List<StreamState> toStreams(Set<Stream> streams) {
        List<StreamState> newStreams = new ArrayList<StreamState>();
        for (Stream stream : streams) {
            newStreams.add(new StreamState(stream));
        }
        return newStreams;
    }

    private static List<UserMutation> toSyncUserMutations(Set<com.calroto.transport.thrift.sync.SyncUserMutation> syncUserMutations) {
        List<UserMutation> newSyncUserMutations = new ArrayList<UserMutation>(syncUserMutations.size());
        for (com.calroto.transport.thrift.sync.SyncUserMutation syncUserMutation : syncUserMutations) {
            newSyncUserMutations.add(new UserMutation(syncUserMutation));
        }
        return newSyncUserMutations;
    }

    /**
     * Turns each sender's Long into a Date by treating the value as milliseconds since the epoch,
     * so 1000 becomes one second past it. A fresh HashMap is returned on each call, leaving the
     * Thrift map untouched.
     */
    private static Map<String, Date> toBlocklist(Map<String, Long> thriftBlockList) {
        Map<String, Date> blocklist = new HashMap<String, Date>();
        for (String sender : thriftBlockList.keySet()) {
            blocklist.put(sender, new Date(thriftBlockList.get(sender)));
        }
        return blocklist;
    }

    /**
     * Builds a new list holding a new Presence constructed from each input element, in input
     * order.
     */
    private static List<Presence> copyPresences(List<Presence> input) {
        List<Presence> presences = new ArrayList<Presence>(input.size());
        for (Presence presence : input) {
            presences.add(new Presence(presence));
        }
        return presences;
    }

    /**
     * The error goes straight to fromSyncError, which itself returns null for a null error. Every
     * other nested value is checked for null here first, so an absent part stays null rather than
     * becoming an empty collection.
     */
    public static ThriftResponse fromSyncResponse(Response syncResponse) {
        ThriftResponse response = new ThriftResponse();
        response.transportError = TransportError.fromSyncError(syncResponse.error);
        response.event = syncResponse.event == null ? null : new StreamEvent(syncResponse.event);
        response.events = syncResponse.events == null ? null : new ArrayList<>(toEvents(syncResponse.events));
        response.stream = syncResponse.stream == null ? null : new StreamState(syncResponse.stream);
        response.streams = syncResponse.streams == null ? null : toStreams(syncResponse.streams);
        // streamMetadata and missingContent are stored by reference, so later changes to the
        // Thrift response show through the getters.
        response.streamMetadata = syncResponse.streamMetadata;
        response.contentSet = syncResponse.missingContent;
        response.syncUserMutation = syncResponse.userMutation == null ? null : new UserMutation(syncResponse.userMutation);
        response.syncUserMutations =  syncResponse.syncUserMutations == null ? null : toSyncUserMutations(syncResponse.syncUserMutations);
        return response;
    }

    /**
     * Fills only the error and the blocklist. A null block list leaves blocklist null instead of
     * an empty map.
     */
    public static ThriftResponse fromPolicyResponse(com.calroto.transport.thrift.policy.Response policyResponse) {
        ThriftResponse response = new ThriftResponse();
        response.transportError = policyResponse.error == null ? null : TransportError.fromPolicyError(policyResponse.error);
        response.blocklist = policyResponse.getBlockList() == null ? null : toBlocklist(policyResponse.getBlockList());
        return response;
    }

    /**
     * Fills the error, the identity updates and the single or listed presences. Each part is
     * null-checked, so an absent part leaves its field null.
     */
    public static ThriftResponse fromIdentityResponse(com.calroto.transport.thrift.identity.Response identityResponse) {
        ThriftResponse response = new ThriftResponse();
        response.transportError = identityResponse.error == null ? null :  TransportError.fromIdentityError(identityResponse.error);
        response.identityUpdatesResponses = identityResponse.identityUpdatesResponse == null ? null :
                new com.calroto.transport.thrift.identity.IdentityUpdatesResponse(identityResponse.getIdentityUpdatesResponse());
        response.presence = identityResponse.presence == null ? null : new Presence(identityResponse.presence);
        response.presences = identityResponse.presences == null ? null : new ArrayList<Presence>(copyPresences(identityResponse.presences));
        return response;
    }

    /**
     * Keeps the order of the given list, producing one StreamEvent per Thrift Event.
     */
    private static List<StreamEvent> toEvents(List<com.calroto.transport.thrift.sync.Event> events) {
        List<StreamEvent> newEvents = new ArrayList<StreamEvent>(events.size());
        for (com.calroto.transport.thrift.sync.Event event : events) {
            newEvents.add(new StreamEvent(event));
        }
        return newEvents;
    }
}
