/*
 * A text view that stands in for an empty conversation list. initialize sets its message and hides
 * it, and callers then toggle it with showEmptyStateView and hideEmptyStateView as the list
 * empties or fills.
 */
package com.sydato.android.feature.messaging.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.sydato.android.R;

/**
 * What the conversation list shows in its place while there are no conversations.
 */
public class ConversationListEmptyStateView extends AppCompatTextView {

    public ConversationListEmptyStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initialize() {
        setText(R.string.NO_MESSAGES);
        // The view starts hidden, so the message appears only after a caller calls
        // showEmptyStateView.
        hideEmptyStateView();
    }

    public void showEmptyStateView() {
        setVisibility(VISIBLE);
    }

    public void hideEmptyStateView() {
        setVisibility(GONE);
    }
}
