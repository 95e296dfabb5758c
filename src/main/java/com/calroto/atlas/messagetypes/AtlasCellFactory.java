package com.calroto.atlas.messagetypes;

import com.calroto.sdk.LayerClient;
import com.calroto.sdk.messaging.Message;

/**
 * Turns the messages it can show into their content for a message cell.
 */
public abstract class AtlasCellFactory<T extends AtlasCellFactory.ParsedContent> {

    /** A message's content as a cell shows it. */
    public interface ParsedContent {
        String getString();
    }

    /**
     * The adapter asks each factory in turn and uses the first that answers true.
     */
    public abstract boolean isBindable(Message message);

    /**
     * Called only for a message this factory's isBindable accepted.
     */
    public abstract T parseContent(LayerClient layerClient, Message message);

    /** Hears the message list's scroll state (RecyclerView.SCROLL_STATE_*). */
    public void onScrollStateChanged(int newState) {
    }
}
