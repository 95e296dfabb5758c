/*
 * Fetches the events between the highest sequence the store holds for a stream and the stream's
 * current sequence, then stores them.
 */
package com.calroto.sdk.internal.sync.engine.operations;

import com.calroto.sdk.internal.sync.engine.SyncEngine.SyncStore;
import com.calroto.taskmaster.task.Task;
import com.calroto.transport.client.StreamState;
import com.calroto.transport.client.TransportClient;

/** Fetches the events of a stream the store does not hold yet, up to the stream's last sequence. */
public class StreamSyncOperation extends Task {
    private final TransportClient transport;
    private final SyncStore store;
    private final StreamState stream;

    public StreamSyncOperation(TransportClient transport, SyncStore store, StreamState stream) {
        this.transport = transport;
        this.store = store;
        this.stream = stream;
    }

    @Override
    public boolean execute() throws Exception {
        // The store gives 0 when it holds no events, so the fetch then starts at 1. With 7 held
        // and the stream at 10, the fetch covers 8..10.
        int from = store.getSyncedSequence(stream) + 1;
        // When the store already holds the stream's sequence or beyond it, no request is made.
        if (from <= stream.getSequence()) {
            store.putEvents(stream, transport.getEvents(stream.getServerId(), from, stream.getSequence()));
        }
        return false;
    }
}
