/*
 * Access to the GUIDE_TOUR_STOP_POINT table for GuideTourStopPoint rows, built on EntityDao.
 * Properties exposes only the Id column.
 */
package com.sydato.persistence.guide;

import com.sydato.persistence.EntityDao;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;

public class GuideTourStopPointDao extends EntityDao<GuideTourStopPoint> {

    public static final String TABLENAME = "GUIDE_TOUR_STOP_POINT";

    public static class Properties {
        public static final Property Id = ID;
    }

    public GuideTourStopPointDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession, GuideTourStopPoint.class);
    }
}
