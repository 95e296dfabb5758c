package com.sydato.android.feature.messaging.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.FragmentActivity;

import com.calroto.sdk.changes.LayerChangeEvent;
import com.calroto.sdk.listeners.LayerChangeEventListener;
import com.sydato.android.R;
import com.sydato.android.feature.messaging.ui.view.ConversationListScreenView;
import com.sydato.android.feature.messaging.util.MessagingHelper;
import com.sydato.android.feature.messaging.util.provider.GuidebookAuthenticationProvider;
import com.sydato.android.feature.messaging.util.provider.LayerAuthenticationProvider;
import com.sydato.android.util.ToastUtil;
import com.sydato.models.User;
import com.sydato.module_common.fragment.GuideFragment;
import com.sydato.persistence.util.GlobalsUtil;

/**
 * The messaging screen: the signed-in user's conversations of the guide. Each time it shows, it signs the user in
 * to the messaging service with the stored credentials, or sends a user without them to sign-up. While it shows, each
 * change event reloads the list, which the adapter alone hears only while one of its rows is on screen. Its toolbar's
 * search action filters the list by title.
 */
public class MessagingFragment extends GuideFragment implements LayerChangeEventListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is never called.
        setHasOptionsMenu(true);
    }

    /** The search action: while it is open, its query filters the list by the conversations' titles. */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.messaging_menu, menu);
        MenuItem search = menu.findItem(R.id.search_conversations);
        // Returning true from both handlers lets the action expand and collapse; false would keep
        // it as it is.
        search.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                ((ConversationListScreenView) getView()).setSearching(true);
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                ((ConversationListScreenView) getView()).setSearching(false);
                return true;
            }
        });
        ((SearchView) search.getActionView()).setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning true keeps SearchView from launching its default search. The list
                // already filters as the query is typed.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                ((ConversationListScreenView) getView()).search(query);
                return true;
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout's root must be a ConversationListScreenView: the search handlers and
        // onChangeEvent cast getView() to it.
        return inflater.inflate(R.layout.fragment_messaging, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        final FragmentActivity activity = getActivity();
        MessagingHelper messagingHelper = new MessagingHelper(activity);
        // Registered on every resume and removed in onPause through a fresh helper, so
        // getLayerClient must return the same client both times.
        messagingHelper.getLayerClient().registerEventListener(this);
        GuidebookAuthenticationProvider provider = messagingHelper.getAuthenticationProvider();
        User user = GlobalsUtil.CURRENT_USER;
        // routeLogin always runs, with a null id when nobody is signed in. Credentials are checked
        // only when it returns true, and authentication needs both.
        if (provider.routeLogin(messagingHelper.getLayerClient(), user != null ? String.valueOf(user.getId()) : null, activity)
                && provider.hasCredentials()) {
            messagingHelper.authenticate(new LayerAuthenticationProvider.Callback() {
                @Override
                public void onError(LayerAuthenticationProvider provider, final String error) {
                    // The toast is posted to the UI thread, since the error callback gives no
                    // thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showToastBottom(activity, error);
                        }
                    });
                }

                @Override
                public void onSuccess(LayerAuthenticationProvider provider, String userId) {
                    // The list reloads from the change events of the sync that follows.
                }
            });
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        new MessagingHelper(getActivity()).getLayerClient().unregisterEventListener(this);
    }

    @Override
    public void onChangeEvent(LayerChangeEvent event) {
        ((ConversationListScreenView) getView()).refresh();
    }
}
