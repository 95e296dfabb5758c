package com.calroto.sdk.internal.sync;

import java.util.UUID;

/**
 * A query of events held by the service.
 */
public class Query {

    /** Selects the events of one stream. */
    public static class Filter {
        /**
         * The service id, used both to fetch the stream's events and to look up the stored stream.
         */
        private final UUID streamId;

        public Filter(UUID streamId) {
            this.streamId = streamId;
        }

        public UUID getStreamId() {
            return streamId;
        }
    }
}
