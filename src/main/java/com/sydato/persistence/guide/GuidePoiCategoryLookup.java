package com.sydato.persistence.guide;

import com.sydato.persistence.EntityDao;

/**
 * Entity for GUIDE_POI_CATEGORY_LOOKUP; it declares no fields of its own.
 */
public class GuidePoiCategoryLookup extends EntityDao.Entity {
}
