/*
 * Keeps at most one session at a time. Authentication opens it, or the constructor resumes the one
 * stored in preferences. Deauthentication or a user mismatch closes it and deletes its database.
 * Data-changing calls write to the store or queue tasks, then schedule notifyChanges on the single
 * worker, which diffs the store against a snapshot and posts change events to the main thread.
 * Sync passes are coalesced by two flags. Each finished pass reloads block policies, announces
 * changes and completes a pending sign-in. Sign-in takes two steps: authenticate delivers a nonce,
 * and answerAuthenticationChallenge uses the token made for it.
 */
package com.calroto.sdk.internal;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.calroto.common.context.SdkContext;
import com.calroto.common.tasks.Task;
import com.calroto.sdk.LayerClient;
import com.calroto.sdk.changes.LayerChange;
import com.calroto.sdk.changes.LayerChangeEvent;
import com.calroto.sdk.exceptions.LayerException;
import com.calroto.sdk.exceptions.LayerObjectException;
import com.calroto.sdk.exceptions.LayerSessionMismatchException;
import com.calroto.sdk.internal.config.SharedPreferencesConfigStore;
import com.calroto.sdk.internal.connection.ConnectionMonitor;
import com.calroto.sdk.internal.core.SdkClient;
import com.calroto.sdk.internal.core.messaging.MessagePartImpl;
import com.calroto.sdk.internal.download.HttpDownloader;
import com.calroto.sdk.internal.parts.download.PartDownloader;
import com.calroto.sdk.internal.parts.download.PartOperation;
import com.calroto.sdk.internal.persistence.SQLiteSyncStore;
import com.calroto.sdk.internal.sync.engine.SyncEngine;
import com.calroto.sdk.internal.sync.tasks.ClearStreamTask;
import com.calroto.sdk.internal.sync.tasks.StreamStateTask;
import com.calroto.sdk.internal.uri.UriUtils;
import com.calroto.sdk.internal.utils.Log;
import com.calroto.sdk.listeners.LayerAuthenticationListener;
import com.calroto.sdk.listeners.LayerChangeEventListener;
import com.calroto.sdk.messaging.Conversation;
import com.calroto.sdk.messaging.Identity;
import com.calroto.sdk.messaging.LayerObject;
import com.calroto.sdk.messaging.Message;
import com.calroto.sdk.messaging.MessagePart;
import com.calroto.sdk.policy.Policy;
import com.calroto.sdk.query.Query;
import com.calroto.sdk.query.Queryable;
import com.calroto.taskmaster.queue.TaskQueue;
import com.calroto.transport.client.StreamEvent;
import com.calroto.transport.client.StreamState;
import com.calroto.transport.client.TransportClient;
import com.calroto.transport.config.Config;
import com.calroto.transport.thrift.sync.Event;
import com.calroto.transport.thrift.sync.EventType;
import com.calroto.transport.thrift.sync.Part;
import com.calroto.transport.thrift.sync.Stream;
import com.calroto.transport.util.UrlUtils;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import org.apache.thrift.TDeserializer;
import org.apache.thrift.protocol.TCompactProtocol;
import org.json.JSONObject;

import java.io.File;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The client: a session (token and user) kept in preferences, a {@link SQLiteSyncStore} and
 * {@link SyncEngine} per user, authentication, policies and content over the service's URL from the SDK's
 * config. Its own work runs on one background thread; listeners hear on the main thread, authentication
 * listeners marked {@link LayerAuthenticationListener.BackgroundThread} on that background thread.
 */
