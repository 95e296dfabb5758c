/*
 * Feeds a RecyclerView with conversations from the messaging client, loaded and sorted
 * newest-first by a background task and optionally narrowed by a case-insensitive title search. A
 * load fills conversationsLoaded off the main thread. onPostExecute moves it into
 * conversationsAll, then sets the shown list either to a copy of it or to a filtered list through
 * search. An empty result becomes a single null entry, which renders as the empty view.
 * Conversation change events and sign-out restart the load, cancelling any that is running. init
 * must supply the RecyclerView before clicks or detaches, which read it.
 */
package com.sydato.android.feature.messaging.ui.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

import com.sydato.android.R;
import com.sydato.android.feature.messaging.ui.view.ViewHolderConversation;
import com.sydato.android.feature.messaging.util.ConversationMetadataUtil;
import com.sydato.android.feature.messaging.util.MessagingHelper;
import com.sydato.android.feed.ui.ViewHolderEmpty;
import com.sydato.persistence.util.GlobalsUtil;
import com.calroto.sdk.LayerClient;
import com.calroto.sdk.changes.LayerChange;
import com.calroto.sdk.changes.LayerChangeEvent;
import com.calroto.sdk.exceptions.LayerException;
import com.calroto.sdk.listeners.LayerAuthenticationListener;
import com.calroto.sdk.listeners.LayerChangeEventListener;
import com.calroto.sdk.messaging.Conversation;
import com.calroto.sdk.messaging.LayerObject;
import com.calroto.sdk.messaging.Message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ConversationsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements LayerAuthenticationListener, LayerChangeEventListener {

    private static final int VIEW_TYPE_CONVERSATION = 0;
    private static final int VIEW_TYPE_EMPTY = 1;

    private Context context;
    private MessagingHelper mMessagingHelper;
    private ConversationListener listener;
    private RecyclerView recyclerView;
    /**
     * The rows shown. It may hold only a null placeholder, and it may be the same object as
     * conversationsListSearchFiltered.
     */
    private List<Conversation> conversationsList;
    /** The result of a load, shown on the main thread once it ends. */
    private List<Conversation> conversationsLoaded;
    /**
     * The latest full sorted load, which every search filters.
     */
    private List<Conversation> conversationsAll = new ArrayList<>();
    /**
     * Reused by each search: cleared, refilled, then assigned to conversationsList.
     */
    private List<Conversation> conversationsListSearchFiltered = new ArrayList<>();
    /**
     * Created with no looper argument, so it uses the constructing thread's looper, and search's
     * filtering runs there.
     */
    private Handler searchResultHandler = new Handler();
    private AsyncTask<Void, Void, Void> asyncTaskLoadConversations;
    /** The last search's term, applied to each later load's list. */
    private String searchTerm;

    public ConversationsAdapter(Context context) {
        this.context = context;
        mMessagingHelper = new MessagingHelper(context);
    }

    /**
     * Cancelling makes onCancelled run instead of onPostExecute, and onCancelled still reports the
     * load as finished.
     */
    private void cancelAsyncTaskLoadConversations() {
        if (asyncTaskLoadConversations != null) {
            asyncTaskLoadConversations.cancel(true);
        }
    }

    /**
     * Signals load start in onPreExecute and load finish through onFinishedSettingAllItems, in
     * either onPostExecute or onCancelled.
     */
    public void getAndShowAllConversations() {
        cancelAsyncTaskLoadConversations();

        asyncTaskLoadConversations = new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onCancelled() {
                super.onCancelled();
                onFinishedSettingAllItems();
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (listener != null) {
                    listener.onItemLoadStart();
                }
            }

            @Override
            protected Void doInBackground(Void... voids) {
                // Runs off the main thread on a list of its own, which the main thread takes over once
                // the load ends, so a search never sees it partly filled.
                conversationsLoaded = new ArrayList<>();
                // When the client is not signed in, the list stays empty, so the view ends up
                // showing the placeholder.
                if (!mMessagingHelper.getLayerClient().isAuthenticated()) {
                    return null;
                }
                // A positive GUIDE_ID keeps only conversations whose metadata lists that id as a
                // string. Otherwise every conversation is kept.
                if (GlobalsUtil.GUIDE_ID > 0) {
                    for (Conversation conversation : mMessagingHelper.getLayerClient().getConversations()) {
                        if (ConversationMetadataUtil.retrieveConversationData(conversation).getGuideIds().contains(String.valueOf(GlobalsUtil.GUIDE_ID))) {
                            conversationsLoaded.add(conversation);
                        }
                    }
                } else {
                    // Replaces the list with the client's own result, so the sort acts on that object.
                    conversationsLoaded = mMessagingHelper.getLayerClient().getConversations();

                }
                // Newest last message first; a missing message or sent time counts as 0 and sorts
                // last. For example, with times 500 and 900, delta = 900 - 500 = 400 > 0, so the
                // result is 1 and the 900 conversation comes first. Returning the sign, rather
                // than casting delta, keeps large gaps from overflowing an int.
                Collections.sort(conversationsLoaded, new Comparator<Conversation>() {
                    @Override
                    public int compare(Conversation c1, Conversation c2) {
                        Message lastMessage1 = c1.getLastMessage();
                        long first = (lastMessage1 != null && lastMessage1.getSentAt() != null) ? lastMessage1.getSentAt().getTime() : 0;
                        Message lastMessage2 = c2.getLastMessage();
                        long second = (lastMessage2 != null && lastMessage2.getSentAt() != null) ? lastMessage2.getSentAt().getTime() : 0;
                        long delta = second - first;
                        return delta == 0 ? 0 : (delta < 0 ? -1 : 1);
                    }
                });
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // The finished load becomes the source both for display and for later searches.
                conversationsAll = conversationsLoaded;
                if (TextUtils.isEmpty(searchTerm)) {
                    // A copy, so the placeholder added after an empty result stays out of conversationsAll.
                    conversationsList = new ArrayList<>(conversationsAll);
                    onFinishedSettingAllItems();
                } else {
                    // A search under way shows the new list filtered.
                    search(searchTerm);
                }
            }
        };
        asyncTaskLoadConversations.execute();
    }

    public Context getContext() {
        return context;
    }

    public Conversation getConversation(int position) {
        // The position must be within conversationsList, and the placeholder slot returns null.
        return conversationsList.get(position);
    }

    @Override
    public int getItemCount() {
        return conversationsList != null ? conversationsList.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // In the placeholder state every position gets the empty type, though only position 0
        // exists then.
        if (shouldShowEmptyView()) {
            return VIEW_TYPE_EMPTY;
        } else {
            return VIEW_TYPE_CONVERSATION;
        }
    }

    public void init(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public boolean isEmpty() {
        // True before any load, for an empty list, or when only the placeholder is present.
        return conversationsList == null || conversationsList.isEmpty() || (conversationsList.size() == 1 && getItemViewType(0) == ConversationsAdapter.VIEW_TYPE_EMPTY);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only conversation rows are bound, by conversation id.
        if (getItemViewType(position) == VIEW_TYPE_CONVERSATION) {
            ((ViewHolderConversation) holder).configure(conversationsList.get(position).getId());
        }
    }

    @Override
    public void onChangeEvent(LayerChangeEvent layerChangeEvent) {
        boolean changed = false;
        // Any change to a conversation object triggers one full reload. Changes to other object
        // types are ignored.
        for (LayerChange change : layerChangeEvent.getChanges()) {
            if (change.getObjectType() == LayerObject.Type.CONVERSATION) {
                changed = true;
            }
        }
        if (changed) {
            getAndShowAllConversations();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case VIEW_TYPE_CONVERSATION:
                // Listeners are attached once per created view; the position is looked up on each
                // click.
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_messaging_conversation_list_item, parent, false);
                itemView.setOnClickListener(onClickListener);
                itemView.setOnLongClickListener(onLongClickListener);
                holder = new ViewHolderConversation(itemView);
                break;
            default:
                // Subclasses choose the empty layout by overriding getEmptyViewLayoutResource.
                holder = new ViewHolderEmpty(parent, getEmptyViewLayoutResource());
                break;
        }
        return holder;
    }

    @Override
    public void onDeauthenticated(LayerClient layerClient) {
        // The reload finds the client signed out and shows the empty view.
        getAndShowAllConversations();
    }

    /**
     * Turns an empty list into a single null entry so the empty view has a row, then redraws
     * everything and reports that the load finished. A null list stays null: shouldShowEmptyView
     * treats it as empty, and getItemCount gives 0 for it.
     */
    public void onFinishedSettingAllItems() {
        if (conversationsList != null && conversationsList.isEmpty()) {
            conversationsList.add(null);
        }

        notifyDataSetChanged();

        if (listener != null) {
            listener.onItemLoadFinish();
        }
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The position comes from the view each click, so it follows inserts and removals; a row
            // that is being removed or laid out again has none.
            int position = recyclerView.getChildAdapterPosition(v);
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            Conversation conversation = getConversation(position);

            if (ConversationsAdapter.this.listener != null) {
                ConversationsAdapter.this.listener.onItemClick(conversation);
            }
        }
    };

    private View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {

            // The long press is consumed even when there is no position, so no plain click follows
            // it.
            int position = recyclerView.getChildAdapterPosition(v);
            if (position == RecyclerView.NO_POSITION) {
                return true;
            }
            Conversation conversation = getConversation(position);

            if (ConversationsAdapter.this.listener != null) {
                ConversationsAdapter.this.listener.onItemLongClick(conversation);
            }

            return true;
        }
    };

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Each row that attaches registers the adapter again for sign-in and change events.
        mMessagingHelper.getLayerClient().registerAuthenticationListener(this).registerEventListener(this);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Only the last row to leave unregisters the listeners, so a row scrolled out of sight leaves the list
        // following changes; a running load goes on, as each notifyDataSetChanged detaches the rows.
        int others = recyclerView.getChildCount() - (holder.itemView.getParent() == recyclerView ? 1 : 0);
        if (others == 0) {
            mMessagingHelper.getLayerClient().unregisterAuthenticationListener(this).unregisterEventListener(this);
        }
    }

    /**
     * Stores the term so that later loads apply it again, and posts the filtering to the handler's
     * thread. An empty term shows a copy of the full list. Otherwise titles are matched as
     * case-insensitive substrings, and a null title never matches. For example, the term "Ab"
     * matches the title "lab notes".
     */
    public void search(final String searchTerm) {
        this.searchTerm = searchTerm;
        searchResultHandler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(searchTerm)) {
                    // A copy, so the placeholder added after an empty result stays out of conversationsAll.
                    conversationsList = new ArrayList<>(conversationsAll);
                } else {
                    conversationsListSearchFiltered.clear();
                    for (Conversation conversation : conversationsAll) {
                        String conversationTitle = mMessagingHelper.getConversationTitle(conversation);
                        if (conversationTitle != null) {
                            if (conversationTitle.toLowerCase().contains(searchTerm.toLowerCase())) {
                                conversationsListSearchFiltered.add(conversation);
                            }
                        }
                    }
                    conversationsList = conversationsListSearchFiltered;
                }
                onFinishedSettingAllItems();
            }
        });
    }

    public void setListener(ConversationListener listener) {
        this.listener = listener;
    }

    protected boolean shouldShowEmptyView() {
        // The placeholder is exactly one null entry, as added by onFinishedSettingAllItems.
        return (conversationsList == null) || (conversationsList.size() == 1 && conversationsList.get(0) == null);
    }

    @LayoutRes
    protected int getEmptyViewLayoutResource() {
        return R.layout.view_empty_messages;
    }

    /**
     * Callbacks for row taps and for the start and end of each load. Start comes from onPreExecute
     * and end from onFinishedSettingAllItems.
     */
    public interface ConversationListener {
        void onItemClick(Conversation conversation);
        void onItemLongClick(Conversation conversation);
        void onItemLoadStart();
        void onItemLoadFinish();
    }

    /**
     * Only sign-out triggers a reload; the other authentication callbacks do nothing.
     */
    @Override
    public void onAuthenticated(LayerClient layerClient, String userId) { }

    @Override
    public void onAuthenticationChallenge(LayerClient layerClient, String nonce) { }

    @Override
    public void onAuthenticationError(LayerClient layerClient, LayerException e) { }
}
