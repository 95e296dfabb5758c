/*
 * Moves file content over HTTP/1.1 with OkHttp: ranged GET downloads handed to a caller's handler,
 * an empty PUT that asks how far an earlier upload got, and a resumable file PUT. Every request is
 * built by createRequest, which tags it with the shared LOG object so cancel() can abort all
 * in-flight calls by that tag. Each response passes through checkResponse, which turns unexpected
 * status codes into LayerException types. A resumed upload calls queryOffset first and passes its
 * result to upload as the offset. After cancel(), downloadRange and upload return at once without
 * sending anything.
 */
package com.calroto.sdk.internal.download;

import com.squareup.okhttp.Call;
import com.squareup.okhttp.ConnectionPool;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Protocol;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import com.calroto.sdk.exceptions.LayerException;
import com.calroto.sdk.internal.model.transfer.ProgressOutputStream;
import com.calroto.sdk.internal.utils.Log;

import okio.BufferedSink;

import com.calroto.transport.util.StreamUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/**
 * Downloads and uploads content over HTTP.
 */
public class HttpDownloader {

    private static final Log.Logger LOG = Log.getLogger(HttpDownloader.class);

    private final String baseUrl;
    private final OkHttpClient client;
    private final Object lock = new Object();
    /**
     * Volatile so the early-return checks see a cancel() made on another thread; nothing resets
     * it, so a cancelled instance stays cancelled.
     */
    private volatile boolean cancelled = false;

    public HttpDownloader(String baseUrl) {
        this.baseUrl = baseUrl;
        this.client = new OkHttpClient();
        client.setConnectTimeout(30000, TimeUnit.MILLISECONDS);
        client.setReadTimeout(30000, TimeUnit.MILLISECONDS);
        client.setWriteTimeout(20000, TimeUnit.MILLISECONDS);
        client.setCache(null);
        client.setProtocols(Arrays.asList(Protocol.HTTP_1_1));
        // Redirects are not followed, so a 3xx status reaches checkResponse unchanged; only
        // queryOffset accepts one, 308.
        client.setFollowRedirects(false);
        client.getDispatcher().setMaxRequests(20);
        client.getDispatcher().setMaxRequestsPerHost(20);
    }

    protected String getBaseUrl() {
        return baseUrl;
    }


    /**
     * Sets the flag under the lock, so the change and the call on client.getConnectionPool() happen together.
     */
    public void cancel() {
        synchronized (lock) {
            cancelled = true;
            // Aborts every call tagged with LOG, then evicts the pooled connections.
            client.cancel(LOG);
            ConnectionPool c = client.getConnectionPool();
            if (c != null) {
                c.evictAll();
            }
        }
    }

    protected Request.Builder createRequest(final String url) throws IOException {
        Request.Builder builder = new Request.Builder();
        builder.addHeader("User-Agent", getBaseUrl());
        // This tag is the key cancel() passes to client.cancel.
        builder.tag(LOG);
        builder.url(url);
        return builder;
    }


    /**
     * Returns quietly when the code is one of those expected. Otherwise 401 and 403 become
     * UNAUTHORIZED, 404 becomes CONTENT_NOT_FOUND and anything else UNKNOWN, each carrying the
     * server's status message; a 500 during upload, for example, throws UNKNOWN.
     */
    protected void checkResponse(final Response res, int[] codes) throws IOException {
        int code = res.code();
        for (int expected : codes) {
            if (expected == code) {
                return;
            }
        }

        final String message = res.message();
        if (code == 401 || code == 403) {
            throw new LayerException(LayerException.Type.UNAUTHORIZED, "Server responded: " + message);
        } else if (code == 404) {
            throw new LayerException(LayerException.Type.CONTENT_NOT_FOUND, "Server responded: " + message);
        } else {
            throw new LayerException(LayerException.Type.UNKNOWN, "Server responded: " + message);
        }
    }


    /**
     * Its body is closed as soon as onResponse returns, so the data must be consumed inside the
     * call.
     */
    public interface ResponseHandler {

        void onResponse(ResponseBody body) throws IOException;
    }

    /**
     * Issue a GET request to download data.
     *
     * @param url     url string
     * @param size    total length of the content
     * @param offset  number of bytes to skip
     * @param handler callback for response data. must read out the inputstream before returning.
     * @throws IOException        on io error
     * @throws LayerException on http error
     */
    public void downloadRange(final String url, final long size, final long offset, final ResponseHandler handler) throws Exception {
        if (cancelled) {
            return;
        }

        Request.Builder builder = createRequest(url);
        // Only a nonzero offset adds a Range header: offset 100 with size 1000 requests
        // bytes=100-999, the end being inclusive.
        if (offset > 0) {
            builder.addHeader("Range", "bytes=" + offset + "-" + (size - 1));
        }

        builder.get();
        Request r = builder.build();

        Call c = client.newCall(r);
        try {
            Response res = c.execute();
            try {
                // 200 covers a full response and 206 a partial one; the handler is not told which
                // it got.
                checkResponse(res, new int[]{HttpURLConnection.HTTP_OK, HttpURLConnection.HTTP_PARTIAL});
                handler.onResponse(res.body());
            } finally {
                if (res != null && res.body() != null) {
                    res.body().close();
                }
            }
        } finally {
            // Runs even when checkResponse or the handler threw, so the call is cancelled unless
            // cancel() already aborted it.
            if (c != null && !c.isCanceled()) {
                c.cancel();
            }
        }
    }


