package com.sydato.android.view;

import android.content.Context;
import android.widget.ImageView;

/**
 * Something offered to the user in a row of its own (icon, title and description), shown by {@link ProviderView}.
 */
public interface Provider {

    void setIcon(ImageView iconView);

    CharSequence getTitle();

    /**
     * Needs a Context, unlike the title, for example to read string resources.
     */
    CharSequence getDescriptionString(Context context);
}
