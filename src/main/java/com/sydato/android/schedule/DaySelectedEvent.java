package com.sydato.android.schedule;

import org.joda.time.LocalDate;

import de.greenrobot.event.EventBus;

/**
 * A day chosen in the schedule (a picker, the Now button, a created session); the schedule moves to it.
 */
public class DaySelectedEvent {

    private final LocalDate date;

    public DaySelectedEvent(LocalDate date) {
        this.date = date;
    }

    public LocalDate getDate() {
        return date;
    }

    public void post() {
        // Posted without sticky, so only subscribers registered right now receive it.
        EventBus.getDefault().post(this);
    }
}
