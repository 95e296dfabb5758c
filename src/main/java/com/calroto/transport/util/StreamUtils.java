/*
 * Byte-stream copy helpers that loop reads and writes through a buffer.
 */
package com.calroto.transport.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamUtils {

    public static void copy(InputStream src, OutputStream dst, byte[] buffer) throws IOException {
        int readBytes;
        // A read returning zero or -1 ends the copy. Each write sends only the bytes read in that
        // pass.
        while ((readBytes = src.read(buffer)) > 0) {
            dst.write(buffer, 0, readBytes);
        }
    }

    public static void copyAndClose(InputStream src, OutputStream dst, byte[] buffer) throws IOException {
        try {
            copy(src, dst, buffer);
        } finally {
            src.close();
            dst.close();
        }
    }

    /**
     * Unlike the three-argument copy, this overload also closes both streams, and it uses a new
     * 2048-byte buffer.
     */
    public static void copy(InputStream src, OutputStream dst) throws IOException {
        copyAndClose(src, dst, new byte[2048]);
    }
}