public class LayerClientImpl extends LayerClient implements SdkContext, SdkClient, SdkClient.ErrorListener,
        PartOperation.ProgressListener, ConnectionMonitor.ConnectionListener {
    /** The MIME types whose content is downloaded without being asked for. */
    public static final String[] DEFAULT_ALLOWED_TYPES = {"text/plain"};
    private static final Log.Logger LOG = Log.getLogger(LayerClientImpl.class);
    private static final MediaType JSON = MediaType.parse("application/json");
    /**
     * Weak keys let clients that are no longer referenced drop out of getClients without
     * unregistering. WeakHashMap is not thread-safe, so every access locks the set.
     */
    private static final Set<LayerClientImpl> CLIENTS = Collections.newSetFromMap(new WeakHashMap<LayerClientImpl, Boolean>());

    private final Context context;
    private final String appId;
    private final Options options;
    private final SharedPreferences prefs;
    private final URL url;
    /**
     * One thread runs background work one task at a time, in submission order. Every notifyChanges
     * and every write of snapshot happens on it, so snapshot needs no lock.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    /**
     * Downloads run on their own pool so a long transfer does not hold up sync results or
     * notifications.
     */
    private final ExecutorService downloads = Executors.newCachedThreadPool();
    private final TaskQueue queue = new TaskQueue();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final OkHttpClient http = new OkHttpClient();
    /**
     * Holds each listener either directly or, for BackgroundThread.Weak ones, in a WeakReference;
     * dispatch and unregister unwrap both forms.
     */
    private final List<Object> authenticationListeners = new CopyOnWriteArrayList<>();
    private final List<LayerChangeEventListener> eventListeners = new CopyOnWriteArrayList<>();
    private final Set<Policy> policies = Collections.synchronizedSet(new LinkedHashSet<Policy>());
    /**
     * Parts being downloaded, by id. download adds a part before the transfer and removes it
     * after; getCache exposes the map.
     */
    private final Map<Uri, MessagePartImpl> cache = new ConcurrentHashMap<>();
    /**
     * syncing is true while a pass runs. syncAgain records that sync was called meanwhile, so any
     * number of such calls collapse into one follow-up pass.
     */
    private final AtomicBoolean syncing = new AtomicBoolean();
    private final AtomicBoolean syncAgain = new AtomicBoolean();
    /**
     * The fingerprint the listeners last heard of for each conversation and message id. close
     * resets it, so the next session's first diff reports everything as INSERT.
     */
    private Map<Uri, String> snapshot = new HashMap<>();
    /**
     * Volatile so readers on any thread see the latest session. Methods copy it into a local once
     * so it cannot change under them mid-call.
     */
    private volatile Session session;

    /**
     * Everything bound to one signed-in user. All fields but authenticated are final, so a session
     * is never repointed at another user.
     */
    private static class Session {
        final String token;
        final String userId;
        final String databaseName;
        final SQLiteSyncStore store;
        final TransportClient transport;
        final SyncEngine engine;
        /**
         * A fresh id for each opened session, passed to every sync pass of its engine.
         */
        final UUID id = UUID.randomUUID();
        /** Tells the listeners of the sign-in that opened the session, once its first sync has ended. */
        AuthenticationCall authenticated;

        Session(String token, String userId, String databaseName, SQLiteSyncStore store, TransportClient transport,
                SyncEngine engine) {
            this.token = token;
            this.userId = userId;
            this.databaseName = databaseName;
            this.store = store;
            this.transport = transport;
            this.engine = engine;
        }
    }

    /**
     * One callback to deliver to each authentication listener, letting dispatch pick the thread
     * the same way for every kind of authentication event.
     */
    private interface AuthenticationCall {
        void on(LayerAuthenticationListener listener);
    }

    public LayerClientImpl(Context context, String appId, Options options) {
        this.context = context.getApplicationContext();
        this.appId = appId;
        this.options = options;
        // One preferences file per app id. It holds the session token, the user id, and the read
        // sequence of each conversation.
        prefs = context.getSharedPreferences("layer_session_" + UriUtils.convert(Uri.parse(appId)), Context.MODE_PRIVATE);
        // The service URL is read once from the locally stored config; this client keeps using
        // that URL for its lifetime.
        url = new SharedPreferencesConfigStore(context, new Config(null), null, null).loadLocalConfig().getUrl();
        String token = prefs.getString("session_token", null);
        // A stored token resumes the session without asking the service, and no authentication
        // listener hears about it.
        if (token != null) open(token, prefs.getString("user_id", null));
        synchronized (CLIENTS) {
            CLIENTS.add(this);
        }
    }

    /** The clients alive in this process. */
    public static List<LayerClientImpl> getClients() {
        // Returns a copy made under the lock, so callers can iterate while clients are added or
        // collected.
        synchronized (CLIENTS) {
            return new ArrayList<>(CLIENTS);
        }
    }

    private void open(String token, String userId) {
        // One database per app and user, so signing in as another user never opens the previous
        // user's store.
        String name = "layer-" + UriUtils.convert(Uri.parse(appId)) + "-" + userId;
        SQLiteSyncStore store = new SQLiteSyncStore(context, name);
        TransportClient transport = new TransportClient(url, new UriRequest(Uri.parse(appId), token, appId, "LayerSDK/Android"));
        // Replaces the field outright; both callers open only when no session is live. The new
        // SyncEngine shares the client-wide task queue.
        session = new Session(token, userId, name, store, transport, new SyncEngine(queue, store, transport, null));
    }

    private Session session() {
        Session s = session;
        // Operations that need a user throw UNAUTHORIZED here, unlike getConversations and
        // getAuthenticatedUser, which return empty or null.
        if (s == null) throw new LayerException(LayerException.Type.UNAUTHORIZED, "No user is authenticated");
        return s;
    }

    private void background(final Runnable work) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                // RuntimeExceptions are logged rather than escaping the worker thread, where on
                // Android an uncaught exception ends the process.
                try {
                    work.run();
                } catch (RuntimeException e) {
                    Log.logException(LOG, e.getMessage(), e);
                }
            }
        });
    }

    // Authentication

    @Override
    public void authenticate() {
        background(new Runnable() {
            @Override
            public void run() {
                try {
                    // The nonce request needs no session; without one, call sends no Authorization
                    // header.
                    final String nonce = new JSONObject(call("POST", "nonces", "{}")).getString("nonce");
                    dispatch(new AuthenticationCall() {
                        @Override
                        public void on(LayerAuthenticationListener listener) {
                            listener.onAuthenticationChallenge(LayerClientImpl.this, nonce);
                        }
                    });
                } catch (Exception e) {
                    authenticationError(e);
                }
            }
        });
    }

    @Override
    public void answerAuthenticationChallenge(final String identityToken) {
        background(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject reply = new JSONObject(call("POST", "sessions", new JSONObject()
                            .put("identity_token", identityToken).put("app_id", appId).toString()));
                    final String userId = reply.getString("user_id");
                    // A live session for another user is not switched in place. It is closed,
                    // which deletes its store and sends onDeauthenticated, and the sign-in fails
                    // with a mismatch error.
                    Session active = session;
                    if (active != null && !active.userId.equals(userId)) {
                        close(active);
                        authenticationError(new LayerSessionMismatchException(active.userId, userId));
                        return;
                    }
                    AuthenticationCall authenticated = new AuthenticationCall() {
                        @Override
                        public void on(LayerAuthenticationListener listener) {
                            listener.onAuthenticated(LayerClientImpl.this, userId);
                        }
                    };
                    // With no session, the token and user id are saved before opening so a restart
                    // resumes them, and onAuthenticated waits in the session until its first sync
                    // ends. For the user already signed in, listeners hear at once and the
                    // existing session is kept.
                    if (active == null) {
                        String token = reply.getString("session_token");
                        prefs.edit().putString("session_token", token).putString("user_id", userId).commit();
                        open(token, userId);
                        session.authenticated = authenticated;
                    } else {
                        dispatch(authenticated);
                    }
                    // Both paths sync. For a new session this fetches its data before the deferred
                    // onAuthenticated is delivered.
                    sync();
                } catch (Exception e) {
                    authenticationError(e);
                }
            }
        });
    }

    @Override
    public void deauthenticate() {
        // Clearing the field on the caller's thread makes isAuthenticated false and session()
        // throw at once. Deleting the store waits on the worker behind work already queued.
        final Session s = session;
        session = null;
        background(new Runnable() {
            @Override
            public void run() {
                close(s);
            }
        });
    }

    /** Ends the session, dropping its store, and tells the listeners. */
    private void close(Session s) {
        // Null when deauthenticate found no session; then nothing happens and no listener is
        // called.
        if (s == null) return;
        // Clears the field only if it still holds this session, so a session opened meanwhile
        // stays.
        if (session == s) session = null;
        s.store.close();
        context.deleteDatabase(s.databaseName);
        // Clearing all preferences drops the token and user id, and with them every stored read
        // sequence.
        prefs.edit().clear().commit();
        policies.clear();
        snapshot = new HashMap<>();
        dispatch(new AuthenticationCall() {
            @Override
            public void on(LayerAuthenticationListener listener) {
                listener.onDeauthenticated(LayerClientImpl.this);
            }
        });
    }

    private void authenticationError(Exception e) {
        // Errors from outside the SDK, such as network or JSON failures, reach listeners wrapped
        // as UNKNOWN, with the original as cause.
        final LayerException error = e instanceof LayerException ? (LayerException) e
                : new LayerException(LayerException.Type.UNKNOWN, e.getMessage(), e);
        dispatch(new AuthenticationCall() {
            @Override
            public void on(LayerAuthenticationListener listener) {
                listener.onAuthenticationError(LayerClientImpl.this, error);
            }
        });
    }

    @Override
    public boolean isAuthenticated() {
        return session != null;
    }

    @Override
    public Identity getAuthenticatedUser() {
        Session s = session;
        return s == null ? null : new Identity(s.userId);
    }

    // Connection and sync

    @Override
    public void connect() {
        // The monitor starts on the stored application context and reports network changes to
        // onConnectionStateChanged.
        ConnectionMonitor.INSTANCE.start((Application) context);
        ConnectionMonitor.INSTANCE.addListener(this);
        sync();
    }

    @Override
    public void onConnectionStateChanged(ConnectionMonitor.ConnectionState state) {
        if (state == ConnectionMonitor.ConnectionState.CONNECTION_AVAILABLE) sync();
    }

    /** Runs a sync pass, or one more after the running one; the listeners then hear what changed. */
    public void sync() {
        // With no session, calls made before sign-in or after sign-out return at once.
        final Session s = session;
        if (s == null) return;
        // Example: while a pass runs, three more calls only set syncAgain, and when the pass
        // reports, exactly one further pass starts.
        if (!syncing.compareAndSet(false, true)) {
            syncAgain.set(true);
            return;
        }
        s.engine.sync(s.id, s.userId, options.getHistoricSyncPolicy(), new com.calroto.taskmaster.task.Task.Reporter() {
            @Override
            public void report(com.calroto.taskmaster.task.Task task, int status) {
                // The report is handled on the worker so its store reads, diff and dispatches stay
                // in order with other background work.
                background(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // A report for a session since closed or replaced changes nothing, but
                            // still frees the flags below.
                            if (session == s) {
                                loadPolicies();
                                notifyChanges();
                                // Delivered once and then cleared, so later passes do not repeat
                                // onAuthenticated.
                                if (s.authenticated != null) dispatch(s.authenticated);
                                s.authenticated = null;
                            }
                        } finally {
                            // Runs in finally so a failed notification cannot leave syncing at
                            // true and block every later sync.
                            syncing.set(false);
                            if (syncAgain.getAndSet(false)) sync();
                        }
                    }
                });
            }
        });
    }

    /** Compares what the store holds with what the listeners last heard of, and tells them the difference. */
    private void notifyChanges() {
        // A conversation's fingerprint is its stream's string form plus its read sequence. A
        // message's is its sequence plus its timestamp. So a message gaining a sequence from the
        // service, or a conversation marked read, shows up as UPDATE.
        Map<Uri, String> now = new HashMap<>();
        for (Conversation conversation : getConversations()) {
            now.put(conversation.getId(), conversation.getStream() + "/" + getReadSequence(conversation));
            for (Message message : getMessages(conversation)) {
                now.put(message.getId(), message.getEvent().getSequence() + "/" + message.getEvent().getTimestamp());
            }
        }
        List<LayerChange> changes = new ArrayList<>();
        for (Map.Entry<Uri, String> entry : now.entrySet()) {
            String before = snapshot.get(entry.getKey());
            // A key absent from the old snapshot gives null, never equal, and becomes INSERT. A
            // different value becomes UPDATE.
            if (!entry.getValue().equals(before)) {
                changes.add(change(before == null ? LayerChange.Type.INSERT : LayerChange.Type.UPDATE, entry.getKey()));
            }
        }
        // Ids present before but gone now become DELETE.
        for (Uri id : snapshot.keySet()) {
            if (!now.containsKey(id)) changes.add(change(LayerChange.Type.DELETE, id));
        }
        // The snapshot is replaced even when nothing changed; listeners are called only when at
        // least one change exists.
        snapshot = now;
        if (!changes.isEmpty()) dispatch(new LayerChangeEvent(changes));
    }

    private static LayerChange change(LayerChange.Type type, Uri id) {
        // Classifies by the id's first path segment: "conversations" gives CONVERSATION, anything
        // else MESSAGE.
        return new LayerChange(type, id.getPathSegments().get(0).equals("conversations")
                ? LayerObject.Type.CONVERSATION : LayerObject.Type.MESSAGE, id);
    }

    // Conversations and messages

    @Override
    public List<Conversation> getConversations() {
        Session s = session;
        List<Conversation> conversations = new ArrayList<>();
        // Without a session this returns an empty list rather than throwing.
        if (s == null) return conversations;
        for (Map.Entry<Long, StreamState> stream : s.store.getStreams().entrySet()) {
            conversations.add(new Conversation(this, stream.getKey(), stream.getValue()));
        }
        return conversations;
    }

    @Override
    public Conversation getConversation(Uri id) throws LayerException {
        // Called only for its check, so a missing user throws rather than yielding null.
        session();
        for (Conversation conversation : getConversations()) {
            if (conversation.getId().equals(id)) return conversation;
        }
        // Linear search over a fresh list built from the store; null when no stream has this id.
        return null;
    }

    /** The conversation's messages by position. */
    public List<Message> getMessages(Conversation conversation) {
        List<Message> messages = new ArrayList<>();
        for (StreamEvent event : session().store.getEvents(conversation.getDatabaseId())) {
            // Stream events of other types are skipped.
            if (event.getType() == EventType.MESSAGE) messages.add(new Message(this, conversation, event));
        }
        return messages;
    }

    @Override
    public Conversation newConversation(Map<String, String> metadata, String... participantUserIds) {
        Session s = session();
        // The client id is a random UUID's 16 bytes. The LinkedHashSet drops repeated user ids and
        // keeps their order.
        Stream stream = new Stream().setClientId(bytes(UUID.randomUUID())).setMetadata(metadata)
                .setMemberIds(new LinkedHashSet<>(Arrays.asList(participantUserIds)));
        // The own user joins the members, so naming oneself among the participants adds no
        // duplicate.
        stream.addToMemberIds(s.userId);
        // Inserted only into the local store here; the returned Conversation uses the new row's
        // database id.
        Conversation conversation = new Conversation(this, s.store.insertStream(stream), new StreamState(stream));
        background(new Runnable() {
            @Override
            public void run() {
                notifyChanges();
            }
        });
        return conversation;
    }

    @Override
    public Message newMessage(MessagePart... parts) {
        // The message belongs to no conversation until send stores it. Its sender is the current
        // user, so this throws without a session.
        Event event = new Event().setType(EventType.MESSAGE).setRawClientId(bytes(UUID.randomUUID()))
                .setSenderId(session().userId).setParts(new ArrayList<Part>());
        // Parts must come from newMessagePart, since each is cast to MessagePartImpl; they keep
        // argument order.
        for (MessagePart part : parts) event.addToParts(((MessagePartImpl) part).getPart());
        return new Message(this, null, new StreamEvent(event));
    }

    @Override
    public MessagePart newMessagePart(String mimeType, byte[] data) {
        return new MessagePartImpl(this, null, new Part().setMimeType(mimeType).setBody(data));
    }

    public void send(final Conversation conversation, final Message message) {
        // The session is taken now, so the event goes to this session's store even if the user
        // changes before the worker runs.
        final Session s = session();
        background(new Runnable() {
            @Override
            public void run() {
                // Stored locally and announced first; sync then sends it along with anything else
                // pending.
                s.store.insertEvent(conversation.getDatabaseId(), message.getEvent());
                notifyChanges();
                sync();
            }
        });
    }

    /** The sequence of the conversation's last message the user has read, 0 for none. */
    public int getReadSequence(Conversation conversation) {
        // Kept only in preferences under "read:" plus the conversation id, and wiped with
        // everything else on close.
        return prefs.getInt("read:" + conversation.getId(), 0);
    }

    public void markAllMessagesAsRead(final Conversation conversation) {
        final Session s = session();
        Message last = conversation.getLastMessage();
        // Nothing happens for an empty conversation, or when the last message has no sequence yet.
        if (last == null || !last.getEvent().isSetSequence()) return;
        int sequence = last.getEvent().getSequence();
        prefs.edit().putInt("read:" + conversation.getId(), sequence).commit();
        StreamState stream = s.store.getStream(conversation.getDatabaseId());
        // The local mark always changes. The service is told through a StreamStateTask only when
        // the store marks the stream as synced.
        if (stream != null && stream.isSynced()) {
            queue.begin(new StreamStateTask(queue, s.store, s.transport, Collections.singletonMap(stream, (long) sequence)).prepare());
        }
        background(new Runnable() {
            @Override
            public void run() {
                // The new read sequence changes the conversation's fingerprint, so listeners get
                // an UPDATE for it.
                notifyChanges();
            }
        });
    }

    /**
     * Deletes the conversation: one only on this device at once, one on the service there for all its members
     * first, then here, on the sync queue so that no sync brings it back in between.
     */
    public void delete(final Conversation conversation) {
        final Session s = session();
        StreamState stream = s.store.getStream(conversation.getDatabaseId());
        // A conversation unknown to the store has nothing to delete.
        if (stream == null) return;
        // A stream never synced has no service copy, so only the local stream is removed.
        if (!stream.isSynced()) {
            background(new Runnable() {
                @Override
                public void run() {
                    s.store.deleteStream(conversation.getDatabaseId());
                    notifyChanges();
                }
            });
            return;
        }
        com.calroto.taskmaster.task.Task clear = new ClearStreamTask(queue, s.transport,
                stream.getServerId().toString(), true).prepare();
        clear.setReporter(new com.calroto.taskmaster.task.Task.Reporter() {
            @Override
            public void report(com.calroto.taskmaster.task.Task task, int status) {
                // Any status other than COMPLETE keeps the local conversation; a failed service
                // delete leaves it listed.
                if (status != com.calroto.taskmaster.task.Task.COMPLETE) return;
                // The store delete runs on the reporting thread; only the notification moves to
                // the worker.
                s.store.deleteStream(conversation.getDatabaseId());
                background(new Runnable() {
                    @Override
                    public void run() {
                        notifyChanges();
                    }
                });
            }
        });
        queue.begin(clear);
    }

    @Override
    public <T extends Queryable> List<T> executeQuery(Query<T> query) {
        // Gathers every message of every conversation, then leaves narrowing to query.filter. With
        // no session there are no conversations, so filter gets an empty list.
        List<T> results = new ArrayList<>();
        for (Conversation conversation : getConversations()) {
            // Each message is cast to the query's type, so a query whose type Message is not an
            // instance of fails with ClassCastException.
            for (Message message : getMessages(conversation)) results.add(query.getType().cast(message));
        }
        return query.filter(results);
    }

    // Policies

    @Override
    public void addPolicy(Policy policy) {
        // The local set changes at once and the request goes out later on the worker. A failed
        // request is only logged, and loadPolicies after the next sync replaces the set with the
        // service's.
        policies.add(policy);
        sendPolicy("PUT", policy);
    }

    @Override
    public void removePolicy(Policy policy) {
        policies.remove(policy);
        sendPolicy("DELETE", policy);
    }

    @Override
    public Collection<Policy> getPolicies() {
        // Iterating a synchronized set requires holding its lock, so the copy is made inside it.
        synchronized (policies) {
            return new ArrayList<>(policies);
        }
    }

    private void sendPolicy(final String method, final Policy policy) {
        background(new Runnable() {
            @Override
            public void run() {
                try {
                    // The path ends with the policy's sender user id. json is null, so call sends
                    // an empty body for PUT and none for DELETE.
                    call(method, "policies/" + policy.getSentByUserId(), null);
                } catch (Exception e) {
                    Log.logException(LOG, "Policy not sent: " + e.getMessage(), e);
                }
            }
        });
    }

    /** Takes the user's block list as the service holds it. */
    private void loadPolicies() {
        try {
            com.calroto.transport.thrift.policy.Response reply = new com.calroto.transport.thrift.policy.Response();
            // call decodes the body as ISO-8859-1, which maps each byte to one char. Encoding back
            // with the same charset recovers the exact bytes for the compact Thrift decoder.
            new TDeserializer(new TCompactProtocol.Factory()).deserialize(reply, call("GET", "policies", null).getBytes("ISO-8859-1"));
            // Clear and refill happen under the lock, so getPolicies never sees a half-filled set.
            // On any failure above, the previous set stays.
            synchronized (policies) {
                policies.clear();
                // Only BLOCK policies are rebuilt, one per user id key of the block list.
                for (String userId : reply.getBlockList().keySet()) {
                    policies.add(Policy.builder(Policy.PolicyType.BLOCK).sentByUserId(userId).build());
                }
            }
        } catch (Exception e) {
            Log.logException(LOG, "Policies not loaded: " + e.getMessage(), e);
        }
    }

    // Message part content

    public File getPartsDirectory() {
        return new File(context.getFilesDir(), "layer-parts");
    }

    /** Fetches the part's content into its content file in the background. */
    public void download(final MessagePartImpl part) {
        // The session is taken on the caller's thread, throwing if there is none, so the transfer
        // uses that session's transport.
        final Session s = session();
        downloads.execute(new Runnable() {
            @Override
            public void run() {
                // The part can be found through getCache for exactly the duration of the transfer.
                cache.put(part.getId(), part);
                new PartDownloader(LayerClientImpl.this, LayerClientImpl.this, new PartDownloader.DownloadRequest(
                        LayerClientImpl.this, getPartsDirectory(), s.transport, new HttpDownloader(url.toString()),
                        part.getContentId(), 0, (int) part.getSize()), part).run();
                cache.remove(part.getId());
            }
        });
    }

    @Override
    public void onProgress(PartOperation op, MessagePartImpl part, long total, long count) {
        // Only completion is announced. With total 100, a count of 40 sends nothing and a count of
        // 100 sends one UPDATE for the part. A total of 0 counts as complete at any count.
        if (count >= total) {
            dispatch(new LayerChangeEvent(Collections.singletonList(
                    new LayerChange(LayerChange.Type.UPDATE, LayerObject.Type.MESSAGE_PART, part.getId()))));
        }
    }

    @Override
    public void onTaskError(Task<?, ?> task, Exception e) {
        // Failures of download tasks end here and are only logged; no listener hears of them.
        Log.logException(LOG, "Content not downloaded: " + e.getMessage(), e);
    }

    @Override
    public Map<Uri, MessagePartImpl> getCache() {
        return cache;
    }

    @Override
    public ErrorListener getErrorListener() {
        return this;
    }

    @Override
    public void onError(LayerObjectException e) {
        // Object errors from the core are only logged; no listener hears of them.
        Log.logException(LOG, e.getMessage(), e);
    }

    // Listeners

    @Override
    public LayerClient registerAuthenticationListener(LayerAuthenticationListener listener) {
        // Weak listeners are stored wrapped so the client does not keep them alive.
        if (!authenticationListeners.contains(listener)) authenticationListeners.add(
                listener instanceof LayerAuthenticationListener.BackgroundThread.Weak ? new WeakReference<>(listener) : listener);
        return this;
    }

    @Override
    public LayerClient unregisterAuthenticationListener(LayerAuthenticationListener listener) {
        for (Object held : authenticationListeners) {
            // Matches a listener held directly or a weak wrapper still pointing at it. Removing
            // during iteration works because the list is copy-on-write.
            if (held == listener || held instanceof WeakReference && ((WeakReference<?>) held).get() == listener) {
                authenticationListeners.remove(held);
            }
        }
        return this;
    }

    @Override
    public LayerClient registerEventListener(LayerChangeEventListener listener) {
        // A listener already registered is ignored, so each hears an event once.
        if (!eventListeners.contains(listener)) eventListeners.add(listener);
        return this;
    }

    @Override
    public LayerClient unregisterEventListener(LayerChangeEventListener listener) {
        eventListeners.remove(listener);
        return this;
    }

    private void dispatch(final AuthenticationCall call) {
        for (Object held : authenticationListeners) {
            // A weak listener already collected yields null and is skipped.
            final LayerAuthenticationListener listener = (LayerAuthenticationListener)
                    (held instanceof WeakReference ? ((WeakReference<?>) held).get() : held);
            // BackgroundThread listeners run inline on the dispatching thread, which is the worker
            // for every caller here. All others get a post to the main looper.
            if (listener instanceof LayerAuthenticationListener.BackgroundThread) {
                call.on(listener);
            } else if (listener != null) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        call.on(listener);
                    }
                });
            }
        }
    }

    private void dispatch(final LayerChangeEvent event) {
        for (final LayerChangeEventListener listener : eventListeners) {
            // Each listener gets its own post to the main thread, in registration order. Iteration
            // runs over a copy-on-write snapshot, so a listener removed mid-loop may still get
            // this event.
            main.post(new Runnable() {
                @Override
                public void run() {
                    listener.onChangeEvent(event);
                }
            });
        }
    }

    /** Calls the service outside the sync API, with the session's token when there is one; returns the body. */
    private String call(String method, String path, String json) throws Exception {
        Request.Builder builder = new Request.Builder().url(UrlUtils.appendPath(url, path));
        Session s = session;
        // Sent only with a session, so the nonce request and the first session request go out
        // without it.
        if (s != null) builder.header("Authorization", "Layer session-token=\"" + s.token + "\"");
        // GET and DELETE without json send no body. PUT without json gets an empty JSON body,
        // since OkHttp requires one for PUT. Every POST here passes json.
        builder.method(method, json == null && !method.equals("PUT") ? null : RequestBody.create(JSON, json == null ? "" : json));
        Response reply = http.newCall(builder.build()).execute();
        // Decoded byte-for-byte on success and failure alike, so it can go into an error message
        // or back to bytes.
        String body = new String(reply.body().bytes(), "ISO-8859-1");
        if (!reply.isSuccessful()) {
            // Example: a 401 on "POST sessions" throws UNAUTHORIZED with a message starting "POST
            // sessions:"; any other failing code gives UNKNOWN.
            throw new LayerException(reply.code() == 401 ? LayerException.Type.UNAUTHORIZED : LayerException.Type.UNKNOWN,
                    method + " " + path + ": " + body);
        }
        return body;
    }

    private static byte[] bytes(UUID id) {
        // Sixteen big-endian bytes, high 64 bits first then low, since ByteBuffer defaults to
        // big-endian.
        return ByteBuffer.allocate(16).putLong(id.getMostSignificantBits()).putLong(id.getLeastSignificantBits()).array();
    }
}
