/*
 * Runs each sync task against an in-process MessagingServiceServer through a real TransportClient,
 * with a Robolectric-backed SQLiteSyncStore as the local side, and then compares what the store
 * and the service hold. Tasks go onto the shared TaskQueue through run, which blocks until the
 * task reports a final status, while SyncEngine is handed a Done reporter directly.
 * streamWithMessages creates service streams, and the assertions expect their events to be
 * numbered from 1. The known field receives the stream ids a historic sync found, and
 * MutationsTask is later given that set.
 */
package com.calroto.sdk.internal.sync.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.calroto.sdk.LayerClient.Options.HistoricSyncPolicy;
import com.calroto.sdk.internal.persistence.SQLiteSyncStore;
import com.calroto.sdk.internal.persistence.records.SequenceState;
import com.calroto.sdk.internal.sync.Query;
import com.calroto.sdk.internal.sync.SyncProgress;
import com.calroto.sdk.internal.sync.engine.SyncEngine;
import com.calroto.stub.MessagingServiceServer;
import com.calroto.taskmaster.queue.TaskQueue;
import com.calroto.taskmaster.task.Task;
import com.calroto.transport.client.ClientHeaders;
import com.calroto.transport.client.StreamEvent;
import com.calroto.transport.client.StreamState;
import com.calroto.transport.client.SyncError;
import com.calroto.transport.client.TransportClient;
import com.calroto.transport.client.TransportException;
import com.calroto.transport.thrift.sync.Event;
import com.calroto.transport.thrift.sync.EventType;
import com.calroto.transport.thrift.sync.MutationTarget;
import com.calroto.transport.thrift.sync.Stream;
import com.calroto.transport.thrift.sync.SyncUserMutation;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class SyncTasksTest {
    private final MessagingServiceServer service = new MessagingServiceServer();
    private final TaskQueue queue = new TaskQueue();
    private SQLiteSyncStore store;
    private TransportClient transport;
    /**
     * Filled by HistoricSyncTask with the ids of the streams it found; the same reference is
     * shared by every task built through historicSync.
     */
    private final AtomicReference<HashSet<UUID>> known = new AtomicReference<>();

    @Before
    public void setUp() throws Exception {
        // The token-1 string given here is the key under which readPositionReachesTheService reads
        // the stored position.
        transport = new TransportClient(service.start(), new ClientHeaders(UUID.randomUUID(), "token-1", "en", "test"));
        store = new SQLiteSyncStore(RuntimeEnvironment.getApplication(), null);
    }

    @After
    public void tearDown() {
        service.stop();
        queue.shutdown();
    }

    /**
     * Reporter that ignores statuses that are not final and releases its latch on the first final
     * one.
     */
    private static class Done implements Task.Reporter {
        private final CountDownLatch latch = new CountDownLatch(1);
        /**
         * volatile so that a status written by the reporting thread is visible to the test thread
         * reading it in await.
         */
        private volatile int status;

        @Override
        public void report(Task task, int status) {
            if (!Task.isFinal(status)) return;
            this.status = status;
            latch.countDown();
        }

        int await() throws InterruptedException {
            // Fails the test if no final status arrives within 10 seconds, instead of hanging.
            assertTrue(latch.await(10, TimeUnit.SECONDS));
            return status;
        }
    }

    private int run(Task task) throws InterruptedException {
        Done done = new Done();
        // The reporter is set before the task is queued, so a task that finishes quickly cannot
        // report before anyone is listening.
        task.prepare().setReporter(done);
        queue.begin(task);
        return done.await();
    }

    private UUID streamWithMessages(int count) {
        UUID id = service.addStream("alice", "bob");
        for (int i = 0; i < count; i++) service.addEvent(id, new Event().setType(EventType.MESSAGE));
        return id;
    }

    private HistoricSyncTask historicSync(HistoricSyncPolicy policy) {
        // Each call gets a fresh random UUID, progress holder and flag, but shares known, the
        // store and the transport with the rest of the test.
        return new HistoricSyncTask(UUID.randomUUID(), "alice", queue, store, transport, policy,
                new AtomicReference<SyncProgress>(), new AtomicBoolean(), known, null);
    }

    /**
     * Turns events into their sequence numbers, so that order and gaps can be compared as plain
     * lists.
     */
    private static List<Integer> sequences(List<? extends Event> events) {
        Integer[] sequences = new Integer[events.size()];
        for (int i = 0; i < sequences.length; i++) sequences[i] = events.get(i).getSequence();
        return Arrays.asList(sequences);
    }

    @Test
    public void historicSyncThenStreamSyncHoldWhatTheServiceHolds() throws Exception {
        UUID id = streamWithMessages(2);
        service.addStream("carol");
        HistoricSyncTask historic = historicSync(HistoricSyncPolicy.ALL_MESSAGES);
        assertEquals(Task.COMPLETE, run(historic));
        // The stream holding only carol has no alice, so it must be skipped: one stream found, and
        // known holds only id.
        assertEquals(1, historic.getStreams().size());
        assertEquals(Collections.singleton(id), known.get());
        assertEquals(Arrays.asList(1, 2), sequences(store.getEvents(id)));

        // This third event exists only on the service until SyncStateTask and then StreamSyncTask
        // run; after both it must be stored as sequence 3.
        service.addEvent(id, new Event().setType(EventType.MESSAGE));
        assertEquals(Task.COMPLETE, run(new SyncStateTask(queue, store, transport)));
        assertEquals(Task.COMPLETE, run(new StreamSyncTask(queue, store, transport)));
        assertEquals(Arrays.asList(1, 2, 3), sequences(store.getEvents(id)));
    }

    @Test
    public void syncEnginePassSendsPendingEventsThenFetches() throws Exception {
        UUID remote = streamWithMessages(2);
        // A stream created only locally, with one unsent event in it.
        Long local = store.insertStream(new Stream().setMemberIds(Collections.singleton("alice")));
        store.insertEvent(local, new Event().setType(EventType.MESSAGE).setRawClientId(new byte[16]));
        Done done = new Done();
        // A single engine pass must send the pending event, which creates its stream on the
        // service, and also fetch the two remote messages.
        new SyncEngine(queue, store, transport, null).sync(UUID.randomUUID(), "alice", HistoricSyncPolicy.ALL_MESSAGES, done);
        assertEquals(Task.COMPLETE, done.await());
        assertTrue(store.getPendingIds().isEmpty());
        // The local stream now has a server id, and the service stream under that id holds exactly
        // the one event sent.
        assertEquals(1, service.getEvents(store.getStream(local).getServerId()).size());
        assertEquals(Arrays.asList(1, 2), sequences(store.getEvents(remote)));
    }

    @Test
    public void lastMessagePolicyThenQueryFetchesEarlierEvents() throws Exception {
        UUID id = streamWithMessages(3);
        // LAST_MESSAGE keeps only the newest of the three events, sequence 3.
        assertEquals(Task.COMPLETE, run(historicSync(HistoricSyncPolicy.LAST_MESSAGE)));
        assertEquals(Collections.singletonList(3), sequences(store.getEvents(id)));

        AtomicReference<SyncProgress> progress = new AtomicReference<>();
        assertEquals(Task.COMPLETE, run(new QueryEventsTask(queue, store, transport, 1, 3,
                new Query.Filter(id), true, progress, null)));
        // The query must add event 2 next to 3, not event 1, and record one unit done in progress.
        assertEquals(Arrays.asList(2, 3), sequences(store.getEvents(id)));
        assertEquals(1, progress.get().getDone());
    }

    @Test
    public void pendingEventCreatesItsStreamAndReachesTheService() throws Exception {
        Long streamId = store.insertStream(new Stream().setMemberIds(new HashSet<>(Arrays.asList("alice", "bob"))));
        // Sixteen bytes built from two longs, 7 then 11, so the client id can be matched after the
        // round trip.
        StreamEvent pending = store.insertEvent(streamId, new Event().setType(EventType.MESSAGE)
                .setRawClientId(ByteBuffer.allocate(16).putLong(7).putLong(11).array()));
        assertEquals(Task.COMPLETE, run(new PendingEventsTask(queue, store, transport)));

        UUID serverId = store.getStream(streamId).getServerId();
        assertEquals(1, service.getEvents(serverId).size());
        // The event held by the service must carry the same client id as the local pending event.
        assertEquals(pending.getClientId(), new StreamEvent(service.getEvents(serverId).get(0)).getClientId());
        // Events are looked up by the new server id and must include the sent event at sequence 1.
        assertEquals(Collections.singletonList(1), sequences(store.getEvents(serverId)));
        assertTrue(store.getPendingIds().isEmpty());
    }

    @Test
    public void readPositionReachesTheService() throws Exception {
        UUID id = streamWithMessages(2);
        run(historicSync(HistoricSyncPolicy.ALL_MESSAGES));
        // Sets the read position of the synced stream to 2, and the service must record it under
        // token-1.
        assertEquals(Task.COMPLETE, run(new StreamStateTask(queue, store, transport,
                Collections.singletonMap(store.getStream(id), 2L))));
        assertEquals(Long.valueOf(2), service.getReadPosition(id, "token-1"));
    }

    @Test
    public void mutationRangesCoverWhatIsMissing() {
        SequenceState state = new SequenceState();
        state.id = UUID.randomUUID();
        state.type = SequenceState.Type.MUTATION;
        // Ranges are half-open: a last sequence of 6 gives an end of 7, so [1, 7] covers sequences
        // 1 through 6.
        state.firstSequence = 1;
        state.lastSequence = 6;
        // No boundaries known, nothing stored: one range over all of it
        assertEquals("[[1, 7]]", ranges(state));
        // Known window [3, 5): what lies before and after it
        state.syncedFrom = 3;
        state.syncedTo = 5;
        assertEquals("[[1, 3], [5, 7]]", ranges(state));
        // A window from 1 up to 7 covers every sequence, so no range is left.
        state.syncedFrom = 1;
        state.syncedTo = 7;
        assertEquals("[]", ranges(state));
    }

    /**
     * Builds a list-style string, putting a comma only once the text holds more than the opening
     * bracket.
     */
    private String ranges(SequenceState state) {
        StringBuilder text = new StringBuilder("[");
        for (int[] range : MutationsTask.getMutationRanges(store, state)) {
            text.append(text.length() > 1 ? ", " : "").append(Arrays.toString(range));
        }
        return text.append("]").toString();
    }

    @Test
    public void mutationsAreFetchedAndApplied() throws Exception {
        UUID id = streamWithMessages(3);
        run(historicSync(HistoricSyncPolicy.ALL_MESSAGES));
        // A service-side mutation targeting event sequence 1; after SyncStateTask and
        // MutationsTask that event must be gone locally, leaving 2 and 3.
        service.addMutation(id, new SyncUserMutation().setTarget(MutationTarget.EVENT.getValue()).setTargetSequence(1));
        run(new SyncStateTask(queue, store, transport));
        assertEquals(Task.COMPLETE, run(new MutationsTask(queue, store, transport, known.get())));
        assertEquals(Arrays.asList(2, 3), sequences(store.getEvents(id)));

        // A deletion made here goes out once its event's sequence is known
        store.insertMutation(store.getEvents(id).get(0).getStreamDatabaseId(), store.getEvents(id).get(0).getDatabaseId(),
                MutationTarget.EVENT);
        assertEquals(Task.COMPLETE, run(new MutationApplyTask(queue, store, transport)));
        assertEquals(Collections.singletonList(3), sequences(service.getEvents(id)));
        assertFalse(store.getOutboundMutations().iterator().hasNext());
    }

    @Test
    public void membershipChangeUpdatesTheStreamsMembers() throws Exception {
        UUID id = streamWithMessages(0);
        run(historicSync(HistoricSyncPolicy.ALL_MESSAGES));
        StreamEvent added = new StreamEvent(new Event().setType(EventType.MEMBER_ADDED).setMemberId("carol"));
        added.setStreamId(id);
        StreamEvent removed = new StreamEvent(new Event().setType(EventType.MEMBER_REMOVED).setMemberId("bob"));
        removed.setStreamId(id);
        // Member events are placed straight into the store's queue: carol added and bob removed
        // must leave alice and carol on both sides and empty the queue.
        store.getStreamEvents().addAll(Arrays.asList(added, removed));
        assertEquals(Task.COMPLETE, run(new MembershipChangeTask(queue, store, transport)));
        assertEquals(new HashSet<>(Arrays.asList("alice", "carol")), service.getStream(id).getMemberIds());
        assertEquals(new HashSet<>(Arrays.asList("alice", "carol")), store.getStream(id).getMemberIds());
        assertTrue(store.getStreamEvents().isEmpty());
    }

    @Test
    public void clearingAStreamAndARefusedRequest() throws Exception {
        UUID id = streamWithMessages(1);
        // The first clear must remove the stream from the service.
        assertEquals(Task.COMPLETE, run(new ClearStreamTask(queue, transport, id.toString(), true)));
        assertNull(service.getStream(id));

        // A second clear on the same id must fail.
        ClearStreamTask refused = new ClearStreamTask(queue, transport, id.toString(), true);
        assertEquals(Task.FAILED, run(refused));
        // The first recorded error is cast to TransportException, so the task must keep the
        // transport error itself, whose code must be STREAM_NOT_FOUND.
        TransportException error = (TransportException) refused.getErrors().iterator().next();
        assertEquals(SyncError.STREAM_NOT_FOUND, error.getErrorCode());
    }
}
