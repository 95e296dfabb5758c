/*
 * An attendee together with the details of its link to the current user: the connection's id, the
 * name of the guide it was made in, its status and the invitation id. These values are only stored
 * by plain getters and setters, so whatever fills them decides which are set.
 */
package com.sydato.models;

/**
 * An attendee seen through a connection or an invitation with the current user.
 */
public class AttendeeConnection extends Attendee {

    public enum ConnectionStatus {
        ACTIVE, INBOUND, OUTBOUND
    }

    /**
     * Reads 0 until it is set, as int fields do.
     */
    private int connectionId;
    private String connectionGuideName;
    /**
     * Null until it is set.
     */
    private ConnectionStatus connectionStatus;
    /**
     * Reads 0 until it is set.
     */
    private int invitationId;

    public AttendeeConnection() {
    }

    public AttendeeConnection(int id, String firstName, String lastName) {
        super(id, firstName, lastName);
    }

    public int getConnectionId() {
        return connectionId;
    }

    public void setConnectionId(int connectionId) {
        this.connectionId = connectionId;
    }

    public String getConnectionGuideName() {
        return connectionGuideName;
    }

    public void setConnectionGuideName(String connectionGuideName) {
        this.connectionGuideName = connectionGuideName;
    }

    public ConnectionStatus getConnectionStatus() {
        return connectionStatus;
    }

    public void setConnectionStatus(ConnectionStatus connectionStatus) {
        this.connectionStatus = connectionStatus;
    }

    public int getInvitationId() {
        return invitationId;
    }

    public void setInvitationId(int invitationId) {
        this.invitationId = invitationId;
    }
}
