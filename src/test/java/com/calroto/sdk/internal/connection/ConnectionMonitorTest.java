/*
 * Drives the singleton ConnectionMonitor through the network callback found on Robolectric's
 * shadow ConnectivityManager, and checks that a listener hears availability only after a delay and
 * then hears the loss. The callback is taken from the shadow instead of being built by the test,
 * so the test goes through whatever the monitor registered during start.
 */
package com.calroto.sdk.internal.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;

import com.calroto.sdk.internal.connection.ConnectionMonitor.ConnectionState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetwork;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ConnectionMonitorTest {

    @Test
    public void reportsAvailabilityChangesAfterTheDelay() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        LinkedBlockingQueue<ConnectionState> states = new LinkedBlockingQueue<>();
        ConnectionMonitor.ConnectionListener listener = states::add;
        // start runs before the callback lookup below, which expects a registered callback to
        // exist by then.
        ConnectionMonitor.INSTANCE.start(application);
        ConnectionMonitor.INSTANCE.addListener(listener);

        ConnectivityManager manager = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Takes the first registered callback, assuming it is the one the monitor registered.
        ConnectivityManager.NetworkCallback callback = shadowOf(manager).getNetworkCallbacks().iterator().next();
        Network wifi = ShadowNetwork.newInstance(1);

        callback.onAvailable(wifi);
        // Nothing may arrive within 100 ms of onAvailable, yet CONNECTION_AVAILABLE must arrive
        // within 2 s, so the report has to be deferred rather than sent at once.
        assertNull(states.poll(100, TimeUnit.MILLISECONDS));
        assertEquals(ConnectionState.CONNECTION_AVAILABLE, states.poll(2, TimeUnit.SECONDS));

        callback.onLost(wifi);
        // For a loss the test only requires arrival within 2 s and sets no minimum delay.
        assertEquals(ConnectionState.CONNECTION_UNAVAILABLE, states.poll(2, TimeUnit.SECONDS));
    }
}
