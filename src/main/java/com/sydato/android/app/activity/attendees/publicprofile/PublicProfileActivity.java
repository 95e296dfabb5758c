/*
 * Opens a profile screen for a user passed as a Parcelable extra, and shows that user's name and
 * avatar.
 */
package com.sydato.android.app.activity.attendees.publicprofile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.models.User;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.ui.component.CircularUserImageView;

/**
 * A user's public profile: avatar and name.
 */
public class PublicProfileActivity extends ObservableActivity {

    private static final String KEY_USER = "user";

    /**
     * User must be Parcelable, because onCreate reads it back with getParcelableExtra under the
     * same key.
     */
    public static void start(Context context, User user) {
        context.startActivity(new Intent(context, PublicProfileActivity.class).putExtra(KEY_USER, user));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_public_profile);
        // The user comes only from the KEY_USER extra that start sets; an intent without it gives
        // null here.
        User user = getIntent().getParcelableExtra(KEY_USER);
        ((TextView) findViewById(R.id.name)).setText(user.getName());
        ((CircularUserImageView) findViewById(R.id.avatar)).setUrl(user.getAvatar(), user.getName());
    }
}
