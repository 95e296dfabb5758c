/*
 * Binds GuideOption to the GUIDE_OPTION table. The Id inherited as ID from EntityDao is its only
 * mapped property.
 */
package com.sydato.persistence.guide;

import com.sydato.persistence.EntityDao;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;

public class GuideOptionDao extends EntityDao<GuideOption> {

    public static final String TABLENAME = "GUIDE_OPTION";

    public static class Properties {
        public static final Property Id = ID;
    }

    public GuideOptionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession, GuideOption.class);
    }
}
