package com.sydato.models.util;

import android.content.Context;

import com.sydato.models.User;

import java.text.Collator;
import java.util.Collections;
import java.util.List;

/**
 * Orders user lists for display.
 */
public class UserUtil {

    /**
     * Sorts users by name in the order of the device's language; a null list is left alone.
     */
    public static void sortUserList(Context context, List<? extends User> users) {
        if (users == null) {
            return;
        }
        Collator collator = Collator.getInstance(context.getResources().getConfiguration().getLocales().get(0));
        Collections.sort(users, (a, b) -> collator.compare(String.valueOf(a.getName()), String.valueOf(b.getName())));
    }
}
