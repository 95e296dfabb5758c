package com.calroto.sdk.internal.callbacks;

import java.util.HashSet;
import java.util.UUID;

/**
 * Listens for Ids and for completion
 */
public interface IdSetCallback {


    /**
     * Receives the changed set of IDs.
     */
    void onIdsChanged(final HashSet<UUID> ids);


    /**
     * Called once listening is finished.
     */
    void onFinished();
}
