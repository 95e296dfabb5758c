/*
 * A vertical RecyclerView whose dividers come from XML attributes or setters: one item decoration
 * between items and a separate one after the last item. Each setter removes the current decoration
 * of its kind before adding a new one, so at most one of each is attached. Color-based dividers
 * tint a mutated copy of R.drawable.divider and wrap it in an InsetDrawable with left and right
 * insets. The single-argument color setters reuse the insets stored by init.
 */
package com.sydato.ui.ui.recyclerview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.annotation.Px;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sydato.ui.R;

public class GuidebookRecyclerView extends RecyclerView {

    /**
     * Currently attached decorations, kept so the next setter can remove them.
     */
    protected DividerItemDecoration dividerItemDecoration;
    protected LastDividerItemDecoration lastDividerItemDecoration;

    /**
     * Insets from XML (left and right once resolved for the layout direction), kept for the
     * single-argument color setters.
     */
    @Px
    protected int dividerInsetStart = 0;
    @Px
    protected int dividerInsetEnd = 0;

    @Px
    protected int lastDividerInsetStart = 0;
    @Px
    protected int lastDividerInsetEnd = 0;


    public GuidebookRecyclerView (Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs);

        // Set after init, replacing any layout manager the superclass took from XML; the list is
        // vertical and not reversed.
        setLayoutManager(new TopPinnedLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
    }

    private boolean isRtl() {
        return ViewCompat.getLayoutDirection(this) == ViewCompat.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Process XML attrs for uses such as styling in a list view at runtime
     */
    protected void init(AttributeSet attrs) {

        // Unset attributes fall back: drawables to null and insets to 0. Colors are read only when
        // hasValue confirms them, so the white default never applies.
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.GuidebookRecyclerView);

        Drawable lastDividerDrawable = ta.getDrawable(R.styleable.GuidebookRecyclerView_gbrv_last_divider);
        if (lastDividerDrawable != null) {
            setLastDivider(lastDividerDrawable);
        }

        // Drawables are applied before colors, so when a drawable and a color are both given for
        // the same divider, the color-based decoration replaces the drawable one.
        Drawable dividerDrawable = ta.getDrawable(R.styleable.GuidebookRecyclerView_gbrv_divider);
        if (dividerDrawable != null) {
            setDivider(dividerDrawable);
        }


        // Boxed so that null can mean the color attribute was absent.
        Integer dividerColor = null, lastDividerColor = null;
        if (ta.hasValue(R.styleable.GuidebookRecyclerView_gbrv_divider_color)) {
            dividerColor = ta.getColor(R.styleable.GuidebookRecyclerView_gbrv_divider_color, Color.WHITE);
        }


        if (ta.hasValue(R.styleable.GuidebookRecyclerView_gbrv_last_divider_color)) {
            lastDividerColor = ta.getColor(R.styleable.GuidebookRecyclerView_gbrv_last_divider_color, Color.WHITE);
        }

        dividerInsetStart = ta.getDimensionPixelSize(R.styleable.GuidebookRecyclerView_gbrv_divider_inset_start, 0);
        dividerInsetEnd = ta.getDimensionPixelSize(R.styleable.GuidebookRecyclerView_gbrv_divider_inset_end, 0);
        lastDividerInsetStart = ta.getDimensionPixelSize(R.styleable.GuidebookRecyclerView_gbrv_last_divider_inset_start, 0);
        lastDividerInsetEnd = ta.getDimensionPixelSize(R.styleable.GuidebookRecyclerView_gbrv_last_divider_inset_end, 0);

        // Insets are applied as left/right, so swap them for right-to-left layouts
        if (dividerColor != null) {
            // The stored insets are swapped only when a color is set. For example, in RTL with
            // start 16 and end 0, the fields become 0 and 16, so the 16px inset lands on the
            // right, which is the start side.
            if (isRtl()) {
                int swap = dividerInsetStart;
                dividerInsetStart = dividerInsetEnd;
                dividerInsetEnd = swap;
            }
            setDivider(dividerColor, dividerInsetStart, dividerInsetEnd);
        }
        if (lastDividerColor != null) {
            if (isRtl()) {
                int swap = lastDividerInsetStart;
                lastDividerInsetStart = lastDividerInsetEnd;
                lastDividerInsetEnd = swap;
            }
            setLastDivider(lastDividerColor, lastDividerInsetStart, lastDividerInsetEnd);
        }

        // Every value has been copied into locals or fields by now, so the TypedArray can be
        // recycled.
        ta.recycle();
    }


    /**
     * Override default divider drawable used to draw a divider between elements
     *
     * @param drawable Divider drawable
     */
    public void setDivider(Drawable drawable) {
        if (dividerItemDecoration != null) {
            removeItemDecoration(dividerItemDecoration);
        }

        // Passing null only removes the existing divider.
        if (drawable != null) {
            dividerItemDecoration = new DividerItemDecoration(drawable);
            addItemDecoration(dividerItemDecoration);
        }
    }

    public Drawable setDividerColor(final int color) {
        // Sets nothing on the view; it returns a new tinted divider. mutate() gives the copy its
        // own state, so the color filter does not spread to other users of the same resource.
        Drawable divider = ContextCompat.getDrawable(getContext(), R.drawable.divider).mutate();
        divider.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        return divider;
    }

    /**
     * Override default drawable used for the last divider. If not set or set to null, no divider will
     * be rendered after the last item in the list.
     *
     * @param drawable Divider drawable
     */
    public void setLastDivider(Drawable drawable) {
        if (lastDividerItemDecoration != null) {
            removeItemDecoration(lastDividerItemDecoration);
        }

        if (drawable != null) {
            lastDividerItemDecoration = new LastDividerItemDecoration(drawable);
            addItemDecoration(lastDividerItemDecoration);
        }
    }

    public void setDivider(@ColorInt int color, @Px int insetStart, @Px int insetEnd) {
        if (dividerItemDecoration != null) {
            removeItemDecoration(dividerItemDecoration);
        }

        // Insets go to left and right with no top or bottom inset, so callers must pass values
        // already resolved for layout direction.
        final InsetDrawable divider = new InsetDrawable(setDividerColor(color), insetStart, 0, insetEnd, 0);

        dividerItemDecoration = new DividerItemDecoration(divider);
        addItemDecoration(dividerItemDecoration);
    }


    public void setLastDivider(@ColorInt int color, @Px int insetStart, @Px int insetEnd) {
        if (lastDividerItemDecoration != null) {
            removeItemDecoration(lastDividerItemDecoration);
        }

        final InsetDrawable divider = new InsetDrawable(setDividerColor(color), insetStart, 0, insetEnd, 0);

        lastDividerItemDecoration = new LastDividerItemDecoration(divider);
        addItemDecoration(lastDividerItemDecoration);
    }

    /**
     * Set divider color using the current insets
     *
     * @param color Divider color
     */
    public void setDivider(@ColorInt int color) {
        // Uses the insets read by init; these were swapped for RTL only if the divider color
        // attribute was present in XML, otherwise they are the start and end values as read.
        setDivider(color, dividerInsetStart, dividerInsetEnd);
    }


    public void setLastDivider(@ColorInt int color) {
        setLastDivider(color, lastDividerInsetStart, lastDividerInsetEnd);
    }

}
