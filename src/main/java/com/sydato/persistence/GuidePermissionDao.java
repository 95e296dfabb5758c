/*
 * Maps GuidePermission to the GUIDE_PERMISSION table. GuidebookDatabase builds this DAO's
 * DaoConfig, and it belongs to an AppDaoSession rather than to a guide's DaoSession.
 */
package com.sydato.persistence;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;

public class GuidePermissionDao extends EntityDao<GuidePermission> {

    public static final String TABLENAME = "GUIDE_PERMISSION";

    public static class Properties {
        /**
         * Id is the ID property inherited from EntityDao, so this table shares its key column
         * definition with every other entity table.
         */
        public static final Property Id = ID;
        /**
         * Each Property gives the ordinal, Java type, field name, a false primary-key flag and the
         * column name.
         */
        public static final Property Product_id = new Property(1, String.class, "product_id", false, "PRODUCT_ID");
        public static final Property User_id = new Property(2, Integer.class, "user_id", false, "USER_ID");
        public static final Property Action_name = new Property(3, String.class, "action_name", false, "ACTION_NAME");
    }

    public GuidePermissionDao(DaoConfig config, AppDaoSession daoSession) {
        super(config, daoSession, GuidePermission.class);
    }
}
