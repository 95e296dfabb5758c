package com.sydato.sync.messaging;

/**
 * Delivers the app's sync messages ("MY_SCHEDULE_ITEM", ...) to the listeners registered for their type.
 */
public interface MessageManager {
    void registerListener(String type, MessageListener listener);

    /**
     * Takes the same type and listener pair that was passed to registerListener.
     */
    void unregisterListener(String type, MessageListener listener);
}
