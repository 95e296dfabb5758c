package com.sydato.persistence.guideset.guide;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * The folder of files (logo, images) a guide was downloaded with.
 */
public class GuideBundle {

    private final File dir;

    public GuideBundle(File dir) {
        this.dir = dir;
    }

    /** The named image of the bundle, or null when the bundle has no such file. */
    public Bitmap getBitmap(String name) {
        // decodeFile gives null both for a missing file and for one that cannot be decoded as an
        // image.
        return BitmapFactory.decodeFile(new File(dir, name).getPath());
    }
}
