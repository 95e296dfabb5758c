package com.calroto.sdk.services;

import android.content.Context;

import com.calroto.sdk.internal.LayerClientImpl;
import com.google.firebase.messaging.RemoteMessage;

/**
 * Takes the messaging service's pushes, which the app's FirebaseMessagingService hands here first: each
 * tells that a conversation changed, so the clients sync.
 */
public class LayerFcmService {
    /** The data key the messaging service's pushes carry (the changed conversation's id). */
    public static final String PUSH_KEY = "layer";

    /** @return true for the messaging service's own pushes, which start a sync; false for the app's */
    public static boolean handleMessageReceived(RemoteMessage message, Context context) {
        // Only the key's presence is checked; its value is not read.
        if (!message.getData().containsKey(PUSH_KEY)) return false;
        // Every known client syncs, whatever conversation the push names.
        for (LayerClientImpl client : LayerClientImpl.getClients()) client.sync();
        return true;
    }
}
