/*
 * A process-wide singleton holding in memory the guide ids the user attends. setAttendance adds or
 * removes an id and getAttendance tests it; both are synchronized on the instance.
 */
package com.sydato.android.model;

import java.util.HashSet;
import java.util.Set;

/**
 * The guides the signed-in user is checked in to.
 */
public class CurrentUserAttendingEvents {

    private static final CurrentUserAttendingEvents INSTANCE = new CurrentUserAttendingEvents();

    private final Set<Long> guideIds = new HashSet<>();

    public static CurrentUserAttendingEvents getInstance() {
        return INSTANCE;
    }

    public synchronized boolean getAttendance(long guideId) {
        return guideIds.contains(guideId);
    }

    public synchronized void setAttendance(long guideId, boolean attending) {
        if (attending) {
            guideIds.add(guideId);
        } else {
            // Removing an id that is not in the set does nothing.
            guideIds.remove(guideId);
        }
    }
}
