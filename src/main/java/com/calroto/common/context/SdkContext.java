package com.calroto.common.context;

/** What a task runs for: the client it belongs to. */
public interface SdkContext {
}
