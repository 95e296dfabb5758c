package com.calroto.sdk.internal.sync.engine.operations;

import com.calroto.sdk.internal.sync.engine.SyncEngine.SyncStore;
import com.calroto.taskmaster.task.Task;
import com.calroto.transport.client.StreamState;
import com.calroto.transport.client.TransportClient;

/** Tells the service how far the user has read a stream, and stores the stream it answers with. */
public class StreamStateOperation extends Task {
    private final StreamState stream;
    private final Long lastSeen;
    private final TransportClient transport;
    private final SyncStore store;

    public StreamStateOperation(StreamState stream, Long lastSeen, TransportClient transport, SyncStore store) {
        this.stream = stream;
        this.lastSeen = lastSeen;
        this.transport = transport;
        this.store = store;
    }

    @Override
    public boolean execute() throws Exception {
        // What the service answers is stored, not the stream passed in; only its server id is
        // sent, along with lastSeen as is.
        store.putStream(transport.setReadPosition(stream.getServerId(), lastSeen));
        return false;
    }
}
