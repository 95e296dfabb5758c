package com.sydato.models;

/**
 * The guide in which a connection or an invitation was made.
 */
public class ConnectionGuide {

    /**
     * A string id, unlike the int ids of connections and invitations.
     */
    private String id;
    private String name;

    public ConnectionGuide(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
