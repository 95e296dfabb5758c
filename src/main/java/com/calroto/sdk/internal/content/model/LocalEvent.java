package com.calroto.sdk.internal.content.model;

/**
 * An event the store holds that the service has not sequenced yet.
 */
public class LocalEvent {
    /**
     * As the store builds it, this holds the stream's database row id.
     */
    private final Long streamId;

    public LocalEvent(Long streamId) {
        this.streamId = streamId;
    }

    public Long getStreamId() {
        return streamId;
    }
}
