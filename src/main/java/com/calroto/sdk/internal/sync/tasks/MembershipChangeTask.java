/*
 * Turns membership changes recorded in the store into one MembershipChangeOperation. Events
 * without a stream id, or of any type other than MEMBER_ADDED or MEMBER_REMOVED, are ignored. When
 * none qualify, nothing is queued and the master ends as COMPLETE.
 */
package com.calroto.sdk.internal.sync.tasks;

import com.calroto.sdk.internal.sync.engine.SyncEngine.SyncStore;
import com.calroto.sdk.internal.sync.engine.operations.MembershipChangeOperation;
import com.calroto.taskmaster.TaskMaster;
import com.calroto.taskmaster.queue.TaskQueue;
import com.calroto.taskmaster.task.Task;
import com.calroto.transport.client.StreamEvent;
import com.calroto.transport.client.TransportClient;

import java.util.ArrayList;
import java.util.List;

public class MembershipChangeTask extends TaskMaster {

    private final SyncStore store;
    private final TransportClient transport;

    public MembershipChangeTask(TaskQueue queue, SyncStore store, TransportClient transport) {
        super(queue);
        this.store = store;
        this.transport = transport;
    }

    @Override
    public boolean execute() {
        List<StreamEvent> events = store.getStreamEvents();
        List<StreamEvent> joins = new ArrayList<>();
        for (StreamEvent event : events) {
            if (event.getStreamId() == null) continue;
            switch (event.getType()) {
                case MEMBER_ADDED:
                case MEMBER_REMOVED:
                    joins.add(event);
                    break;
            }
        }
        // The list returned by the store is emptied after filtering, so every fetched event, kept
        // or not, is removed from it.
        events.clear();
        if (!joins.isEmpty()) {
            // All qualifying events go to a single operation rather than one operation per stream.
            addTasks(new Task[]{new MembershipChangeOperation(transport, store, joins).prepare()});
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
