/*
 * Shows a query's results: refresh re-runs the query on the LayerClient, replaces the whole list,
 * calls notifyDataSetChanged, then tells the append listener when the last message changed. Cells
 * are plain FrameLayouts. A message cell holds one TextView whose text comes from the first cell
 * factory that accepts the message. The footer cell gets the footer view moved into it at bind
 * time. The adapter registers with the client on attach and unregisters on detach, so change
 * events drive refresh only while a RecyclerView holds it. Nothing loads until refresh is called
 * or an event arrives after setQuery.
 */
package com.calroto.atlas.adapters;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calroto.atlas.messagetypes.AtlasCellFactory;
import com.calroto.atlas.messagetypes.MessageStyle;
import com.calroto.sdk.LayerClient;
import com.calroto.sdk.changes.LayerChangeEvent;
import com.calroto.sdk.listeners.LayerChangeEventListener;
import com.calroto.sdk.messaging.Message;
import com.calroto.sdk.query.Query;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The messages of a query, each in a bubble (the user's own on the right), with an optional footer below them;
 * re-runs the query whenever the client reports changes while it is attached to a list.
 */
public class AtlasMessagesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements LayerChangeEventListener {

    /**
     * Called by refresh after the new results are in place, with the new last message, when its id
     * differs from the previous last one.
     */
    public interface OnMessageAppendListener {
        void onMessageAppend(AtlasMessagesAdapter adapter, Message message);
    }

    /**
     * The footer type is used only for the one position after the last message, and only while a
     * footer view is set.
     */
    private static final int VIEW_TYPE_MESSAGE = 0;
    private static final int VIEW_TYPE_FOOTER = 1;

    private final Context context;
    private final LayerClient layerClient;
    private final Picasso picasso;
    private final List<AtlasCellFactory> cellFactories = new ArrayList<>();
    /**
     * Starts empty so getItemCount and refresh work before the first query has run.
     */
    private List<Message> messages = Collections.emptyList();
    private Query<Message> query;
    private RecyclerView recyclerView;
    private OnMessageAppendListener onMessageAppendListener;
    private MessageStyle style;
    private View footerView;

    public AtlasMessagesAdapter(Context context, LayerClient layerClient, Picasso picasso) {
        this.context = context;
        this.layerClient = layerClient;
        this.picasso = picasso;
    }

    public AtlasMessagesAdapter setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        return this;
    }

    public AtlasMessagesAdapter setOnMessageAppendListener(OnMessageAppendListener listener) {
        onMessageAppendListener = listener;
        return this;
    }

    public void setStyle(MessageStyle style) {
        this.style = style;
    }

    /**
     * Order matters: binding uses the first factory, in the order added, whose isBindable accepts
     * the message.
     */
    public void addCellFactories(AtlasCellFactory... factories) {
        cellFactories.addAll(Arrays.asList(factories));
    }

    public Iterable<AtlasCellFactory> getCellFactories() {
        return cellFactories;
    }

    public View getFooterView() {
        return footerView;
    }

    public void setFooterView(View footerView) {
        this.footerView = footerView;
        // The item count depends on whether a footer is set, so the whole list is rebound.
        notifyDataSetChanged();
    }

    public AtlasMessagesAdapter setQuery(Query<Message> query) {
        this.query = query;
        return this;
    }

    /** Runs the query again; a new last message is told to the append listener. */
    public void refresh() {
        // With no query or no signed-in user the current list is kept as it is.
        if (query == null || !layerClient.isAuthenticated()) {
            return;
        }
        // Example: the list goes from [a, b] to [a, b, c]; the old last is b and the new last is
        // c, so the listener hears c. An empty result never calls it.
        Message last = messages.isEmpty() ? null : messages.get(messages.size() - 1);
        messages = layerClient.executeQuery(query);
        notifyDataSetChanged();
        Message newLast = messages.isEmpty() ? null : messages.get(messages.size() - 1);
        if (newLast != null && onMessageAppendListener != null && (last == null || !newLast.getId().equals(last.getId()))) {
            onMessageAppendListener.onMessageAppend(this, newLast);
        }
    }

    /**
     * Valid only below the message count; the footer position is past the end of the list and
     * would throw.
     */
    public Message getItem(int position) {
        return messages.get(position);
    }

    @Override
    public int getItemCount() {
        return messages.size() + (footerView != null ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Position equal to the message count is the footer, for example position 3 with three
        // messages.
        return position < messages.size() ? VIEW_TYPE_MESSAGE : VIEW_TYPE_FOOTER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Footer cells stay empty here and receive the footer view in onBindViewHolder.
        FrameLayout cell = new FrameLayout(context);
        cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (viewType == VIEW_TYPE_MESSAGE) {
            TextView bubble = new TextView(context);
            // 8dp converted to pixels, for example 16px at density 2. Bubbles get that padding on
            // every side, cells half of it vertically.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
            bubble.setPadding(padding, padding, padding, padding);
            cell.setPadding(padding, padding / 2, padding, padding / 2);
            cell.addView(bubble, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // ViewHolder is abstract, hence the empty anonymous subclass.
        return new RecyclerView.ViewHolder(cell) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FrameLayout cell = (FrameLayout) holder.itemView;
        if (getItemViewType(position) == VIEW_TYPE_FOOTER) {
            cell.removeAllViews();
            // A view may have only one parent, and addView throws if it already has one, so the
            // footer is first taken out of any earlier cell.
            if (footerView.getParent() != null) {
                ((ViewGroup) footerView.getParent()).removeView(footerView);
            }
            cell.addView(footerView);
            return;
        }
        Message message = messages.get(position);
        boolean mine = message.getSender().equals(layerClient.getAuthenticatedUser());
        TextView bubble = (TextView) cell.getChildAt(0);
        // Cleared first so a recycled bubble shows no stale text when no factory accepts the
        // message.
        bubble.setText(null);
        for (AtlasCellFactory factory : cellFactories) {
            if (factory.isBindable(message)) {
                bubble.setText(factory.parseContent(layerClient, message).getString());
                break;
            }
        }
        ((FrameLayout.LayoutParams) bubble.getLayoutParams()).gravity = mine ? Gravity.END : Gravity.START;
        if (style != null) {
            GradientDrawable background = new GradientDrawable();
            // The corner radius is twice the bubble's top padding, for example 32px for 16px of
            // padding.
            background.setCornerRadius(bubble.getPaddingTop() * 2);
            background.setColor(style.getBubbleColor(mine));
            bubble.setBackground(background);
            bubble.setTextColor(style.getTextColor(mine));
            // Pixel units, to match MessageStyle sizes, which are already in pixels.
            bubble.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.getTextSize(mine));
            bubble.setTypeface(style.getTextTypeface(mine));
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Listening starts only once a list shows the adapter.
        layerClient.registerEventListener(this);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Without this the client would keep calling refresh on an adapter no list shows.
        layerClient.unregisterEventListener(this);
    }

    @Override
    public void onChangeEvent(LayerChangeEvent event) {
        // Every event re-runs the full query, whatever changed. LayerClientImpl delivers events on
        // the main thread, where notifyDataSetChanged must run.
        refresh();
    }
}
