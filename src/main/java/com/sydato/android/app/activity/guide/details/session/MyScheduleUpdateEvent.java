package com.sydato.android.app.activity.guide.details.session;

import com.sydato.persistence.guide.GuideEvent;

/**
 * Posted on the event bus when a session was added to or removed from My Schedule.
 */
public class MyScheduleUpdateEvent {

    /**
     * The session that was added or removed; the event does not say which.
     */
    private final GuideEvent event;

    public MyScheduleUpdateEvent(GuideEvent event) {
        this.event = event;
    }

    public GuideEvent getEvent() {
        return event;
    }
}
