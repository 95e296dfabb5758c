package com.sydato.persistence;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's own ratings (0 to 5 stars) of guide items such as sessions, kept by item type and id.
 */
public class RatingPreferences {

    private final SharedPreferences preferences;

    public RatingPreferences(Context context) {
        preferences = context.getSharedPreferences("ratings", Context.MODE_PRIVATE);
    }

    /** The stored rating, 0 when the item was never rated. */
    public int getUserRating(String type, long id) {
        return preferences.getInt(key(type, id), 0);
    }

    public void setUserRating(String type, long id, int rating) {
        // Stored as given; no 0 to 5 range is enforced here.
        preferences.edit().putInt(key(type, id), rating).apply();
    }

    private static String key(String type, long id) {
        // Type and id joined by an underscore: type "session" and id 42 give "session_42".
        return type + "_" + id;
    }
}
