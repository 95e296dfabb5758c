package com.calroto.sdk.messaging;

import android.net.Uri;

import com.calroto.sdk.internal.LayerClientImpl;
import com.calroto.sdk.internal.core.messaging.MessagePartImpl;
import com.calroto.sdk.query.Queryable;
import com.calroto.transport.client.StreamEvent;
import com.calroto.transport.thrift.sync.Part;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A message: an event of a conversation's stream with its sender and parts. Its position is its sequence
 * in the stream; a message not yet sent comes after all sent ones.
 */
public class Message implements LayerObject, Queryable {
    public enum Property implements Queryable.Property {
        CONVERSATION, POSITION
    }

    public enum RecipientStatus {
        PENDING, SENT, READ
    }

    private final LayerClientImpl client;
    private final Conversation conversation;
    private final StreamEvent event;

    public Message(LayerClientImpl client, Conversation conversation, StreamEvent event) {
        this.client = client;
        this.conversation = conversation;
        this.event = event;
    }

    @Override
    public Uri getId() {
        return event.getClientId() != null ? Uri.parse("layer:///messages/" + event.getClientId())
                : Uri.parse("layer:///messages/" + conversation.getId().getLastPathSegment() + "/" + event.getSequence());
    }

    public StreamEvent getEvent() {
        return event;
    }

    public Conversation getConversation() {
        return conversation;
    }

    public List<MessagePart> getMessageParts() {
        List<MessagePart> parts = new ArrayList<>();
        List<Part> content = event.getParts();
        // An event with no parts gives an empty list.
        for (int i = 0; content != null && i < content.size(); i++) {
            // Parts are named by index under the message Uri, e.g. {message Uri}/parts/0, so the
            // order of the event's parts fixes their Uris.
            parts.add(new MessagePartImpl(client, Uri.withAppendedPath(getId(), "parts/" + i), content.get(i)));
        }
        return parts;
    }

    /** When the service took the message; null while it is pending. */
    public Date getSentAt() {
        return event.isSetTimestamp() ? new Date(event.getTimestamp()) : null;
    }

    public Identity getSender() {
        return new Identity(event.getSenderId());
    }

    public long getPosition() {
        // A pending message is placed after Integer.MAX_VALUE, beyond any int sequence, and
        // ordered among other pending ones by database id.
        return event.isSetSequence() ? event.getSequence() : Integer.MAX_VALUE + event.getDatabaseId();
    }

    /** READ for the sender and, once the user has read this far, for the user; what others read is not known. */
    public RecipientStatus getRecipientStatus(Identity identity) {
        if (!event.isSetSequence()) return RecipientStatus.PENDING;
        // && binds before ||: the sender always counts as read; the authenticated user only up to
        // the conversation's read sequence.
        boolean read = identity.getUserId().equals(event.getSenderId()) || identity.equals(client.getAuthenticatedUser())
                && event.getSequence() <= client.getReadSequence(conversation);
        return read ? RecipientStatus.READ : RecipientStatus.SENT;
    }

    @Override
    public Object getValue(Queryable.Property property) {
        // Any property other than CONVERSATION gives the position, boxed as a Long.
        return property == Property.CONVERSATION ? conversation : getPosition();
    }
}
