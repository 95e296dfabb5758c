package com.sydato.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.widget.NestedScrollView;

/**
 * This NestedScrollView propagates WindowInsetsCompat (e.g. insets to allow for status and nav
 * bar) to all of its children, allowing those children to accept the insets via the fitsSystemWindows
 * attribute.
 */
public class WindowInsetsNestedScrollView extends NestedScrollView {

    public WindowInsetsNestedScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        ViewCompat.setOnApplyWindowInsetsListener(this, NestedScrollInsetsListener.INSTANCE);
    }

    /**
     * Hands the same insets to every child without consuming them, so each child can apply
     * fitsSystemWindows itself. Assumes view is a ViewGroup.
     */
    static WindowInsetsCompat applyInsetsToChildren(View view, WindowInsetsCompat insets) {
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            ViewCompat.onApplyWindowInsets(((ViewGroup) view).getChildAt(i), insets);
        }
        return insets;
    }

}
