package com.calroto.sdk.internal.io.streams;

import java.io.OutputStream;

/** The transfer progress stream under the name the part operations use. */
public class ProgressOutputStream extends com.calroto.sdk.internal.model.transfer.ProgressOutputStream {

    public ProgressOutputStream(OutputStream out, long totalSize, long offset, ProgressCallback callback) {
        super(out, totalSize, offset, callback);
    }

    /**
     * Gives the part operations one callback type, while the base stream accepts any listener.
     */
    public interface ProgressCallback extends ProgressListener {
    }
}
