/*
 * Groups the membership events by stream id and turns each one into an add or remove patch on
 * member_ids. It then sends one patch request per stream and saves the stream the service returns.
 */
package com.calroto.sdk.internal.sync.engine.operations;

import com.calroto.sdk.internal.sync.engine.SyncEngine.SyncStore;
import com.calroto.taskmaster.task.Task;
import com.calroto.transport.client.StreamEvent;
import com.calroto.transport.client.TransportClient;
import com.calroto.transport.thrift.sync.EventType;
import com.calroto.transport.thrift.sync.LayerPatch;
import com.calroto.transport.thrift.sync.LayerPatchOperation;
import com.calroto.transport.thrift.sync.LayerPatches;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Sends members added to and removed from streams as one patch a stream, and stores each stream with the
 * members the service answers with.
 */
public class MembershipChangeOperation extends Task {
    private final TransportClient transport;
    private final SyncStore store;
    private final Iterable<StreamEvent> changes;

    public MembershipChangeOperation(TransportClient transport, SyncStore store, Iterable<StreamEvent> changes) {
        this.transport = transport;
        this.store = store;
        this.changes = changes;
    }

    @Override
    public boolean execute() throws Exception {
        // LinkedHashMap keeps the streams in the order of their first change, so the requests go
        // out in that order.
        Map<UUID, LayerPatches> patches = new LinkedHashMap<>();
        for (StreamEvent change : changes) {
            LayerPatch patch = new LayerPatch();
            // Any event type other than MEMBER_ADDED becomes a removal.
            patch.operation = change.getType() == EventType.MEMBER_ADDED ? LayerPatchOperation.ADD : LayerPatchOperation.REMOVE;
            patch.property = "member_ids";
            patch.values = Collections.singletonList(change.getMemberId());
            // The first change for a stream creates its patch list and later changes append to it.
            // A stream with three changes sends three patches in one request.
            if (!patches.containsKey(change.getStreamId())) {
                patches.put(change.getStreamId(), new LayerPatches());
                patches.get(change.getStreamId()).patches = new ArrayList<>();
            }
            patches.get(change.getStreamId()).patches.add(patch);
        }
        for (Map.Entry<UUID, LayerPatches> entry : patches.entrySet()) {
            // If a request throws, the remaining streams are not sent, while the streams already
            // patched stay saved.
            store.putStream(transport.patchMembers(entry.getKey(), entry.getValue()));
        }
        return false;
    }
}
