package com.sydato.ui.component;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The empty state of a list inside a space's screen.
 */
public class SpaceAwareEmptyState extends ComponentEmptyState {

    /**
     * Adds nothing to its parent's centred text.
     */
    public SpaceAwareEmptyState(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
