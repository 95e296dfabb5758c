package com.calroto.sdk.internal.download;

import b.c.a.D;
import b.c.a.F;
import b.c.a.G;
import b.c.a.J;
import b.c.a.L;
import b.c.a.N;
import b.c.a.j;
import b.c.a.s;

import com.calroto.sdk.exceptions.LayerException;
import com.calroto.sdk.internal.model.transfer.ProgressOutputStream;
import com.calroto.sdk.internal.utils.Log;

import e.h_2;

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
    private final F client;
    private final Object lock = new Object();
    private volatile boolean cancelled = false;

    public HttpDownloader(String baseUrl) {
        this.baseUrl = baseUrl;
        this.client = new F();
        client.a(30000, TimeUnit.MILLISECONDS);
        client.b(30000, TimeUnit.MILLISECONDS);
        client.c(20000, TimeUnit.MILLISECONDS);
        client.a((b.c.a.f_2) null);
        client.a(Arrays.asList(G.HTTP_1_1));
        client.a(false);
        client.r().a(20);
        client.r().b(20);
    }

    protected String getBaseUrl() {
        return baseUrl;
    }


    /**
     * Sets the flag under the lock, so the change and the call on client.m() happen together.
     */
    public void cancel() {
        synchronized (lock) {
            cancelled = true;
            client.a(LOG);
            s c = client.m();
            if (c != null) {
                c.d();
            }
        }
    }

    protected J.a_2 createRequest(final String url) throws IOException {
        J.a_2 builder = new J.a_2();
        builder.b("User-Agent", getBaseUrl());
        builder.a(LOG);
        builder.a(url);
        return builder;
    }


    /**
     * Returns quietly when the status is one of the given codes; otherwise throws a LayerException
     * typed by the status.
     */
    protected void checkResponse(final N res, int[] codes) throws IOException {
        int code = res.c();
        for (int expected : codes) {
            if (expected == code) {
                return;
            }
        }

        final String message = res.e();
        // 401 and 403 both map to UNAUTHORIZED, 404 to CONTENT_NOT_FOUND, and any other code to
        // UNKNOWN.
        if (code == 401 || code == 403) {
            throw new LayerException(LayerException.Type.UNAUTHORIZED, "Server responded: " + message);
        } else if (code == 404) {
            throw new LayerException(LayerException.Type.CONTENT_NOT_FOUND, "Server responded: " + message);
        } else {
            throw new LayerException(LayerException.Type.UNKNOWN, "Server responded: " + message);
        }
    }


    public interface ResponseHandler {

        void onResponse(b.c.a.b_2 body) throws IOException;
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
        // Once cancel() has run, later downloads and uploads return at once without a request.
        if (cancelled) {
            return;
        }

        J.a_2 builder = createRequest(url);
        // A zero offset sends no Range header, so the whole body is requested and a 200 is
        // expected.
        if (offset > 0) {
            // The range is inclusive: size 1000 and offset 400 ask for bytes=400-999.
            builder.b("Range", "bytes=" + offset + "-" + (size - 1));
        }

        builder.a();
        J r = builder.b();

        j c = client.a(r);
        try {
            N res = c.a();
            try {
                checkResponse(res, new int[]{HttpURLConnection.HTTP_OK, HttpURLConnection.HTTP_PARTIAL});
                handler.onResponse(res.h());
            } finally {
                // The response body is closed even if the status check or the handler throws.
                if (res != null && res.h() != null) {
                    res.h().close();
                }
            }
        } finally {
            // The finally block runs on errors as well as on success.
            if (c != null && !c.d()) {
                c.c();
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
        J.a_2 builder = createRequest(url);
        builder.b("Content-Length", "0");
        builder.b("Content-Range", "bytes */" + size);
        builder.b((L) null);
        J r = builder.b();

        j c = client.a(r);
        try {
            N res = c.a();
            try {

                checkResponse(res, new int[]{HttpURLConnection.HTTP_OK, HttpURLConnection.HTTP_PARTIAL, 308});
                if (res.c() == 308) {
                    final String range = res.a("Range");
                    if (range != null) {
                        //Range: bytes=0-{offset}
                        // report next available byte offset
                        return Long.parseLong(range.split("-")[1]) + 1;
                    }
                    // A 308 without a Range header means nothing is stored yet, so the upload
                    // restarts at zero.
                    return 0;
                }
                // A 200 or 206 means the server already holds the full file.
                return size; // assume upload is done
            } finally {
                if (res != null && res.h() != null) {
                    res.h().close();
                }
            }
        } finally {
            if (c != null && !c.d()) {
                c.c();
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

        final J.a_2 builder = createRequest(url);
        if (offset > 0) {
            // Content-Range here is inclusive and gives the total: offset 500 of a 1200-byte file
            // sends "bytes 500-1199/1200".
            builder.b("Content-Range", "bytes " + offset + "-" + (file.length() - 1) + "/" + file.length());
        }
        builder.b(new FileRequestBody(file, contentType, offset, uploadProgressStream));
        J r = builder.b();

        j c = client.a(r);
        try {
            N res = c.a();
            try {
                checkResponse(res, new int[]{HttpURLConnection.HTTP_OK, HttpURLConnection.HTTP_CREATED});
            } finally {
                if (res != null && res.h() != null) {
                    res.h().close();
                }
            }
        } finally {
            if (c != null && !c.d()) {
                c.c();
            }
        }
    }


    private static class FileRequestBody extends L {
        private final File file;
        private final long offset;
        private final ProgressOutputStream.ProgressListener progressListener;
        private final D mediaType;

        public FileRequestBody(File file, String mediaTypeString, long offset, ProgressOutputStream.ProgressListener progressListener) {
            this.file = file;
            this.mediaType = D.a(mediaTypeString);
            this.offset = offset;
            this.progressListener = progressListener;
        }


        @Override
        public long a() throws IOException {
            // Only the bytes after the offset are sent, so the length is the file size minus the
            // offset.
            return file.length() - offset;
        }


        @Override
        public D b() {
            return mediaType;
        }


        @Override
        public void a(h_2 bufferedSink) throws IOException {
            final OutputStream out = bufferedSink.d();
            FileInputStream in = null;
            try {
                in = new FileInputStream(file);

                // skip to offset if needed
                if (offset > 0) {
                    long skip = 0;
                    // skip() may skip fewer bytes than asked, so it loops until the full offset is
                    // passed.
                    do {
                        skip += in.skip(offset - skip);
                    } while (skip < offset);
                }

                // The progress stream gets the full length and the starting offset, so progress
                // counts bytes already sent before a resume.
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
