/*
 * Pairs an Android Uri with client headers, converting it through UriUtils for the superclass
 * while keeping the original Uri for getUri.
 */
package com.calroto.sdk.internal;

import android.net.Uri;

import com.calroto.sdk.internal.uri.UriUtils;
import com.calroto.transport.client.ClientHeaders;

public class UriRequest extends ClientHeaders {
    private final Uri uri;

    public UriRequest(Uri uri, String sessionToken, String layerAppId, String userAgent) {
        super(UriUtils.convert(uri), sessionToken, layerAppId, userAgent);
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }
}
