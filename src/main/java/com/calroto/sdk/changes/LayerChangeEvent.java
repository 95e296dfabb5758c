package com.calroto.sdk.changes;

import java.util.List;

/** The changes a sync or a local edit made, together. */
public class LayerChangeEvent {
    private final List<LayerChange> changes;

    /**
     * The list is stored as given. An event from one comparison holds every change that comparison
     * found.
     */
    public LayerChangeEvent(List<LayerChange> changes) {
        this.changes = changes;
    }

    public List<LayerChange> getChanges() {
        return changes;
    }
}
