/*
 * Checks generated Thrift structs. An EventList and a LayerPatches value come back equal after a
 * compact-protocol round trip, and compareTo and deepCopy agree with what was received. An
 * identity Error read back through Java object streams is a new object equal to the first. An
 * EventList with no events set must fail the round trip with a TException.
 */
package com.calroto.transport.thrift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import com.calroto.transport.thrift.identity.Error;
import com.calroto.transport.thrift.identity.ErrorCode;
import com.calroto.transport.thrift.sync.Event;
import com.calroto.transport.thrift.sync.EventList;
import com.calroto.transport.thrift.sync.EventType;
import com.calroto.transport.thrift.sync.LayerPatch;
import com.calroto.transport.thrift.sync.LayerPatchOperation;
import com.calroto.transport.thrift.sync.LayerPatches;

import org.apache.thrift.TBase;
import org.apache.thrift.TDeserializer;
import org.apache.thrift.TException;
import org.apache.thrift.TSerializer;
import org.apache.thrift.protocol.TCompactProtocol;
import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.Collections;

public class ThriftStructsTest {

    private static <T extends TBase<?, ?>> T roundTrip(T sent, T received) throws TException {
        byte[] bytes = new TSerializer(new TCompactProtocol.Factory()).serialize(sent);
        new TDeserializer(new TCompactProtocol.Factory()).deserialize(received, bytes);
        return received;
    }

    @Test
    public void structsSurviveTheCompactProtocol() throws Exception {
        EventList events = new EventList();
        // The second Event has no fields set, so the check covers unset fields coming back unset.
        events.events = Arrays.asList(new Event().setType(EventType.MEMBER_REMOVED).setSequence(9), new Event());
        assertEquals(events, roundTrip(events, new EventList()));

        LayerPatch patch = new LayerPatch();
        patch.operation = LayerPatchOperation.ADD;
        patch.property = "members";
        patch.values = Arrays.asList("alice", "bob");
        LayerPatches patches = new LayerPatches();
        patches.patches = Collections.singletonList(patch);
        LayerPatches received = roundTrip(patches, new LayerPatches());
        // compareTo gives 0 for structs whose fields all match, here the sent and received
        // patches.
        assertEquals(0, patches.compareTo(received));
        // A deepCopy of the received struct still holds the same values.
        assertEquals(patches.patches.get(0).values, received.deepCopy().patches.get(0).values);

        // Java serialization goes through the struct's own compact encoding.
        Error error = new Error();
        error.code = ErrorCode.AT_ENTITY_ALREADY_EXISTS;
        error.details = Collections.singletonMap("id", "1");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new ObjectOutputStream(out).writeObject(error);
        Object read = new ObjectInputStream(new ByteArrayInputStream(out.toByteArray())).readObject();
        assertNotSame(error, read);
        assertEquals(error, read);
    }

    @Test(expected = TException.class)
    public void missingRequiredFieldIsRefused() throws TException {
        // A fresh EventList leaves its events field unset, and the test expects the round trip to
        // refuse it with a TException.
        roundTrip(new EventList(), new EventList());
    }
}
