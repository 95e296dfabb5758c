/*
 * Connectivity monitor for platforms below API 21. startMonitoring registers a broadcast receiver
 * for the connectivity-change action on the application context. isConnected asks
 * ConnectivityManager for the active network each time instead of keeping state, and logs the
 * result and network details at verbose level.
 */
package com.calroto.sdk.internal.connection;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.calroto.sdk.internal.utils.Log;

class LegacyConnectionMonitor extends AbstractConnectionMonitor {

    private static final Log.Logger log = Log.getLogger(LegacyConnectionMonitor.class);

    @Override
    void startMonitoring(Application application) {
        LayerReceiver layerReceiver = new LayerReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        application.registerReceiver(layerReceiver, intentFilter);
    }

    @Override
    boolean isConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager or no active network both yield false.
        NetworkInfo network = (connectivityManager != null) ? connectivityManager.getActiveNetworkInfo() : null;
        boolean isConnected = network != null && network.isConnectedOrConnecting(); // isConnectedOrConnecting() includes in-progress connections

        if (Log.isLoggable(Log.VERBOSE)) {
            Log.v(log, "Network is connected: " + isConnected);
            if (network != null) {
                Log.v(log, "NetworkInfo: " + network.toString());
            }
        }
        return isConnected;
    }
}
