/*
 * Downloads the content of one message part into a local file, resuming from whatever bytes the
 * file already holds. The work runs inside FileUtils.runLocked on the part's content file. When
 * the part's URL is missing or expired, a fresh URL and expiry are first fetched through the
 * transport. The HTTP range response is then appended to the file while progress is reported. The
 * finished file, and any refreshed URL, are written back through a transacted cache update, or set
 * directly on the part when that update returns false. Any exception returned by the locked
 * operation is logged and rethrown to the caller.
 */
package com.calroto.sdk.internal.parts.download;

import com.calroto.common.context.SdkContext;
import com.calroto.sdk.exceptions.LayerException;
import com.calroto.sdk.exceptions.LayerObjectException;
import com.calroto.sdk.internal.core.CacheEntry;
import com.calroto.sdk.internal.core.CacheUpdater;
import com.calroto.sdk.internal.core.Changeable;
import com.calroto.sdk.internal.core.SdkClient;
import com.calroto.sdk.internal.core.messaging.MessagePartImpl;
import com.calroto.sdk.internal.io.streams.ProgressOutputStream;
import com.calroto.sdk.internal.download.HttpDownloader;
import com.calroto.sdk.internal.parts.PartFiles;
import com.calroto.sdk.internal.utils.FileUtils;
import com.calroto.sdk.internal.utils.Log;
import com.calroto.transport.client.TransportClient;
import com.calroto.transport.thrift.sync.Content;
import com.calroto.transport.util.StreamUtils;

import com.squareup.okhttp.ResponseBody;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.UUID;

/**
 * Task that resolves the content file from the request and the part, then fills it with the part's
 * bytes; its only output is an empty DownloadResult.
 */
public class PartDownloader extends PartOperation<PartDownloader.DownloadRequest, PartDownloader.DownloadResult> {
    static final Log.Logger LOG = Log.getLogger(PartDownloader.class);

    /**
     * The listener is handed to PartOperation, which stores it and returns it from getListener for
     * progress callbacks.
     */
    public PartDownloader(SdkContext sdkContext, ProgressListener listener, DownloadRequest downloadRequest, MessagePartImpl part) {
        super(sdkContext, listener, downloadRequest, part);
    }

