package com.sydato.persistence.guide;

import com.sydato.persistence.EntityDao;

/**
 * Link row joining one event id to one track id. An event may appear in several tracks through
 * several such rows.
 */
public class GuideEventTrack extends EntityDao.Entity {

    /**
     * Both ids are nullable Longs; nothing here requires either to be set.
     */
    private Long eventId;
    private Long trackId;

    public Long getEventId() {
        return eventId;
    }

    public void setEventId(Long eventId) {
        this.eventId = eventId;
    }

    public Long getTrackId() {
        return trackId;
    }

    public void setTrackId(Long trackId) {
        this.trackId = trackId;
    }
}
