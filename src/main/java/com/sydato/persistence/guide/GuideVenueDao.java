/*
 * Access to the GUIDE_VENUE table for GuideVenue rows, built on EntityDao. Properties exposes only
 * the Id column.
 */
package com.sydato.persistence.guide;

import com.sydato.persistence.EntityDao;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;

public class GuideVenueDao extends EntityDao<GuideVenue> {

    public static final String TABLENAME = "GUIDE_VENUE";

    public static class Properties {
        public static final Property Id = ID;
    }

    public GuideVenueDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession, GuideVenue.class);
    }
}
