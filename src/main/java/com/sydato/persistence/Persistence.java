package com.sydato.persistence;

import android.content.Context;

import com.sydato.persistence.guide.DaoSession;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.guideset.guide.GuideBundle;

import java.util.HashMap;
import java.util.Map;

/**
 * What the app keeps per downloaded guide, looked up by guide id: the guide's database session, its menu items and
 * its bundle. init(Context) runs at the app's start.
 */
public class Persistence {

    /**
     * Holds the application context, so no Activity is kept by this static field; null until init.
     */
    private static Context context;

    public static void init(Context context) {
        Persistence.context = context.getApplicationContext();
    }

    public static final PerGuide<DaoSession> GUIDE_SESSION = new PerGuide<DaoSession>() {
        @Override
        DaoSession create(Guide guide) {
            return guide.getDatabase(context).getSession();
        }
    };

    public static final PerGuide<MenuItemsPersistence> MENU_ITEMS_PERSISTENCE = new PerGuide<MenuItemsPersistence>() {
        @Override
        MenuItemsPersistence create(Guide guide) {
            // Shares the guide's GUIDE_SESSION session, so menu items use the same identity scope.
            return new MenuItemsPersistence(GUIDE_SESSION.get(guide.getGuideId()));
        }
    };

    public static final PerGuide<GuideBundle> BUNDLE_PERSISTENCE = new PerGuide<GuideBundle>() {
        @Override
        GuideBundle create(Guide guide) {
            return guide.getBundle();
        }
    };

    /** One value per downloaded guide (a guide downloaded again gets a new one), made on first use; null for a guide that is not downloaded. */
    public abstract static class PerGuide<T> {

        private final Map<Guide, T> values = new HashMap<>();

        abstract T create(Guide guide);

        /**
         * Synchronized so two threads asking for one guide get the same value.
         */
        public synchronized T get(long guideId) {
            // The id is narrowed to int; a guide that is not downloaded gives null.
            Guide guide = GuideSet.get().getDownloadedWithId((int) guideId);
            T value = values.get(guide);
            // A null result is never stored, so create runs again on the next call.
            if (value == null && guide != null) {
                value = create(guide);
                values.put(guide, value);
            }
            return value;
        }
    }
}
