/*
 * Binds GuideExternalApp to the GUIDE_EXTERNAL_APP table. The inherited Id is its only mapped
 * property, so only the key column is described here.
 */
package com.sydato.persistence.guide;

import com.sydato.persistence.EntityDao;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;

public class GuideExternalAppDao extends EntityDao<GuideExternalApp> {

    public static final String TABLENAME = "GUIDE_EXTERNAL_APP";

    public static class Properties {
        public static final Property Id = ID;
    }

    public GuideExternalAppDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession, GuideExternalApp.class);
    }
}
