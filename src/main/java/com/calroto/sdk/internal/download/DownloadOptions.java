/*
 * Read-only view of download limits: size cap, byte offset and allowed types.
 */
package com.calroto.sdk.internal.download;

import java.util.Set;

public interface DownloadOptions {

    long getMaxSize();


    long getOffset();


    Set<String> getAllowedTypes();
}
