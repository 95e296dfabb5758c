/*
 * Turns a page description into an inclusive sequence range and fetches those events of the
 * filter's stream. It saves them against the stored stream and publishes a progress record with no
 * session id through the params' reference and the callback.
 */
package com.calroto.sdk.internal.sync.engine.operations;

import com.calroto.sdk.internal.sync.Query;
import com.calroto.sdk.internal.sync.SyncProgress;
import com.calroto.sdk.internal.sync.engine.SyncEngine.SyncCallback;
import com.calroto.sdk.internal.sync.engine.SyncEngine.SyncStore;
import com.calroto.taskmaster.task.Task;
import com.calroto.transport.client.StreamEvent;
import com.calroto.transport.client.TransportClient;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** Fetches a page of a stream's events from the service into the store. */
public class QueryEventsOperation extends Task {

    /**
     * The page: {@code count} events (all when null) before {@code position} when {@code before} is set,
     * else from {@code position} on.
     */
    public static class Params {
        final Integer count;
        final int position;
        final Query.Filter filter;
        final boolean before;
        final AtomicReference<SyncProgress> progress;

        public Params(Integer count, int position, Query.Filter filter, boolean before,
                      AtomicReference<SyncProgress> progress) {
            this.count = count;
            this.position = position;
            this.filter = filter;
            this.before = before;
            this.progress = progress;
        }
    }

    private final TransportClient transport;
    private final SyncStore store;
    private final SyncCallback callback;
    private final Params params;

    public QueryEventsOperation(TransportClient transport, SyncStore store, SyncCallback callback, Params params) {
        this.transport = transport;
        this.store = store;
        this.callback = callback;
        this.params = params;
    }

    @Override
    public boolean execute() throws Exception {
        // A backward page ends just before position. A forward page starts at position and, with
        // no count, runs to Integer.MAX_VALUE.
        int first = params.before ? 1 : params.position;
        int last = params.before ? params.position - 1 : Integer.MAX_VALUE;
        if (params.count != null) {
            // With before set, position 50 and count 10 give 40..49. The floor of 1 trims pages
            // near the start, so position 5 gives 1..4. Forward, position 50 and count 10 give
            // 50..59.
            if (params.before) first = Math.max(1, last - params.count + 1);
            else last = first + params.count - 1;
        }
        List<StreamEvent> events = transport.getEvents(params.filter.getStreamId(), first, last);
        // putEvents takes a StreamState, so the stream is first looked up by the filter's service
        // id.
        store.putEvents(store.getStream(params.filter.getStreamId()), events);
        // Done is the number of events that came back and total is the requested count, or that
        // same number when no count was given, so a short page reports done below total.
        params.progress.set(new SyncProgress(null, events.size(), params.count == null ? events.size() : params.count));
        if (callback != null) callback.onSyncProgress(params.progress.get());
        return false;
    }
}
