/*
 * Access to the GUIDE_TOUR_MEDIA table for GuideTourMedia rows, built on EntityDao. Properties
 * exposes only the Id column.
 */
package com.sydato.persistence.guide;

import com.sydato.persistence.EntityDao;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;

public class GuideTourMediaDao extends EntityDao<GuideTourMedia> {

    public static final String TABLENAME = "GUIDE_TOUR_MEDIA";

    public static class Properties {
        public static final Property Id = ID;
    }

    public GuideTourMediaDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession, GuideTourMedia.class);
    }
}
