package com.calroto.sdk.services;

import android.content.Context;

import com.calroto.sdk.internal.LayerClientImpl;

/**
 * Hears that the push token changed: pushes sent meanwhile may be lost, so the clients sync.
 */
public class LayerFcmInstanceIdService {

    public static void handleTokenRefresh(Context context) {
        // Every known client syncs, not only one.
        for (LayerClientImpl client : LayerClientImpl.getClients()) client.sync();
    }
}
