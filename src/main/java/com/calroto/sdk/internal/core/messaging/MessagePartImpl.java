/*
 * Wraps a message part's wire form and tracks where its content can be read. Small content is
 * inline as the part's body, while large content lives in a file under the client's parts
 * directory. That file is found at construction, or handed in later through setFile or updateFile.
 * The file, download URL and URL expiry are volatile, so a value set on one thread is seen by
 * readers on others; download hands the work to the client.
 */
package com.calroto.sdk.internal.core.messaging;

import android.net.Uri;

import com.calroto.sdk.internal.LayerClientImpl;
import com.calroto.sdk.internal.core.Changeable;
import com.calroto.sdk.internal.parts.PartFiles;
import com.calroto.sdk.messaging.MessagePart;
import com.calroto.transport.thrift.sync.Part;
import com.calroto.transport.util.IdConverter;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Date;
import java.util.UUID;

/**
 * A message part over its wire form. Large content is the service's content item, downloaded to the part's
 * content file; a complete file found there counts as downloaded.
 */
public class MessagePartImpl implements MessagePart, Changeable {
    private final LayerClientImpl client;
    private final Uri id;
    private final Part part;
    private volatile File file;
    private volatile String url;
    private volatile Date urlExpiration;

    public MessagePartImpl(LayerClientImpl client, Uri id, Part part) {
        this.client = client;
        this.id = id;
        this.part = part;
        // The content file is only looked for when the part has an id, which names the file, and a
        // content id. A file counts only if its length has reached the full size, so a file of 300
        // bytes for a 1000-byte part is left unset.
        if (id != null && part.isSetContentId()) {
            File content = PartFiles.getContentFile(client.getPartsDirectory(), this);
            if (content.length() >= getSize()) file = content;
        }
    }

    @Override
    public Uri getId() {
        return id;
    }

    public Part getPart() {
        return part;
    }

    @Override
    public String getMimeType() {
        return part.getMimeType();
    }

    public long getSize() {
        // An explicit size wins; otherwise the inline body's length is the size.
        return part.isSetSize() ? part.getSize() : part.getBody().length;
    }

    /** The id of the service's content item holding a large part's content. */
    public UUID getContentId() {
        return IdConverter.toUuid(part.getContentId());
    }

    @Override
    public byte[] getData() {
        // The inline body comes first; only a part without one reads its file. It returns null
        // when no file is set or reading it fails.
        if (part.isSetBody()) return part.getBody();
        try {
            return file == null ? null : Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public void download() {
        client.download(this);
    }

    public String getUrl() {
        return url;
    }

    public Date getUrlExpiration() {
        return urlExpiration;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUrlExpiration(Date urlExpiration) {
        this.urlExpiration = urlExpiration;
    }

    public void updateFile(File file) {
        setFile(file);
    }

    public void updateUrl(String url) {
        setUrl(url);
    }

    public void updateUrlExpiration(Date urlExpiration) {
        setUrlExpiration(urlExpiration);
    }
}
