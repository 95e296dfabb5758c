package com.sydato.ui.ui.recyclerview;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Linear layout manager that stays at the top of the list when items are inserted there while the first
 * item is fully shown, rather than keeping the old first item in place.
 */
public class TopPinnedLinearLayoutManager extends LinearLayoutManager {

    /**
     * Starts true, so items inserted before the first layout keep the list at the top.
     */
    private boolean atTop = true;

    public TopPinnedLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        // Recomputed after every layout and scroll, so it holds the state just before the next
        // insertion.
        atTop = findFirstCompletelyVisibleItemPosition() == 0;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollVerticallyBy(dy, recycler, state);
        atTop = findFirstCompletelyVisibleItemPosition() == 0;
        return scrolled;
    }

    @Override
    public void onItemsAdded(@NonNull RecyclerView recyclerView, int positionStart, int itemCount) {
        // Only an insert at position 0 pins the list, and only while item 0 was fully shown. Any
        // other insert keeps LinearLayoutManager's usual anchoring.
        if (positionStart == 0 && atTop) {
            scrollToPosition(0);
        }
    }
}
