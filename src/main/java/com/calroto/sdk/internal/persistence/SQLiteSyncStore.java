/*
 * Keeps the sync engine's streams, events, local deletions and sequence ranges in SQLite. Each
 * stream and event row holds its full compact-thrift bytes; the columns beside them exist only for
 * lookups. Rows made on this device start without a service id or sequence. putStream, putEvents
 * and updateMutations later fill these in as the service answers, which moves them from the
 * pending queries to the synced ones. Most writes upsert by updating first and inserting only when
 * no row changed.
 */
package com.calroto.sdk.internal.persistence;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.calroto.sdk.internal.content.model.LocalEvent;
import com.calroto.sdk.internal.persistence.records.SequenceState;
import com.calroto.sdk.internal.sync.engine.SyncEngine.SyncStore;
import com.calroto.transport.client.MutationState;
import com.calroto.transport.client.StreamEvent;
import com.calroto.transport.client.StreamState;
import com.calroto.transport.client.UserMutation;
import com.calroto.transport.thrift.sync.Event;
import com.calroto.transport.thrift.sync.MutationTarget;
import com.calroto.transport.thrift.sync.Stream;

import org.apache.thrift.TBase;
import org.apache.thrift.TDeserializer;
import org.apache.thrift.TException;
import org.apache.thrift.TSerializer;
import org.apache.thrift.protocol.TCompactProtocol;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The sync store in SQLite. Streams and events are kept as their compact-thrift bytes beside the columns
 * the queries need; an event without a sequence is pending (not yet on the service).
 */
public class SQLiteSyncStore extends SQLiteOpenHelper implements SyncStore {
    /**
     * In-memory list handed out as is by getStreamEvents; being copy-on-write, it can be iterated
     * while another thread adds to it.
     */
    private final List<StreamEvent> streamEvents = new CopyOnWriteArrayList<>();

