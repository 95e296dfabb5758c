/*
 * Opens guidebook.db at schema version 1 and creates the GUIDE_PERMISSION table only when the file
 * is new. Each call to newAppSession returns an AppDaoSession bound to a writable handle.
 */
package com.sydato.persistence;

import android.content.Context;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * The app's own database ("guidebook.db"), holding what belongs to no one guide.
 */
public class GuidebookDatabase extends DatabaseOpenHelper {

    public GuidebookDatabase(Context context) {
        super(context, "guidebook.db", 1);
    }

    @Override
    public void onCreate(Database db) {
        EntityDao.createTable(db, GuidePermissionDao.class);
    }

    public AppDaoSession newAppSession() {
        Database db = getWritableDb();
        // Each call builds a new DaoConfig and a session-scoped identity cache, so two sessions
        // never hand back the same entity object.
        return new AppDaoSession(db, IdentityScopeType.Session, new DaoConfig(db, GuidePermissionDao.class));
    }
}
