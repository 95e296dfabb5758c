package com.calroto.sdk.listeners;

import com.calroto.sdk.changes.LayerChangeEvent;

/** Hears the changes of conversations, messages and message parts, on the main thread. */
public interface LayerChangeEventListener {
    /**
     * Called on the main thread, so slow work here blocks the UI.
     */
    void onChangeEvent(LayerChangeEvent event);
}
