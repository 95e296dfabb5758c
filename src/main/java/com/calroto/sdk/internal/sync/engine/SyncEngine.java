package com.calroto.sdk.internal.sync.engine;

import android.database.sqlite.SQLiteDatabase;

import com.calroto.sdk.LayerClient;
import com.calroto.sdk.internal.content.model.LocalEvent;
import com.calroto.sdk.internal.persistence.records.SequenceState;
import com.calroto.sdk.internal.sync.SyncProgress;
import com.calroto.sdk.internal.sync.tasks.HistoricSyncTask;
import com.calroto.sdk.internal.sync.tasks.MembershipChangeTask;
import com.calroto.sdk.internal.sync.tasks.MutationApplyTask;
import com.calroto.sdk.internal.sync.tasks.MutationsTask;
import com.calroto.sdk.internal.sync.tasks.PendingEventsTask;
import com.calroto.sdk.internal.sync.tasks.StreamSyncTask;
import com.calroto.sdk.internal.sync.tasks.SyncStateTask;
import com.calroto.taskmaster.queue.TaskQueue;
import com.calroto.taskmaster.task.Task;
import com.calroto.transport.client.MutationState;
import com.calroto.transport.client.StreamEvent;
import com.calroto.transport.client.StreamState;
import com.calroto.transport.client.TransportClient;
import com.calroto.transport.client.UserMutation;
import com.calroto.transport.thrift.sync.Event;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Runs the sync tasks on a {@link TaskQueue}, one after another, over a {@link SyncStore}: local changes go
 * out first (pending events, membership changes, mutations), then the stream list (historic sync the first
 * time), the streams' new events and the missing mutations come in.
 */
public class SyncEngine {
    /** How far back before a stream's last activity its history counts as recent. */
    public static final long HISTORY_WINDOW = TimeUnit.DAYS.toMillis(30);

    /** Hears how far a sync has come. */
    public interface SyncCallback {
        void onSyncProgress(SyncProgress progress);
    }

    /** The local store the sync tasks and operations read and write. */
    public interface SyncStore {
        List<LocalEvent> getUngroupedEvents();

        /**
         * Looks up by the local database id; the UUID overload looks up by the service id.
         */
        StreamState getStream(Long streamDatabaseId);

        StreamState getStream(UUID streamId);

        /** The membership events waiting to go out; the list is live, and clearing it drops them. */
        List<StreamEvent> getStreamEvents();

        /**
         * Pass the returned database to endTransaction, and to the reads that take a database in
         * between.
         */
        SQLiteDatabase beginTransaction();

        void endTransaction(SQLiteDatabase db);

        List<MutationState> getLocalMutations(SQLiteDatabase db);

        Event getEvent(SQLiteDatabase db, Long eventDatabaseId);

        void updateMutations(List<MutationState> mutations);

        Iterable<MutationState> getOutboundMutations();

        Iterable<SequenceState> getSequenceStates(SequenceState.Type type, Iterable<UUID> ids);

        /** The sequences stored for the id outside [from, to); (0, 0) gives all of them. */
        Set<Integer> getStoredSequences(SequenceState.Type type, UUID id, int from, int to);

        /** The client ids of the pending events, in the order they were made. */
        Collection<UUID> getPendingIds();

        Iterable<StreamState> getStreamsToRefresh();

        Iterable<StreamState> getStreamsToSync();

        /** The service ids of the synced streams. */
        List<UUID> getStreamIds();

        /** Drops the synced streams whose service ids are not among these, with their events. */
        void retainStreams(Collection<UUID> streamIds);

        StreamEvent getPendingEvent(UUID clientId);

        /** Saves the stream as the service holds it, keyed by its server id, and returns it with its database id. */
        StreamState putStream(StreamState stream);

        /** Links the local stream to the one the service created for it, and saves that one. */
        void putStream(Long streamDatabaseId, StreamState stream);

        /** Saves events of the stream as the service holds them, replacing pending copies. */
        void putEvents(StreamState stream, List<StreamEvent> events);

        void putMutationSent(MutationState mutation);

        /** Applies fetched mutations and records that first..last (inclusive) of the stream are fetched. */
        void putMutations(UUID streamId, List<UserMutation> mutations, int first, int last);

        /** The last event sequence of the stream that the store holds, 0 for none. */
        int getSyncedSequence(StreamState stream);
    }

    private final TaskQueue queue;
    private final SyncStore store;
    private final TransportClient transport;
    private final SyncCallback callback;
    /**
     * Shared with the historic sync, which sets it for each stream it finishes.
     */
    private final AtomicReference<SyncProgress> progress = new AtomicReference<>();
    /**
     * Kept as long as the engine lives: once set, later passes build a SyncStateTask instead of
     * the historic sync.
     */
    private final AtomicBoolean historicSynced = new AtomicBoolean();
    /**
     * The historic sync swaps in a new set rather than changing the shared one.
     */
    private final AtomicReference<HashSet<UUID>> known = new AtomicReference<>(new HashSet<UUID>());

    public SyncEngine(TaskQueue queue, SyncStore store, TransportClient transport, SyncCallback callback) {
        this.queue = queue;
        this.store = store;
        this.transport = transport;
        this.callback = callback;
    }

    /**
     * Runs one sync pass; {@code done} hears the final status of the pass (the first failing task's).
     */
    public void sync(UUID sessionId, String userId, LayerClient.Options.HistoricSyncPolicy policy,
                     final Task.Reporter done) {
        // The order is the run order: outgoing changes reach the service before the stream list
        // and new events are read back. The historic flag is read once here, so a pass keeps its
        // choice even if the flag is set during it.
        final Task[] tasks = {
                new PendingEventsTask(queue, store, transport),
                new MembershipChangeTask(queue, store, transport),
                new MutationApplyTask(queue, store, transport),
                historicSynced.get() ? new SyncStateTask(queue, store, transport)
                        : new HistoricSyncTask(sessionId, userId, queue, store, transport, policy, progress,
                        historicSynced, known, callback),
                new StreamSyncTask(queue, store, transport),
                new MutationsTask(queue, store, transport, new Iterable<UUID>() {
                    @Override
                    public Iterator<UUID> iterator() {
                        // Read only when the mutations task iterates, so it sees the streams that
                        // the earlier tasks of this pass stored or dropped.
                        return store.getStreamIds().iterator();
                    }
                })
        };
        // One reporter shared by all tasks; index is the position of the task now running.
        Task.Reporter next = new Task.Reporter() {
            private int index;

            @Override
            public void report(Task task, int status) {
                // Progress reports do not move the chain on.
                if (!Task.isFinal(status)) return;
                // A failure ends the pass and the later tasks never begin. Any other final status
                // begins the next task, and the last task's status goes to done.
                if (status == Task.FAILED || ++index == tasks.length) {
                    done.report(task, status);
                } else {
                    queue.begin(tasks[index]);
                }
            }
        };
        // Every task is prepared and given the reporter before any begins, so each one the
        // reporter starts is ready.
        for (Task task : tasks) task.prepare().setReporter(next);
        // Only the first begins here; the reporter begins each of the rest.
        queue.begin(tasks[0]);
    }
}
