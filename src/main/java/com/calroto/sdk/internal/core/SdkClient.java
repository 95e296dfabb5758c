package com.calroto.sdk.internal.core;

import android.net.Uri;

import com.calroto.sdk.exceptions.LayerObjectException;

import java.util.Map;

/** The client as the internal operations see it: its cache of live objects and where errors go. */
public interface SdkClient {
    /**
     * Keyed by object id; the cache updater looks objects up here.
     */
    Map<Uri, ? extends Changeable> getCache();

    ErrorListener getErrorListener();

    interface ErrorListener {
        void onError(LayerObjectException e);
    }
}
