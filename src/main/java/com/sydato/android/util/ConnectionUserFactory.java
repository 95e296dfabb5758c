package com.sydato.android.util;

import com.sydato.models.AttendeeConnection;
import com.sydato.models.Connection;
import com.sydato.persistence.util.GlobalsUtil;

/**
 * Finds the user a connection joins the signed-in user to.
 */
public class ConnectionUserFactory {

    /** The connection's user other than the signed-in one, or null if it has none. */
    public AttendeeConnection getConnectionUser(Connection connection) {
        if (connection.getUsers() != null) {
            for (AttendeeConnection user : connection.getUsers()) {
                // Null entries are skipped. When several other users are present, the first in
                // list order wins.
                if (user != null && !user.equals(GlobalsUtil.CURRENT_USER)) {
                    return user;
                }
            }
        }
        return null;
    }
}
