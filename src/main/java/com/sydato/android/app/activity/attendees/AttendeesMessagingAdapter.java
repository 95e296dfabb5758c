package com.sydato.android.app.activity.attendees;

import android.content.Context;
import android.view.View;

import com.sydato.models.User;

import java.util.List;

/**
 * The attendees one can message, with letter headers; tells its listener when it has taken a new list.
 */
public class AttendeesMessagingAdapter extends AttendeesAdapter {

    private LoadingFinishedListener loadingFinishedListener;

    public AttendeesMessagingAdapter(Context context, View.OnClickListener clickListener) {
        // Letter headers on, both row options off, no list name.
        super(context, clickListener, true, false, false, null);
    }

    public void setLoadingFinishedListener(LoadingFinishedListener loadingFinishedListener) {
        this.loadingFinishedListener = loadingFinishedListener;
    }

    @Override
    public void setAllItems(List<User> users) {
        // The listener hears after the new list is filtered and notifyDataSetChanged has run, also
        // for a null list.
        super.setAllItems(users);
        if (loadingFinishedListener != null) {
            loadingFinishedListener.onLoadingFinished();
        }
    }
}
