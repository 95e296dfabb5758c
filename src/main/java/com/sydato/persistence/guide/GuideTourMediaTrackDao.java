/*
 * Access to the GUIDE_TOUR_MEDIA_TRACK table for GuideTourMediaTrack rows, built on EntityDao.
 * Properties exposes only the Id column.
 */
package com.sydato.persistence.guide;

import com.sydato.persistence.EntityDao;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;

public class GuideTourMediaTrackDao extends EntityDao<GuideTourMediaTrack> {

    public static final String TABLENAME = "GUIDE_TOUR_MEDIA_TRACK";

    public static class Properties {
        public static final Property Id = ID;
    }

    public GuideTourMediaTrackDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession, GuideTourMediaTrack.class);
    }
}
