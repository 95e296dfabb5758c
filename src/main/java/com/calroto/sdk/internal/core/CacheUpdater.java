package com.calroto.sdk.internal.core;

import android.net.Uri;

import java.util.Map;

/** Changes a cached object under its lock. */
public final class CacheUpdater {
    private CacheUpdater() {
    }

    /**
     * Runs the callback's update on the cached object with the id.
     *
     * @return false when the cache does not hold the object or the update failed (the callback hears why)
     */
    public static boolean transactedCacheUpdate(Map<Uri, ? extends Changeable> cache, Uri id, CacheEntry.Kind kind,
                                                Callback callback) {
        // A null cache counts as the object not being held, so the callback is never called.
        Changeable changeable = cache == null ? null : cache.get(id);
        if (changeable == null) return false;
        // Locking the object itself serializes this update with any other code synchronized on the
        // same object.
        synchronized (changeable) {
            try {
                return callback.update(changeable);
            } catch (RuntimeException e) {
                callback.onCacheFailure(changeable, e);
                return false;
            }
        }
    }

    public interface Callback {
        boolean update(Changeable changeable);

        void onCacheFailure(Changeable changeable, Throwable e);
    }
}
