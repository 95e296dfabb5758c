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

    public TopPinnedLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onItemsAdded(@NonNull RecyclerView recyclerView, int positionStart, int itemCount) {
        // Positions are already moved by the insert here, so the old first item is at itemCount.
        if (positionStart == 0 && findFirstCompletelyVisibleItemPosition() == itemCount) {
            scrollToPosition(0);
        }
    }
}
