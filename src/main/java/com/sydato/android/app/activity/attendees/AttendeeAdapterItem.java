package com.sydato.android.app.activity.attendees;

/**
 * One entry of an attendee list as a screen hands it on: a user, or another item of the list.
 */
public class AttendeeAdapterItem {

    private final Object object;

    /**
     * Takes any object, including null, and hands it back unchanged.
     */
    public AttendeeAdapterItem(Object object) {
        this.object = object;
    }

    public Object getObject() {
        return object;
    }
}
