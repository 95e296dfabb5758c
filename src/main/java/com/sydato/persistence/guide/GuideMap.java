package com.sydato.persistence.guide;

import com.sydato.persistence.EntityDao;

/**
 * Entity for GUIDE_MAP; it declares no fields of its own.
 */
public class GuideMap extends EntityDao.Entity {
}
