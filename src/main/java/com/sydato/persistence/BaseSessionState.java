package com.sydato.persistence;

import com.sydato.models.User;
import com.sydato.persistence.util.GlobalsUtil;

/**
 * The signed-in session: the user's auth token (its data) and the user, kept in GlobalsUtil.CURRENT_USER.
 */
public class BaseSessionState implements CurrentUserProvider {

    /**
     * Created eagerly, one for the whole app.
     */
    private static final BaseSessionState INSTANCE = new BaseSessionState();

    private String data;

    public static BaseSessionState getInstance() {
        return INSTANCE;
    }

    public void signIn(String token, User user) {
        data = token;
        // The user is kept in GlobalsUtil, not in this object, so signOut has to clear both.
        GlobalsUtil.CURRENT_USER = user;
    }

    public void signOut() {
        data = null;
        GlobalsUtil.CURRENT_USER = null;
    }

    /** The auth token of the signed-in user, or null. */
    public String getData() {
        return data;
    }

    public boolean isUserLoggedIn() {
        // Signed in only with both a token and a user; a user set without signIn does not count.
        return data != null && GlobalsUtil.CURRENT_USER != null;
    }

    @Override
    public User getCurrentUser() {
        return GlobalsUtil.CURRENT_USER;
    }

    @Override
    public boolean userLoggedIn() {
        return isUserLoggedIn();
    }
}
