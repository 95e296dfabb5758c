package com.sydato.ui.component;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The current user's avatar, shown in the toolbar menu.
 */
public class CurrentUserView extends CircularUserImageView {

    /**
     * Only the XML-inflation constructor exists, so it can't be built in code with just a Context.
     */
    public CurrentUserView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
