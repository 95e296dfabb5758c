package com.sydato.models.util;

import android.content.Context;

import com.sydato.android.util.ConnectionUserFactory;
import com.sydato.models.Connection;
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
        Collator collator = collator(context);
        // String.valueOf turns a null name into "null", so the collator never gets null. Such
        // users sort as that word.
        Collections.sort(users, (a, b) -> collator.compare(String.valueOf(a.getName()), String.valueOf(b.getName())));
    }

    /**
     * Sorts connections by the name of the user each joins the signed-in user to; a null list is left alone.
     */
    public static void sortConnectionList(Context context, List<Connection> connections, ConnectionUserFactory factory) {
        if (connections == null) {
            return;
        }
        Collator collator = collator(context);
        Collections.sort(connections, (a, b) -> collator.compare(name(a, factory), name(b, factory)));
    }

    private static String name(Connection connection, ConnectionUserFactory factory) {
        // A null connection, or one with no user, sorts as the empty string, ahead of every name.
        User user = connection != null ? factory.getConnectionUser(connection) : null;
        return user != null ? String.valueOf(user.getName()) : "";
    }

    private static Collator collator(Context context) {
        // The configuration's first locale decides how accents and case are ordered.
        return Collator.getInstance(context.getResources().getConfiguration().getLocales().get(0));
    }
}
