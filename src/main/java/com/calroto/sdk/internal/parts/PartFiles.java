package com.calroto.sdk.internal.parts;

import com.calroto.sdk.internal.core.messaging.MessagePartImpl;

import java.io.File;

/** Where message part content is kept on disk. */
public final class PartFiles {
    private PartFiles() {
    }

    /** The part's content file in the directory, named after the part's id. */
    public static File getContentFile(File directory, MessagePartImpl part) {
        // Drops the leading slash and turns the other slashes into underscores, so /a/b/c becomes
        // a_b_c.
        return new File(directory, part.getId().getPath().substring(1).replace('/', '_'));
    }
}
