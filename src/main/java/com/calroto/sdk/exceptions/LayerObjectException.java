/*
 * Adds the object the error concerns; LayerClientImpl only logs these, in onError.
 */
package com.calroto.sdk.exceptions;

/**
 * A LayerException about one SDK object.
 */
public class LayerObjectException extends LayerException {
    private final Object object;

    public LayerObjectException(Type type, Object object, String message, Throwable cause) {
        super(type, message, cause);
        this.object = object;
    }
}
