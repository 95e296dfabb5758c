/*
 * A greenDAO session on the app's database. It holds only the guide permission DAO, and the
 * session's generic methods reach it through the entity class.
 */
package com.sydato.persistence;

import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * A session on the app's own database (what is not a guide's).
 */
public class AppDaoSession extends AbstractDaoSession {

    private final GuidePermissionDao guidePermissionDao;

    public AppDaoSession(Database db, IdentityScopeType identityScopeType, DaoConfig guidePermissionDaoConfig) {
        super(db);
        // The identity scope must be in place on the config before the DAO is built from it.
        guidePermissionDaoConfig.initIdentityScope(identityScopeType);
        guidePermissionDao = new GuidePermissionDao(guidePermissionDaoConfig, this);
        // Registering by entity class is what lets the session's generic insert and load methods
        // find this DAO.
        registerDao(GuidePermission.class, guidePermissionDao);
    }

    public GuidePermissionDao getGuidePermissionDao() {
        return guidePermissionDao;
    }
}
