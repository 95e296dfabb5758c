/*
 * Runs ConfigStore.fetchRemoteConfig against a JDK HttpServer on a loopback port that builds its
 * reply from the app id and User-Agent headers it receives, so the returned URL shows which
 * headers were sent. Local load and save are overridden to do nothing, which leaves only the
 * remote fetch. A missing app id must end in an IOException naming the 401 status.
 */
package com.calroto.transport.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.calroto.transport.client.ClientHeaders;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

// OkHttp 2 picks its Android platform when android-all is on the class path, so Robolectric hosts it.
@RunWith(RobolectricTestRunner.class)
public class ConfigStoreTest {
    private HttpServer server;
    private URL configUrl;

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port, which is read back below to build configUrl.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Answers with a service URL built from the app id header, so a missing header shows.
        server.createContext("/config", exchange -> {
            String appId = exchange.getRequestHeaders().getFirst("LAYER-APP-ID");
            String agent = exchange.getRequestHeaders().getFirst("User-Agent");
            // A missing or empty app id is answered with 401, though the body is still written.
            int status = appId == null || appId.isEmpty() ? 401 : 200;
            byte[] body = ("{\"" + ConfigStore.URL_KEY + "\": \"http://127.0.0.1:9/apps/" + appId + "/" + agent + "\"}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        configUrl = new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/config");
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private ConfigStore store(UUID appId) {
        // The fourth ClientHeaders argument comes back as the User-Agent, which is why the
        // expected URL ends in /agent.
        return new ConfigStore(new ClientHeaders(appId, "token", "en", "agent"), configUrl, (host, session) -> true) {
            @Override
            public Config loadLocalConfig() {
                return null;
            }

            @Override
            public void saveConfig(Config config) {
            }
        };
    }

    @Test
    public void fetchesRemoteConfigWithClientHeaders() throws IOException {
        UUID appId = UUID.randomUUID();
        Config config = store(appId).fetchRemoteConfig();
        assertEquals("http://127.0.0.1:9/apps/" + appId + "/agent", config.getUrl().toString());
        // Turning the config into a map and back keeps its URL.
        assertEquals(config.getUrl(), ConfigStore.fromMap(ConfigStore.toMap(config)).getUrl());
    }

    @Test
    public void refusedFetchThrows() {
        try {
            // A null app id leaves the header missing or empty, so the server answers 401.
            store(null).fetchRemoteConfig();
            fail();
        } catch (IOException expected) {
            assertEquals(true, expected.getMessage().contains("401"));
        }
    }
}
