package com.sydato.sync.messaging;

/**
 * Told when a message of the type it registered for arrives.
 */
public interface MessageListener {
    /**
     * Carries no payload, so a listener learns only that a message of its type arrived.
     */
    void onMessage();
}