    /**
     * Query for upload resume point
     *
     * @throws IOException        on io error
     * @throws LayerException on http error
     */
    public long queryOffset(final String url, final long size) throws Exception {
        Request.Builder builder = createRequest(url);
        builder.addHeader("Content-Length", "0");
        // The empty PUT with an unknown-range Content-Range asks the server how many bytes it
        // already holds.
        builder.addHeader("Content-Range", "bytes */" + size);
        builder.put(RequestBody.create(null, new byte[0]));
        Request r = builder.build();

        Call c = client.newCall(r);
        try {
            Response res = c.execute();
            try {

                checkResponse(res, new int[]{HttpURLConnection.HTTP_OK, HttpURLConnection.HTTP_PARTIAL, 308});
                // A header of bytes=0-499 gives 500 as the next offset; a 308 without a Range
                // header means nothing is stored, so the result is 0.
                if (res.code() == 308) {
                    final String range = res.header("Range");
                    if (range != null) {
                        //Range: bytes=0-{offset}
                        // report next available byte offset
                        return Long.parseLong(range.split("-")[1]) + 1;
                    }
                    return 0;
                }
                // Reached for 200 or 206, returning the full size so no bytes remain.
                return size; // assume upload is done
            } finally {
                if (res != null && res.body() != null) {
                    res.body().close();
                }
            }
        } finally {
            if (c != null && !c.isCanceled()) {
                c.cancel();
            }
        }
    }


    /**
     * Issue a PUT request to upload from a File
     *
     * @param url                  url content is uploaded to
     * @param file                 file being uploaded
     * @param contentType          type of file content
     * @param offset               byte offset to upload from.  Should be 0 or obtained by calling queryOffset() against the url
     * @param uploadProgressStream reports upload progress
     * @throws IOException        on io error
     * @throws LayerException on http error
     */
    public void upload(
            final String url,
            final File file,
            final String contentType,
            final long offset,
            ProgressOutputStream.ProgressListener uploadProgressStream)
            throws IOException {

        if (cancelled) {
            return;
        }

        final Request.Builder builder = createRequest(url);
        if (offset > 0) {
            // Names only the remaining bytes: offset 400 of a 1000-byte file sends bytes
            // 400-999/1000, which matches the body's content length of 600.
            builder.addHeader("Content-Range", "bytes " + offset + "-" + (file.length() - 1) + "/" + file.length());
        }
        builder.put(new FileRequestBody(file, contentType, offset, uploadProgressStream));
        Request r = builder.build();

        Call c = client.newCall(r);
        try {
            Response res = c.execute();
            try {
                // Accepts 200 or 201; the body is closed unread because only the status matters.
                checkResponse(res, new int[]{HttpURLConnection.HTTP_OK, HttpURLConnection.HTTP_CREATED});
            } finally {
                if (res != null && res.body() != null) {
                    res.body().close();
                }
            }
        } finally {
            if (c != null && !c.isCanceled()) {
                c.cancel();
            }
        }
    }


    /**
     * Streams a file from a byte offset as the request body and reports progress through a
     * ProgressOutputStream wrapped around the sink.
     */
    private static class FileRequestBody extends RequestBody {
        private final File file;
        private final long offset;
        private final ProgressOutputStream.ProgressListener progressListener;
        private final MediaType mediaType;

        public FileRequestBody(File file, String mediaTypeString, long offset, ProgressOutputStream.ProgressListener progressListener) {
            this.file = file;
            this.mediaType = MediaType.parse(mediaTypeString);
            this.offset = offset;
            this.progressListener = progressListener;
        }


        @Override
        public long contentLength() throws IOException {
            // Leaves out the skipped prefix, so it agrees with the Content-Range header set in
            // upload.
            return file.length() - offset;
        }


        @Override
        public MediaType contentType() {
            return mediaType;
        }


        @Override
        public void writeTo(BufferedSink bufferedSink) throws IOException {
            final OutputStream out = bufferedSink.outputStream();
            FileInputStream in = null;
            try {
                in = new FileInputStream(file);

                // skip to offset if needed
                if (offset > 0) {
                    long skip = 0;
                    // skip() may pass fewer bytes than asked, so it loops until the total reaches
                    // offset.
                    do {
                        skip += in.skip(offset - skip);
                    } while (skip < offset);
                }

                // The progress stream gets the full file length and the starting offset together
                // with the listener; data is copied in 32 KiB chunks.
                StreamUtils.copy(in, new ProgressOutputStream(out, file.length(), offset, progressListener), new byte[32 * 1024]);
                out.flush();
            } finally {
                if (in != null) {
                    in.close();
                }
            }
        }
    }
}
