/*
 * Sets up a guide's greenDAO database. The constructor registers 25 DAO classes, which fills
 * daoConfigMap, and every DaoSession made here shares that map. createAllTables builds a throwaway
 * DaoMaster only to list the registered classes, then creates each table through
 * EntityDao.createTable. OpenHelper calls it when a file is first created at SCHEMA_VERSION, so a
 * DAO class needs to be registered in the constructor for its table to exist in new guide
 * databases.
 */
package com.sydato.persistence.guide;

import android.content.Context;

import com.sydato.persistence.EntityDao;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Opens a guide's database: registers the 25 DAO classes, creates their tables and builds DaoSessions.
 */
public class DaoMaster extends AbstractDaoMaster {

    /**
     * Passed both to the base class and to OpenHelper, so the opened file and the DAO master use
     * the same version number.
     */
    public static final int SCHEMA_VERSION = 1;

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Each registration adds one entry to daoConfigMap. That map is both what sessions are
        // built from and what createAllTables walks.
        registerDaoClass(GuideDao.class);
        registerDaoClass(GuideSponsorDao.class);
        registerDaoClass(GuidePoiDao.class);
        registerDaoClass(GuideEventDao.class);
        registerDaoClass(GuideLocationDao.class);
        registerDaoClass(GuideRegionDao.class);
        registerDaoClass(GuideMapDao.class);
        registerDaoClass(GuideMenuItemDao.class);
        registerDaoClass(GuidePoiLocationDao.class);
        registerDaoClass(GuideEventLocationDao.class);
        registerDaoClass(GuidePoiCategoryDao.class);
        registerDaoClass(GuideVenueDao.class);
        registerDaoClass(GuideLocationMetadataDao.class);
        registerDaoClass(GuideTrackDao.class);
        registerDaoClass(GuideEventTrackDao.class);
        registerDaoClass(GuideOptionDao.class);
        registerDaoClass(GuideExternalAppDao.class);
        registerDaoClass(GuidePoiCategoryLookupDao.class);
        registerDaoClass(GuideScheduleTrackLookupDao.class);
        registerDaoClass(GuideTourDao.class);
        registerDaoClass(GuideTourStopDao.class);
        registerDaoClass(GuideTourStopPointDao.class);
        registerDaoClass(GuideTourMediaDao.class);
        registerDaoClass(GuideTourMediaTrackDao.class);
        registerDaoClass(GuideTourStopImageDao.class);
    }

    public static void createAllTables(Database db) {
        // The DaoMaster here only supplies the registered classes. Tables are created in the
        // iteration order of daoConfigMap's key set, not necessarily the order written above.
        for (Class<? extends AbstractDao<?, ?>> daoClass : new DaoMaster(db).daoConfigMap.keySet()) {
            EntityDao.createTable(db, daoClass);
        }
    }

    @Override
    public DaoSession newSession() {
        // Session identity scope: within one session, loading the same row twice returns the same
        // object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        // Lets the caller choose the identity scope, for example None to get a fresh object on
        // every load.
        return new DaoSession(db, type, daoConfigMap);
    }

    /** Creates the tables when the database file is new. */
    public static class OpenHelper extends DatabaseOpenHelper {

        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            createAllTables(db);
        }
    }
}
