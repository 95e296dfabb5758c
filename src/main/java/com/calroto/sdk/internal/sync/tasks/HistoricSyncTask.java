/*
 * Runs one historic sync for a session by wrapping a single HistoricSyncOperation and keeping the
 * stream states it yields. The progress, synced flag, known-id set and callback are shared
 * references handed straight to the operation, so holders of those references see the same
 * objects. execute queues and starts the operation and always returns true. onTaskReported
 * captures the result once the operation completes or is cancelled, and logs its errors on
 * failure, so getStreams is only meaningful after such a report.
 */
package com.calroto.sdk.internal.sync.tasks;

import com.calroto.sdk.LayerClient;
import com.calroto.sdk.internal.sync.SyncProgress;
import com.calroto.sdk.internal.sync.engine.SyncEngine.SyncCallback;
import com.calroto.sdk.internal.sync.engine.SyncEngine.SyncStore;
import com.calroto.sdk.internal.sync.engine.operations.HistoricSyncOperation;
import com.calroto.sdk.internal.utils.Log;
import com.calroto.sdk.internal.utils.Log.Logger;
import com.calroto.taskmaster.TaskMaster;
import com.calroto.taskmaster.queue.TaskQueue;
import com.calroto.taskmaster.task.ResultTask;
import com.calroto.taskmaster.task.Task;
import com.calroto.transport.client.StreamState;
import com.calroto.transport.client.TransportClient;

import java.util.HashSet;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public class HistoricSyncTask extends TaskMaster {
    private static final Logger LOG = Log.getLogger(HistoricSyncTask.class);

    private final UUID sessionId;
    private final String userId;
    private final SyncStore store;
    private final TransportClient transport;
    private final LayerClient.Options.HistoricSyncPolicy syncPolicy;
    private final AtomicReference<SyncProgress> progress;
    private final AtomicBoolean synced;
    private final AtomicReference<HashSet<UUID>> known;
    private final SyncCallback callback;
    /**
     * Stays null until the first COMPLETE or CANCELLED report, and later reports never overwrite
     * it.
     */
    private List<StreamState> streams;

    public HistoricSyncTask(UUID sessionId,
                            String userId,
                            TaskQueue queue,
                            SyncStore store,
                            TransportClient transport,
                            LayerClient.Options.HistoricSyncPolicy syncPolicy,
                            AtomicReference<SyncProgress> progress,
                            AtomicBoolean synced,
                            AtomicReference<HashSet<UUID>> known,
                            SyncCallback callback) {
        super(queue);
        this.sessionId = sessionId;
        this.userId = userId;
        this.store = store;
        this.transport = transport;
        this.syncPolicy = syncPolicy;
        this.progress = progress;
        this.synced = synced;
        this.known = known;
        this.callback = callback;
    }

    @Override
    public boolean execute() {
        ResultTask<Void, List<StreamState>> task =
                new HistoricSyncOperation(
                        sessionId, userId, transport, store, syncPolicy, progress, synced, known, callback);
        addTasks(new Task[]{task.prepare()});
        // Begun directly without checking for READY, so the operation is started as soon as it is
        // queued.
        begin(task);
        return true;
    }

    public List<StreamState> getStreams() {
        return this.streams;
    }

    @Override
    protected void onTaskReported(Task task, int taskIndex, int report) {
        switch(report) {
            case READY: {
                begin(task);
                break;
            }
            case COMPLETE:
            case CANCELLED: {
                // Only the first result is kept; the cast relies on every reported child being the
                // HistoricSyncOperation queued in execute.
                if (streams == null) streams = ((HistoricSyncOperation) task).getResult();
                break;
            }
            case FAILED: {
                // Each recorded error is logged through its toString, and nothing else reacts to
                // the failure here.
                for (Object error : task.getErrors()) {
                    Log.error(LOG, error.toString());
                }
                break;
            }
        }
    }
}
