/*
 * Reuses the parent's offset and drawing code and changes only which child qualifies. With five
 * items only position 4 gets the divider; an empty adapter gives -1, which no position matches.
 */
package com.sydato.ui.ui.recyclerview;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws the divider below the last item only.
 */
public class LastDividerItemDecoration extends DividerItemDecoration {

    public LastDividerItemDecoration(Drawable divider) {
        super(divider);
    }

    @Override
    protected boolean hasDivider(RecyclerView parent, View child) {
        int position = parent.getChildAdapterPosition(child);
        return position != RecyclerView.NO_POSITION && position == parent.getAdapter().getItemCount() - 1;
    }
}
