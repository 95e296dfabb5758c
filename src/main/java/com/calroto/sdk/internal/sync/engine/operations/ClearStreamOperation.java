/*
 * A queued task that asks the transport to delete one stream by its string id; it reads and writes
 * nothing in the local store.
 */
package com.calroto.sdk.internal.sync.engine.operations;

import com.calroto.taskmaster.task.Task;
import com.calroto.transport.client.TransportClient;

/** Has the service drop a stream with its events. */
public class ClearStreamOperation extends Task {
    private final TransportClient transport;
    private final String streamId;

    public ClearStreamOperation(TransportClient transport, String streamId) {
        this.transport = transport;
        this.streamId = streamId;
    }

    @Override
    public boolean execute() throws Exception {
        // If the deletion throws, the exception leaves execute and nothing else runs.
        transport.deleteStream(streamId);
        return false;
    }
}
