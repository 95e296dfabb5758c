/*
 * Binds GuidePoiLocation to the GUIDE_POI_LOCATION table. The Id inherited as ID from EntityDao is
 * its only mapped property, so only the key is described.
 */
package com.sydato.persistence.guide;

import com.sydato.persistence.EntityDao;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;

public class GuidePoiLocationDao extends EntityDao<GuidePoiLocation> {

    public static final String TABLENAME = "GUIDE_POI_LOCATION";

    public static class Properties {
        public static final Property Id = ID;
    }

    public GuidePoiLocationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession, GuidePoiLocation.class);
    }
}
