/*
 * Access to the GUIDE_SPONSOR table for GuideSponsor rows, built on EntityDao. Properties exposes
 * only the Id column.
 */
package com.sydato.persistence.guide;

import com.sydato.persistence.EntityDao;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;

public class GuideSponsorDao extends EntityDao<GuideSponsor> {

    public static final String TABLENAME = "GUIDE_SPONSOR";

    public static class Properties {
        public static final Property Id = ID;
    }

    public GuideSponsorDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession, GuideSponsor.class);
    }
}
