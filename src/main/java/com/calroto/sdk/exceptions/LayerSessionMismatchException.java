/*
 * Unchecked-or-checked status depends on LayerException; this error carries the active and
 * provided user IDs, builds a message from both, and marks itself as a public exception during
 * construction.
 */
package com.calroto.sdk.exceptions;

import androidx.annotation.NonNull;

/**
 * Thrown when a session is already active for one user and a different user ID is provided.
 */
public class LayerSessionMismatchException extends LayerException {
    private final String activeUserId;
    private final String providedUserId;

    public LayerSessionMismatchException(
            @NonNull String activeUserId, @NonNull String providedUserId) {
        // The message says the current session is being closed.
        super(LayerException.Type.SESSION_USER_MISMATCH,
                String.format(
                        "Session with different IDs already active. Currently active user: %s . Provided user: %s. Closing current session.",
                        activeUserId,
                        providedUserId));
        this.activeUserId = activeUserId;
        this.providedUserId = providedUserId;
        setPublicException();
    }

    public String getActiveUserId() {
        return activeUserId;
    }

    public String getProvidedUserId() {
        return providedUserId;
    }
}
