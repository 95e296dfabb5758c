/*
 * Prepares pending mutations and then pushes outbound ones. Inside one store transaction, it
 * stamps each local mutation of a synced stream with the stream's server id and a sequence taken
 * from its event. It saves only the mutations that received a sequence. After the transaction it
 * queues one MutationApplyOperation per outbound mutation and starts the ready ones; with none
 * queued it ends as COMPLETE.
 */
package com.calroto.sdk.internal.sync.tasks;

import android.database.sqlite.SQLiteDatabase;

import com.calroto.sdk.internal.sync.engine.SyncEngine.SyncStore;
import com.calroto.sdk.internal.sync.engine.operations.MutationApplyOperation;
import com.calroto.sdk.internal.utils.Log;
import com.calroto.sdk.internal.utils.Log.Logger;
import com.calroto.taskmaster.TaskMaster;
import com.calroto.taskmaster.queue.TaskQueue;
import com.calroto.taskmaster.task.Task;
import com.calroto.transport.client.MutationState;
import com.calroto.transport.client.StreamState;
import com.calroto.transport.client.TransportClient;
import com.calroto.transport.thrift.sync.Event;

import java.util.ArrayList;
import java.util.List;

public class MutationApplyTask extends TaskMaster {
    private static final Logger LOG = Log.getLogger(HistoricSyncTask.class);

    private final SyncStore store;
    private final TransportClient transport;

    public MutationApplyTask(TaskQueue queue,
                             SyncStore store,
                             TransportClient transport) {
        super(queue);
        this.store = store;
        this.transport = transport;
    }

    @Override
    public boolean execute() {
        // Declared outside the try so the finally block can end the transaction whatever happens
        // in between.
        SQLiteDatabase db = null;
        try {
            // Copy the stream's server id and the event's sequence onto each mutation,
            // then save the matched mutations in one batch
            db = store.beginTransaction();
            List<MutationState> mutations = store.getLocalMutations(db);
            List<MutationState> saving = new ArrayList<>(mutations.size());
            for (MutationState mutation : mutations) {
                StreamState stream = store.getStream(mutation.getStreamId());
                // Mutations on streams that are not yet synced are left untouched and are not
                // saved.
                if (stream.isSynced()) {
                    mutation.setServerId(stream.getServerId());
                    Event event = null;
                    Long eventId = mutation.getEventId();
                    if (eventId != null) {
                        event = store.getEvent(db, eventId);
                    }
                    switch (mutation.getTarget()) {
                        case EVENT: {
                            // An event mutation without its event aborts the whole pass. The error
                            // is logged and thrown, setTransactionSuccessful is skipped, and the
                            // finally block ends the transaction without marking it successful.
                            if (event == null) {
                                if (Log.isLoggable(Log.ERROR))
                                    Log.error(LOG, "Mutation for event deletion doesn't have event. Mutation: " + mutation.toString());
                                throw new IllegalStateException("Mutation for event deletion doesn't have event. Mutation: "+mutation.toString());
                            } else if (!event.isSetSequence()) {
                                // If the event has no sequence yet, the mutation is left unsaved.
                                break;
                            }
                            mutation.setSequence(event.getSequence());
                            saving.add(mutation);
                            break;
                        }
                        case STREAM: {
                            // A stream mutation without an event gets sequence 0. With an event,
                            // it takes the event's sequence only if one is set; otherwise it is
                            // not saved.
                            if (event == null) {
                                mutation.setSequence(0);
                                saving.add(mutation);
                            } else if (event.isSetSequence()) {
                                mutation.setSequence(event.getSequence());
                                saving.add(mutation);
                            }
                            break;
                        }
                    }
                }
            }
            // Only the mutations that received a sequence are written, all in one call.
            if (!saving.isEmpty()) store.updateMutations(saving);
            db.setTransactionSuccessful();
        } finally {
            store.endTransaction(db);
        }

        // Runs after the transaction has ended, so outbound mutations are read outside it; each
        // one gets its own operation.
        for (MutationState mutation : store.getOutboundMutations()) {
            addTasks(new Task[]{
                new MutationApplyOperation(transport, store, mutation).prepare()
            });
        }

        if (getTasks().isEmpty()) {
            end(COMPLETE);
            return false;
        }
        for (Task task : getTasks()) {
            if (task.getStatus() == READY) begin(task);
        }
        return true;
    }

    @Override
    protected void onTaskReported(Task task, int taskIndex, int report) {
        switch (report) {
            case READY: begin(task); break;
        }
    }
}
