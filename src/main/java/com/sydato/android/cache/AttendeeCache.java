package com.sydato.android.cache;

import android.content.Context;

import com.sydato.models.Attendee;

import java.util.List;

/**
 * The attendees of one guide (its product identifier), kept between fetches.
 */
public class AttendeeCache extends ListCache<Attendee> {

    public AttendeeCache(Context context, String productIdentifier) {
        // The prefix keeps attendee rows apart from other lists in the shared cache tables.
        super(context, "attendees:" + productIdentifier, Attendee.class);
    }

    public List<Attendee> getAttendees() {
        return getItems();
    }
}
