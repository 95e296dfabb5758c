/*
 * Builds one greenDAO session over a single Database, holding a DAO for each of the 25 guide
 * entity types together with that DAO's configuration. The constructor takes the shared per-DAO
 * configs from the supplied map and clones each one. It gives every clone the requested
 * identity-scope type, builds each DAO on its clone, and registers the DAO under its entity class
 * so the base session can route entity-typed calls. After construction nothing is reassigned: the
 * getters hand out the same DAO objects, and clear() empties the identity caches kept in the
 * cloned configs. All of this state lives in the session, so two sessions built from one map keep
 * separate caches.
 */
package com.sydato.persistence.guide;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Extends greenDAO's AbstractDaoSession, whose generic methods such as insert, update, delete and
 * load pick a DAO from the entity's runtime class, using the registrations made at the end of the
 * constructor below.
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * These config fields hold this session's own clones, not the map's entries. Each one carries
     * the identity scope that its DAO reads and that clear() empties. All are final and set
     * exactly once in the constructor.
     */
    private final DaoConfig guideDaoConfig;
    private final DaoConfig guideSponsorDaoConfig;
    private final DaoConfig guidePoiDaoConfig;
    private final DaoConfig guideEventDaoConfig;
    private final DaoConfig guideLocationDaoConfig;
    private final DaoConfig guideRegionDaoConfig;
    private final DaoConfig guideMapDaoConfig;
    private final DaoConfig guideMenuItemDaoConfig;
    private final DaoConfig guidePoiLocationDaoConfig;
    private final DaoConfig guideEventLocationDaoConfig;
    private final DaoConfig guidePoiCategoryDaoConfig;
    private final DaoConfig guideVenueDaoConfig;
    private final DaoConfig guideLocationMetadataDaoConfig;
    private final DaoConfig guideTrackDaoConfig;
    private final DaoConfig guideEventTrackDaoConfig;
    private final DaoConfig guideOptionDaoConfig;
    private final DaoConfig guideExternalAppDaoConfig;
    private final DaoConfig guidePoiCategoryLookupDaoConfig;
    private final DaoConfig guideScheduleTrackLookupDaoConfig;
    private final DaoConfig guideTourDaoConfig;
    private final DaoConfig guideTourStopDaoConfig;
    private final DaoConfig guideTourStopPointDaoConfig;
    private final DaoConfig guideTourMediaDaoConfig;
    private final DaoConfig guideTourMediaTrackDaoConfig;
    private final DaoConfig guideTourStopImageDaoConfig;

    /**
     * There is one DAO per config above, each built on the config field of the same name, so a DAO
     * and its config share one identity scope for the life of the session.
     */
    private final GuideDao guideDao;
    private final GuideSponsorDao guideSponsorDao;
    private final GuidePoiDao guidePoiDao;
    private final GuideEventDao guideEventDao;
    private final GuideLocationDao guideLocationDao;
    private final GuideRegionDao guideRegionDao;
    private final GuideMapDao guideMapDao;
    private final GuideMenuItemDao guideMenuItemDao;
    private final GuidePoiLocationDao guidePoiLocationDao;
    private final GuideEventLocationDao guideEventLocationDao;
    private final GuidePoiCategoryDao guidePoiCategoryDao;
    private final GuideVenueDao guideVenueDao;
    private final GuideLocationMetadataDao guideLocationMetadataDao;
    private final GuideTrackDao guideTrackDao;
    private final GuideEventTrackDao guideEventTrackDao;
    private final GuideOptionDao guideOptionDao;
    private final GuideExternalAppDao guideExternalAppDao;
    private final GuidePoiCategoryLookupDao guidePoiCategoryLookupDao;
    private final GuideScheduleTrackLookupDao guideScheduleTrackLookupDao;
    private final GuideTourDao guideTourDao;
    private final GuideTourStopDao guideTourStopDao;
    private final GuideTourStopPointDao guideTourStopPointDao;
    private final GuideTourMediaDao guideTourMediaDao;
    private final GuideTourMediaTrackDao guideTourMediaTrackDao;
    private final GuideTourStopImageDao guideTourStopImageDao;

    /**
     * Precondition: map must hold a non-null DaoConfig for all 25 DAO classes looked up below. A
     * missing key makes map.get return null, the following clone() throws NullPointerException,
     * and no session is created. The same identityScopeType is applied to every config, so all
     * tables get the same caching behaviour.
     */
    public DaoSession(Database db, IdentityScopeType identityScopeType, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> map) {
        // Java requires the superclass constructor to run first. AbstractDaoSession keeps db and
        // sets up the entity-to-DAO registry that the registerDao calls fill later in this
        // constructor.
        super(db);

        // Each config is cloned before initIdentityScope(identityScopeType) is applied. The call then changes only
        // this session's copy, and the shared entry in map keeps its state for other sessions
        // built from the same map.
        guideDaoConfig = map.get(GuideDao.class).clone();
        // In greenDAO, IdentityScopeType.None leaves the config without an identity scope, so
        // every load builds a fresh entity object. IdentityScopeType.Session gives the config a
        // cache keyed by primary key, so loading the row with key 5 twice through this session
        // returns the same object.
        guideDaoConfig.initIdentityScope(identityScopeType);

        // The same clone-then-init pair repeats for each DAO class below. The map lookup is keyed
        // by the DAO class, while registerDao later keys on the entity class, so both names must
        // match up when a table is added.
        guideSponsorDaoConfig = map.get(GuideSponsorDao.class).clone();
        guideSponsorDaoConfig.initIdentityScope(identityScopeType);

        guidePoiDaoConfig = map.get(GuidePoiDao.class).clone();
        guidePoiDaoConfig.initIdentityScope(identityScopeType);

        guideEventDaoConfig = map.get(GuideEventDao.class).clone();
        guideEventDaoConfig.initIdentityScope(identityScopeType);

        guideLocationDaoConfig = map.get(GuideLocationDao.class).clone();
        guideLocationDaoConfig.initIdentityScope(identityScopeType);

        guideRegionDaoConfig = map.get(GuideRegionDao.class).clone();
        guideRegionDaoConfig.initIdentityScope(identityScopeType);

        guideMapDaoConfig = map.get(GuideMapDao.class).clone();
        guideMapDaoConfig.initIdentityScope(identityScopeType);

        guideMenuItemDaoConfig = map.get(GuideMenuItemDao.class).clone();
        guideMenuItemDaoConfig.initIdentityScope(identityScopeType);

        guidePoiLocationDaoConfig = map.get(GuidePoiLocationDao.class).clone();
        guidePoiLocationDaoConfig.initIdentityScope(identityScopeType);

        guideEventLocationDaoConfig = map.get(GuideEventLocationDao.class).clone();
        guideEventLocationDaoConfig.initIdentityScope(identityScopeType);

        guidePoiCategoryDaoConfig = map.get(GuidePoiCategoryDao.class).clone();
        guidePoiCategoryDaoConfig.initIdentityScope(identityScopeType);

        guideVenueDaoConfig = map.get(GuideVenueDao.class).clone();
        guideVenueDaoConfig.initIdentityScope(identityScopeType);

        guideLocationMetadataDaoConfig = map.get(GuideLocationMetadataDao.class).clone();
        guideLocationMetadataDaoConfig.initIdentityScope(identityScopeType);

        guideTrackDaoConfig = map.get(GuideTrackDao.class).clone();
        guideTrackDaoConfig.initIdentityScope(identityScopeType);

        guideEventTrackDaoConfig = map.get(GuideEventTrackDao.class).clone();
        guideEventTrackDaoConfig.initIdentityScope(identityScopeType);

        guideOptionDaoConfig = map.get(GuideOptionDao.class).clone();
        guideOptionDaoConfig.initIdentityScope(identityScopeType);

        guideExternalAppDaoConfig = map.get(GuideExternalAppDao.class).clone();
        guideExternalAppDaoConfig.initIdentityScope(identityScopeType);

        guidePoiCategoryLookupDaoConfig = map.get(GuidePoiCategoryLookupDao.class).clone();
        guidePoiCategoryLookupDaoConfig.initIdentityScope(identityScopeType);

        guideScheduleTrackLookupDaoConfig = map.get(GuideScheduleTrackLookupDao.class).clone();
        guideScheduleTrackLookupDaoConfig.initIdentityScope(identityScopeType);

        guideTourDaoConfig = map.get(GuideTourDao.class).clone();
        guideTourDaoConfig.initIdentityScope(identityScopeType);

        guideTourStopDaoConfig = map.get(GuideTourStopDao.class).clone();
        guideTourStopDaoConfig.initIdentityScope(identityScopeType);

        guideTourStopPointDaoConfig = map.get(GuideTourStopPointDao.class).clone();
        guideTourStopPointDaoConfig.initIdentityScope(identityScopeType);

        guideTourMediaDaoConfig = map.get(GuideTourMediaDao.class).clone();
        guideTourMediaDaoConfig.initIdentityScope(identityScopeType);

        guideTourMediaTrackDaoConfig = map.get(GuideTourMediaTrackDao.class).clone();
        guideTourMediaTrackDaoConfig.initIdentityScope(identityScopeType);

        guideTourStopImageDaoConfig = map.get(GuideTourStopImageDao.class).clone();
        guideTourStopImageDaoConfig.initIdentityScope(identityScopeType);

        // All configs are prepared before any DAO is created. Each DAO is also given this session
        // as its second argument, so it is built while the constructor is still running. A new
        // entity table needs its own config field, clone and initIdentityScope(identityScopeType) block, DAO
        // field, construction line, registerDao call, clear line and getter, each added in the
        // matching place.
        guideDao = new GuideDao(guideDaoConfig, this);
        // Each DAO takes exactly the config cloned for it above. Passing another DAO's config
        // would bind it to that other table's metadata and identity cache.
        guideSponsorDao = new GuideSponsorDao(guideSponsorDaoConfig, this);
        guidePoiDao = new GuidePoiDao(guidePoiDaoConfig, this);
        guideEventDao = new GuideEventDao(guideEventDaoConfig, this);
        guideLocationDao = new GuideLocationDao(guideLocationDaoConfig, this);
        guideRegionDao = new GuideRegionDao(guideRegionDaoConfig, this);
        guideMapDao = new GuideMapDao(guideMapDaoConfig, this);
        guideMenuItemDao = new GuideMenuItemDao(guideMenuItemDaoConfig, this);
        guidePoiLocationDao = new GuidePoiLocationDao(guidePoiLocationDaoConfig, this);
        guideEventLocationDao = new GuideEventLocationDao(guideEventLocationDaoConfig, this);
        guidePoiCategoryDao = new GuidePoiCategoryDao(guidePoiCategoryDaoConfig, this);
        guideVenueDao = new GuideVenueDao(guideVenueDaoConfig, this);
        guideLocationMetadataDao = new GuideLocationMetadataDao(guideLocationMetadataDaoConfig, this);
        guideTrackDao = new GuideTrackDao(guideTrackDaoConfig, this);
        guideEventTrackDao = new GuideEventTrackDao(guideEventTrackDaoConfig, this);
        guideOptionDao = new GuideOptionDao(guideOptionDaoConfig, this);
        guideExternalAppDao = new GuideExternalAppDao(guideExternalAppDaoConfig, this);
        guidePoiCategoryLookupDao = new GuidePoiCategoryLookupDao(guidePoiCategoryLookupDaoConfig, this);
        guideScheduleTrackLookupDao = new GuideScheduleTrackLookupDao(guideScheduleTrackLookupDaoConfig, this);
        guideTourDao = new GuideTourDao(guideTourDaoConfig, this);
        guideTourStopDao = new GuideTourStopDao(guideTourStopDaoConfig, this);
        guideTourStopPointDao = new GuideTourStopPointDao(guideTourStopPointDaoConfig, this);
        guideTourMediaDao = new GuideTourMediaDao(guideTourMediaDaoConfig, this);
        guideTourMediaTrackDao = new GuideTourMediaTrackDao(guideTourMediaTrackDaoConfig, this);
        guideTourStopImageDao = new GuideTourStopImageDao(guideTourStopImageDaoConfig, this);

        // registerDao maps the entity class to its DAO in the base session. Generic calls such as
        // insert(entity) look the DAO up by the entity's runtime class, so an entity type left
        // unregistered here fails in those calls even though its getter still returns a working
        // DAO.
        registerDao(Guide.class, guideDao);
        registerDao(GuideSponsor.class, guideSponsorDao);
        registerDao(GuidePoi.class, guidePoiDao);
        registerDao(GuideEvent.class, guideEventDao);
        registerDao(GuideLocation.class, guideLocationDao);
        registerDao(GuideRegion.class, guideRegionDao);
        registerDao(GuideMap.class, guideMapDao);
        registerDao(GuideMenuItem.class, guideMenuItemDao);
        registerDao(GuidePoiLocation.class, guidePoiLocationDao);
        registerDao(GuideEventLocation.class, guideEventLocationDao);
        registerDao(GuidePoiCategory.class, guidePoiCategoryDao);
        registerDao(GuideVenue.class, guideVenueDao);
        registerDao(GuideLocationMetadata.class, guideLocationMetadataDao);
        registerDao(GuideTrack.class, guideTrackDao);
        registerDao(GuideEventTrack.class, guideEventTrackDao);
        registerDao(GuideOption.class, guideOptionDao);
        registerDao(GuideExternalApp.class, guideExternalAppDao);
        registerDao(GuidePoiCategoryLookup.class, guidePoiCategoryLookupDao);
        registerDao(GuideScheduleTrackLookup.class, guideScheduleTrackLookupDao);
        registerDao(GuideTour.class, guideTourDao);
        registerDao(GuideTourStop.class, guideTourStopDao);
        registerDao(GuideTourStopPoint.class, guideTourStopPointDao);
        registerDao(GuideTourMedia.class, guideTourMediaDao);
        registerDao(GuideTourMediaTrack.class, guideTourMediaTrackDao);
        registerDao(GuideTourStopImage.class, guideTourStopImageDao);
    }
    
    /**
     * This calls clearIdentityScope() on every config this session owns, one per DAO, in the same order as the
     * fields. A config added to the constructor but left out here is skipped by clear(). The calls
     * affect only this session's cloned configs, never the originals in the constructor's map.
     */
    public void clear() {
        // Each call empties only the cache held in that config. With IdentityScopeType.None there
        // is no scope, so the call does nothing. Entity objects already handed out stay usable but
        // are no longer cached, so the next load of the same key creates a new object.
        guideDaoConfig.clearIdentityScope();
        guideSponsorDaoConfig.clearIdentityScope();
        guidePoiDaoConfig.clearIdentityScope();
        guideEventDaoConfig.clearIdentityScope();
        guideLocationDaoConfig.clearIdentityScope();
        guideRegionDaoConfig.clearIdentityScope();
        guideMapDaoConfig.clearIdentityScope();
        guideMenuItemDaoConfig.clearIdentityScope();
        guidePoiLocationDaoConfig.clearIdentityScope();
        guideEventLocationDaoConfig.clearIdentityScope();
        guidePoiCategoryDaoConfig.clearIdentityScope();
        guideVenueDaoConfig.clearIdentityScope();
        guideLocationMetadataDaoConfig.clearIdentityScope();
        guideTrackDaoConfig.clearIdentityScope();
        guideEventTrackDaoConfig.clearIdentityScope();
        guideOptionDaoConfig.clearIdentityScope();
        guideExternalAppDaoConfig.clearIdentityScope();
        guidePoiCategoryLookupDaoConfig.clearIdentityScope();
        guideScheduleTrackLookupDaoConfig.clearIdentityScope();
        guideTourDaoConfig.clearIdentityScope();
        guideTourStopDaoConfig.clearIdentityScope();
        guideTourStopPointDaoConfig.clearIdentityScope();
        guideTourMediaDaoConfig.clearIdentityScope();
        guideTourMediaTrackDaoConfig.clearIdentityScope();
        guideTourStopImageDaoConfig.clearIdentityScope();
    }

    /**
     * Returns the DAO built in the constructor. The field is final, so every call yields the same
     * instance, which shares its identity scope with the session's generic methods.
     */
    public GuideDao getGuideDao() {
        return guideDao;
    }

    public GuideSponsorDao getGuideSponsorDao() {
        return guideSponsorDao;
    }

    public GuidePoiDao getGuidePoiDao() {
        return guidePoiDao;
    }

    public GuideEventDao getGuideEventDao() {
        return guideEventDao;
    }

    public GuideLocationDao getGuideLocationDao() {
        return guideLocationDao;
    }

    public GuideRegionDao getGuideRegionDao() {
        return guideRegionDao;
    }

    public GuideMapDao getGuideMapDao() {
        return guideMapDao;
    }

    public GuideMenuItemDao getGuideMenuItemDao() {
        return guideMenuItemDao;
    }

    public GuidePoiLocationDao getGuidePoiLocationDao() {
        return guidePoiLocationDao;
    }

    public GuideEventLocationDao getGuideEventLocationDao() {
        return guideEventLocationDao;
    }

    public GuidePoiCategoryDao getGuidePoiCategoryDao() {
        return guidePoiCategoryDao;
    }

    public GuideVenueDao getGuideVenueDao() {
        return guideVenueDao;
    }

    public GuideLocationMetadataDao getGuideLocationMetadataDao() {
        return guideLocationMetadataDao;
    }

    /**
     * Like the other getters, this performs no lookup and allocates nothing, so it costs the same
     * no matter how often it is called or whether clear() has run.
     */
    public GuideTrackDao getGuideTrackDao() {
        return guideTrackDao;
    }

    public GuideEventTrackDao getGuideEventTrackDao() {
        return guideEventTrackDao;
    }

    public GuideOptionDao getGuideOptionDao() {
        return guideOptionDao;
    }

    public GuideExternalAppDao getGuideExternalAppDao() {
        return guideExternalAppDao;
    }

    public GuidePoiCategoryLookupDao getGuidePoiCategoryLookupDao() {
        return guidePoiCategoryLookupDao;
    }

    public GuideScheduleTrackLookupDao getGuideScheduleTrackLookupDao() {
        return guideScheduleTrackLookupDao;
    }

    /**
     * The tour-related getters below follow the same pattern. Calling them after clear() still
     * returns the same DAO object; only the cache inside its config has been emptied.
     */
    public GuideTourDao getGuideTourDao() {
        return guideTourDao;
    }

    public GuideTourStopDao getGuideTourStopDao() {
        return guideTourStopDao;
    }

    public GuideTourStopPointDao getGuideTourStopPointDao() {
        return guideTourStopPointDao;
    }

    public GuideTourMediaDao getGuideTourMediaDao() {
        return guideTourMediaDao;
    }

    public GuideTourMediaTrackDao getGuideTourMediaTrackDao() {
        return guideTourMediaTrackDao;
    }

    /**
     * This is the last getter. The DAO it returns was registered for GuideTourStopImage in the
     * constructor, and its config is the last one cleared by clear(). A new table's getter follows
     * the same shape.
     */
    public GuideTourStopImageDao getGuideTourStopImageDao() {
        return guideTourStopImageDao;
    }

}
