/*
 * Binds the field-less Guide entity to the GUIDE table. Its only mapped property is the Id
 * inherited as ID from EntityDao.
 */
package com.sydato.persistence.guide;

import com.sydato.persistence.EntityDao;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;

public class GuideDao extends EntityDao<Guide> {

    public static final String TABLENAME = "GUIDE";

    public static class Properties {
        public static final Property Id = ID;
    }

    public GuideDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession, Guide.class);
    }
}
