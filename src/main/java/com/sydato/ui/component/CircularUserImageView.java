/*
 * Each setter routes to ActionBarUtil.setAvatar with this view as the target. setUrl passes the
 * url and the name, setName passes no url, and setAnonymousAvatar passes neither, leaving the
 * result to that helper.
 */
package com.sydato.ui.component;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.sydato.ui.AvatarPlaceholderDrawer;
import com.sydato.ui.util.ActionBarUtil;

/**
 * A user's avatar cropped to a circle, or the placeholder with the user's initials.
 */
public class CircularUserImageView extends AppCompatImageView {

    public CircularUserImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUrl(String url, String name) {
        ActionBarUtil.setAvatar(getContext(), this, url, name);
    }

    public void setName(String name) {
        ActionBarUtil.setAvatar(getContext(), this, null, name);
    }

    public void setAnonymousAvatar() {
        setName(null);
    }
}
