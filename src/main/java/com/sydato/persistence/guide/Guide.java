/*
 * Entity for the GUIDE table; it declares no fields of its own.
 */
package com.sydato.persistence.guide;

import com.sydato.persistence.EntityDao;

public class Guide extends EntityDao.Entity {
}
