/*
 * Checked exception for transport failures that carries a retry policy, an HTTP status and an
 * optional SyncError. Every other constructor chains to the five-argument one, and only that one
 * can set the SyncError.
 */
package com.calroto.transport.client;

public class TransportException extends Exception {
    final RetryPolicy responseType;
    final HttpStatus code;
    final SyncError errorCode;

    /**
     * Uses the status's toString as the message, so code must be non-null here or this throws
     * NullPointerException.
     */
    public TransportException(RetryPolicy responseType, HttpStatus code, Throwable cause) {
        this(responseType, code, null, code.toString(), cause);
    }

    public RetryPolicy getResponseType() {
        return responseType;
    }

    public HttpStatus getCode() {
        return code;
    }

    public SyncError getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        return "TransportException{" +
                "mResponseType=" + responseType +
                ", mCode=" + code +
                ", mErrorCode=" + errorCode +
                '}';
    }

    public TransportException(RetryPolicy responseType, HttpStatus code, String message) {
        this(responseType, code, null, message, null);
    }

    public TransportException(RetryPolicy responseType, HttpStatus code, String message, Throwable cause) {
        this(responseType, code, null, message, cause);
    }

    public TransportException(RetryPolicy responseType, HttpStatus code, SyncError errorCode, String message, Throwable cause) {
        // Message and cause go to Exception, so getMessage and getCause work as usual, though
        // toString omits them.
        super(message, cause);
        this.responseType = responseType;
        this.code = code;
        this.errorCode = errorCode;
    }
}
