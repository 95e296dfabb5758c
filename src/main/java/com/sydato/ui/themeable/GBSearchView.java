/*
 * Extends the appcompat SearchView with colour setters that reach into its own inflated children
 * by their appcompat ids. The query text field takes the text, hint and cursor colours, and the
 * close button takes the tint.
 */
package com.sydato.ui.themeable;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import com.sydato.util.DimensionUtil;

/**
 * SearchView whose text, hint, cursor and close button colours can be set.
 */
public class GBSearchView extends SearchView {

    public GBSearchView(Context context) {
        super(context);
    }

    public GBSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GBSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private TextView getSearchText() {
        // Looks the query field up by id on each call rather than keeping a reference to it.
        return findViewById(androidx.appcompat.R.id.search_src_text);
    }

    public void setTextColor(int color) {
        getSearchText().setTextColor(color);
    }

    public void setHintColor(int color) {
        getSearchText().setHintTextColor(color);
    }

    public void setCursorColor(int color) {
        // setTextCursorDrawable exists from API 29 (Q), so on older devices the cursor keeps its
        // default colour. The cursor is 2 dp wide, for example 6 px at density 3.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            GradientDrawable cursor = new GradientDrawable();
            cursor.setColor(color);
            cursor.setSize(DimensionUtil.dpToPx(getContext(), 2f), 0);
            getSearchText().setTextCursorDrawable(cursor);
        }
    }

    public void setCloseButtonTint(int color) {
        ImageView closeButton = findViewById(androidx.appcompat.R.id.search_close_btn);
        // SRC_IN keeps the icon's shape and alpha and replaces its colour with the given one.
        closeButton.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }
}
