package com.sydato.android.app.activity.attendees;

/**
 * Told when an adapter has taken a new list of users.
 */
public interface LoadingFinishedListener {

    /**
     * Called after the new list has been filtered and the adapter notified.
     */
    void onLoadingFinished();
}
