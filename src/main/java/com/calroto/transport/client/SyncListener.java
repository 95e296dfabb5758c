package com.calroto.transport.client;

import com.calroto.transport.thrift.identity.IdentityUpdatesResponse;
import com.calroto.transport.thrift.identity.Presence;
import com.calroto.transport.thrift.sync.StreamMetadata;

import java.util.List;

/**
 * Client-provided handler for incoming sync API responses.
 * onSyncResponse() will be called with the new events and the new stream state
 */
public interface SyncListener {

    /**
     * Delivers new events with the updated stream state; the ids let a response be tied back to
     * its request.
     */
    void onSyncResponse(String traceId,
                        String clientRequestId,
                        List<StreamEvent> events,
                        StreamState syncState,
                        StreamMetadata metadata);

    /**
     * The returned flag reports whether the listener dealt with the failure.
     */
    boolean handleFailure(Throwable failure);

    void onIdentityUpdates(IdentityUpdatesResponse updates);

    void onPresence(List<Presence> presences);

    void onException(Exception exception);

    void onComplete();
}
