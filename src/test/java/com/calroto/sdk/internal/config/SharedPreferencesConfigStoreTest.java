/*
 * Checks that the config store returns the default it was given until a config is saved, that a
 * saved config is read back by a second store built on the same context, and that a remote fetch
 * sends the app id taken from the request URI. The remote test runs a local JDK HttpServer whose
 * reply copies a request header into the returned URL, so the final assertion shows which value
 * the store sent.
 */
package com.calroto.sdk.internal.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.net.Uri;

import com.calroto.sdk.internal.UriRequest;
import com.calroto.transport.config.Config;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.net.URL;

@RunWith(RobolectricTestRunner.class)
public class SharedPreferencesConfigStoreTest {
    /**
     * This id is the last path segment of the request URI below, and the remote test expects it
     * back through the LAYER-APP-ID header.
     */
    private static final String APP_ID = "5c1ec4a4-5dd2-11e5-9a8b-6d6a0d0b1a11";
    private final Context context = RuntimeEnvironment.getApplication();
    private final UriRequest request = new UriRequest(Uri.parse("layer:///apps/staging/" + APP_ID), "token", "app", "agent");

    @Test
    public void loadsTheDefaultUntilAConfigIsSaved() throws Exception {
        Config defaultConfig = new Config(new URL("http://127.0.0.1:1/default"));
        SharedPreferencesConfigStore store = new SharedPreferencesConfigStore(context, defaultConfig, request, null);
        // assertSame checks identity: the default instance itself must come back, not an equal
        // copy.
        assertSame(defaultConfig, store.loadLocalConfig());
        // No remote URL was given, and the test expects fetchRemoteConfig to return null rather
        // than throw.
        assertNull(store.fetchRemoteConfig());

        store.saveConfig(new Config(new URL("http://127.0.0.1:2/saved")));
        // A second store on the same context must read the saved URL rather than the default, so
        // the save has to be persisted and not only held by the first instance.
        SharedPreferencesConfigStore reopened = new SharedPreferencesConfigStore(context, defaultConfig, request, null);
        assertEquals("http://127.0.0.1:2/saved", reopened.loadLocalConfig().getUrl().toString());
    }

    @Test
    public void fetchesTheRemoteConfigWithTheAppIdOfTheUri() throws Exception {
        // Port 0 lets the system pick a free port, which is read back from getAddress when the URL
        // is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/config", exchange -> {
            byte[] body = ("{\"url\": \"http://127.0.0.1:3/" + exchange.getRequestHeaders().getFirst("LAYER-APP-ID") + "\"}").getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            URL url = new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/config");
            // The default config is null because only the remote path is tested here.
            Config config = new SharedPreferencesConfigStore(context, null, request, url).fetchRemoteConfig();
            assertEquals("http://127.0.0.1:3/" + APP_ID, config.getUrl().toString());
        } finally {
            // Stopping in finally frees the port even when the assertion fails.
            server.stop(0);
        }
    }
}
