package com.sydato.persistence.guide;

import com.sydato.persistence.EntityDao;

/**
 * Entity for GUIDE_POI_LOCATION; it declares no fields of its own.
 */
public class GuidePoiLocation extends EntityDao.Entity {
}
