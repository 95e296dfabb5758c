/*
 * Syncs every stream the store reports as needing sync, using one StreamSyncOperation per
 * StreamState, so streams proceed as independent children. Ready children start at once, and later
 * ones start when they report READY. With no streams queued, the master ends as COMPLETE and
 * execute returns false.
 */
package com.calroto.sdk.internal.sync.tasks;

import com.calroto.sdk.internal.sync.engine.SyncEngine.SyncStore;
import com.calroto.sdk.internal.sync.engine.operations.StreamSyncOperation;
import com.calroto.taskmaster.TaskMaster;
import com.calroto.taskmaster.queue.TaskQueue;
import com.calroto.taskmaster.task.Task;
import com.calroto.transport.client.StreamState;
import com.calroto.transport.client.TransportClient;

public class StreamSyncTask extends TaskMaster {

    private final SyncStore store;
    private final TransportClient transport;

    public StreamSyncTask(TaskQueue queue,
                          SyncStore store,
                          TransportClient transport) {
        super(queue);
        this.store = store;
        this.transport = transport;
    }

    @Override
    public boolean execute() {
        // Streams are fetched from the store on each execute, so the set reflects the store at
        // that moment.
        for (StreamState state : store.getStreamsToSync()) {
            addTasks(new Task[]{
                new StreamSyncOperation(transport, store, state).prepare()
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
