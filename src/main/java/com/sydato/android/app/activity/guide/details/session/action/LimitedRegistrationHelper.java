package com.sydato.android.app.activity.guide.details.session.action;

import android.content.Context;

import com.sydato.persistence.guide.GuideEvent;

/**
 * Carries a limited-capacity session's registration state back to the screen that shows it.
 */
public class LimitedRegistrationHelper {

    public interface ViewRefreshListener {
        void refreshView();
    }

    private final GuideEvent event;
    private ViewRefreshListener viewRefreshListener;

    public LimitedRegistrationHelper(Context context, int guideId, String productIdentifier, GuideEvent event) {
        this.event = event;
    }

    public void setViewRefreshListener(ViewRefreshListener viewRefreshListener) {
        this.viewRefreshListener = viewRefreshListener;
    }
}
