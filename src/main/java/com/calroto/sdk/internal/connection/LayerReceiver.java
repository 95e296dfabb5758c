package com.calroto.sdk.internal.connection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives connectivity broadcasts and hands the current state to the ConnectionMonitor.
 */
public class LayerReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Only the context is passed on; the intent and its extras are not read.
        ConnectionMonitor.INSTANCE.notifyCurrentState(context);
    }
}
