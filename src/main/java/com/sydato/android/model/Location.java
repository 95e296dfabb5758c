package com.sydato.android.model;

import com.sydato.persistence.guide.GuideLocation;

/**
 * A place of the guide that a session can be held at; two locations are the same when their ids are.
 */
public class Location {

    private final long id;
    private final String name;
    private final String address;

    public Location(GuideLocation location) {
        id = location.getId();
        name = location.getName();
        address = location.getAddress();
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    /**
     * Equal by id alone, so a location whose name or address differs still matches. contains() in
     * the location filter relies on this.
     */
    @Override
    public boolean equals(Object other) {
        return other instanceof Location && ((Location) other).id == id;
    }

    @Override
    public int hashCode() {
        // Agrees with equals: the same id always gives the same hash.
        return Long.valueOf(id).hashCode();
    }
}
