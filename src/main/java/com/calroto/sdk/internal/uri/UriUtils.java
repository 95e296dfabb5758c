package com.calroto.sdk.internal.uri;

import android.net.Uri;

import java.util.UUID;

/**
 * Conversions of the SDK's Uris, such as layer:///apps/staging/{app id}.
 */
public final class UriUtils {
    private UriUtils() {
    }

    /**
     * @return the UUID the Uri ends with, or null for a null Uri
     */
    public static UUID convert(Uri uri) {
        // A last segment that is not a UUID throws an IllegalArgumentException.
        return uri == null ? null : UUID.fromString(uri.getLastPathSegment());
    }
}
