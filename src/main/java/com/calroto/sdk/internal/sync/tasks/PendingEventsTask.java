/*
 * Requests every pending id from the store in one PendingEventsOperation. With no pending ids, the
 * master ends as COMPLETE and execute returns false.
 */
package com.calroto.sdk.internal.sync.tasks;

import com.calroto.sdk.internal.sync.engine.SyncEngine.SyncStore;
import com.calroto.sdk.internal.sync.engine.operations.PendingEventsOperation;
import com.calroto.taskmaster.TaskMaster;
import com.calroto.taskmaster.queue.TaskQueue;
import com.calroto.taskmaster.task.Task;
import com.calroto.transport.client.TransportClient;

import java.util.LinkedHashSet;
import java.util.Set;

public class PendingEventsTask extends TaskMaster {

    private final SyncStore store;
    private final TransportClient transport;

    public PendingEventsTask(TaskQueue queue,
                              SyncStore store,
                              TransportClient transport) {
        super(queue);
        this.store = store;
        this.transport = transport;
    }

    @Override
    public boolean execute() {
        // Copying into a LinkedHashSet drops duplicate ids while keeping the store's order, so [a,
        // b, a] becomes [a, b].
        Set uuids = new LinkedHashSet<>(store.getPendingIds());
        if (uuids.isEmpty()) {
            end(COMPLETE);
            return false;
        }
        addTasks(new Task[]{new PendingEventsOperation(transport, store, uuids).prepare()});
        // Only children already in READY state are started here; children that report READY later
        // are started in onTaskReported.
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
