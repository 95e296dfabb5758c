package com.sydato.persistence.guide;

import com.sydato.persistence.EntityDao;

/**
 * Entity for GUIDE_LOCATION_METADATA; it declares no fields of its own.
 */
public class GuideLocationMetadata extends EntityDao.Entity {
}
