package com.sydato.android.app.activity.guide.details.session.action;

import android.content.Context;

import com.sydato.android.app.activity.guide.details.session.RegistrationApi;
import com.sydato.persistence.guide.GuideEvent;

/**
 * Registers the user for a limited-capacity session, or puts them on its waitlist when it is full.
 */
public class LimitedRegistrationInteractor {

    private final RegistrationApi api;
    private final LimitedRegistrationHelper helper;
    private final GuideEvent event;

    public LimitedRegistrationInteractor(Context context, RegistrationApi api, LimitedRegistrationHelper helper,
                                         GuideEvent event, String productIdentifier, String authToken) {
        this.api = api;
        this.helper = helper;
        this.event = event;
    }

    public void registerOrWaitlist() {
    }
}
