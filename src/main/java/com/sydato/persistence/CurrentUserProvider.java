package com.sydato.persistence;

import com.sydato.models.User;

/**
 * Who is signed in.
 */
public interface CurrentUserProvider {

    User getCurrentUser();

    /**
     * In BaseSessionState, true only with both a token and a user.
     */
    boolean userLoggedIn();
}
