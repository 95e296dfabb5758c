/*
 * Fetches missing mutations for a set of sequence ids. For each mutation SequenceState, it finds
 * the gaps between the first and last known sequence that the store does not hold. It queues one
 * GetMutationsOperation per gap, with inclusive bounds. getMutationRanges and collectRanges
 * produce those gaps as half-open [start, end) pairs.
 */
package com.calroto.sdk.internal.sync.tasks;

import com.calroto.sdk.internal.persistence.records.SequenceState;
import com.calroto.sdk.internal.sync.engine.SyncEngine.SyncStore;
import com.calroto.sdk.internal.sync.engine.operations.GetMutationsOperation;
import com.calroto.sdk.internal.utils.Log;
import com.calroto.sdk.internal.utils.Log.Logger;
import com.calroto.taskmaster.TaskMaster;
import com.calroto.taskmaster.queue.TaskQueue;
import com.calroto.taskmaster.task.Task;
import com.calroto.transport.client.TransportClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class MutationsTask extends TaskMaster {
    private static final Logger LOG = Log.getLogger(HistoricSyncTask.class);

    private final SyncStore store;
    private final TransportClient transport;
    private final Iterable<UUID> ids;

    public MutationsTask(TaskQueue queue, SyncStore store, TransportClient transport, Iterable<UUID> ids) {
        super(queue);
        this.store = store;
        this.transport = transport;
        this.ids = ids;
    }

    @Override
    public boolean execute() {
        if (Log.isDebugEnabled()) Log.debug( "GetMutationsTaskMaster: execute");
        for (SequenceState state : store.getSequenceStates(SequenceState.Type.MUTATION, ids)) {
            // Ranges are half-open, so range[1] − 1 is passed as the inclusive last sequence; [4,
            // 6] requests sequences 4 through 5.
            for (int[] range : getMutationRanges(store, state)) {
                addTasks(new Task[]{new GetMutationsOperation(transport, store, state.id,
                        range[0], range[1] - 1).prepare()});
            }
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


    protected static List<int[]> getMutationRanges(SyncStore store, SequenceState state) {
        List<int[]> ranges = new ArrayList<>();
        // With no last sequence nothing can be counted as missing, so no ranges are returned.
        if (state.lastSequence == null) return ranges;

        if ((state.syncedFrom == null) || (state.syncedTo == null)) {
            // No known boundaries
            Set<Integer> contiguousHoles = store.getStoredSequences(state.type, state.id, 0, 0);
            // Without sync boundaries, the whole span from firstSequence through lastSequence is
            // scanned against the stored sequences.
            collectRanges(state.firstSequence, state.lastSequence + 1, contiguousHoles, ranges);
        } else if ((state.syncedFrom.equals(state.firstSequence)) &&
                    state.syncedTo.equals(state.lastSequence + 1)) {
            // No missing mutations
            return ranges;
        } else {
            // Boundaries are known
            Set<Integer> contiguousHoles = store.getStoredSequences(state.type, state.id, state.syncedFrom, state.syncedTo);
            // Only the spans outside [syncedFrom, syncedTo) are scanned: the part before
            // syncedFrom, and the part from syncedTo through lastSequence.
            collectRanges(state.firstSequence, state.syncedFrom, contiguousHoles, ranges);
            collectRanges(state.syncedTo, state.lastSequence + 1, contiguousHoles, ranges);
        }

        return ranges;
    }

    /**
     * Appends each run of sequences in [min, max) that is absent from the set, as [start, end),
     * where end is the next present sequence or max. For example, with min 1, max 6 and set {2,
     * 3}: 1 is absent and end stops at 2, giving [1, 2]. The next start is 3, which is skipped to
     * 4, and end runs to 6, giving [4, 6]. The next start, 7, ends the loop.
     */
    private static void collectRanges(int min, int max, Set<Integer> contiguousHoles, List<int[]> ranges) {
        if (min > max) return;
        int[] range = new int[]{min, min};
        while (true) {
            // Skip present contiguousHoles
            while (contiguousHoles.contains(range[0])) range[0]++;
            if (range[0] >= max) return;
            range[1] = range[0] + 1;

            // Consume missing contiguousHoles
            while (!contiguousHoles.contains(range[1])) {
                if (range[1] >= max) break;
                range[1]++;
            }

            ranges.add(range);
            // The next search starts past range[1], which is always either a held sequence or max,
            // so skipping it loses nothing.
            range = new int[]{range[1] + 1, 0};
        }
    }
}
