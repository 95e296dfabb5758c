package com.sydato.persistence.guide;

import android.content.Context;

import com.sydato.persistence.MenuItemsPersistence;
import com.sydato.persistence.guideset.guide.Guide;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads about a guide from its database and its links.
 */
public class GuideUtil {

    private static final Pattern GB_URL_GUIDE = Pattern.compile("^gb://guide/(\\d+)(/.*)?$");

    /** The name of the guide's first menu item with this purpose, or null. */
    public static String getFirstMenuItemNameWithPurpose(Context context, Guide guide, String purpose) {
        // The first call for a guide opens its database file.
        GuideMenuItem item = new MenuItemsPersistence(guide.getDatabase(context).getSession())
                .getMenuItemWithPurpose(purpose);
        return item != null ? item.getName() : null;
    }

    /** The guide id of a "gb://guide/<id>/..." link, or null for any other link. */
    public static Integer getGuideIdFromGbUrl(String gbUrl) {
        Matcher matcher = gbUrl == null ? null : GB_URL_GUIDE.matcher(gbUrl);
        // The digits must fit an int; a longer number makes Integer.valueOf throw
        // NumberFormatException.
        return matcher != null && matcher.matches() ? Integer.valueOf(matcher.group(1)) : null;
    }
}
