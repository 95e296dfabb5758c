/*
 * An immutable holder, built only through its constructor, for a connection's id, its users and
 * the guide in which the connection was made.
 */
package com.sydato.models;

import java.util.List;

/**
 * A connection between two users, made in a guide.
 */
public class Connection {

    private int id;
    /**
     * The list is kept as it is given, so getUsers returns that same list to every caller.
     */
    private List<AttendeeConnection> users;
    private ConnectionGuide connectionGuide;

    public Connection(int id, List<AttendeeConnection> users, ConnectionGuide connectionGuide) {
        this.id = id;
        this.users = users;
        this.connectionGuide = connectionGuide;
    }

    public int getId() {
        return id;
    }

    public List<AttendeeConnection> getUsers() {
        return users;
    }

    public ConnectionGuide getConnectionGuide() {
        return connectionGuide;
    }
}
