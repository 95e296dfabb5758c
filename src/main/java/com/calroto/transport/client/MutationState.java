package com.calroto.transport.client;

import com.calroto.transport.thrift.sync.MutationTarget;

import java.util.UUID;

/**
 * A local mutation of an event or a stream, waiting to be applied on the service. The stream's
 * server id and the target's sequence are filled in once the stream is synced.
 */
public class MutationState {
    private final Long streamId;
    private final Long eventId;
    private final MutationTarget target;
    /**
     * Null until the stream is synced.
     */
    private UUID serverId;
    /**
     * 0 until the stream is synced and setSequence is called.
     */
    private int sequence;

    public MutationState(Long streamId, Long eventId, MutationTarget target) {
        this.streamId = streamId;
        this.eventId = eventId;
        this.target = target;
    }

    public Long getStreamId() {
        return streamId;
    }

    public Long getEventId() {
        return eventId;
    }

    public MutationTarget getTarget() {
        return target;
    }

    public UUID getServerId() {
        return serverId;
    }

    public void setServerId(UUID serverId) {
        this.serverId = serverId;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    @Override
    public String toString() {
        return "MutationState{streamId=" + streamId + ", eventId=" + eventId + ", target=" + target
                + ", serverId=" + serverId + ", sequence=" + sequence + '}';
    }
}
