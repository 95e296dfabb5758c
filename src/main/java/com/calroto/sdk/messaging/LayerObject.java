package com.calroto.sdk.messaging;

import android.net.Uri;

/** An object of the messaging model, known by its Uri. */
public interface LayerObject {
    enum Type {
        CONVERSATION, MESSAGE, MESSAGE_PART
    }

    Uri getId();
}
