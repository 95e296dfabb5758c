/*
 * Window-insets listener that passes the insets given to a nested scroll view on to each of its
 * child views and returns them unchanged. The view must be a ViewGroup. One stateless instance is
 * shared through INSTANCE.
 */
package com.sydato.android.view;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

public final class NestedScrollInsetsListener implements OnApplyWindowInsetsListener {
    public static final NestedScrollInsetsListener INSTANCE = new NestedScrollInsetsListener();
    private NestedScrollInsetsListener() {}

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        return WindowInsetsNestedScrollView.applyInsetsToChildren(view, insets);
    }
}
