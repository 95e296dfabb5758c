/*
 * A runtime exception, so callers need not declare it. It carries a Type alongside the message and
 * cause. LayerClientImpl uses UNAUTHORIZED for calls made with no session and for HTTP 401.
 */
package com.calroto.sdk.exceptions;

/**
 * An error of the SDK, typed by what went wrong.
 */
public class LayerException extends RuntimeException {
    private final Type type;
    private boolean publicException;

    public LayerException(Type type, String message) {
        this(type, message, null);
    }

    public LayerException(Type type, String message, Throwable cause) {
        super(message, cause);
        this.type = type;
    }

    public Type getType() {
        return type;
    }

    protected void setPublicException() {
        publicException = true;
    }

    public enum Type {
        SESSION_USER_MISMATCH,
        UNAUTHORIZED,
        CONTENT_NOT_FOUND,
        FAILED_CONTENT_OPERATION,
        UNKNOWN
    }
}
