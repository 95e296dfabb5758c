/*
 * Binds GuideMap to the GUIDE_MAP table. The Id inherited as ID from EntityDao is its only mapped
 * property.
 */
package com.sydato.persistence.guide;

import com.sydato.persistence.EntityDao;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;

public class GuideMapDao extends EntityDao<GuideMap> {

    public static final String TABLENAME = "GUIDE_MAP";

    public static class Properties {
        public static final Property Id = ID;
    }

    public GuideMapDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession, GuideMap.class);
    }
}
