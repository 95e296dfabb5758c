/*
 * Holds per-client request values fixed at construction and copies two of them, the app id and the
 * user agent, onto an OkHttp request builder, so one instance can be applied to many requests.
 */
package com.calroto.transport.client;

import com.squareup.okhttp.Request;

import java.util.UUID;

/**
 * Container for client headers that include:
 * <ul>
 * <li>appId</li>
 * <li>session token</li>
 * <li>user agent</li>
 * </ul>
 */
public class ClientHeaders {

    final private Integer version = 11;

    final private UUID appId;
    final private String sessionToken;
    final private String locale;
    final private String userAgent;

    public ClientHeaders(UUID appId, String sessionToken, String locale, String userAgent) {
        this.appId = appId;
        this.sessionToken = sessionToken;
        this.locale = locale;
        this.userAgent = userAgent;
    }

    private static String toStringOrEmpty(Object o) {
        return (o == null) ? "" : o.toString();
    }

    public UUID getAppId() {
        return appId;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public String getUserAgent() {
        return userAgent;
    }

    /**
     * header() replaces any earlier value with the same name. A null app id or user agent is sent
     * as an empty header, not left out. The same builder is returned so calls can be chained.
     */
    public Request.Builder applyHeaders(Request.Builder requestBuilder) {
        requestBuilder.header("LAYER-APP-ID", toStringOrEmpty(getAppId()));
        requestBuilder.header("User-Agent", toStringOrEmpty(getUserAgent()));
        return requestBuilder;
    }

}
