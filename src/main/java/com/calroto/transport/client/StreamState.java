package com.calroto.transport.client;

import com.calroto.transport.thrift.sync.Stream;
import com.calroto.transport.util.IdConverter;

import java.util.UUID;

/**
 * A sync Stream as the client keeps it. It counts as synced once the service has given it an id.
 */
public class StreamState extends Stream {

    public StreamState(Stream stream) {
        super(stream);
    }

    public boolean isSynced() {
        return isSetId();
    }

    /**
     * The service's id of the stream, or null while it is not synced.
     */
    public UUID getServerId() {
        return isSynced() ? IdConverter.toUuid(getId()) : null;
    }
}
