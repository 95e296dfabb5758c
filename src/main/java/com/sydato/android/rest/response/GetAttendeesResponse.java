package com.sydato.android.rest.response;

import com.sydato.models.Attendee;

import java.util.List;

/**
 * The attendees of a guide, as the backend sends them.
 */
public class GetAttendeesResponse {

    private List<Attendee> attendees;

    /**
     * Never assigned in this class, so it stays null unless deserialization fills it.
     */
    public List<Attendee> getAttendees() {
        return attendees;
    }
}
