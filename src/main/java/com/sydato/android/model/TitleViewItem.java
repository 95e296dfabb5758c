package com.sydato.android.model;

import androidx.appcompat.app.ActionBar;

/**
 * What the action bar shows for one drawer state: the icon (null for none), the navigation mode and the title
 * (null for none).
 */
public class TitleViewItem {

    /**
     * Lets each drawer state set its own icon on the action bar. A null icon field means none is
     * set.
     */
    public interface Icon {
        void set(ActionBar actionBar);
    }

    public final Icon icon;
    public final int actionBarNavMode;
    public final CharSequence title;

    public TitleViewItem(Icon icon, int actionBarNavMode, CharSequence title) {
        this.icon = icon;
        this.actionBarNavMode = actionBarNavMode;
        this.title = title;
    }
}
