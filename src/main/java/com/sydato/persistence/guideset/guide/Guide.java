package com.sydato.persistence.guideset.guide;

import android.content.Context;

import java.io.File;

/**
 * A downloaded guide: its ids, its name, the bundle of files it came with and its database.
 */
public class Guide {

    /**
     * The id also names the database file, so guide 7 reads "guide-7.db".
     */
    private final int guideId;
    private final String productIdentifier;
    private final String name;
    private final GuideBundle bundle;
    private GuideDatabase database;

    public Guide(int guideId, String productIdentifier, String name, File bundleDir) {
        this.guideId = guideId;
        this.productIdentifier = productIdentifier;
        this.name = name;
        this.bundle = new GuideBundle(bundleDir);
    }

    public int getGuideId() {
        return guideId;
    }

    public String getProductIdentifier() {
        return productIdentifier;
    }

    public String getName() {
        return name;
    }

    public GuideBundle getBundle() {
        return bundle;
    }

    /** The guide's database, opened once ("guide-<id>.db"). */
    public synchronized GuideDatabase getDatabase(Context context) {
        if (database == null) {
            // The application context is kept, so an activity passed in is not held for the
            // database's lifetime.
            database = new GuideDatabase(context.getApplicationContext(), "guide-" + guideId + ".db");
        }
        return database;
    }
}
