/*
 * Maps GuideLocation to GUIDE_LOCATION with Id, name and address. The Property ordinals run 1 and
 * 2 after the inherited Id.
 */
package com.sydato.persistence.guide;

import com.sydato.persistence.EntityDao;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;

public class GuideLocationDao extends EntityDao<GuideLocation> {

    public static final String TABLENAME = "GUIDE_LOCATION";

    public static class Properties {
        public static final Property Id = ID;
        public static final Property Name = new Property(1, String.class, "name", false, "NAME");
        /**
         * Address is plain text; nothing here checks its format or requires it.
         */
        public static final Property Address = new Property(2, String.class, "address", false, "ADDRESS");
    }

    public GuideLocationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession, GuideLocation.class);
    }
}
