package com.sydato.persistence;

import com.sydato.persistence.guide.DaoSession;
import com.sydato.persistence.guide.GuideMenuItem;
import com.sydato.persistence.guide.GuideMenuItemDao;

import java.util.List;

/**
 * A guide's menu items: the one the user is on, and the Schedule and My Schedule items (by their purpose).
 */
public class MenuItemsPersistence {

    public static final String PURPOSE_SCHEDULE = "Schedule";
    public static final String PURPOSE_MY_SCHEDULE = "MySchedule";
    public static final String PURPOSE_MESSAGES = "Messages";

    private final GuideMenuItemDao dao;
    /**
     * Kept only in memory by id, so it is lost with this object.
     */
    private Long currentItemId;

    public MenuItemsPersistence(DaoSession session) {
        this.dao = session.getGuideMenuItemDao();
    }

    /** The guide's menu items in menu order. */
    public List<GuideMenuItem> getMenuItems() {
        return dao.queryBuilder().orderAsc(GuideMenuItemDao.Properties.Rank).list();
    }

    /** The first menu item with this purpose, or null. */
    public GuideMenuItem getMenuItemWithPurpose(String purpose) {
        // When several items share a purpose, the lowest rank wins; limit(1) fetches one row at
        // most.
        List<GuideMenuItem> items = dao.queryBuilder().where(GuideMenuItemDao.Properties.Purpose.eq(purpose))
                .orderAsc(GuideMenuItemDao.Properties.Rank).limit(1).list();
        return items.isEmpty() ? null : items.get(0);
    }

    public GuideMenuItem getCurrentItem() {
        // Reloads on every call, so the result is null once the row is gone.
        return currentItemId == null ? null : dao.load(currentItemId);
    }

    public void setCurrentItem(Long id) {
        currentItemId = id;
    }

    public GuideMenuItem getScheduleMenuItem() {
        return getMenuItemWithPurpose(PURPOSE_SCHEDULE);
    }

    public GuideMenuItem getMyScheduleMenuItem() {
        return getMenuItemWithPurpose(PURPOSE_MY_SCHEDULE);
    }
}
