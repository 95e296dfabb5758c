package com.calroto.transport.client;

import com.calroto.transport.thrift.sync.SyncUserMutation;

/**
 * A user mutation received from the sync service.
 */
public class UserMutation extends SyncUserMutation {

    /**
     * Wraps a received SyncUserMutation as the client's own type.
     */
    public UserMutation(SyncUserMutation mutation) {
        super(mutation);
    }
}
