/*
 * getItemOffsets reserves room below each child that hasDivider accepts, and onDraw paints the
 * drawable into that same gap, so both rely on the one test. Subclasses change where dividers go
 * by overriding hasDivider alone.
 */
package com.sydato.ui.ui.recyclerview;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws the divider below each item but the last, across the list's width (an InsetDrawable gives insets).
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    protected final Drawable divider;

    public DividerItemDecoration(Drawable divider) {
        this.divider = divider;
    }

    protected boolean hasDivider(RecyclerView parent, View child) {
        int position = parent.getChildAdapterPosition(child);
        // NO_POSITION covers views being removed or not yet bound. With five items, positions 0 to
        // 3 get a divider and position 4 does not. The adapter must be set.
        return position != RecyclerView.NO_POSITION && position < parent.getAdapter().getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (hasDivider(parent, view)) {
            // The gap equals the drawable's intrinsic height, the same height onDraw paints.
            outRect.bottom = divider.getIntrinsicHeight();
        }
    }

    /**
     * As an ItemDecoration onDraw, this runs before the children are drawn, so the dividers lie
     * beneath them.
     */
    @Override
    public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (hasDivider(parent, child)) {
                // Starts below the child's bottom margin, at the top of the reserved gap.
                // Horizontally it spans from the list's left padding to its right padding.
                int top = child.getBottom() + ((RecyclerView.LayoutParams) child.getLayoutParams()).bottomMargin;
                divider.setBounds(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(),
                        top + divider.getIntrinsicHeight());
                divider.draw(canvas);
            }
        }
    }
}
