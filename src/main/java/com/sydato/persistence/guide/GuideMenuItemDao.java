/*
 * Maps GuideMenuItem to GUIDE_MENU_ITEM. MenuItemsPersistence builds its queries from these
 * Property constants, so renaming a column changes how they run.
 */
package com.sydato.persistence.guide;

import com.sydato.persistence.EntityDao;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;

public class GuideMenuItemDao extends EntityDao<GuideMenuItem> {

    public static final String TABLENAME = "GUIDE_MENU_ITEM";

    public static class Properties {
        public static final Property Id = ID;
        public static final Property Name = new Property(1, String.class, "name", false, "NAME");
        /**
         * MenuItemsPersistence matches this with eq against strings such as Schedule and
         * MySchedule. The match is exact, so a stored value that differs in spelling is never
         * found.
         */
        public static final Property Purpose = new Property(2, String.class, "purpose", false, "PURPOSE");
        /**
         * Sorted ascending, both for the full menu and, with limit 1, to pick the first item of a
         * purpose.
         */
        public static final Property Rank = new Property(3, Integer.class, "rank", false, "RANK");
        public static final Property TrackId = new Property(4, Long.class, "trackId", false, "TRACK_ID");
    }

    public GuideMenuItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession, GuideMenuItem.class);
    }
}
