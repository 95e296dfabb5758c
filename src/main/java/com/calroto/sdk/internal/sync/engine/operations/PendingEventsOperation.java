package com.calroto.sdk.internal.sync.engine.operations;

import com.calroto.sdk.internal.sync.engine.SyncEngine.SyncStore;
import com.calroto.taskmaster.task.Task;
import com.calroto.transport.client.StreamEvent;
import com.calroto.transport.client.StreamState;
import com.calroto.transport.client.TransportClient;

import java.util.Collections;
import java.util.Set;
import java.util.UUID;

/**
 * Sends the pending events with the given client ids, first creating on the service each stream it does
 * not hold yet, and stores them with the sequences the service gave them.
 */
public class PendingEventsOperation extends Task {
    private final TransportClient transport;
    private final SyncStore store;
    private final Set<UUID> clientIds;

    public PendingEventsOperation(TransportClient transport, SyncStore store, Set<UUID> clientIds) {
        this.transport = transport;
        this.store = store;
        this.clientIds = clientIds;
    }

    @Override
    public boolean execute() throws Exception {
        // Events go out in the set's iteration order; if one fails, those already sent stay
        // stored.
        for (UUID clientId : clientIds) {
            StreamEvent event = store.getPendingEvent(clientId);
            StreamState stream = store.getStream(event.getStreamDatabaseId());
            // A stream made locally must exist on the service first, and it is read again so the
            // post uses the server id just linked.
            if (!stream.isSynced()) {
                store.putStream(event.getStreamDatabaseId(), transport.createStream(stream));
                stream = store.getStream(event.getStreamDatabaseId());
            }
            StreamEvent sent = transport.postEvent(stream.getServerId(), event);
            // The posted copy carries the service's sequence and replaces the pending one.
            store.putEvents(stream, Collections.singletonList(sent));
        }
        return false;
    }
}
