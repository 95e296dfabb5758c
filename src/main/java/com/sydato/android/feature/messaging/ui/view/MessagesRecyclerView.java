package com.sydato.android.feature.messaging.ui.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sydato.android.R;
import com.sydato.models.ThemeColor;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.calroto.atlas.adapters.AtlasMessagesAdapter;
import com.calroto.atlas.messagetypes.AtlasCellFactory;
import com.calroto.atlas.messagetypes.MessageStyle;
import com.calroto.atlas.util.itemanimators.NoChangeAnimator;
import com.calroto.atlas.util.views.SwipeableItem;
import com.calroto.sdk.LayerClient;
import com.calroto.sdk.messaging.Conversation;
import com.calroto.sdk.messaging.Message;
import com.calroto.sdk.query.Predicate;
import com.calroto.sdk.query.Query;
import com.calroto.sdk.query.SortDescriptor;
import com.squareup.picasso.Picasso;

/**
 * Message list that builds and owns its AtlasMessagesAdapter; init must be called before any
 * method that uses the adapter.
 */
public class MessagesRecyclerView extends RecyclerView implements AppThemeThemeable {

    private AtlasMessagesAdapter adapter;
    private ItemTouchHelper swipeItemTouchHelper;
    private LinearLayoutManager mLayoutManager;
    private MessageStyle messageStyle;
    @ColorInt private int chatBgdPrimary;
    @ColorInt private int chatBgdSecondary;
    @ColorInt private int chatTextPrimary;
    @ColorInt private int chatTextSecondary;

