package com.calroto.sdk.internal.utils;

import com.squareup.okhttp.internal.tls.OkHostnameVerifier;

import javax.net.ssl.HostnameVerifier;

/**
 * Factory methods to provide access to the SDK's default
 * {@link javax.net.ssl.HostnameVerifier HostnameVerifier}.
 */
public final class HostnameVerifiers {

    private static final String tag = "j";

    /**
     * Returns the default {@link javax.net.ssl.HostnameVerifier
     * HostnameVerifier} implementation.
     *
     * @return A hostname verification implementation.
     */
    public static HostnameVerifier getDefault() {
        // Level 2 gates this message; the tag is fixed.
        if (Log.isLoggable(Log.VERBOSE)) Log.info(tag, "Using default HostnameVerifier");
        return OkHostnameVerifier.INSTANCE;
    }
}
