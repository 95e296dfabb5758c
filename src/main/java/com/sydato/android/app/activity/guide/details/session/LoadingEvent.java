package com.sydato.android.app.activity.guide.details.session;

/**
 * Posted (sticky) on the event bus while a session's details change My Schedule, and again when they are done.
 */
public class LoadingEvent {

    /**
     * True while the change is under way, false once it is done.
     */
    private final boolean loading;

    public LoadingEvent(boolean loading) {
        this.loading = loading;
    }

    public boolean isLoading() {
        return loading;
    }
}
