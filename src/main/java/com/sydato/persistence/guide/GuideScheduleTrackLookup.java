package com.sydato.persistence.guide;

import com.sydato.persistence.EntityDao;

/**
 * Entity for GUIDE_SCHEDULE_TRACK_LOOKUP; it declares no fields of its own.
 */
public class GuideScheduleTrackLookup extends EntityDao.Entity {
}
