/*
 * Binds GuidePoiCategoryLookup to the GUIDE_POI_CATEGORY_LOOKUP table. Its only mapped property is
 * the Id inherited as ID from EntityDao, so only the key column is described here.
 */
package com.sydato.persistence.guide;

import com.sydato.persistence.EntityDao;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;

public class GuidePoiCategoryLookupDao extends EntityDao<GuidePoiCategoryLookup> {

    public static final String TABLENAME = "GUIDE_POI_CATEGORY_LOOKUP";

    public static class Properties {
        public static final Property Id = ID;
    }

    public GuidePoiCategoryLookupDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession, GuidePoiCategoryLookup.class);
    }
}
