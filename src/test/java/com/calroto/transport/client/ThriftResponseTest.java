/*
 * Checks how ThriftResponse turns responses from the sync, identity and policy services into
 * transport objects, after each response is first sent through the compact protocol as it would
 * arrive. Sync events become StreamEvent with client ids read from 16-byte UUIDs, and streams
 * become StreamState. Presences are copied and block times become Date. Each service's error goes
 * through its own SyncError mapper into a transport error carrying code, message and details,
 * while the parts belonging to other response kinds stay null.
 */
package com.calroto.transport.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calroto.transport.thrift.identity.Presence;
import com.calroto.transport.thrift.sync.ErrorCode;
import com.calroto.transport.thrift.sync.Event;
import com.calroto.transport.thrift.sync.EventType;
import com.calroto.transport.thrift.sync.Response;
import com.calroto.transport.thrift.sync.Stream;

import org.apache.thrift.TBase;
import org.apache.thrift.TDeserializer;
import org.apache.thrift.TSerializer;
import org.apache.thrift.protocol.TCompactProtocol;
import org.junit.Test;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.UUID;

public class ThriftResponseTest {

    /** Sends a response through the compact protocol, as it comes off the wire. */
    private static <T extends TBase<?, ?>> T overTheWire(T sent, T received) throws Exception {
        // Serialising and reading back into a fresh object means the converter sees only what
        // survives encoding, with no references shared with the test's objects.
        byte[] bytes = new TSerializer(new TCompactProtocol.Factory()).serialize(sent);
        new TDeserializer(new TCompactProtocol.Factory()).deserialize(received, bytes);
        return received;
    }

    private static byte[] bytes(UUID id) {
        // Packs a UUID into 16 bytes, most significant long first and big-endian as ByteBuffer
        // writes by default; the converter is expected to read ids back in this layout.
        return ByteBuffer.allocate(16).putLong(id.getMostSignificantBits()).putLong(id.getLeastSignificantBits()).array();
    }

    @Test
    public void syncResponseBecomesClientEventsStreamsAndError() throws Exception {
        // Fixed halves 7 and 42 let the test check which half becomes the database id.
        UUID clientId = new UUID(7L, 42L);
        UUID streamId = UUID.randomUUID();
        Response sync = new Response();
        sync.setEvents(Arrays.asList(new Event().setType(EventType.MEMBER_ADDED).setRawClientId(bytes(clientId)).setSequence(3),
                new Event().setType(EventType.MESSAGE)));
        sync.setStreams(new HashSet<>(Arrays.asList(new Stream().setId(bytes(streamId)).setTimestamp(5L))));
        sync.setStream(new Stream().setMemberIds(Collections.singleton("alice")));
        sync.setError(new com.calroto.transport.thrift.sync.Error(ErrorCode.CLIENT_ID_MALFORMED)
                .setDetails(Collections.singletonMap("field", "client_id")));

        ThriftResponse response = ThriftResponse.fromSyncResponse(overTheWire(sync, new Response()));

        assertEquals(2, response.getEvents().size());
        StreamEvent first = response.getEvents().get(0);
        assertEquals(clientId, first.getClientId());
        assertEquals(EventType.MEMBER_ADDED, first.getType());
        assertEquals(3, first.getSequence());
        first.setDatabaseIdFromUuid(first.getClientId());
        // With UUID(7, 42) the database id is 42, the least significant half.
        assertEquals(Long.valueOf(42L), first.getDatabaseId());
        // The MESSAGE event was sent with no raw client id, so it has no client id after
        // conversion.
        assertNull(response.getEvents().get(1).getClientId());

        StreamState synced = response.getStreams().get(0);
        // A stream with a server id counts as synced, and the id comes back as the same UUID.
        assertTrue(synced.isSynced());
        assertEquals(streamId, synced.getServerId());
        // The single stream carries only member ids, so it is not synced and has no server id.
        assertFalse(response.getStream().isSynced());
        assertNull(response.getStream().getServerId());

        // A sync error goes through the sync mapper: CLIENT_ID_MALFORMED folds into CLIENT_ID_REQUIRED.
        assertEquals(SyncError.CLIENT_ID_REQUIRED, response.getTransportError().getCode());
        assertEquals(Collections.singletonMap("field", "client_id"), response.getTransportError().details);
        assertNull(response.getEvent());
        assertNull(response.getSyncUserMutations());
    }

    @Test
    public void identityResponseCopiesPresencesAndMapsItsError() throws Exception {
        com.calroto.transport.thrift.identity.Response identity = new com.calroto.transport.thrift.identity.Response();
        identity.setPresences(Arrays.asList(new Presence().setUserId(bytes(UUID.randomUUID())).setStatus("AVAILABLE")));
        com.calroto.transport.thrift.identity.Error error = new com.calroto.transport.thrift.identity.Error();
        error.code = com.calroto.transport.thrift.identity.ErrorCode.AT_SERVICE_UNAVAILABLE;
        error.message = "down";
        identity.setError(error);
        identity = overTheWire(identity, new com.calroto.transport.thrift.identity.Response());

        ThriftResponse response = ThriftResponse.fromIdentityResponse(identity);

        assertEquals(identity.getPresences(), response.getPresences());
        // Equal but not the same object: presences are copied out of the Thrift response.
        assertNotSame(identity.getPresences().get(0), response.getPresences().get(0));
        // The identity code AT_SERVICE_UNAVAILABLE maps to SERVICE_UNAVAILABLE, and the error's
        // message is kept.
        assertEquals(SyncError.SERVICE_UNAVAILABLE, response.getTransportError().getCode());
        assertEquals("down", response.getTransportError().getMessage());
        assertNull(response.getIdentityUpdatesResponses());
    }

    @Test
    public void policyResponseMapsItsOwnCodesAndBlockTimes() throws Exception {
        com.calroto.transport.thrift.policy.Response policy = new com.calroto.transport.thrift.policy.Response()
                .setError(new com.calroto.transport.thrift.policy.Error(com.calroto.transport.thrift.policy.ErrorCode.POLICY_REQUEST_TIMEOUT))
                .setBlockList(Collections.singletonMap("bob", 1000L));

        ThriftResponse response = ThriftResponse.fromPolicyResponse(overTheWire(policy, new com.calroto.transport.thrift.policy.Response()));

        // The policy code goes through the policy mapper: POLICY_REQUEST_TIMEOUT becomes
        // REQUEST_TIMEOUT.
        assertEquals(SyncError.REQUEST_TIMEOUT, response.getTransportError().getCode());
        // Block-list values are epoch milliseconds: 1000L becomes new Date(1000).
        assertEquals(new Date(1000L), response.getBlocklist().get("bob"));
    }
}
