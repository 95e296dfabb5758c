/*
 * Exercises HttpDownloader against a local JDK HttpServer that has a ranged download serving
 * slices of a fixed 1200-byte array, a resumable upload that keeps what it receives in a buffer,
 * and fixed-status paths named after LayerException types. The server starts before each test and
 * stops after it. The content array and upload buffer are instance fields, and JUnit makes a new
 * instance for each test, so every test starts with an empty buffer. Every handler answers through
 * reply.
 */
package com.calroto.sdk.internal.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.calroto.sdk.exceptions.LayerException;
import com.calroto.sdk.exceptions.LayerException.Type;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class HttpDownloaderTest {
    /**
     * Filled in startServer with (byte)(i * 7), so byte values vary with position and a slice
     * taken at the wrong offset fails the array comparison.
     */
    private final byte[] content = new byte[1200];
    /**
     * Bytes the /upload handler has accepted; its size is the only start offset the handler will
     * take for the next chunk.
     */
    private final ByteArrayOutputStream stored = new ByteArrayOutputStream();
    private final HttpDownloader downloader = new HttpDownloader("agent");
    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws IOException {
        for (int i = 0; i < content.length; i++) content[i] = (byte) (i * 7);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/content", exchange -> {
            // Expects a header of the form bytes=from-to: substring(6) skips the "bytes=" prefix,
            // and the inclusive end needs +1 for copyOfRange, so bytes=400-1199 returns indices
            // 400 through 1199.
            String range = exchange.getRequestHeaders().getFirst("Range");
            int dash = range.indexOf('-');
            reply(exchange, 206, Arrays.copyOfRange(content, Integer.parseInt(range.substring(6, dash)),
                    Integer.parseInt(range.substring(dash + 1)) + 1));
        });
        // Resumable upload: "bytes */size" asks how much is stored, "bytes from-to/size" appends.
        server.createContext("/upload", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Content-Range");
            byte[] body = exchange.getRequestBody().readAllBytes();
            // A status query reports the stored extent as an inclusive range, e.g. 500 stored
            // bytes gives bytes=0-499, and sends no Range header when nothing is stored; both
            // cases answer 308.
            if (range.startsWith("bytes */")) {
                if (stored.size() > 0) exchange.getResponseHeaders().set("Range", "bytes=0-" + (stored.size() - 1));
                reply(exchange, 308, new byte[0]);
            } else if (range.startsWith("bytes " + stored.size() + "-")) {
                stored.write(body, 0, body.length);
                reply(exchange, 200, new byte[0]);
            } else {
                reply(exchange, 500, new byte[0]);
            }
        });
        // The path segments spell the type names, so the loop in
        // mapsFailedResponsesToLayerExceptionTypes can build each URL by appending the type.
        server.createContext("/UNAUTHORIZED", exchange -> reply(exchange, 401, new byte[0]));
        server.createContext("/CONTENT_NOT_FOUND", exchange -> reply(exchange, 404, new byte[0]));
        server.createContext("/UNKNOWN", exchange -> reply(exchange, 500, new byte[0]));
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void downloadsTheRequestedRange() throws Exception {
        ByteArrayOutputStream received = new ByteArrayOutputStream();
        // Asks for everything from offset 400 of the 1200-byte resource; each body handed to the
        // callback is appended to received in arrival order.
        downloader.downloadRange(base + "/content", content.length, 400, body -> received.write(body.bytes()));
        assertArrayEquals(Arrays.copyOfRange(content, 400, 1200), received.toByteArray());
    }

    @Test
    public void resumesAnUploadAtTheOffsetTheServerReports() throws Exception {
        File file = File.createTempFile("upload", null);
        file.deleteOnExit();
        Files.write(file.toPath(), content);
        String url = base + "/upload";
        // With an empty buffer the server sends no Range header and the offset must be 0.
        assertEquals(0, downloader.queryOffset(url, content.length));
        stored.write(content, 0, 500);
        // After 500 bytes are written straight into stored, the server's bytes=0-499 reply must
        // become offset 500.
        long offset = downloader.queryOffset(url, content.length);
        assertEquals(500, offset);

        long[] progress = new long[2];
        // The final progress call must report done as 1200, the whole file, and count as 700,
        // which is 1200 minus the resume offset of 500.
        downloader.upload(url, file, "application/octet-stream", offset, (total, done, count) -> {
            progress[0] = done;
            progress[1] = count;
        });
        assertArrayEquals(content, stored.toByteArray());
        assertArrayEquals(new long[]{1200, 700}, progress);
    }

    @Test
    public void mapsFailedResponsesToLayerExceptionTypes() throws Exception {
        for (Type type : new Type[]{Type.UNAUTHORIZED, Type.CONTENT_NOT_FOUND, Type.UNKNOWN}) {
            try {
                // For a failed status the body handler must never run, and the thrown exception's
                // type must match the path it came from.
                downloader.downloadRange(base + "/" + type, 10, 0, body -> fail("handler called"));
                fail("no exception for " + type);
            } catch (LayerException e) {
                assertEquals(type, e.getType());
            }
        }
    }

    private static void reply(HttpExchange exchange, int code, byte[] body) throws IOException {
        // HttpServer treats a length of 0 as chunked output of unknown size, so an empty body is
        // sent as -1, meaning no body; other bodies send their exact length.
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
