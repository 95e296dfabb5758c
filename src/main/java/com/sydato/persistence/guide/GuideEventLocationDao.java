/*
 * Maps GuideEventLocation to GUIDE_EVENT_LOCATION. Its two Long columns hold the ids that join
 * GUIDE_EVENT rows to GUIDE_LOCATION rows.
 */
package com.sydato.persistence.guide;

import com.sydato.persistence.EntityDao;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;

public class GuideEventLocationDao extends EntityDao<GuideEventLocation> {

    public static final String TABLENAME = "GUIDE_EVENT_LOCATION";

    public static class Properties {
        public static final Property Id = ID;
        /**
         * Holds a GuideEvent Id. Nothing here declares a foreign key, so a row can point to an
         * event that does not exist.
         */
        public static final Property EventId = new Property(1, Long.class, "eventId", false, "EVENT_ID");
        public static final Property LocationId = new Property(2, Long.class, "locationId", false, "LOCATION_ID");
    }

    public GuideEventLocationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession, GuideEventLocation.class);
    }
}