    public SQLiteSyncStore(Context context, String name) {
        super(context, name, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // A null server_id marks a stream not yet known to the service; UNIQUE keeps one row per
        // service stream for the upserts.
        db.execSQL("CREATE TABLE streams (_id INTEGER PRIMARY KEY, server_id TEXT UNIQUE, data BLOB)");
        // client_id is UNIQUE, so a local event and the service's copy of it share one row, and a
        // null sequence means the event is pending.
        db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, stream_db_id INTEGER, client_id TEXT UNIQUE,"
                + " sequence INTEGER, data BLOB)");
        db.execSQL("CREATE TABLE mutations (_id INTEGER PRIMARY KEY, stream_db_id INTEGER, event_db_id INTEGER,"
                + " target INTEGER, server_id TEXT, sequence INTEGER, sent INTEGER DEFAULT 0)");
        // One row per id and type holds the known sequence bounds and the synced range, whose
        // synced_to is one past the last synced sequence.
        db.execSQL("CREATE TABLE sequences (id TEXT, type INTEGER, first INTEGER, last INTEGER,"
                + " synced_from INTEGER, synced_to INTEGER, PRIMARY KEY (id, type))");
        // The full primary key lets putMutations insert with CONFLICT_IGNORE so a repeated
        // sequence is stored once.
        db.execSQL("CREATE TABLE stored_sequences (id TEXT, type INTEGER, sequence INTEGER,"
                + " PRIMARY KEY (id, type, sequence))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Adds a stream made on this device; it is not synced until a pending event of it is sent. */
    public Long insertStream(Stream stream) {
        ContentValues values = new ContentValues();
        values.put("data", bytes(stream));
        // Returns the new row id, which callers use as the stream's database id until it gets a
        // service id.
        return getWritableDatabase().insert("streams", null, values);
    }

    /** Adds an event made on this device, pending until sent; returns it with its database ids. */
    public StreamEvent insertEvent(Long streamDatabaseId, Event event) {
        ContentValues values = new ContentValues();
        values.put("stream_db_id", streamDatabaseId);
        // The client id is kept in its own column so putEvents can later find this row when the
        // service returns the sequenced event.
        values.put("client_id", new StreamEvent(event).getClientId().toString());
        values.put("data", bytes(event));
        StreamEvent inserted = new StreamEvent(getWritableDatabase().insert("events", null, values), event);
        inserted.setStreamDatabaseId(streamDatabaseId);
        return inserted;
    }

    /** Records a deletion made on this device, to be sent once its stream and event are sequenced. */
    public Long insertMutation(Long streamDatabaseId, Long eventDatabaseId, MutationTarget target) {
        ContentValues values = new ContentValues();
        values.put("stream_db_id", streamDatabaseId);
        values.put("event_db_id", eventDatabaseId);
        values.put("target", target.getValue());
        // The mutation starts unsent and without a server id or sequence; updateMutations fills
        // these and getOutboundMutations only returns it after that.
        return getWritableDatabase().insert("mutations", null, values);
    }

    public List<StreamEvent> getEvents(UUID streamId) {
        List<StreamEvent> events = new ArrayList<>();
        // SQLite sorts NULL before numbers, so pending events come first here, then sequenced ones
        // in order.
        try (Cursor c = getReadableDatabase().rawQuery("SELECT e._id, e.stream_db_id, e.data FROM events e JOIN streams s"
                + " ON e.stream_db_id = s._id WHERE s.server_id = ? ORDER BY e.sequence", new String[]{streamId.toString()})) {
            while (c.moveToNext()) events.add(event(c));
        }
        return events;
    }

    /** All streams, synced or not, by their database ids. */
    public Map<Long, StreamState> getStreams() {
        Map<Long, StreamState> streams = new LinkedHashMap<>();
        try (Cursor c = getReadableDatabase().rawQuery("SELECT _id, data FROM streams", null)) {
            while (c.moveToNext()) streams.put(c.getLong(0), new StreamState(parse(new Stream(), c.getBlob(1))));
        }
        return streams;
    }

    /** The stream's events by sequence, then its pending ones in the order they were made. */
    public List<StreamEvent> getEvents(Long streamDatabaseId) {
        List<StreamEvent> events = new ArrayList<>();
        // "sequence IS NULL" is 0 for sequenced rows, so they sort first. Sequences 3, 1 and two
        // pending rows with ids 7, 5 come out as 1, 3, 5, 7.
        try (Cursor c = getReadableDatabase().rawQuery("SELECT _id, stream_db_id, data FROM events WHERE stream_db_id = ?"
                + " ORDER BY sequence IS NULL, sequence, _id", new String[]{String.valueOf(streamDatabaseId)})) {
            while (c.moveToNext()) events.add(event(c));
        }
        return events;
    }

    public void deleteStream(Long streamDatabaseId) {
        String[] id = {String.valueOf(streamDatabaseId)};
        // Events go before their stream so none remain pointing at a deleted stream id.
        getWritableDatabase().delete("events", "stream_db_id = ?", id);
        getWritableDatabase().delete("streams", "_id = ?", id);
    }

    @Override
    public List<LocalEvent> getUngroupedEvents() {
        List<LocalEvent> events = new ArrayList<>();
        // Each pending event is returned only as its stream's database id.
        try (Cursor c = getReadableDatabase().rawQuery("SELECT stream_db_id FROM events WHERE sequence IS NULL", null)) {
            while (c.moveToNext()) events.add(new LocalEvent(c.getLong(0)));
        }
        return events;
    }

    @Override
    public StreamState getStream(Long streamDatabaseId) {
        return stream("_id = ?", String.valueOf(streamDatabaseId));
    }

    @Override
    public StreamState getStream(UUID streamId) {
        return stream("server_id = ?", streamId.toString());
    }

    @Override
    public List<StreamEvent> getStreamEvents() {
        return streamEvents;
    }

    @Override
    public SQLiteDatabase beginTransaction() {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        return db;
    }

    @Override
    public void endTransaction(SQLiteDatabase db) {
        if (db != null) db.endTransaction();
    }

    @Override
    public List<MutationState> getLocalMutations(SQLiteDatabase db) {
        return mutations(db, "sent = 0");
    }

    @Override
    public Event getEvent(SQLiteDatabase db, Long eventDatabaseId) {
        try (Cursor c = db.rawQuery("SELECT data FROM events WHERE _id = ?", new String[]{String.valueOf(eventDatabaseId)})) {
            return c.moveToNext() ? parse(new Event(), c.getBlob(0)) : null;
        }
    }

    @Override
    public void updateMutations(List<MutationState> mutations) {
        for (MutationState mutation : mutations) {
            ContentValues values = new ContentValues();
            values.put("server_id", mutation.getServerId().toString());
            values.put("sequence", mutation.getSequence());
            update(mutation, values);
        }
    }

    @Override
    public Iterable<MutationState> getOutboundMutations() {
        return mutations(getReadableDatabase(), "sent = 0 AND server_id IS NOT NULL AND sequence IS NOT NULL");
    }

    @Override
    public void putMutationSent(MutationState mutation) {
        ContentValues values = new ContentValues();
        values.put("sent", 1);
        update(mutation, values);
    }

    /** A mutation is known by its stream, target and event: one deletion of each. */
    private void update(MutationState mutation, ContentValues values) {
        // A null event id needs IS NULL, because "= NULL" never matches in SQL; a stream-level
        // deletion has no event.
        getWritableDatabase().update("mutations", values, "stream_db_id = ? AND target = ? AND event_db_id "
                        + (mutation.getEventId() == null ? "IS NULL" : "= " + mutation.getEventId()),
                new String[]{String.valueOf(mutation.getStreamId()), String.valueOf(mutation.getTarget().getValue())});
    }

    @Override
    public Iterable<SequenceState> getSequenceStates(SequenceState.Type type, Iterable<UUID> ids) {
        List<SequenceState> states = new ArrayList<>();
        for (UUID id : ids) {
            try (Cursor c = getReadableDatabase().rawQuery("SELECT first, last, synced_from, synced_to FROM sequences"
                    + " WHERE id = ? AND type = ?", new String[]{id.toString(), String.valueOf(type.ordinal())})) {
                // Ids with no sequences row are skipped, so the result can be shorter than the ids
                // given.
                if (!c.moveToNext()) continue;
                SequenceState state = new SequenceState();
                state.id = id;
                state.type = type;
                // integer keeps NULL columns as null rather than 0, which putMutations relies on
                // to tell an empty synced range.
                state.firstSequence = integer(c, 0);
                state.lastSequence = integer(c, 1);
                state.syncedFrom = integer(c, 2);
                state.syncedTo = integer(c, 3);
                states.add(state);
            }
        }
        return states;
    }

    @Override
    public Set<Integer> getStoredSequences(SequenceState.Type type, UUID id, int from, int to) {
        Set<Integer> sequences = new HashSet<>();
        // Returns the stored sequences outside the range: below from, or at or above to.
        try (Cursor c = getReadableDatabase().rawQuery("SELECT sequence FROM stored_sequences WHERE id = ? AND type = ?"
                        + " AND (sequence < ? OR sequence >= ?)",
                new String[]{id.toString(), String.valueOf(type.ordinal()), String.valueOf(from), String.valueOf(to)})) {
            while (c.moveToNext()) sequences.add(c.getInt(0));
        }
        return sequences;
    }

    @Override
    public Collection<UUID> getPendingIds() {
        List<UUID> ids = new ArrayList<>();
        // Ordering by _id gives the pending events in the order they were made.
        try (Cursor c = getReadableDatabase().rawQuery("SELECT client_id FROM events WHERE sequence IS NULL ORDER BY _id", null)) {
            while (c.moveToNext()) ids.add(UUID.fromString(c.getString(0)));
        }
        return ids;
    }

    @Override
    public Iterable<StreamState> getStreamsToRefresh() {
        // Streams still without a service id, that is, those made on this device.
        return streams("server_id IS NULL");
    }

    @Override
    public Iterable<StreamState> getStreamsToSync() {
        List<StreamState> streams = new ArrayList<>();
        for (StreamState stream : streams("server_id IS NOT NULL")) {
            // A stream needs syncing while the highest sequence among its stored events is below
            // the stream's own sequence, for example 12 stored against 15.
            if (getSyncedSequence(stream) < stream.getSequence()) streams.add(stream);
        }
        return streams;
    }

    @Override
    public List<UUID> getStreamIds() {
        List<UUID> ids = new ArrayList<>();
        for (StreamState stream : streams("server_id IS NOT NULL")) ids.add(stream.getServerId());
        return ids;
    }

    @Override
    public void retainStreams(Collection<UUID> streamIds) {
        for (UUID id : getStreamIds()) {
            // Only streams with a service id are checked, so streams made locally and not yet sent
            // are kept.
            if (!streamIds.contains(id)) deleteStream(stream(id));
        }
    }

    @Override
    public int getSyncedSequence(StreamState stream) {
        try (Cursor c = getReadableDatabase().rawQuery("SELECT MAX(e.sequence) FROM events e JOIN streams s"
                + " ON e.stream_db_id = s._id WHERE s.server_id = ?", new String[]{stream.getServerId().toString()})) {
            return c.moveToNext() ? c.getInt(0) : 0;
        }
    }

    @Override
    public StreamEvent getPendingEvent(UUID clientId) {
        try (Cursor c = getReadableDatabase().rawQuery("SELECT _id, stream_db_id, data FROM events WHERE client_id = ?",
                new String[]{clientId.toString()})) {
            return c.moveToNext() ? event(c) : null;
        }
    }

    @Override
    public StreamState putStream(StreamState stream) {
        UUID id = stream.getServerId();
        ContentValues values = new ContentValues();
        values.put("server_id", id.toString());
        values.put("data", bytes(stream));
        SQLiteDatabase db = getWritableDatabase();
        // The stream row is matched by service id, so putting the same stream twice rewrites one
        // row.
        if (db.update("streams", values, "server_id = ?", new String[]{id.toString()}) == 0) {
            db.insert("streams", null, values);
        }
        ContentValues sequence = new ContentValues();
        sequence.put("id", id.toString());
        sequence.put("type", SequenceState.Type.MUTATION.ordinal());
        sequence.put("first", 1);
        // A mutation sequence of zero or less stores NULL as the last bound, meaning no mutations
        // are known.
        sequence.put("last", stream.getMutationSequence() > 0 ? stream.getMutationSequence() : null);
        // Only first and last are written, so an existing row keeps its synced_from and synced_to
        // across later puts.
        if (db.update("sequences", sequence, "id = ? AND type = ?",
                new String[]{id.toString(), String.valueOf(SequenceState.Type.MUTATION.ordinal())}) == 0) {
            db.insert("sequences", null, sequence);
        }
        return getStream(id);
    }

    @Override
    public void putStream(Long streamDatabaseId, StreamState stream) {
        ContentValues values = new ContentValues();
        // Stamping the service id on the local row first makes the following putStream update that
        // row instead of inserting a second one.
        values.put("server_id", stream.getServerId().toString());
        getWritableDatabase().update("streams", values, "_id = ?", new String[]{String.valueOf(streamDatabaseId)});
        putStream(stream);
    }

    @Override
    public void putEvents(StreamState stream, List<StreamEvent> events) {
        SQLiteDatabase db = getWritableDatabase();
        String streamDatabaseId = String.valueOf(stream(stream.getServerId()));
        for (StreamEvent event : events) {
            ContentValues values = new ContentValues();
            values.put("stream_db_id", streamDatabaseId);
            values.put("sequence", event.getSequence());
            values.put("data", bytes(event));
            UUID clientId = event.getClientId();
            if (clientId != null) values.put("client_id", clientId.toString());
            // An event with a client id updates its pending row, giving it a sequence so it stops
            // counting as pending. Without one it is matched by stream and sequence, and it is
            // inserted when nothing matched.
            int updated = clientId != null
                    ? db.update("events", values, "client_id = ?", new String[]{clientId.toString()})
                    : db.update("events", values, "stream_db_id = ? AND sequence = ?",
                    new String[]{streamDatabaseId, String.valueOf(event.getSequence())});
            if (updated == 0) db.insert("events", null, values);
        }
    }

    @Override
    public void putMutations(UUID streamId, List<UserMutation> mutations, int first, int last) {
        SQLiteDatabase db = getWritableDatabase();
        String type = String.valueOf(SequenceState.Type.MUTATION.ordinal());
        String streamDatabaseId = String.valueOf(stream(streamId));
        for (UserMutation mutation : mutations) {
            String target = String.valueOf(mutation.getTargetSequence());
            // An event target deletes just the event with that sequence; any other target deletes
            // every event up to and including it.
            if (mutation.getTarget() == MutationTarget.EVENT.getValue()) {
                db.delete("events", "stream_db_id = ? AND sequence = ?", new String[]{streamDatabaseId, target});
            } else {
                db.delete("events", "stream_db_id = ? AND sequence <= ?", new String[]{streamDatabaseId, target});
            }
            ContentValues values = new ContentValues();
            values.put("id", streamId.toString());
            values.put("type", type);
            values.put("sequence", mutation.getSequence());
            db.insertWithOnConflict("stored_sequences", null, values, SQLiteDatabase.CONFLICT_IGNORE);
        }
        // Expects the sequences row that putStream creates for the stream; next() fails when there
        // is none.
        SequenceState state = getSequenceStates(SequenceState.Type.MUTATION, Collections.singleton(streamId)).iterator().next();
        ContentValues synced = new ContentValues();
        // A new batch that neither touches nor overlaps the stored range replaces it; otherwise
        // the two merge. With a stored range of 1 to 11 and a batch of 11 to 20, 21 is not below 1
        // and 11 is not above 11, so the range becomes 1 to 21. A batch of 13 to 20 would replace
        // it with 13 to 21.
        if (state.syncedFrom == null || last + 1 < state.syncedFrom || first > state.syncedTo) {
            synced.put("synced_from", first);
            synced.put("synced_to", last + 1);
        } else {
            synced.put("synced_from", Math.min(first, state.syncedFrom));
            synced.put("synced_to", Math.max(last + 1, state.syncedTo));
        }
        db.update("sequences", synced, "id = ? AND type = ?", new String[]{streamId.toString(), type});
    }

    private long stream(UUID serverId) {
        // Returns the database id of the stream with that service id, read from the first matching
        // row.
        try (Cursor c = getReadableDatabase().rawQuery("SELECT _id FROM streams WHERE server_id = ?",
                new String[]{serverId.toString()})) {
            c.moveToNext();
            return c.getLong(0);
        }
    }

    private StreamState stream(String where, String arg) {
        List<StreamState> streams = streams(where, arg);
        return streams.isEmpty() ? null : streams.get(0);
    }

    private List<StreamState> streams(String where, String... args) {
        List<StreamState> streams = new ArrayList<>();
        // The where clause is joined in as given; its arguments are still bound as parameters.
        try (Cursor c = getReadableDatabase().rawQuery("SELECT data FROM streams WHERE " + where, args)) {
            while (c.moveToNext()) streams.add(new StreamState(parse(new Stream(), c.getBlob(0))));
        }
        return streams;
    }

    private List<MutationState> mutations(SQLiteDatabase db, String where) {
        List<MutationState> mutations = new ArrayList<>();
        try (Cursor c = db.rawQuery("SELECT stream_db_id, event_db_id, target, server_id, sequence FROM mutations WHERE "
                + where, null)) {
            while (c.moveToNext()) {
                // A NULL event_db_id stays null, which update turns back into IS NULL when
                // matching this row.
                MutationState mutation = new MutationState(c.getLong(0), c.isNull(1) ? null : c.getLong(1),
                        MutationTarget.findByValue(c.getInt(2)));
                if (!c.isNull(3)) mutation.setServerId(UUID.fromString(c.getString(3)));
                mutation.setSequence(c.getInt(4));
                mutations.add(mutation);
            }
        }
        return mutations;
    }

    private static StreamEvent event(Cursor c) {
        StreamEvent event = new StreamEvent(c.getLong(0), parse(new Event(), c.getBlob(2)));
        event.setStreamDatabaseId(c.getLong(1));
        return event;
    }

    private static Integer integer(Cursor c, int column) {
        return c.isNull(column) ? null : c.getInt(column);
    }

    private static byte[] bytes(TBase<?, ?> struct) {
        try {
            // Serializing and parsing both use the compact protocol, so stored bytes read back as
            // the same struct; thrift errors become unchecked exceptions.
            return new TSerializer(new TCompactProtocol.Factory()).serialize(struct);
        } catch (TException e) {
            throw new IllegalStateException(e);
        }
    }

    private static <T extends TBase<?, ?>> T parse(T struct, byte[] data) {
        try {
            new TDeserializer(new TCompactProtocol.Factory()).deserialize(struct, data);
            return struct;
        } catch (TException e) {
            throw new IllegalStateException(e);
        }
    }
}
