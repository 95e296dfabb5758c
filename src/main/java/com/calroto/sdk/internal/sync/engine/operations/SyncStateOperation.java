package com.calroto.sdk.internal.sync.engine.operations;

import com.calroto.sdk.internal.sync.engine.SyncEngine.SyncStore;
import com.calroto.taskmaster.task.Task;
import com.calroto.transport.client.StreamState;
import com.calroto.transport.client.TransportClient;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Fetches the state of every stream of the session's user and stores it; the streams the service no longer lists
 * leave the store.
 */
public class SyncStateOperation extends Task {
    private final SyncStore store;
    private final TransportClient transport;

    public SyncStateOperation(SyncStore store, TransportClient transport) {
        this.store = store;
        this.transport = transport;
    }

    @Override
    public boolean execute() throws Exception {
        List<UUID> listed = new ArrayList<>();
        for (StreamState stream : transport.getStreams(null)) {
            // Streams are stored as they arrive, before the listing is complete.
            store.putStream(stream);
            listed.add(stream.getServerId());
        }
        // Pruning comes only after the whole listing: if getStreams throws, the run fails and no
        // stream is removed.
        store.retainStreams(listed);
        // False: the task ends COMPLETE once this returns.
        return false;
    }
}
