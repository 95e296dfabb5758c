package com.calroto.sdk.messaging;

import android.net.Uri;

import com.calroto.sdk.LayerClient;
import com.calroto.sdk.internal.LayerClientImpl;
import com.calroto.transport.client.StreamState;
import com.calroto.transport.util.IdConverter;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A conversation: a stream of the service and its members. Its id is the one the device that made it gave
 * it, which the service keeps.
 */
public class Conversation implements LayerObject {
    private final LayerClientImpl client;
    private final Long databaseId;
    private final StreamState stream;

    public Conversation(LayerClientImpl client, Long databaseId, StreamState stream) {
        this.client = client;
        this.databaseId = databaseId;
        this.stream = stream;
    }

    @Override
    public Uri getId() {
        // The client id wins when set, so a conversation made on this device keeps one Uri before
        // and after the service gives it its own id.
        return Uri.parse("layer:///conversations/" + IdConverter.toUuid(stream.isSetClientId() ? stream.getClientId() : stream.getId()));
    }

    public Long getDatabaseId() {
        return databaseId;
    }

    public StreamState getStream() {
        return stream;
    }

    public Set<Identity> getParticipants() {
        Set<Identity> participants = new LinkedHashSet<>();
        // A member listed twice appears once; the set keeps the members' order.
        for (String userId : stream.getMemberIds()) participants.add(new Identity(userId));
        return participants;
    }

    public Map<String, String> getMetadata() {
        // Never null: an empty map when the stream has no metadata.
        return stream.isSetMetadata() ? stream.getMetadata() : Collections.<String, String>emptyMap();
    }

    /** The last message by position, or null for none. */
    public Message getLastMessage() {
        List<Message> messages = client.getMessages(this);
        // Takes the last of the client's list; null when the conversation has no messages.
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    /** Stores the message as pending and has the next sync send it. */
    public void send(Message message) {
        client.send(this, message);
    }

    /** Records the last message as read by the user, here and on the service. */
    public void markAllMessagesAsRead() {
        client.markAllMessagesAsRead(this);
    }

    public void delete(LayerClient.DeletionMode mode) {
        client.delete(this);
    }

    @Override
    public boolean equals(Object o) {
        // Equal by Uri, so two instances over the same stream are equal; hashCode follows the same
        // Uri.
        return o instanceof Conversation && getId().equals(((Conversation) o).getId());
    }

    @Override
    public int hashCode() {
        return getId().hashCode();
    }
}
