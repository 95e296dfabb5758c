/*
 * An AttendeesAdapter fixed to one set of constructor flags for a profile's connections; taps on
 * rows go to the given click listener.
 */
package com.sydato.android.feature.user.profile.ui;

import android.content.Context;
import android.view.View;

import com.sydato.android.app.activity.attendees.AttendeesAdapter;

/**
 * A profile's connections, with letter headers.
 */
public class UserProfileSearchConnectionsAdapter extends AttendeesAdapter {

    public UserProfileSearchConnectionsAdapter(Context context, View.OnClickListener clickListener) {
        super(context, clickListener, true, false, false, null);
    }
}
