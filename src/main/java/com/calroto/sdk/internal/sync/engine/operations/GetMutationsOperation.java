/*
 * A queued task that fetches one stream's mutations for the sequences first to last and hands them
 * to the store, which applies them and records that range as fetched.
 */
package com.calroto.sdk.internal.sync.engine.operations;

import com.calroto.sdk.internal.sync.engine.SyncEngine.SyncStore;
import com.calroto.taskmaster.task.Task;
import com.calroto.transport.client.TransportClient;

import java.util.UUID;

/** Fetches a stream's mutations in a range of sequences and applies them to the store. */
public class GetMutationsOperation extends Task {
    private final TransportClient transport;
    private final SyncStore store;
    private final UUID streamId;
    private final int first;
    private final int last;

    public GetMutationsOperation(TransportClient transport, SyncStore store, UUID streamId, int first, int last) {
        this.transport = transport;
        this.store = store;
        this.streamId = streamId;
        this.first = first;
        this.last = last;
    }

    @Override
    public boolean execute() throws Exception {
        // The same bounds go to the transport and the store, so the window marked fetched is the
        // one requested: first 5 and last 9 mark 5..9. If the fetch throws, nothing is recorded.
        store.putMutations(streamId, transport.getMutations(streamId, first, last), first, last);
        return false;
    }
}
