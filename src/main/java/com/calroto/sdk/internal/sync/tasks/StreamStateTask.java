/*
 * Drives one StreamStateOperation per entry of the lastSeen map, pairing each StreamState with its
 * Long value. An empty map ends the master as COMPLETE before anything is queued. Ready children
 * are started at once, and later ones when they report READY.
 */
package com.calroto.sdk.internal.sync.tasks;

import com.calroto.sdk.internal.sync.engine.SyncEngine.SyncStore;
import com.calroto.sdk.internal.sync.engine.operations.StreamStateOperation;
import com.calroto.taskmaster.TaskMaster;
import com.calroto.taskmaster.queue.TaskQueue;
import com.calroto.taskmaster.task.Task;
import com.calroto.transport.client.StreamState;
import com.calroto.transport.client.TransportClient;

import java.util.Map;

public class StreamStateTask extends TaskMaster {

    private final SyncStore store;
    private final TransportClient transport;
    /**
     * The caller's map is kept by reference and read each time execute runs, so changes made to it
     * between runs are seen.
     */
    private final Map<StreamState, Long> lastSeen;

    public StreamStateTask(TaskQueue queue,
                           SyncStore store,
                           TransportClient transport, Map<StreamState, Long> lastSeen) {
        super(queue);
        this.store = store;
        this.transport = transport;
        this.lastSeen = lastSeen;
    }

    @Override
    public boolean execute() {
        if (lastSeen.isEmpty()) {
            end(COMPLETE);
            return false;
        }
        for (Map.Entry<StreamState, Long> entry : lastSeen.entrySet()) {
            // Operations are queued in the map's own iteration order.
            addTasks(new Task[]{
                new StreamStateOperation(entry.getKey(), entry.getValue(), transport, store).prepare()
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
