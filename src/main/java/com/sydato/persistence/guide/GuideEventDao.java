/*
 * Maps GuideEvent to the GUIDE_EVENT table: Id plus name, description, start and end times, and
 * the registration limit, in ordinals 1 to 5.
 */
package com.sydato.persistence.guide;

import com.sydato.persistence.EntityDao;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;

public class GuideEventDao extends EntityDao<GuideEvent> {

    public static final String TABLENAME = "GUIDE_EVENT";

    public static class Properties {
        public static final Property Id = ID;
        public static final Property Name = new Property(1, String.class, "name", false, "NAME");
        public static final Property Description = new Property(2, String.class, "description", false, "DESCRIPTION");
        /**
         * Both times are stored as text. GuideEvent.getLocalStartTime parses START_TIME as a local
         * date-time, so a value that is not in that form fails only when it is read.
         */
        public static final Property StartTime = new Property(3, String.class, "startTime", false, "START_TIME");
        public static final Property EndTime = new Property(4, String.class, "endTime", false, "END_TIME");
        /**
         * A nullable Integer column, so an open session keeps null here rather than 0.
         */
        public static final Property RegistrationLimit = new Property(5, Integer.class, "registrationLimit", false, "REGISTRATION_LIMIT");
    }

    public GuideEventDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession, GuideEvent.class);
    }
}
