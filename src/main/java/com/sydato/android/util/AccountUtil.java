package com.sydato.android.util;

import android.content.Context;

import com.sydato.models.User;
import com.sydato.persistence.util.GlobalsUtil;

/**
 * Who the app's user is, and how this build signs users in.
 */
public class AccountUtil {

    /** Whether this build's client signs its users in through its own single sign-on, which gates the app. */
    private static final boolean GATED_SSO_CLIENT = false;

    /**
     * A null user is never current; otherwise User.equals decides against
     * GlobalsUtil.CURRENT_USER.
     */
    public static boolean isCurrentUser(Context context, User user) {
        return user != null && user.equals(GlobalsUtil.CURRENT_USER);
    }

    /**
     * A build constant, so the answer never changes during a run.
     */
    public static boolean isGatedSSOClient() {
        return GATED_SSO_CLIENT;
    }
}
