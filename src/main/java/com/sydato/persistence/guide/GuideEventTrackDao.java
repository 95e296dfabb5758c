/*
 * Maps GuideEventTrack to GUIDE_EVENT_TRACK. Its columns are the Id, the event id and the track
 * id, at ordinals 1 and 2 after the Id.
 */
package com.sydato.persistence.guide;

import com.sydato.persistence.EntityDao;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;

public class GuideEventTrackDao extends EntityDao<GuideEventTrack> {

    public static final String TABLENAME = "GUIDE_EVENT_TRACK";

    public static class Properties {
        public static final Property Id = ID;
        /**
         * Plain Long columns with no declared foreign key. Matching events to tracks is left to
         * queries on these values.
         */
        public static final Property EventId = new Property(1, Long.class, "eventId", false, "EVENT_ID");
        public static final Property TrackId = new Property(2, Long.class, "trackId", false, "TRACK_ID");
    }

    public GuideEventTrackDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession, GuideEventTrack.class);
    }
}
