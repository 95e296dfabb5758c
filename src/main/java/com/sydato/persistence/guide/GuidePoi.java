package com.sydato.persistence.guide;

import com.sydato.persistence.EntityDao;

/**
 * Entity for GUIDE_POI; it declares no fields of its own.
 */
public class GuidePoi extends EntityDao.Entity {
}
