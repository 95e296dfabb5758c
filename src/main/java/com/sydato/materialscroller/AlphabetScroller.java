/*
 * A fast scroller drawn beside a RecyclerView: it lists the sections of the list's adapter when
 * the adapter is a SectionIndexer, and a touch or drag maps the finger's height to a section and
 * scrolls to that section's first position. It draws and reacts only once setRecyclerView has been
 * called with a list whose adapter is an indexer; until then it draws nothing and ignores touches.
 */
package com.sydato.materialscroller;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SectionIndexer;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A fast scroller beside a list: shows the sections of the list's adapter (a SectionIndexer, such as the letters
 * A-Z) from top to bottom, and touching one scrolls the list so the section's first row is at the top.
 */
public class AlphabetScroller extends View {

    /**
     * Shared by every section label; it is set up once in the constructor and never changed
     * afterwards.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RecyclerView recyclerView;

    public AlphabetScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        // Eleven scaled pixels, so the labels follow the user's font size setting.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // Redraws at once, because the sections come from the new list's adapter.
        invalidate();
    }

    /**
     * Looked up on every draw and every touch, so an adapter swapped on the list takes effect
     * without calling setRecyclerView again.
     */
    private SectionIndexer getIndexer() {
        RecyclerView.Adapter adapter = recyclerView != null ? recyclerView.getAdapter() : null;
        return adapter instanceof SectionIndexer ? (SectionIndexer) adapter : null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        SectionIndexer indexer = getIndexer();
        Object[] sections = indexer != null ? indexer.getSections() : new Object[0];
        // Each section gets an equal band of the height; the max of 1 avoids dividing by zero when
        // there are no sections.
        float height = getHeight() / (float) Math.max(sections.length, 1);
        for (int i = 0; i < sections.length; i++) {
            // Text is drawn on its baseline, so a third of the text size is added to put the label
            // near the middle of its band rather than above it.
            canvas.drawText(String.valueOf(sections[i]), getWidth() / 2f, height * (i + 0.5f) + paint.getTextSize() / 3, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        SectionIndexer indexer = getIndexer();
        // With no indexer, or before layout, the touch is not consumed and goes to the views
        // below.
        if (indexer == null || getHeight() == 0) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN || event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            int count = indexer.getSections().length;
            // The finger's share of the height picks the section: with a height of 260 and 26
            // sections, y = 130 gives 130 * 26 / 260 = 13. A drag above the top or below the
            // bottom is clamped to the first or the last section.
            int section = Math.max(0, Math.min(count - 1, (int) (event.getY() * count / getHeight())));
            int position = indexer.getPositionForSection(section);
            // A LinearLayoutManager can put the position exactly at the top with offset 0; plain
            // scrollToPosition only scrolls until the row is visible.
            if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(position, 0);
            } else {
                recyclerView.scrollToPosition(position);
            }
        }
        // Consuming the down event is what makes the following move events come here.
        return true;
    }
}
