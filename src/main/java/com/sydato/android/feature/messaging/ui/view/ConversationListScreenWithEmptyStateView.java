/*
 * Adds an empty state and a new-message button to the conversation list screen. After each load it
 * shows either the list or the empty state, depending on whether the main adapter holds items. The
 * button shows the loading overlay, fetches networking data in the background, hides the overlay,
 * and opens the user search with the fetched attendees only when there are any.
 * super.onFinishInflate must run first so conversationsList and loadingOverlay are set.
 */
package com.sydato.android.feature.messaging.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.sydato.android.R;
import com.sydato.android.feature.networking.AsyncTaskNetworkingDataFetch;
import com.sydato.android.feature.user.search.UserMessagingSearchActivity;
import com.sydato.models.User;
import com.sydato.persistence.util.GlobalsUtil;

import java.util.ArrayList;

public class ConversationListScreenWithEmptyStateView extends ConversationListScreenView {
    private ConversationListEmptyStateView emptyStateView;

    public ConversationListScreenWithEmptyStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void showConversationListView() {
        conversationsList.setVisibility(VISIBLE);
        emptyStateView.hideEmptyStateView();
    }

    private void showEmptyStateView() {
        conversationsList.setVisibility(GONE);
        emptyStateView.showEmptyStateView();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        emptyStateView = findViewById(R.id.emptyStateView);
        // Must run before onItemLoadFinish can call show or hide on it.
        emptyStateView.initialize();
        View fabButton = findViewById(R.id.newMessageFabButton);
        fabButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingOverlay.setVisibility(VISIBLE);
                new AsyncTaskNetworkingDataFetch(getContext(), false, GlobalsUtil.GUIDE) {
                    @Override
                    protected void onPostExecute(NetworkingDataFetchResult result) {
                        super.onPostExecute(result);
                        loadingOverlay.setVisibility(GONE);
                        // A null result, null attendees or an empty list opens nothing; the
                        // overlay is hidden in every case.
                        if (result != null && result.getAttendees() != null
                            && !result.getAttendees().isEmpty()) {
                            // The attendees are passed on as a new ArrayList of User.
                            UserMessagingSearchActivity.start(ConversationListScreenWithEmptyStateView.this.getContext(),
                                new ArrayList<User>(result.getAttendees()));
                        }
                    }
                }.execute();
            }
        });
    }

    @Override
    public void onItemLoadFinish() {
        super.onItemLoadFinish();
        // The choice rests on the main adapter even when the finishing load came from the search
        // adapter, since both report to this listener.
        if (conversationsAdapter.isEmpty()) {
            showEmptyStateView();
        } else {
            showConversationListView();
        }
    }
}
