/*
 * Robolectric tests that drive LayerClient against an in-process MessagingServiceServer. setUp
 * starts the server and saves a Config built from what start returns into
 * SharedPreferencesConfigStore, and tearDown stops it. Each test signs users in through Auth and
 * authenticate, then shapes server state (streams, events, user mutations, content, block lists)
 * directly or through client calls. Pushes are imitated with
 * LayerFcmService.handleMessageReceived. until then waits for client and server to agree, idling
 * the main looper between checks so work posted there runs.
 */
package com.calroto.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.calroto.sdk.changes.LayerChange;
import com.calroto.sdk.exceptions.LayerException;
import com.calroto.sdk.exceptions.LayerSessionMismatchException;
import com.calroto.sdk.internal.config.SharedPreferencesConfigStore;
import com.calroto.sdk.listeners.LayerAuthenticationListener;
import com.calroto.sdk.messaging.Conversation;
import com.calroto.sdk.messaging.Identity;
import com.calroto.sdk.messaging.LayerObject;
import com.calroto.sdk.messaging.Message;
import com.calroto.sdk.messaging.MessagePart;
import com.calroto.sdk.policy.Policy;
import com.calroto.sdk.query.Predicate;
import com.calroto.sdk.query.Query;
import com.calroto.sdk.query.SortDescriptor;
import com.calroto.sdk.services.LayerFcmService;
import com.calroto.stub.MessagingServiceServer;
import com.calroto.transport.config.Config;
import com.calroto.transport.thrift.sync.Event;
import com.calroto.transport.thrift.sync.EventType;
import com.calroto.transport.thrift.sync.MutationTarget;
import com.calroto.transport.thrift.sync.Part;
import com.calroto.transport.thrift.sync.SyncUserMutation;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class LayerClientTest {
    /**
     * JUnit makes a new test instance per method, so each test gets a fresh server instance.
     */
    private final MessagingServiceServer service = new MessagingServiceServer();
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Runs before each test body, so the config is saved before any client is created.
        new SharedPreferencesConfigStore(app, null, null, null).saveConfig(new Config(service.start()));
    }

    @After
    public void tearDown() {
        service.stop();
    }

    /** Answers each challenge as the app does, with a token its backend made for the user and nonce. */
    private static class Auth implements LayerAuthenticationListener.BackgroundThread {
        private final String userId;
        /**
         * When set, this nonce replaces the one the server sends, letting a test answer with a
         * token for a nonce that was never issued.
         */
        private final String nonce;
        /**
         * Released once, on success or on error, whichever comes first; authenticate waits on it.
         */
        private final CountDownLatch done = new CountDownLatch(1);
        /**
         * Written from the client's callback and read by the test thread after the latch is
         * released.
         */
        private volatile LayerException error;

        Auth(String userId, String nonce) {
            this.userId = userId;
            this.nonce = nonce;
        }

        @Override
        public void onAuthenticationChallenge(LayerClient client, String nonce) {
            client.answerAuthenticationChallenge(MessagingServiceServer.identityToken(userId, this.nonce != null ? this.nonce : nonce));
        }

        @Override
        public void onAuthenticated(LayerClient client, String userId) {
            done.countDown();
        }

        @Override
        public void onAuthenticationError(LayerClient client, LayerException e) {
            error = e;
            done.countDown();
        }

        /**
         * Needs no handling; tests observe sign-out through isAuthenticated.
         */
        @Override
        public void onDeauthenticated(LayerClient client) {
        }
    }

    private LayerClient client() {
        // Each call uses its own random app id; tests hold several such clients at once, one per
        // user.
        return LayerClient.newInstance(app, "layer:///apps/staging/" + UUID.randomUUID(), new LayerClient.Options());
    }

    private static Auth authenticate(LayerClient client, String userId, String nonce) throws InterruptedException {
        Auth auth = new Auth(userId, nonce);
        // registerAuthenticationListener returns the client, so authenticate chains onto it.
        client.registerAuthenticationListener(auth).authenticate();
        // Fails the test if neither callback arrives within 10 seconds.
        assertTrue(auth.done.await(10, TimeUnit.SECONDS));
        // Unregistering means a later authenticate on the same client, as in the first test,
        // reports only to its own Auth.
        client.unregisterAuthenticationListener(auth);
        return auth;
    }

    private LayerClient client(String userId) throws InterruptedException {
        LayerClient client = client();
        // For tests that need a signed-in user: sign-in must succeed.
        assertNull(authenticate(client, userId, null).error);
        return client;
    }

    private static void until(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of idling the main looper and sleeping 20 ms, so about 10 seconds
        // plus idle time. The final assert fails the test on timeout.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static List<String> texts(List<Message> messages) {
        List<String> texts = new ArrayList<>();
        // Reads each message's first part as text, so each message must have a part whose data is
        // loaded.
        for (Message message : messages) texts.add(new String(message.getMessageParts().get(0).getData()));
        return texts;
    }

    /** The conversation's messages as the chat screen queries them. */
    private static List<Message> messages(LayerClient client, Conversation conversation) {
        // Sorted by POSITION ascending, so the ordering test can compare against the order in
        // which the messages were sent.
        return client.executeQuery(Query.builder(Message.class)
                .predicate(new Predicate(Message.Property.CONVERSATION, Predicate.Operator.EQUAL_TO, conversation))
                .sortDescriptor(new SortDescriptor(Message.Property.POSITION, SortDescriptor.Order.ASCENDING)).build());
    }

    private static void send(LayerClient client, Conversation conversation, String text) {
        // One text/plain part holding the string's bytes in the default charset.
        conversation.send(client.newMessage(client.newMessagePart("text/plain", text.getBytes())));
    }

    private static Event message(String senderId, Part part) {
        // A server-side MESSAGE event with a single part, as if sent by senderId.
        return new Event().setType(EventType.MESSAGE).setSenderId(senderId).setParts(Collections.singletonList(part));
    }

    private static RemoteMessage push(String key, String value) {
        Bundle data = new Bundle();
        data.putString(key, value);
        // The bundle becomes the push's data map. The tests use the key "layer" with a
        // conversation id for pushes the SDK should take.
        return new RemoteMessage(data);
    }

    @Test
    public void challengeAnsweredWithTokenAuthenticatesAndAnotherUserMismatches() throws Exception {
        LayerClient client = client();
        // A token for a nonce the server never issued is refused as UNAUTHORIZED and leaves the
        // client signed out.
        assertEquals(LayerException.Type.UNAUTHORIZED, authenticate(client, "alice", "not-issued").error.getType());
        assertFalse(client.isAuthenticated());

        // Retrying on the same client with the server's own nonce signs in as alice.
        assertNull(authenticate(client, "alice", null).error);
        assertEquals(new Identity("alice"), client.getAuthenticatedUser());

        // Signing in as bob while alice is active fails with a mismatch naming alice. The client
        // then signs out asynchronously, hence until.
        LayerException mismatch = authenticate(client, "bob", null).error;
        assertTrue(mismatch instanceof LayerSessionMismatchException);
        assertEquals("alice", ((LayerSessionMismatchException) mismatch).getActiveUserId());
        until(() -> !client.isAuthenticated());
    }

    @Test
    public void conversationReachesOtherParticipantWithItsMessagesOnSyncAndPush() throws Exception {
        LayerClient alice = client("alice");
        // Metadata guide=7 and bob as the only named participant; the participant check below
        // shows alice is in the conversation too.
        Conversation sent = alice.newConversation(Collections.singletonMap("guide", "7"), "bob");
        send(alice, sent, "one");
        // The conversation id is a URI whose last path segment is the server's stream UUID.
        UUID id = UUID.fromString(sent.getId().getLastPathSegment());
        // Waits until the conversation and its first message reach the server before bob's client
        // exists.
        until(() -> service.getStream(id) != null && service.getEvents(id).size() == 1);
        // A second stream, bob with carol, so bob's first sync must bring two conversations.
        service.addEvent(service.addStream("bob", "carol"), message("carol", new Part().setMimeType("text/plain").setBody("other".getBytes())));

        LayerClient bob = client();
        List<LayerChange> heard = new CopyOnWriteArrayList<>();
        // Registered before bob signs in, so the changes from the first sync are caught.
        // CopyOnWriteArrayList is used because the listener adds to the list while the test thread
        // reads it.
        bob.registerEventListener(event -> event.getChanges().forEach(heard::add));
        authenticate(bob, "bob", null);
        until(() -> bob.getConversations().size() == 2 && bob.getConversation(sent.getId()).getLastMessage() != null);
        Conversation received = bob.getConversation(sent.getId());
        assertEquals(new HashSet<>(Arrays.asList(new Identity("alice"), new Identity("bob"))), received.getParticipants());
        assertEquals("7", received.getMetadata().get("guide"));
        assertEquals(new Identity("alice"), received.getLastMessage().getSender());
        // Delivered but unread until markAllMessagesAsRead below turns it READ.
        assertEquals(Message.RecipientStatus.SENT, received.getLastMessage().getRecipientStatus(new Identity("bob")));
        until(() -> heard.stream().anyMatch(change -> change.getObjectType() == LayerObject.Type.CONVERSATION));

        send(alice, sent, "two");
        until(() -> service.getEvents(id).size() == 2);
        // A push without the "layer" key is not taken, and the method returns false.
        assertFalse(LayerFcmService.handleMessageReceived(push("guidebook", "{}"), app));
        // A "layer" push naming the conversation is taken and makes bob fetch message two.
        assertTrue(LayerFcmService.handleMessageReceived(push("layer", sent.getId().toString()), app));
        until(() -> messages(bob, received).size() == 2);
        assertEquals(Arrays.asList("one", "two"), texts(messages(bob, received)));

        received.markAllMessagesAsRead();
        // Checked straight after marking, without until, so the local status changes at once.
        assertEquals(Message.RecipientStatus.READ, received.getLastMessage().getRecipientStatus(new Identity("bob")));
    }

    @Test
    public void messagesSentWhileBlockedNeverArrive() throws Exception {
        // The stream exists on the server before alice signs in.
        UUID id = service.addStream("alice", "bob");
        LayerClient alice = client("alice");
        Policy block = Policy.builder(Policy.PolicyType.BLOCK).sentByUserId("bob").build();
        alice.addPolicy(block);
        // A separately built, identical policy is found, so policies compare by value.
        assertTrue(alice.getPolicies().contains(Policy.builder(Policy.PolicyType.BLOCK).sentByUserId("bob").build()));
        // Waits until the server holds the block, so the next event is added while bob is blocked.
        until(() -> service.getBlockList("alice").containsKey("bob"));
        service.addEvent(id, message("bob", new Part().setMimeType("text/plain").setBody("blocked".getBytes())));

        alice.removePolicy(block);
        assertTrue(alice.getPolicies().isEmpty());
        // Waits until the server has dropped the block before adding the next event.
        until(() -> service.getBlockList("alice").isEmpty());
        service.addEvent(id, message("bob", new Part().setMimeType("text/plain").setBody("unblocked".getBytes())));
        LayerFcmService.handleMessageReceived(push("layer", "layer:///conversations/" + id), app);
        // A last message with a sent time shows the conversation has synced; only "unblocked" may
        // be in it.
        until(() -> alice.getConversations().size() == 1 && alice.getConversations().get(0).getLastMessage() != null
                && alice.getConversations().get(0).getLastMessage().getSentAt() != null);
        assertEquals(Collections.singletonList("unblocked"), texts(messages(alice, alice.getConversations().get(0))));
    }

    @Test
    public void messagesSentInARowReachTheOtherUserInOrder() throws Exception {
        LayerClient alice = client("alice");
        // Both users sign in before the conversation exists.
        LayerClient bob = client("bob");
        Conversation sent = alice.newConversation(Collections.<String, String>emptyMap(), "bob");
        List<String> typed = Arrays.asList("one", "two", "three", "four", "five", "six");
        // Six sends in a row, with no wait between them.
        for (String text : typed) send(alice, sent, text);
        UUID id = UUID.fromString(sent.getId().getLastPathSegment());
        // All six must reach the server before the push.
        until(() -> service.getStream(id) != null && service.getEvents(id).size() == 6);
        LayerFcmService.handleMessageReceived(push("layer", sent.getId().toString()), app);
        until(() -> bob.getConversation(sent.getId()) != null && messages(bob, bob.getConversation(sent.getId())).size() == 6);
        // Bob sees them in the order they were typed.
        assertEquals(typed, texts(messages(bob, bob.getConversation(sent.getId()))));
    }

    /** Both are signed in before the conversation starts, so it is new to the sync of each. */
    @Test
    public void deletionsReachEveryParticipant() throws Exception {
        LayerClient alice = client("alice");
        LayerClient bob = client("bob");
        List<LayerChange> heard = new CopyOnWriteArrayList<>();
        bob.registerEventListener(event -> heard.addAll(event.getChanges()));
        Conversation conversation = alice.newConversation(Collections.<String, String>emptyMap(), "bob");
        send(alice, conversation, "hello");
        send(alice, conversation, "again");
        UUID id = UUID.fromString(conversation.getId().getLastPathSegment());
        until(() -> service.getStream(id) != null && service.getEvents(id).size() == 2);
        LayerFcmService.handleMessageReceived(push("layer", conversation.getId().toString()), app);
        // The push brings bob both messages.
        until(() -> bob.getConversation(conversation.getId()) != null && messages(bob, bob.getConversation(conversation.getId())).size() == 2);

        // Bob deletes the first message on another of his devices.
        service.addMutation(id, new SyncUserMutation().setTarget(MutationTarget.EVENT.getValue()).setTargetSequence(1));
        // The mutation targets sequence 1, the first event, so after this push bob keeps only
        // "again".
        LayerFcmService.handleMessageReceived(push("layer", conversation.getId().toString()), app);
        until(() -> texts(messages(bob, bob.getConversation(conversation.getId()))).equals(Collections.singletonList("again")));

        // Deleting for all participants removes the stream from the server and the conversation
        // from alice's list.
        conversation.delete(LayerClient.DeletionMode.ALL_PARTICIPANTS);
        until(() -> service.getStream(id) == null && alice.getConversations().isEmpty());
        LayerFcmService.handleMessageReceived(push("layer", conversation.getId().toString()), app);
        // After the push bob's copy is gone, and his listener hears a DELETE of a conversation.
        until(() -> bob.getConversations().isEmpty() && heard.stream().anyMatch(change -> change.getChangeType()
                == LayerChange.Type.DELETE && change.getObjectType() == LayerObject.Type.CONVERSATION));
    }

    @Test
    public void largePartDownloadsToItsFile() throws Exception {
        // 300 KiB of random bytes from a fixed seed, so each run uses the same content.
        byte[] content = new byte[300 * 1024];
        new Random(1).nextBytes(content);
        UUID contentId = service.addContent(content);
        // The content UUID as 16 bytes, most significant half first, big-endian as ByteBuffer
        // writes by default.
        byte[] contentKey = ByteBuffer.allocate(16).putLong(contentId.getMostSignificantBits())
                .putLong(contentId.getLeastSignificantBits()).array();
        service.addEvent(service.addStream("alice", "bob"),
                message("bob", new Part().setMimeType("image/jpeg").setContentId(contentKey).setSize(content.length)));
        LayerClient alice = client("alice");
        until(() -> alice.getConversations().size() == 1 && alice.getConversations().get(0).getLastMessage() != null);

        MessagePart part = alice.getConversations().get(0).getLastMessage().getMessageParts().get(0);
        // Not fetched during sync: the data stays null until download is called.
        assertNull(part.getData());
        part.download();
        until(() -> part.getData() != null);
        assertArrayEquals(content, part.getData());
        // A fresh lookup through the conversation returns the downloaded bytes as well.
        assertArrayEquals(content, alice.getConversations().get(0).getLastMessage().getMessageParts().get(0).getData());
    }
}
