package com.sydato.persistence.util;

import com.sydato.models.User;
import com.sydato.persistence.guideset.guide.Guide;

/**
 * App-wide state: the open guide, the signed-in user and whether the app is in the foreground.
 */
public class GlobalsUtil {

    /**
     * null when no guide is open; every sync class then skips its call.
     */
    public static Guide GUIDE;
    public static long GUIDE_ID = -1;
    public static User CURRENT_USER;
    public static boolean APP_IN_FOREGROUND;
}
