package com.sydato.persistence.guide;

import com.sydato.persistence.EntityDao;

/**
 * Entity for GUIDE_OPTION; it declares no fields of its own.
 */
public class GuideOption extends EntityDao.Entity {
}
