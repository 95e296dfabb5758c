package com.calroto.sdk.internal.core;

/** What of a cached object a cache transaction changes. */
public final class CacheEntry {
    private CacheEntry() {
    }

    /**
     * Content is the only kind a transaction can name.
     */
    public enum Kind {
        CONTENT
    }
}
