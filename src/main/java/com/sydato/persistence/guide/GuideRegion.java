package com.sydato.persistence.guide;

import com.sydato.persistence.EntityDao;

/**
 * Entity for GUIDE_REGION; it declares no fields of its own.
 */
public class GuideRegion extends EntityDao.Entity {
}
