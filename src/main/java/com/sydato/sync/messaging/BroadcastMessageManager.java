/*
 * Delivers typed messages inside the app through broadcasts limited to its own package.
 * registerListener wraps a listener in a receiver registered on the activity and remembers it
 * under a key made of the type and the listener's identity. unregisterListener looks up that key
 * to unregister the same receiver. Receivers stay registered on the activity until
 * unregisterListener removes them.
 */
package com.sydato.sync.messaging;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

/**
 * A MessageManager over the app's own broadcasts: sendMessage broadcasts a type, and each listener registered for it
 * on an activity hears it while registered.
 */
public class BroadcastMessageManager implements MessageManager {

    /**
     * Joined with the type to form the action. Type "sync" gives "com.sydato.sync.messaging.sync".
     */
    private static final String ACTION_PREFIX = "com.sydato.sync.messaging.";

    private final Activity activity;
    private final Map<String, BroadcastReceiver> receivers = new HashMap<>();

    public BroadcastMessageManager(Activity activity) {
        this.activity = activity;
    }

    /** Tells the listeners of this type that a message arrived. */
    public static void sendMessage(Context context, String type) {
        // setPackage limits the broadcast to receivers in this app.
        context.sendBroadcast(new Intent(ACTION_PREFIX + type).setPackage(context.getPackageName()));
    }

    @Override
    public void registerListener(String type, final MessageListener listener) {
        // Drops any earlier registration of the same type and listener first, so registering twice
        // still gives one delivery per message.
        unregisterListener(type, listener);
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                listener.onMessage();
            }
        };
        receivers.put(key(type, listener), receiver);
        IntentFilter filter = new IntentFilter(ACTION_PREFIX + type);
        // From API 33 a runtime receiver can be marked not exported, so it takes broadcasts only
        // from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            activity.registerReceiver(receiver, filter);
        }
    }

    @Override
    public void unregisterListener(String type, MessageListener listener) {
        BroadcastReceiver receiver = receivers.remove(key(type, listener));
        if (receiver != null) {
            activity.unregisterReceiver(receiver);
        }
    }

    private static String key(String type, MessageListener listener) {
        // identityHashCode tells apart listeners that equals would call equal. Two distinct
        // listeners can still, rarely, share a code and so a key.
        return type + "@" + System.identityHashCode(listener);
    }
}
