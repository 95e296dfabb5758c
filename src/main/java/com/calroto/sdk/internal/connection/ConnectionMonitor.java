/*
 * Process-wide entry point for connectivity state, backed by one monitor chosen at enum
 * construction. start registers with the system once; later calls do nothing. Listener calls and
 * queries forward to that monitor, and notifyCurrentState reads the current state and schedules it
 * for delivery to listeners after the monitor's delay.
 */
package com.calroto.sdk.internal.connection;

import android.app.Application;
import android.content.Context;

import com.calroto.sdk.internal.utils.Listeners;

public enum ConnectionMonitor {
    INSTANCE;

    private final AbstractConnectionMonitor monitor;

    private boolean started;

    ConnectionMonitor() {
        monitor = AbstractConnectionMonitor.create();
    }

    public void start(Application application) {
        if (!started) {
            monitor.startMonitoring(application);
            started = true;
        }
    }

    public void addListener(ConnectionListener listener) {
        monitor.addListener(listener);
    }

    public void removeListener(ConnectionListener listener) {
        monitor.removeListener(listener);
    }

    public boolean isConnected(Context context) {
        return monitor.isConnected(context);
    }

    void notifyCurrentState(Context context) {
        monitor.scheduleNotification(isConnected(context));
    }

    public interface ConnectionListener extends Listeners.Listener {
        void onConnectionStateChanged(ConnectionState connectionState);
    }

    public enum ConnectionState {
        CONNECTION_AVAILABLE, CONNECTION_UNAVAILABLE;
    }
}
