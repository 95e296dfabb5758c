/*
 * A guide-database row type with no fields beyond EntityDao.Entity.
 */
package com.sydato.persistence.guide;

import com.sydato.persistence.EntityDao;

public class GuideTourStop extends EntityDao.Entity {
}
