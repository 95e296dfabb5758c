package com.calroto.sdk.internal.model.transfer;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Passes bytes through and reports the progress of a transfer that may resume at an offset.
 */
public class ProgressOutputStream extends FilterOutputStream {
    private final long totalSize;
    private final long offset;
    private final ProgressListener listener;
    /**
     * Counts only bytes passed through this stream; the offset is added when reporting.
     */
    private long written;

    public ProgressOutputStream(OutputStream out, long totalSize, long offset, ProgressListener listener) {
        super(out);
        this.totalSize = totalSize;
        this.offset = offset;
        this.listener = listener;
    }

    @Override
    public void write(int b) throws IOException {
        out.write(b);
        report(1);
    }

    @Override
    public void write(byte[] buffer, int off, int len) throws IOException {
        out.write(buffer, off, len);
        report(len);
    }

    private void report(int count) {
        // Counted after the write returns, so a write that throws is not reported.
        written += count;
        // Example: resuming at offset 1000 and writing 200 bytes reports 1200 transferred and 200
        // through this stream.
        if (listener != null) listener.reportProgress(totalSize, offset + written, written);
    }

    public interface ProgressListener {
        /**
         * @param totalSize        full length of the content
         * @param transferredSize  bytes transferred including the starting offset
         * @param totalTransferred bytes passed through this stream
         */
        void reportProgress(long totalSize, long transferredSize, long totalTransferred);
    }
}
