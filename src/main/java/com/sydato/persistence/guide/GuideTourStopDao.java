/*
 * Access to the GUIDE_TOUR_STOP table for GuideTourStop rows, built on EntityDao. Properties
 * exposes only the Id column.
 */
package com.sydato.persistence.guide;

import com.sydato.persistence.EntityDao;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;

public class GuideTourStopDao extends EntityDao<GuideTourStop> {

    public static final String TABLENAME = "GUIDE_TOUR_STOP";

    public static class Properties {
        public static final Property Id = ID;
    }

    public GuideTourStopDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession, GuideTourStop.class);
    }
}
