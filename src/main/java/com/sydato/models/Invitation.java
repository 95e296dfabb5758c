/*
 * An immutable holder, built only through its constructor, that links the invitation's id to the
 * users on both sides and to the guide it was made in.
 */
package com.sydato.models;

/**
 * A connection invitation from one user to another, made in a guide.
 */
public class Invitation {

    private int id;
    /**
     * The user who sent the invitation; invitee is the one who received it.
     */
    private AttendeeConnection inviter;
    private AttendeeConnection invitee;
    private ConnectionGuide connectionGuide;

    public Invitation(int id, AttendeeConnection inviter, AttendeeConnection invitee, ConnectionGuide connectionGuide) {
        this.id = id;
        this.inviter = inviter;
        this.invitee = invitee;
        this.connectionGuide = connectionGuide;
    }

    public int getId() {
        return id;
    }

    public AttendeeConnection getInviter() {
        return inviter;
    }

    public AttendeeConnection getInvitee() {
        return invitee;
    }

    public ConnectionGuide getConnectionGuide() {
        return connectionGuide;
    }
}
