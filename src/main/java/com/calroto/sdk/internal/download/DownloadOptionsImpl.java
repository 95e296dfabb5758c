/*
 * Mutable download options guarded by a single lock, whose setters return the same instance so
 * calls can be chained.
 */
package com.calroto.sdk.internal.download;

import com.calroto.sdk.internal.LayerClientImpl;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class DownloadOptionsImpl implements DownloadOptions {

    private final Object lock = new Object();
    private Set<String> allowedTypes = new HashSet<>(Arrays.asList(LayerClientImpl.DEFAULT_ALLOWED_TYPES));
    /**
     * Starts at the same 2048 floor that setMaxSize enforces.
     */
    private long maxSize = 2048L;
    private long offset = 0;

    /**
     * @param types allowed types
     * @return self
     */
    public DownloadOptions setAllowedTypes(Collection<String> types) {
        synchronized (lock) {
            // A null argument is stored as null and later returned as null; anything else is
            // copied, so the caller's collection cannot change these options afterwards.
            allowedTypes = (types == null ? null : new HashSet<>(types));
            return this;
        }
    }


    @Override
    public long getMaxSize() {
        synchronized (lock) {
            return maxSize;
        }
    }


    @Override
    public long getOffset() {
        synchronized (lock) {
            return offset;
        }
    }


    @Override
    public Set<String> getAllowedTypes() {
        synchronized (lock) {
            // A fresh copy is returned so callers never touch the internal set outside the lock.
            return (allowedTypes == null ? null : new HashSet<>(allowedTypes));
        }
    }


    /**
     * number of bytes to skip.
     *
     * @param numBytesToSkip number of bytes
     * @return self
     */
    public DownloadOptions setOffset(long numBytesToSkip) {
        synchronized (lock) {
            offset = numBytesToSkip;
            return this;
        }
    }


    /**
     * @param maxSize maximum bytes to download
     * @return self
     */
    public DownloadOptions setMaxSize(long maxSize) {
        synchronized (lock) {
            // Values below the floor are raised to it: setMaxSize(500) stores 2048, while
            // setMaxSize(10000) stores 10000.
            this.maxSize = Math.max(2048L, maxSize);
            return this;
        }
    }
}
