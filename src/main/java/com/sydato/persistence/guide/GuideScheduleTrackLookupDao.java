/*
 * Binds GuideScheduleTrackLookup to the GUIDE_SCHEDULE_TRACK_LOOKUP table. Its only mapped
 * property is the Id inherited as ID from EntityDao, so only the key column is described here.
 */
package com.sydato.persistence.guide;

import com.sydato.persistence.EntityDao;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;

public class GuideScheduleTrackLookupDao extends EntityDao<GuideScheduleTrackLookup> {

    public static final String TABLENAME = "GUIDE_SCHEDULE_TRACK_LOOKUP";

    public static class Properties {
        public static final Property Id = ID;
    }

    public GuideScheduleTrackLookupDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession, GuideScheduleTrackLookup.class);
    }
}
