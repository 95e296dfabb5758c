package com.calroto.sdk.listeners;

import com.calroto.sdk.LayerClient;
import com.calroto.sdk.exceptions.LayerException;

/**
 * Hears a client's authentication: the service's challenge (a nonce to answer with an identity token), the
 * session that follows, its end, and errors. Called on the main thread, unless the listener is a
 * {@link BackgroundThread}.
 */
public interface LayerAuthenticationListener {
    /**
     * Called once the session exists; userId names its user.
     */
    void onAuthenticated(LayerClient client, String userId);

    void onDeauthenticated(LayerClient client);

    void onAuthenticationChallenge(LayerClient client, String nonce);

    void onAuthenticationError(LayerClient client, LayerException exception);

    /** Called on one of the client's background threads, so it may block, as answering a challenge does. */
    interface BackgroundThread extends LayerAuthenticationListener {
        /** Held weakly by the client: registering it does not keep it alive. */
        interface Weak extends BackgroundThread {
        }
    }
}
