package com.sydato.persistence.guide;

import com.sydato.persistence.EntityDao;

/**
 * Entity for GUIDE_POI_CATEGORY; it declares no fields of its own.
 */
public class GuidePoiCategory extends EntityDao.Entity {
}
