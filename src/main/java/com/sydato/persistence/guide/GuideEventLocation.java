/*
 * Link row joining one event id to one location id. Several rows can share either id, so an event
 * may list several locations.
 */
package com.sydato.persistence.guide;

import com.sydato.persistence.EntityDao;

public class GuideEventLocation extends EntityDao.Entity {

    /**
     * Both ids are Long objects and may be null; nothing here requires either to be set.
     */
    private Long eventId;
    private Long locationId;

    public Long getEventId() {
        return eventId;
    }

    public void setEventId(Long eventId) {
        this.eventId = eventId;
    }

    public Long getLocationId() {
        return locationId;
    }

    public void setLocationId(Long locationId) {
        this.locationId = locationId;
    }
}
