package com.calroto.atlas.util.views;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.calroto.atlas.adapters.AtlasMessagesAdapter;

/**
 * Swiping the items of a messages list.
 */
public class SwipeableItem {

    /** Hears an item swiped left or right; the adapter is the list's, set before the swipes start. */
    public abstract static class OnSwipeListener<T> extends ItemTouchHelper.SimpleCallback {
        protected AtlasMessagesAdapter baseAdapter;

        public OnSwipeListener() {
            // No drag directions, so items cannot be reordered. Swipes work both left and right.
            super(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
        }

        public void setBaseAdapter(AtlasMessagesAdapter baseAdapter) {
            this.baseAdapter = baseAdapter;
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            // Never reorders. With no drag flags, ItemTouchHelper does not start a move.
            return false;
        }
    }
}
