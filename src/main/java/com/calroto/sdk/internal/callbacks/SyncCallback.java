package com.calroto.sdk.internal.callbacks;

import com.calroto.transport.config.Config;

/**
 * Sync callbacks
 */
public interface SyncCallback {

    /**
     * synchronization has completed successfully
     *
     * @param config current config
     */
    void onSuccess(Config config);


    /**
     * synchronization error has occurred
     *
     * @param e error thrown
     */
    void onError(Exception e);


    /**
     * synchronizer has stopped
     *
     * @param config current config
     */
    void onComplete(Config config);

}
