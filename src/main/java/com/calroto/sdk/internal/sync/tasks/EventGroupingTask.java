/*
 * Collects the store's ungrouped events and groups them by the Stream they belong to. It keeps
 * only events whose stream the store can find and whose member ids include ownerId. For each
 * resulting stream it then works out a history cutoff from the stream's timestamp, and starts any
 * child tasks in READY state. With no ungrouped events, or no tasks queued, it ends as COMPLETE
 * and execute returns false.
 */
package com.calroto.sdk.internal.sync.tasks;

import com.calroto.sdk.internal.content.model.LocalEvent;
import com.calroto.sdk.internal.sync.engine.SyncEngine;
import com.calroto.sdk.internal.sync.engine.SyncEngine.SyncStore;
import com.calroto.taskmaster.TaskMaster;
import com.calroto.taskmaster.queue.TaskQueue;
import com.calroto.taskmaster.task.Task;
import com.calroto.transport.client.TransportClient;
import com.calroto.transport.thrift.sync.Stream;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventGroupingTask extends TaskMaster {

    private final String ownerId;
    private final SyncStore store;
    private final TransportClient transport;

    public EventGroupingTask(TaskQueue queue,
                             String ownerId,
                             SyncStore store,
                             TransportClient transport) {
        super(queue);
        this.ownerId = ownerId;
        this.store = store;
        this.transport = transport;
    }

    @Override
    public boolean execute() {
        List<LocalEvent> layerEvents = store.getUngroupedEvents();
        if (layerEvents.isEmpty()) {
            end(COMPLETE);
            return false;
        }

        // Group events by stream
        Map<Stream, List<LocalEvent>> eventsByStream = new HashMap<>();
        // Caches streams by id so each accepted id is fetched from the store once. Rejected ids
        // are not cached, so every event of an unknown or non-member stream repeats the lookup.
        Map<Long, Stream> streamById = new HashMap<>();
        for (LocalEvent event : layerEvents) {
            Long streamId = event.getStreamId();
            Stream stream = streamById.get(streamId);
            if (stream == null) {
                stream = store.getStream(streamId);
                // An event is skipped when its stream is missing, or when the stream's member ids
                // are null or do not contain ownerId.
                if (stream == null) continue;
                if ((stream.getMemberIds() == null) || !stream.getMemberIds().contains(ownerId)) continue;
                streamById.put(streamId, stream);
            }
            List<LocalEvent> streamEvents = eventsByStream.get(stream);
            if (streamEvents == null) {
                streamEvents = new ArrayList<>();
                eventsByStream.put(stream, streamEvents);
            }
            streamEvents.add(event);
        }

        // Compute a cutoff per stream and queue an empty batch for it
        for (Map.Entry<Stream, List<LocalEvent>> entry : eventsByStream.entrySet()) {
            Stream stream = entry.getKey();
            Long cutoffMs;
            // A stream without a timestamp gets no cutoff (null); otherwise the cutoff is the
            // timestamp minus SyncEngine.HISTORY_WINDOW, so a timestamp T gives T −
            // HISTORY_WINDOW.
            if (!stream.isSetTimestamp()) {
                cutoffMs = null;
            } else {
                cutoffMs = stream.getTimestamp() - SyncEngine.HISTORY_WINDOW;
            }
            addTasks(new Task[]{});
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
