package com.calroto.sdk.messaging;

/** A user of the messaging service, known by the app's user id; equal when the ids are. */
public class Identity {
    private final String userId;

    public Identity(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    @Override
    public boolean equals(Object o) {
        // Compares user ids only.
        return o instanceof Identity && userId.equals(((Identity) o).userId);
    }

    @Override
    public int hashCode() {
        return userId.hashCode();
    }

    @Override
    public String toString() {
        return "Identity{" + userId + '}';
    }
}
