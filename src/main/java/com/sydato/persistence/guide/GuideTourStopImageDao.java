/*
 * Access to the GUIDE_TOUR_STOP_IMAGE table for GuideTourStopImage rows, built on EntityDao.
 * Properties exposes only the Id column.
 */
package com.sydato.persistence.guide;

import com.sydato.persistence.EntityDao;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;

public class GuideTourStopImageDao extends EntityDao<GuideTourStopImage> {

    public static final String TABLENAME = "GUIDE_TOUR_STOP_IMAGE";

    public static class Properties {
        public static final Property Id = ID;
    }

    public GuideTourStopImageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession, GuideTourStopImage.class);
    }
}
