/*
 * For each stream the service lists for the user, saves the stream, fetches its events by the
 * policy, and publishes progress through the shared reference and the callback. After the loop it
 * drops the stored streams the service no longer lists, replaces the shared known set with the
 * listed ids, and sets the shared synced flag. The callers that hold these references see the
 * results only once execute reaches its end.
 */
package com.calroto.sdk.internal.sync.engine.operations;

import com.calroto.sdk.LayerClient;
import com.calroto.sdk.internal.sync.SyncProgress;
import com.calroto.sdk.internal.sync.engine.SyncEngine.SyncCallback;
import com.calroto.sdk.internal.sync.engine.SyncEngine.SyncStore;
import com.calroto.taskmaster.task.ResultTask;
import com.calroto.transport.client.StreamState;
import com.calroto.transport.client.TransportClient;

import java.util.HashSet;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The first sync of a session: fetches the streams the user belongs to and, by the policy, all their
 * events or only the last one of each. Leaves the streams as its result, their ids in {@code known}, and
 * sets {@code synced} once done.
 */
public class HistoricSyncOperation extends ResultTask<Void, List<StreamState>> {
    private final UUID sessionId;
    private final String userId;
    private final TransportClient transport;
    private final SyncStore store;
    private final LayerClient.Options.HistoricSyncPolicy policy;
    private final AtomicReference<SyncProgress> progress;
    private final AtomicBoolean synced;
    private final AtomicReference<HashSet<UUID>> known;
    private final SyncCallback callback;

    public HistoricSyncOperation(UUID sessionId, String userId, TransportClient transport, SyncStore store,
                                 LayerClient.Options.HistoricSyncPolicy policy,
                                 AtomicReference<SyncProgress> progress, AtomicBoolean synced,
                                 AtomicReference<HashSet<UUID>> known, SyncCallback callback) {
        this.sessionId = sessionId;
        this.userId = userId;
        this.transport = transport;
        this.store = store;
        this.policy = policy;
        this.progress = progress;
        this.synced = synced;
        this.known = known;
        this.callback = callback;
    }

    @Override
    public boolean execute() throws Exception {
        List<StreamState> streams = transport.getStreams(userId);
        HashSet<UUID> ids = new HashSet<>();
        for (StreamState stream : streams) {
            // putStream returns the stored copy with its database id, so the events are saved
            // under that copy rather than under the transport's object.
            StreamState saved = store.putStream(stream);
            int last = stream.getSequence();
            // ALL_MESSAGES starts the range at 1; any other policy fetches only the last event. A
            // stream at sequence 42 gives 42..42.
            int first = policy == LayerClient.Options.HistoricSyncPolicy.ALL_MESSAGES ? 1 : last;
            // A sequence of 0 means the stream has no events, so no fetch is made.
            if (last > 0) store.putEvents(saved, transport.getEvents(stream.getServerId(), first, last));
            ids.add(stream.getServerId());
            // Done counts the distinct server ids seen so far and total is the size of the list,
            // so duplicate ids leave done below total.
            progress.set(new SyncProgress(sessionId, ids.size(), streams.size()));
            if (callback != null) callback.onSyncProgress(progress.get());
        }
        // This runs only after every stream is stored. A failure partway through keeps the streams
        // saved so far and prunes nothing.
        store.retainStreams(ids);
        // The set is replaced whole rather than merged, so ids from an earlier run that are not
        // listed now drop out.
        known.set(ids);
        synced.set(true);
        setResult(streams);
        return false;
    }
}
