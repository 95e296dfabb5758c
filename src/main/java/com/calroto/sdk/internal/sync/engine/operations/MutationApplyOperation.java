/*
 * Builds a mutation from one local mutation state, posts it under the mutation's server id, and
 * then marks it sent in the store.
 */
package com.calroto.sdk.internal.sync.engine.operations;

import com.calroto.sdk.internal.sync.engine.SyncEngine.SyncStore;
import com.calroto.taskmaster.task.Task;
import com.calroto.transport.client.MutationState;
import com.calroto.transport.client.TransportClient;
import com.calroto.transport.thrift.sync.MutationType;
import com.calroto.transport.thrift.sync.SyncUserMutation;

/** Sends one local mutation (a deletion) to the service and marks it sent. */
public class MutationApplyOperation extends Task {
    private final TransportClient transport;
    private final SyncStore store;
    private final MutationState mutation;

    public MutationApplyOperation(TransportClient transport, SyncStore store, MutationState mutation) {
        this.transport = transport;
        this.store = store;
        this.mutation = mutation;
    }

    @Override
    public boolean execute() throws Exception {
        SyncUserMutation sent = new SyncUserMutation();
        sent.setTarget(mutation.getTarget().getValue());
        // The type is always DELETE, whatever the local state holds; only the target and the
        // target sequence come from the state.
        sent.setType(MutationType.DELETE.getValue());
        sent.setTargetSequence(mutation.getSequence());
        transport.postMutation(mutation.getServerId(), sent);
        // This runs only after postMutation returns, so a failed post leaves the mutation
        // unmarked.
        store.putMutationSent(mutation);
        return false;
    }
}
