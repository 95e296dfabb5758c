package com.sydato.android.feature.user.profile.misc;

import com.sydato.models.User;

/**
 * Posted on the event bus when the connection between the signed-in user and another user changes; carries that
 * user in its new state.
 */
public class ConnectionChangedEvent {

    /**
     * Kept by reference, so later changes to that User show through the event.
     */
    private final User user;

    public ConnectionChangedEvent(User user) {
        this.user = user;
    }

    public User getUser() {
        return user;
    }
}
