package com.sydato.module_common;

import android.content.Intent;

/**
 * Takes part in an activity's work from outside it; register one on ObservableActivity.activityObservable.
 */
public abstract class ActivityDelegate {

    /**
     * An activity result; returns true when this delegate handled it.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // False by default, so a result this delegate leaves unhandled goes on to the next
        // delegate.
        return false;
    }

    /**
     * A delegate that overrides only the callbacks it needs.
     */
    public static class Observer extends ActivityDelegate {
    }
}
