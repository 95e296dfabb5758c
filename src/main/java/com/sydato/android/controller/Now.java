package com.sydato.android.controller;

import android.app.Activity;

import com.sydato.android.schedule.DaySelectedEvent;

import org.joda.time.LocalDate;

/**
 * Moves the schedule to today: on request (the Now button), or once by itself when it opens with no other date.
 */
public class Now {

    /**
     * Kept as an extra on the activity's own intent, not in a field, so it lasts as long as that
     * intent does.
     */
    private static final String EXTRA_SHOWN_IMPLICIT = "nowShownImplicit";

    public static void showNowDate() {
        new DaySelectedEvent(LocalDate.now()).post();
    }

    /** Shows today unless it was already shown by itself in this activity. */
    public static void showNowDateImplicit(Activity activity) {
        if (!activity.getIntent().getBooleanExtra(EXTRA_SHOWN_IMPLICIT, false)) {
            activity.getIntent().putExtra(EXTRA_SHOWN_IMPLICIT, true);
            showNowDate();
        }
    }

    /**
     * Lets the next showNowDateImplicit call move to today again.
     */
    public static void clearShowNowDateImplicit(Activity activity) {
        activity.getIntent().removeExtra(EXTRA_SHOWN_IMPLICIT);
    }
}
