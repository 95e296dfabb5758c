/*
 * Stands in for GuidebookRecyclerView so theming can recolour its dividers. It only passes a
 * divider colour on to the parent when the matching inherited item decoration exists.
 */
package com.sydato.ui.themeable;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.sydato.chameleon.ReplacesView;
import com.sydato.ui.ui.recyclerview.GuidebookRecyclerView;

@ReplacesView(viewClass = GuidebookRecyclerView.class)
public class GBGuidebookRecyclerView extends GuidebookRecyclerView {

    public GBGuidebookRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
    }

    @Override
    public void setDivider(int color) {
        // Without a divider decoration there is nothing to recolour, so the call ends here instead
        // of reaching the parent.
        if (dividerItemDecoration == null) {
            return;
        }

        super.setDivider(color);
    }

    @Override
    public void setLastDivider(int color) {
        // The same guard applies to the decoration for the last divider.
        if (lastDividerItemDecoration == null) {
            return;
        }

        super.setLastDivider(color);
    }

}
