/*
 * An immutable record of one change: the kind of change, what kind of object changed, and that
 * object's id. LayerClientImpl builds these from its snapshot diff and from finished part
 * downloads.
 */
package com.calroto.sdk.changes;

import android.net.Uri;

import com.calroto.sdk.messaging.LayerObject;

/** One object inserted, updated or deleted. */
public class LayerChange {
    public enum Type {
        INSERT, UPDATE, DELETE
    }

    private final Type changeType;
    private final LayerObject.Type objectType;
    private final Uri objectId;

    public LayerChange(Type changeType, LayerObject.Type objectType, Uri objectId) {
        this.changeType = changeType;
        this.objectType = objectType;
        this.objectId = objectId;
    }

    public Type getChangeType() {
        return changeType;
    }

    public LayerObject.Type getObjectType() {
        return objectType;
    }

    public Uri getObjectId() {
        return objectId;
    }
}
