/*
 * Connectivity monitor for API 21 and above. It registers a callback for networks with internet
 * capability; each onAvailable or onLost updates a set of active network hash codes and schedules
 * a notification of whether the set is non-empty. isConnected answers from that set only, so it
 * reports false until the first onAvailable arrives, and forever if no ConnectivityManager was
 * found.
 */
package com.calroto.sdk.internal.connection;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;

import androidx.annotation.RequiresApi;

import com.calroto.sdk.internal.utils.Log;

import java.util.HashSet;
import java.util.Set;

@RequiresApi(21)
class NetworkCallbackConnectionMonitor extends AbstractConnectionMonitor {
    private static final Log.Logger log = Log.getLogger(NetworkCallbackConnectionMonitor.class);

    /**
     * Keyed by Network.hashCode; adding a known ID or removing an unknown one leaves the set
     * unchanged.
     */
    private final Set<Integer> activeNetworkIds = new HashSet<>(2);


    private class ConnectivityCallback extends ConnectivityManager.NetworkCallback {
        @Override
        public void onAvailable(Network network) {
            // Example: Wi-Fi and cellular both available gives two IDs; losing Wi-Fi leaves one,
            // so listeners still get CONNECTION_AVAILABLE.
            activeNetworkIds.add(network.hashCode());
            scheduleNotification(hasActiveNetwork());
        }

        @Override
        public void onLost(Network network) {
            activeNetworkIds.remove(network.hashCode());
            scheduleNotification(hasActiveNetwork());
        }
    }

    @RequiresApi(21)
    NetworkCallbackConnectionMonitor() {
    }

    private boolean hasActiveNetwork() {
        boolean hasActiveNetwork = !activeNetworkIds.isEmpty();
        if (Log.isLoggable(Log.VERBOSE)) {
            Log.v(log, "Network is connected: " + hasActiveNetwork);
            Log.v(log, "Active network count: " + activeNetworkIds.size());
        }
        return hasActiveNetwork;
    }

    @Override
    void startMonitoring(Application application) {
        ConnectivityManager manager = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without a manager no callback is registered and the set stays empty.
        if (manager == null) {
            if (Log.isLoggable(Log.INFO)) {
                Log.i(log, "Cannot find connectivity manager for connectivity monitoring");
            }
            return;
        }
        // Only networks with internet capability trigger the callback.
        NetworkRequest request = new NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .build();
        manager.registerNetworkCallback(request, new ConnectivityCallback());
    }

    @Override
    boolean isConnected(Context context) {
        return hasActiveNetwork();
    }

}
