package com.sydato.models;

/**
 * Guide permissions the server grants to a user; stored and compared by name.
 */
public enum GBPermission {
    /**
     * Names must match the server's strings; an unknown name is read as null.
     */
    GUIDE_VERIFY_ATTENDEE
}
