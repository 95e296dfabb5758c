/*
 * Runs one paged event query through a QueryEventsOperation. The count, position, filter,
 * direction flag, shared progress reference and callback are stored unchanged at construction.
 * They are bundled into QueryEventsOperation.Params when execute runs, so each execute builds a
 * fresh operation from the same parameters. Ready children are started at once, and children
 * turning READY later are started when they report.
 */
package com.calroto.sdk.internal.sync.tasks;

import com.calroto.sdk.internal.sync.Query;
import com.calroto.sdk.internal.sync.SyncProgress;
import com.calroto.sdk.internal.sync.engine.SyncEngine.SyncCallback;
import com.calroto.sdk.internal.sync.engine.SyncEngine.SyncStore;
import com.calroto.sdk.internal.sync.engine.operations.QueryEventsOperation;
import com.calroto.taskmaster.TaskMaster;
import com.calroto.taskmaster.queue.TaskQueue;
import com.calroto.taskmaster.task.Task;
import com.calroto.transport.client.TransportClient;

import java.util.concurrent.atomic.AtomicReference;

public class QueryEventsTask extends TaskMaster {

    private final SyncStore store;
    private final TransportClient transport;
    /**
     * Boxed from the int constructor argument, so it is never null here.
     */
    private final Integer count;
    private final int position;
    private final Query.Filter filter;
    private final boolean before;
    private final AtomicReference<SyncProgress> progress;
    private final SyncCallback callback;

    public QueryEventsTask(TaskQueue queue,
                            SyncStore store,
                            TransportClient transport,
                            int count,
                            int position,
                            Query.Filter filter,
                            boolean before,
                            AtomicReference<SyncProgress> progress,
                            SyncCallback callback) {
        super(queue);
        this.store = store;
        this.transport = transport;
        this.count = count;
        this.position = position;
        this.filter = filter;
        this.before = before;
        this.progress = progress;
        this.callback = callback;
    }

    @Override
    public boolean execute() {
        // progress is passed as the reference itself, so the operation and the caller share one
        // SyncProgress holder.
        addTasks(new Task[]{
            new QueryEventsOperation(
                transport,
                store,
                callback,
                new QueryEventsOperation.Params(count, position, filter, before, progress)
            ).prepare()
        });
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
