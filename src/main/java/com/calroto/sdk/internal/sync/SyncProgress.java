package com.calroto.sdk.internal.sync;

import java.util.UUID;

/**
 * How far a sync session has come: {@code done} of {@code total} items.
 */
public class SyncProgress {
    /**
     * Null when the progress comes from an event query, which has no session.
     */
    private final UUID sessionId;
    private final int done;
    private final int total;

    public SyncProgress(UUID sessionId, int done, int total) {
        this.sessionId = sessionId;
        this.done = done;
        this.total = total;
    }

    public UUID getSessionId() {
        return sessionId;
    }

    public int getDone() {
        return done;
    }

    public int getTotal() {
        return total;
    }
}
