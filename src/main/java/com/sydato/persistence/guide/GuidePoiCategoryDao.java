/*
 * Binds GuidePoiCategory to the GUIDE_POI_CATEGORY table. The Id inherited as ID from EntityDao is
 * its only mapped property, so only the key is described.
 */
package com.sydato.persistence.guide;

import com.sydato.persistence.EntityDao;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;

public class GuidePoiCategoryDao extends EntityDao<GuidePoiCategory> {

    public static final String TABLENAME = "GUIDE_POI_CATEGORY";

    public static class Properties {
        public static final Property Id = ID;
    }

    public GuidePoiCategoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession, GuidePoiCategory.class);
    }
}
