package com.calroto.sdk.internal.core;

/** An object of the client's cache that a cache transaction may change. */
public interface Changeable {
}
