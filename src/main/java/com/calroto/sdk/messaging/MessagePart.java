package com.calroto.sdk.messaging;

/**
 * One part of a message: a MIME type and its content. Small content comes with the message; large content
 * stays on the service until {@link #download()} fetches it.
 */
public interface MessagePart extends LayerObject {
    String getMimeType();

    /** The content, or null while it is not downloaded. */
    byte[] getData();

    /** Fetches the content in the background; a change event of the part tells when it is there. */
    void download();
}
