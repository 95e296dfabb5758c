package com.sydato.persistence.guide;

import com.sydato.persistence.EntityDao;

/**
 * Entity for GUIDE_EXTERNAL_APP; it declares no fields of its own.
 */
public class GuideExternalApp extends EntityDao.Entity {
}
