package com.sydato.android.view;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * The layout manager of lists that an AlphabetScroller scrolls.
 */
public class LinearLayoutManagerWithCustomScrollers extends LinearLayoutManager {

    /**
     * Behaves as a plain vertical LinearLayoutManager.
     */
    public LinearLayoutManagerWithCustomScrollers(Context context) {
        super(context);
    }
}
