package com.sydato.android.view;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

/**
 * Window-insets listener that hands the insets given to a relative layout on to each of its child
 * views and returns them unchanged. The view must be a ViewGroup. A single stateless instance is
 * shared through INSTANCE.
 */
public final class RelativeLayoutInsetsListener implements OnApplyWindowInsetsListener {
    public static final RelativeLayoutInsetsListener INSTANCE = new RelativeLayoutInsetsListener();
    private RelativeLayoutInsetsListener() {}

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        return WindowInsetsRelativeLayout.applyInsetsToChildren(view, insets);
    }
}
