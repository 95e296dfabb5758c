/*
 * Reuses the conversations adapter unchanged, except that an empty result shows a
 * no-search-results layout in place of the no-messages one.
 */
package com.sydato.android.feature.messaging.ui.adapter;

import android.content.Context;

import androidx.annotation.LayoutRes;

import com.sydato.android.R;

public class ConversationsSearchAdapter extends ConversationsAdapter {

    public ConversationsSearchAdapter(Context context) {
        super(context);
    }

    @Override
    @LayoutRes
    protected int getEmptyViewLayoutResource() {
        return R.layout.view_no_search_results;
    }
}
