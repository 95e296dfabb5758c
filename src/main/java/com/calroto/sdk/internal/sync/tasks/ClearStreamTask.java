/*
 * Clears a conversation's stream through a single ClearStreamOperation, but only when clearLocal
 * is set. With nothing queued, the master ends at once as COMPLETE and execute returns false;
 * otherwise it starts every ready child and returns true.
 */
package com.calroto.sdk.internal.sync.tasks;

import com.calroto.sdk.internal.sync.engine.operations.ClearStreamOperation;
import com.calroto.taskmaster.TaskMaster;
import com.calroto.taskmaster.queue.TaskQueue;
import com.calroto.taskmaster.task.Task;
import com.calroto.transport.client.TransportClient;

public class ClearStreamTask extends TaskMaster {

    private final TransportClient transport;
    private final String conversationId;
    private final boolean clearLocal;

    public ClearStreamTask(TaskQueue queue, TransportClient transport, String conversationId, boolean clearLocal) {
        super(queue);
        this.transport = transport;
        this.conversationId = conversationId;
        this.clearLocal = clearLocal;
    }

    @Override
    public boolean execute() {
        if (clearLocal) {
            addTasks(new Task[]{new ClearStreamOperation(transport, conversationId).prepare()});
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
