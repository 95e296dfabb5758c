package com.sydato.persistence.guideset.guide;

import android.content.Context;

import com.sydato.persistence.guide.DaoMaster;
import com.sydato.persistence.guide.DaoSession;

/**
 * A guide's greenDAO database with the one session the app reads it through.
 */
public class GuideDatabase {

    private final DaoSession session;

    public GuideDatabase(Context context, String name) {
        // The database is opened here, on the calling thread, when the guide first asks for it.
        session = new DaoMaster(new DaoMaster.OpenHelper(context, name).getWritableDb()).newSession();
    }

    public DaoSession getSession() {
        return session;
    }
}
