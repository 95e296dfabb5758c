/*
 * Access to the GUIDE_TRACK table for GuideTrack rows, built on EntityDao. Properties lists the
 * Id, name and color columns.
 */
package com.sydato.persistence.guide;

import com.sydato.persistence.EntityDao;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;

public class GuideTrackDao extends EntityDao<GuideTrack> {

    public static final String TABLENAME = "GUIDE_TRACK";

    public static class Properties {
        public static final Property Id = ID;
        /**
         * Ordinals 1 and 2 follow Id. false marks a column that is not the primary key, and the
         * last argument is the SQL column name.
         */
        public static final Property Name = new Property(1, String.class, "name", false, "NAME");
        public static final Property Color = new Property(2, String.class, "color", false, "COLOR");
    }

    public GuideTrackDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession, GuideTrack.class);
    }
}
