package com.sydato.android.cache;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The activity feed (notification center) state kept for one user: how many of its items are unread, the count the
 * badge shows. Changes are written on close().
 */
public class ActivityFeedEventCache {

    private final SharedPreferences preferences;
    /**
     * One editor for the cache's whole life. setNumUnread only stages the value, and close()
     * applies it asynchronously. Until then, the change is kept only in this object.
     */
    private final SharedPreferences.Editor editor;
    private final String numUnreadKey;
    private int numUnread;

    public ActivityFeedEventCache(Context context, int userId) {
        preferences = context.getSharedPreferences("activity_feed", Context.MODE_PRIVATE);
        editor = preferences.edit();
        // Keyed per user, so each user on the device keeps a separate count.
        numUnreadKey = "num_unread-" + userId;
        numUnread = preferences.getInt(numUnreadKey, 0);
    }

    public int getNumUnread() {
        return numUnread;
    }

    public void setNumUnread(int numUnread) {
        this.numUnread = numUnread;
        editor.putInt(numUnreadKey, numUnread);
    }

    public void close() {
        editor.apply();
    }
}
