/*
 * Extends the thrift sync Event with local bookkeeping: the event's own database id, the owning
 * stream's database id and the stream's UUID. All three join the inherited fields in equals and
 * hashCode, so setting any of them while the event sits in a hash-based collection changes its
 * bucket. getClientId decodes a UUID from the raw client-id bytes each time it is called.
 */
package com.calroto.transport.client;

import com.calroto.transport.thrift.sync.Event;
import com.calroto.transport.util.IdConverter;

import java.util.UUID;

public class StreamEvent extends Event {

    /**
     * must be captured in equals/toString
     */
    private Long databaseId;

    /**
     * only written by mutation methods
     * must be captured in equals/toString
     */
    private Long streamDatabaseId;

    /**
     * only written by mutation methods
     * must be captured in equals/toString
     */
    private UUID streamId;

    /**
     * The cast selects the Long constructor, because a bare null would match both the Long and the
     * Event overloads.
     */
    public StreamEvent() {
        this((Long) null);
    }

    public StreamEvent(Long databaseId) {
        this.databaseId = databaseId;
    }

    public StreamEvent(Event event) {
        this(null, event);
    }

    /**
     * The stream database id and the stream UUID start null even when cloning; only their setters
     * fill them.
     */
    public StreamEvent(Long id, Event clone) {
        super(clone);
        this.databaseId = id;
    }

    public Long getDatabaseId() {
        return databaseId;
    }

    public Long getStreamDatabaseId() {
        return streamDatabaseId;
    }

    public UUID getStreamId() {
        return streamId;
    }

    public UUID getClientId() {
        // Returns null when the raw client id is unset. Otherwise IdConverter reads the first 16
        // bytes as two big-endian longs, high half first. An array shorter than 16 bytes makes
        // ByteBuffer throw BufferUnderflowException.
        return isSetRawClientId() ? IdConverter.toUuid(getRawClientId()) : null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof StreamEvent)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }

        StreamEvent that = (StreamEvent) o;

        if (databaseId != null ? !databaseId.equals(that.databaseId) : that.databaseId != null) {
            return false;
        }
        if (streamDatabaseId != null ? !streamDatabaseId.equals(that.streamDatabaseId) : that.streamDatabaseId != null) {
            return false;
        }
        if (streamId != null ? !streamId.equals(that.streamId) : that.streamId != null) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (databaseId != null ? databaseId.hashCode() : 0);
        result = 31 * result + (streamDatabaseId != null ? streamDatabaseId.hashCode() : 0);
        result = 31 * result + (streamId != null ? streamId.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Event{"
                + "mDatabaseId=" + databaseId
                + ", clientId=" + (getClientId() != null ? getClientId().toString() : "null")
                + ", mStreamDatabaseId=" + streamDatabaseId
                + ", mStreamId=" + streamId
                + "} extends " + super.toString();
    }

    public void setDatabaseId(Long databaseId) {
        this.databaseId = databaseId;
    }

    public void setStreamDatabaseId(Long streamDatabaseId) {
        this.streamDatabaseId = streamDatabaseId;
    }

    public void setStreamId(UUID streamId) {
        this.streamId = streamId;
    }

    /**
     * Keeps only the UUID's low 64 bits. A UUID whose least significant half is 0x000000000000002A
     * gives database id 42, whatever its high half holds. A null UUID clears the id.
     */
    public void setDatabaseIdFromUuid(UUID clientId) {
        setDatabaseId(clientId == null ? null : IdConverter.toDatabaseId(clientId));
    }
}
