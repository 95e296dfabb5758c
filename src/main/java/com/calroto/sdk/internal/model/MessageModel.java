package com.calroto.sdk.internal.model;

/**
 * Types of the message model that callbacks receive.
 */
public final class MessageModel {
    private MessageModel() {
    }

    /**
     * Marker types with no members.
     */
    public interface Message {
    }

    public interface MessagePart {
    }
}
