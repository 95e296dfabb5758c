/*
 * Base for network connectivity monitors. Subclasses detect changes and call scheduleNotification,
 * which delays delivery by 200 ms on a one-thread scheduler and replaces any earlier pending
 * delivery, so rapid flaps collapse into the last state. Listeners are held through weak
 * references and pruned when their referents are collected. create picks the subclass from the
 * running API level.
 */
package com.calroto.sdk.internal.connection;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.calroto.sdk.internal.utils.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

abstract class AbstractConnectionMonitor {
    private static final Log.Logger log = Log.getLogger(AbstractConnectionMonitor.class);

    /**
     * Weak references mean registration alone does not keep a listener alive; cleared entries are
     * dropped during removeListener and notifyListeners.
     */
    private final ArrayList<WeakReference<ConnectionMonitor.ConnectionListener>> listeners = new ArrayList<WeakReference<ConnectionMonitor.ConnectionListener>>();
    /**
     * One thread, so scheduled notifications run one after another on that thread, never on the
     * caller's.
     */
    private final ScheduledExecutorService executor = Executors.newScheduledThreadPool(1);

    /**
     * Future of the most recently scheduled notification; reset to null after it has run.
     */
    private ScheduledFuture<?> pendingNotification;

    abstract void startMonitoring(Application application);

    abstract boolean isConnected(Context context);

    /**
     * Matching is by identity, so registering the same instance twice leaves one entry.
     */
    void addListener(ConnectionMonitor.ConnectionListener listener) {
        synchronized (listeners) {
            // Prevent duplicates
            for (WeakReference<ConnectionMonitor.ConnectionListener> ref : listeners) {
                ConnectionMonitor.ConnectionListener l = ref.get();
                if (l == listener) return;
            }
            listeners.add(new WeakReference<>(listener));
        }
    }

    /**
     * One pass removes the given listener and any cleared references; they are gathered first
     * because removing inside the for-each would throw ConcurrentModificationException.
     */
    void removeListener(ConnectionMonitor.ConnectionListener listener) {
        synchronized (listeners) {
            List<WeakReference<ConnectionMonitor.ConnectionListener>> toClean = new ArrayList<>(1);
            for (WeakReference<ConnectionMonitor.ConnectionListener> ref : listeners) {
                ConnectionMonitor.ConnectionListener l = ref.get();
                if (l != null) {
                    if (l == listener) {
                        toClean.add(ref);
                    }
                    continue;
                }
                toClean.add(ref);
            }
            listeners.removeAll(toClean);
        }
    }

    /**
     * Example: a drop and a reconnect 100 ms apart cancel the first task, so listeners receive
     * only CONNECTION_AVAILABLE. cancel(false) does not interrupt a task already running.
     */
    void scheduleNotification(boolean connected) {
        final ConnectionMonitor.ConnectionState state = connected
                ? ConnectionMonitor.ConnectionState.CONNECTION_AVAILABLE
                : ConnectionMonitor.ConnectionState.CONNECTION_UNAVAILABLE;

        // A pending notification is replaced, so only the latest state is delivered after the delay.
        ScheduledFuture<?> pending = pendingNotification;
        if (pending != null) {
            pending.cancel(false);
        }

        pendingNotification = executor.schedule(new Runnable() {
            @Override
            public void run() {
                if (Log.isLoggable(Log.VERBOSE)) {
                    Log.v(log, "Notifying listeners of new connection event: " + state.name());
                }
                notifyListeners(state);
                pendingNotification = null;
            }
        }, 200, TimeUnit.MILLISECONDS);
    }

    /**
     * Live listeners are copied under the lock and called after it is released, on the executor
     * thread; a HashSet gives no defined call order.
     */
    private void notifyListeners(final ConnectionMonitor.ConnectionState state) {
        Set<ConnectionMonitor.ConnectionListener> notified = new HashSet<>();
        synchronized (listeners) {
            // Clean up null entries while getting listeners
            List<WeakReference<ConnectionMonitor.ConnectionListener>> toClean = new ArrayList<>(0);
            for (WeakReference<ConnectionMonitor.ConnectionListener> ref : listeners) {
                ConnectionMonitor.ConnectionListener l = ref.get();
                if (l == null) {
                    toClean.add(ref);
                    continue;
                }
                notified.add(l);
            }
            listeners.removeAll(toClean);
        }
        for (ConnectionMonitor.ConnectionListener l : notified) {
            l.onConnectionStateChanged(state);
        }
    }

    /**
     * API 21 and above use network callbacks; older versions use the connectivity broadcast.
     */
    static AbstractConnectionMonitor create() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return new NetworkCallbackConnectionMonitor();
        } else {
            return new LegacyConnectionMonitor();
        }
    }
}
