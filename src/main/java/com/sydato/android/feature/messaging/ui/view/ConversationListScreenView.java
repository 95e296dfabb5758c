/*
 * Shows the conversation list in a RecyclerView and switches it between the main adapter and a
 * search adapter. onFinishInflate finds the views and wires the main adapter, so it must run
 * before refresh, setSearching or search are used. Whichever adapter is shown reports back through
 * the listener callbacks: load start and finish show and hide the loading overlay, a click opens
 * the chat, and a long click opens the actions dialog. Each attach to a window reloads the main
 * adapter.
 */
package com.sydato.android.feature.messaging.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sydato.android.R;
import com.sydato.android.feature.messaging.activity.ChatActivity;
import com.sydato.android.feature.messaging.ui.adapter.ConversationsAdapter;
import com.sydato.android.feature.messaging.ui.adapter.ConversationsSearchAdapter;
import com.sydato.android.feature.messaging.ui.fragment.ConversationActionsDialogFragment;
import com.sydato.models.ThemeColor;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.calroto.sdk.messaging.Conversation;

public class ConversationListScreenView extends FrameLayout
    implements ConversationsAdapter.ConversationListener,
        AppThemeThemeable {

    protected RecyclerView conversationsList;
    protected ConversationsAdapter conversationsAdapter;
    /** The adapter shown while the search is open, else null. */
    private ConversationsAdapter searchAdapter;
    protected View loadingOverlay;
    protected Context context;

    public ConversationListScreenView(Context context) {
        super(context);
        // Kept because onItemClick and onItemLongClick need it, the latter as an activity.
        this.context = context;
    }

    public ConversationListScreenView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * The overlay comes from findViewById, so it is null when the layout lacks that id; the check
     * makes the toggle a no-op then.
     */
    private void toggleLoadingOverlay(boolean isEnabled) {
        if(loadingOverlay != null) {
            loadingOverlay.setVisibility(isEnabled ? VISIBLE : GONE);
        }
    }

    @Override
    public void applyTheme(AppTheme theme) {
        setBackgroundColor(theme.get(ThemeColor.APP_BGD));
    }

    public RecyclerView getConversationsList() {
        return conversationsList;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reloads conversations each time the view is attached, relying on the adapter built in
        // onFinishInflate.
        refresh();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        loadingOverlay = findViewById(R.id.loadingOverlayConversationList);
        conversationsList = findViewById(R.id.conversations_list);
        // Row count changes with the loaded conversations, so the list may not assume a fixed
        // size.
        conversationsList.setHasFixedSize(false);
        conversationsList.setLayoutManager(new LinearLayoutManager(getContext()));

        conversationsAdapter = new ConversationsAdapter(getContext());
        // The adapter is initialised with the list before it is attached, the same order
        // setSearching follows.
        conversationsAdapter.init(conversationsList);
        conversationsAdapter.setListener(this);
        conversationsList.setAdapter(conversationsAdapter);
    }

    @Override
    public void onItemClick(Conversation conversation) {
        ChatActivity.start(context, conversation);
    }

    @Override
    public void onItemLoadFinish() {
        toggleLoadingOverlay(false);
    }

    @Override
    public void onItemLoadStart() {
        toggleLoadingOverlay(true);
    }

    @Override
    public void onItemLongClick(Conversation conversation) {
        // The cast requires that the view was built with an AppCompatActivity context, otherwise
        // it throws ClassCastException.
        ConversationActionsDialogFragment
            .create(conversation)
            .show(((AppCompatActivity) context).getFragmentManager(), ConversationActionsDialogFragment.TAG);
    }

    public void refresh() {
        conversationsAdapter.getAndShowAllConversations();
    }

    /**
     * Opens or closes the search: while it is open the list shows the conversations through a search adapter,
     * which search(String) filters.
     */
    public void setSearching(boolean searching) {
        // Opening builds a fresh search adapter each time; closing drops it to null so later
        // search calls do nothing.
        searchAdapter = searching ? new ConversationsSearchAdapter(getContext()) : null;
        // Closing the search re-runs init, listener and loading on the main adapter, so the full
        // list is fetched again.
        ConversationsAdapter shown = searching ? searchAdapter : conversationsAdapter;
        shown.init(conversationsList);
        shown.setListener(this);
        conversationsList.setAdapter(shown);
        shown.getAndShowAllConversations();
    }

    public void search(String query) {
        // Queries arriving while the search is closed are ignored.
        if (searchAdapter != null) {
            searchAdapter.search(query);
        }
    }
}
