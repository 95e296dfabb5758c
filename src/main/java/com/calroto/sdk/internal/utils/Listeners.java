package com.calroto.sdk.internal.utils;

/**
 * Listener types of the SDK.
 */
public final class Listeners {
    /**
     * Only a holder of types; it is never instantiated.
     */
    private Listeners() {
    }

    /**
     * Common supertype of the SDK's listeners.
     */
    public interface Listener {
    }
}
