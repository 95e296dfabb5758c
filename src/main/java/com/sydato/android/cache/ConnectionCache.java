package com.sydato.android.cache;

import android.content.Context;

import com.sydato.models.Connection;

import java.util.List;

/**
 * The connections of one user (the signed-in user's legacy id), kept between fetches.
 */
public class ConnectionCache extends ListCache<Connection> {

    public ConnectionCache(Context context, String userId) {
        // The prefix keeps connection rows apart from other lists in the shared cache tables.
        super(context, "connections:" + userId, Connection.class);
    }

    public List<Connection> getConnections() {
        return getItems();
    }
}
