package com.calroto.sdk.internal.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.calroto.sdk.exceptions.LayerException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicLong;

@RunWith(RobolectricTestRunner.class)
public class HttpDownloaderTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    private final byte[] content = new byte[1200];
    /** What the server holds of the upload so far. */
    private final ByteArrayOutputStream stored = new ByteArrayOutputStream();
    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws IOException {
        for (int i = 0; i < content.length; i++) content[i] = (byte) (i * 7);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/content", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            int from = range == null ? 0 : Integer.parseInt(range.substring(6, range.indexOf('-')));
            int to = range == null ? content.length - 1 : Integer.parseInt(range.substring(range.indexOf('-') + 1));
            reply(exchange, range == null ? 200 : 206, Arrays.copyOfRange(content, from, to + 1));
        });
        server.createContext("/upload", exchange -> {
            String contentRange = exchange.getRequestHeaders().getFirst("Content-Range");
            byte[] body = exchange.getRequestBody().readAllBytes();
            if (contentRange != null && contentRange.startsWith("bytes */")) {
                if (stored.size() > 0) exchange.getResponseHeaders().set("Range", "bytes=0-" + (stored.size() - 1));
                exchange.sendResponseHeaders(308, -1);
                exchange.close();
                return;
            }
            int from = contentRange == null ? 0 : Integer.parseInt(contentRange.substring(6, contentRange.indexOf('-')));
            if (from != stored.size()) stored.reset();
            stored.write(body, 0, body.length);
            reply(exchange, 200, new byte[0]);
        });
        server.createContext("/secret", exchange -> reply(exchange, 401, new byte[0]));
        server.createContext("/missing", exchange -> reply(exchange, 404, new byte[0]));
        server.createContext("/broken", exchange -> reply(exchange, 500, new byte[0]));
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void downloadsTheRequestedRange() throws Exception {
        final ByteArrayOutputStream received = new ByteArrayOutputStream();
        new HttpDownloader("test-agent").downloadRange(base + "/content", content.length, 400,
                body -> received.write(body.bytes()));
        assertArrayEquals(Arrays.copyOfRange(content, 400, 1200), received.toByteArray());
    }

    @Test
    public void resumesAnUploadAtTheOffsetTheServerReports() throws Exception {
        File file = folder.newFile();
        Files.write(file.toPath(), content);
        HttpDownloader downloader = new HttpDownloader("test-agent");
        String url = base + "/upload";
        assertEquals(0, downloader.queryOffset(url, content.length));

        stored.write(content, 0, 500);
        long offset = downloader.queryOffset(url, content.length);
        assertEquals(500, offset);

        final AtomicLong transferred = new AtomicLong();
        final AtomicLong sent = new AtomicLong();
        downloader.upload(url, file, "application/octet-stream", offset, (total, done, count) -> {
            transferred.set(done);
            sent.set(count);
        });
        assertArrayEquals(content, stored.toByteArray());
        assertEquals(1200, transferred.get());
        assertEquals(700, sent.get());
    }

    @Test
    public void mapsFailedResponsesToLayerExceptionTypes() throws Exception {
        assertFailure("/secret", LayerException.Type.UNAUTHORIZED);
        assertFailure("/missing", LayerException.Type.CONTENT_NOT_FOUND);
        assertFailure("/broken", LayerException.Type.UNKNOWN);
    }

    private void assertFailure(String path, LayerException.Type type) throws Exception {
        try {
            new HttpDownloader("test-agent").downloadRange(base + path, 10, 0, body -> fail("handler called"));
            fail("no exception for " + path);
        } catch (LayerException e) {
            assertEquals(type, e.getType());
        }
    }

    private static void reply(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

}
