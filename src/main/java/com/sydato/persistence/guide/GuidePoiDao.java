/*
 * Binds GuidePoi to the GUIDE_POI table. The Id inherited as ID from EntityDao is its only mapped
 * property.
 */
package com.sydato.persistence.guide;

import com.sydato.persistence.EntityDao;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;

public class GuidePoiDao extends EntityDao<GuidePoi> {

    public static final String TABLENAME = "GUIDE_POI";

    public static class Properties {
        public static final Property Id = ID;
    }

    public GuidePoiDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession, GuidePoi.class);
    }
}
