/*
 * Binds GuideLocationMetadata to the GUIDE_LOCATION_METADATA table. The Id inherited from
 * EntityDao is its only mapped property, so no other columns are described.
 */
package com.sydato.persistence.guide;

import com.sydato.persistence.EntityDao;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;

public class GuideLocationMetadataDao extends EntityDao<GuideLocationMetadata> {

    public static final String TABLENAME = "GUIDE_LOCATION_METADATA";

    public static class Properties {
        public static final Property Id = ID;
    }

    public GuideLocationMetadataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession, GuideLocationMetadata.class);
    }
}
