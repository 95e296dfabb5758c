package com.sydato.module_common;

import android.content.Intent;

/**
 * The guide a screen is opened for, passed in its intent's extras (read by GuideActivity and GuideFragment).
 */
public class GuideParams {

    /**
     * Shared by the intent extra and the fragment argument; the value is always an int.
     */
    public static final String GUIDE_ID = "guideId";

    private final int guideId;

    public GuideParams(int guideId) {
        this.guideId = guideId;
    }

    public void setAsExtras(Intent intent) {
        intent.putExtra(GUIDE_ID, guideId);
    }
}
