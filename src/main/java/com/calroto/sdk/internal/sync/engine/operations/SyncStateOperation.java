package com.calroto.sdk.internal.sync.engine.operations;

import com.calroto.sdk.internal.sync.engine.SyncEngine.SyncStore;
import com.calroto.taskmaster.task.Task;
import com.calroto.transport.client.StreamState;
import com.calroto.transport.client.TransportClient;

/** Fetches the state of every stream of the session's user and stores it. */
public class SyncStateOperation extends Task {
    private final SyncStore store;
    private final TransportClient transport;

    public SyncStateOperation(SyncStore store, TransportClient transport) {
        this.store = store;
        this.transport = transport;
    }

    @Override
    public boolean execute() throws Exception {
        for (StreamState stream : transport.getStreams(null)) {
            store.putStream(stream);
        }
        return false;
    }
}