    public MessagesRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Resource colors serve as defaults until applyTheme replaces them.
        chatBgdPrimary = ContextCompat.getColor(context, R.color.chat_bgd_primary);
        chatBgdSecondary = ContextCompat.getColor(context, R.color.chat_bgd_secondary);
        chatTextPrimary = ContextCompat.getColor(context, R.color.chat_text_primary);
        chatTextSecondary = ContextCompat.getColor(context, R.color.chat_text_secondary);
    }

    private void autoScroll() {
        // Auto scroll if last item position should be visible
        int lastPosition = adapter.getItemCount() - 1;
        // Lists with one item or none never auto-scroll.
        if (lastPosition <= 0) return;

        int lastVisiblePosition = findLastVisibleItemPosition();
        // Follows new messages only when the user is within three items of the end; for example,
        // with the last item at 20, anything from 17 on being visible scrolls down, while reading
        // further back does not.
        if (lastVisiblePosition >= lastPosition - 3) {
            scrollToPosition(lastPosition);
        }
    }

    private int findLastVisibleItemPosition() {
        return mLayoutManager.findLastVisibleItemPosition();
    }

    private void updateStyle() {
        MessageStyle.Builder builder = new MessageStyle.Builder();
        builder.myTextSize(getResources().getDimension(R.dimen.base_text_medium));
        builder.myBubbleColor(chatBgdPrimary);
        builder.myTextColor(chatTextPrimary);
        builder.otherBubbleColor(chatBgdSecondary);
        builder.otherTextColor(chatTextSecondary);
        builder.otherTextSize(getResources().getDimension(R.dimen.base_text_medium));
        // The new style is stored but not passed to an adapter that already exists, so applyTheme
        // should come before init to take effect.
        messageStyle = builder.build();
    }

    /**
     * Adds CellFactories to this.  CellFactories provide views and logic around rendering and
     * responding to MessageParts (i.e. TextChatCellFactory renders a text/plain MessagePart into a
     * TextView).
     *
     * @param cellFactories CellFactories to add to the CellFactory stack.
     * @return This MessagesRecyclerView for chaining.
     */
    public MessagesRecyclerView addCellFactories(AtlasCellFactory... cellFactories) {
        adapter.addCellFactories(cellFactories);
        return this;
    }

    /**
     * Add or remove message swipe handling.
     *
     * Uses ItemTouchHelper to manage swipe views.
     *
     * @param listener SwipeableItem.OnSwipeListener or null to disable swipe.
     * @return This MessagesRecyclerView for chaining.
     */
    public MessagesRecyclerView setOnMessageSwipeListener(SwipeableItem.OnSwipeListener<Message> listener) {
        // Clean up previous setup
        if (swipeItemTouchHelper != null) swipeItemTouchHelper.attachToRecyclerView(null);

        // Any earlier helper is detached first, so calling this again never leaves two swipe
        // handlers attached.
        if (listener == null) {
            // Disable swipe by doing nothing else
            swipeItemTouchHelper = null;
        } else {
            // Casting is safe only because setAdapter is blocked, leaving the adapter from init as
            // the only one.
            listener.setBaseAdapter((AtlasMessagesAdapter) getAdapter());

            // Fire up ItemTouchHelper
            swipeItemTouchHelper = new ItemTouchHelper(listener);
            swipeItemTouchHelper.attachToRecyclerView(this);
        }

        return this;
    }

    @Override
    public void applyTheme(AppTheme theme) {
        chatBgdPrimary = theme.get(ThemeColor.CHAT_BGD_PRIMARY);
        chatBgdSecondary = theme.get(ThemeColor.CHAT_BGD_SECONDARY);
        chatTextPrimary = theme.get(ThemeColor.CHAT_TEXT_PRIMARY);
        chatTextSecondary = theme.get(ThemeColor.CHAT_TEXT_SECONDARY);
        updateStyle();
    }

    /**
     * Gets the footer View for this MessagesRecyclerView
     *
     * @return The footer view for this MessagesRecyclerView
     */
    public View getFooterView() {
        return adapter.getFooterView();
    }

    /**
     * Initializes the MessagesRecyclerView with required components and style.  Sets listeners to
     * scroll on new messages.
     *
     * @param layerClient Layer client for querying and updating data
     * @param picasso Picasso for loading image message parts
     * @return This MessagesRecyclerView for chaining.
     */
    public MessagesRecyclerView init(LayerClient layerClient, Picasso picasso) {
        mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        // Stacking from the end keeps a short conversation next to the bottom, where new messages
        // appear.
        mLayoutManager.setStackFromEnd(true);
        setLayoutManager(mLayoutManager);

        adapter = new AtlasMessagesAdapter(getContext(), layerClient, picasso).setRecyclerView(this)
            .setOnMessageAppendListener(new AtlasMessagesAdapter.OnMessageAppendListener() {
                @Override
                public void onMessageAppend(AtlasMessagesAdapter adapter, Message message) {
                    autoScroll();
                }
            });

        adapter.setStyle(messageStyle);
        // super is used because this class's own setAdapter always throws.
        super.setAdapter(adapter);
        setItemAnimator(new NoChangeAnimator());

        // Running cell factories see each change in scroll state, for example to pause image loads
        // while flinging.
        this.addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                for (AtlasCellFactory cellFactory : adapter.getCellFactories()) {
                    cellFactory.onScrollStateChanged(newState);
                }
            }
        });

        return this;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Items reload whenever the view becomes visible again.
        if (visibility != View.VISIBLE) return;
        refresh();
    }

    /**
     * Refreshes the MessagesRecyclerView's existing items.  This method is useful when items've
     * changed and you need them updated in the UI.
     *
     * @return This MessagesRecyclerView for chaining.
     */
    public MessagesRecyclerView refresh() {
        if (adapter != null) {
            adapter.refresh();
        }
        return this;
    }

    /**
     * MessagesRecyclerView provides its own Adapter
     *
     * @param adapter ignored.
     */
    @Override
    public void setAdapter(Adapter adapter) {
        // Blocked so the adapter created in init, which the swipe and scroll code rely on, cannot
        // be replaced.
        throw new RuntimeException("AtlasMessagesRecyclerView sets its own Adapter");
    }

    /**
     * Sets the Conversation for which messages will be displayed
     *
     * @param conversation Conversation for which messages will be displayed.
     * @return This MessagesRecyclerView for chaining.
     */
    public MessagesRecyclerView setConversation(Conversation conversation) {
        // Messages are shown in ascending POSITION order, oldest at the top.
        adapter.setQuery(Query.builder(Message.class)
            .predicate(new Predicate(Message.Property.CONVERSATION, Predicate.Operator.EQUAL_TO,
                conversation))
            .sortDescriptor(new SortDescriptor(Message.Property.POSITION, SortDescriptor.Order.ASCENDING))
            .build()).refresh();
        return this;
    }

    /**
     * Sets the footer View for this MessagesRecyclerView
     *
     * @param footerView footer view to show below the messages
     * @return This MessagesRecyclerView for chaining.
     */
    public MessagesRecyclerView setFooterView(View footerView) {
        adapter.setFooterView(footerView);
        // Adding a footer lengthens the list, so scroll down if the user was near the end.
        autoScroll();
        return this;
    }

    /**
     * Sets the Typeface used for rendering my text
     *
     * @param myTypeface   Typeface used for rendering my text
     * @param otherTypeface The typeface used for rendering other's text
     * @return This MessagesRecyclerView for chaining.
     */
    public MessagesRecyclerView setTextTypeface(Typeface myTypeface, Typeface otherTypeface) {
        // Throws if called before applyTheme, because messageStyle is built only there.
        messageStyle.setMyTextTypeface(myTypeface);
        messageStyle.setOtherTextTypeface(otherTypeface);
        return this;
    }
}
