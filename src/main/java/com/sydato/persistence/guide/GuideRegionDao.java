/*
 * Binds GuideRegion to the GUIDE_REGION table. The Id inherited as ID from EntityDao is its only
 * mapped property.
 */
package com.sydato.persistence.guide;

import com.sydato.persistence.EntityDao;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;

public class GuideRegionDao extends EntityDao<GuideRegion> {

    public static final String TABLENAME = "GUIDE_REGION";

    public static class Properties {
        public static final Property Id = ID;
    }

    public GuideRegionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession, GuideRegion.class);
    }
}
