/*
 * Access to the GUIDE_TOUR table for GuideTour rows, built on EntityDao. Properties exposes only
 * the Id column.
 */
package com.sydato.persistence.guide;

import com.sydato.persistence.EntityDao;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;

public class GuideTourDao extends EntityDao<GuideTour> {

    public static final String TABLENAME = "GUIDE_TOUR";

    public static class Properties {
        public static final Property Id = ID;
    }

    public GuideTourDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession, GuideTour.class);
    }
}