    /**
     * Returns normally only when the locked operation returned no exception; the result carries no
     * data.
     */
    @Override
    protected DownloadResult download(final DownloadRequest downloadRequest) throws Exception {
        final MessagePartImpl part = getPart();
        DownloadResult result = new DownloadResult();

        File contentFile = PartFiles.getContentFile(downloadRequest.getFile(), part);
        Exception exception = FileUtils.runLocked(contentFile, new FileUtils.FileOperation() {
            @Override
            public void execute(final File file) throws Exception {
                final PartDownloader.ProgressListener listener = getListener();
                final long totalSize = part.getSize();
                // The existing file length is the resume point: with a 1000-byte part and a
                // 400-byte file, the range request starts at 400.
                final long offset = file.exists() ? file.length() : 0L;
                // A part of size 0 with no file also takes this branch (0 >= 0), so storeFile runs
                // and the listener gets 0 of 0.
                if (offset >= totalSize) {
                    // shortcut: already downloaded
                    storeFile(file);
                    listener.onProgress(PartDownloader.this, part, totalSize, totalSize);
                    return;
                }
                // refresh the download URL when it is missing or expired
                if (isUrlExpired(part)) {
                    // The request's own offset and length go to fetchContent; the range download
                    // below uses the file-length offset instead.
                    Content content = downloadRequest.getTransport().fetchContent(
                            downloadRequest.getUuid(),
                            downloadRequest.getOffset(),
                            downloadRequest.getLength());
                    // The expiration value is multiplied by 1000 to turn seconds into the
                    // milliseconds Date expects.
                    storeUrlData(content.getDownloadUrl(), new Date(content.expiration * 1000L));
                }
                // The download reads part.getUrl(), which the branch above may just have
                // refreshed.
                downloadRequest.getDownloader().downloadRange(part.getUrl(), totalSize, offset, new HttpDownloader.ResponseHandler() {
                    @Override
                    public void onResponse(ResponseBody response) throws IOException {
                        // Got the response, so now read it
                        InputStream input = null;
                        ProgressOutputStream download = null;
                        try {
                            input = response.byteStream();
                            // Append mode keeps the bytes already on disk, and the stream is
                            // seeded with offset so that its counts cover the whole part, not just
                            // this session.
                            download = new ProgressOutputStream(new FileOutputStream(file, true), totalSize, offset, new ProgressOutputStream.ProgressCallback() {
                                @Override
                                public void reportProgress(long totalSize, long downloadedSize, long totalDownloaded) {
                                    // storeFile runs from the progress callback once the count
                                    // reaches the part size, before the streams are closed in the
                                    // finally block.
                                    if (downloadedSize >= totalSize) {
                                        storeFile(file);
                                    }
                                    listener.onProgress(PartDownloader.this, part, totalSize, downloadedSize);
                                }
                            });

                            // Only the log text depends on offset: zero means a fresh download,
                            // anything else a resumed one.
                            if (offset == 0L) {
                                if (Log.isLoggable(Log.VERBOSE)) {
                                    Log.verbose(LOG, "MessagePart " + part.getId() + " downloading " + part.getSize() + " bytes");
                                }
                            } else {
                                if (Log.isLoggable(Log.VERBOSE)) {
                                    Log.verbose(LOG, "MessagePart " + part.getId() + " resuming download from " + offset + " of " + part.getSize() + " bytes");
                                }
                            }
                            // Copies with a 32 KiB buffer, and each write goes through the
                            // progress callback above.
                            StreamUtils.copy(input, download, new byte[32 * 1024]);
                        } finally {
                            // Each stream is closed in its own try block. A failed close is only
                            // logged, so it cannot hide an exception from the copy or stop the
                            // other stream from closing.
                            if (input != null) {
                                try {
                                    input.close();
                                } catch (IOException ioe) {
                                    if (Log.isLoggable(Log.ERROR)) {
                                        Log.logException(LOG, ioe.getMessage(), ioe);
                                    }
                                }
                            }

                            if (download != null) {
                                try {
                                    download.close();
                                } catch (IOException ioe) {
                                    if (Log.isLoggable(Log.ERROR)) {
                                        Log.logException(LOG, ioe.getMessage(), ioe);
                                    }
                                }
                            }
                        }
                    }
                });
            }

            // Records the downloaded file on the cached part as a CONTENT entry. If the transacted
            // update returns false, the file is set directly on the local part so the download is
            // not lost.
            private void storeFile(final File file) {
                final SdkClient client = downloadRequest.getClient();
                // A null client makes the cache argument null; how transactedCacheUpdate treats
                // that is decided by CacheUpdater.
                boolean isUpdated = CacheUpdater.transactedCacheUpdate(client == null ? null : client.getCache(), part.getId(), CacheEntry.Kind.CONTENT, new CacheUpdater.Callback() {
                    @Override
                    public boolean update(Changeable changeable) {
                        ((MessagePartImpl) changeable).updateFile(file);
                        return true;
                    }

                    @Override
                    public void onCacheFailure(Changeable changeable, Throwable e) {
                        if (Log.isLoggable(Log.ERROR)) {
                            Log.logException(LOG, "Failed to perform transactedCacheUpdate in runTask. Changeable: " + changeable, e);
                        }
                        // Cache failures go to the client's error listener as a
                        // FAILED_CONTENT_OPERATION tied to the changeable.
                        client.getErrorListener().onError(new LayerObjectException(LayerException.Type.FAILED_CONTENT_OPERATION, changeable, e.getMessage(), e));
                    }
                });
                if (!isUpdated) {
                    if (Log.isLoggable(Log.ERROR)) {
                        Log.error(LOG, "Failed to transact partSetFileCacheHelper");
                    }
                    part.setFile(file);
                }
            }

            // Stores a refreshed URL and its expiry, in the same way storeFile stores the file:
            // first through the cache transaction, then directly on the part if that returns
            // false.
            private void storeUrlData(final String url, final Date expiration) {
                final SdkClient client = downloadRequest.getClient();
                boolean isUpdated = CacheUpdater.transactedCacheUpdate(client == null ? null : client.getCache(), part.getId(), CacheEntry.Kind.CONTENT, new CacheUpdater.Callback() {
                    @Override
                    public boolean update(Changeable changeable) {
                        MessagePartImpl changeablePart = (MessagePartImpl) changeable;
                        changeablePart.updateUrl(url);
                        changeablePart.updateUrlExpiration(expiration);
                        return true;
                    }

                    @Override
                    public void onCacheFailure(Changeable changeable, Throwable e) {
                        if (Log.isLoggable(Log.ERROR)) {
                            Log.logException(LOG, "Failed to perform transactedCacheUpdate in partSetUrlDataCacheHelper. Changeable: " + changeable, e);
                        }
                        client.getErrorListener().onError(new LayerObjectException(LayerException.Type.FAILED_CONTENT_OPERATION, changeable, e.getMessage(), e));
                    }
                });
                if (!isUpdated) {
                    if (Log.isLoggable(Log.ERROR)) {
                        Log.error(LOG, "Failed to transact partSetUrlDataCacheHelper");
                    }
                    part.setUrl(url);
                    part.setUrlExpiration(expiration);
                }
            }
        });

        // The locked operation returns its failure instead of throwing it, so this is where
        // download errors reach the Task's caller.
        if (exception != null) {
            if (Log.isLoggable(Log.ERROR)) {
                Log.logException(LOG, "Exception", exception);
            }
            throw exception;
        }

        return result;
    }

    /**
     * Any of three cases forces a refresh: no URL, no expiry, or an expiry earlier than the
     * current clock.
     */
    static boolean isUrlExpired(MessagePartImpl part) {
        if (part.getUrl() == null) {
            return true;
        }
        if (part.getUrlExpiration() == null) {
            return true;
        }
        if (part.getUrlExpiration().before(new Date())) {
            return true;
        }
        return false;
    }

    /**
     * Carries nothing; download returns a new, empty instance.
     */
    public static class DownloadResult {

    }

    /**
     * Immutable set of inputs for one download: where the file lives, the transport used to
     * refresh URLs, the HTTP downloader, and the client whose cache is updated.
     */
    public static class DownloadRequest {
        private final File file;
        private final TransportClient transport;
        private final HttpDownloader downloader;
        private final UUID uuid;
        /**
         * Used only as the offset argument of fetchContent, never for the HTTP range.
         */
        private final int offset;
        private final int length;
        /**
         * May be null; storeFile and storeUrlData then pass a null cache.
         */
        private final SdkClient client;

        public DownloadRequest(SdkClient client, File file, TransportClient transport, HttpDownloader downloader, UUID uuid, int offset, int length) {
            this.client = client;
            this.file = file;
            this.transport = transport;
            this.downloader = downloader;
            this.uuid = uuid;
            this.offset = offset;
            this.length = length;
        }

        public File getFile() {
            return file;
        }

        public TransportClient getTransport() {
            return transport;
        }

        public HttpDownloader getDownloader() {
            return downloader;
        }

        public UUID getUuid() {
            return uuid;
        }

        public int getOffset() {
            return offset;
        }

        public int getLength() {
            return length;
        }

        public SdkClient getClient() {
            return client;
        }
    }
}
