/*
 * User search in which tapping a result starts sending a message to that user instead of returning
 * the user to the caller. It reuses the parent's list, filtering and launch helpers, and supplies
 * its own adapter with a different result view holder. It also holds a SendMessageRequest that is
 * created in onCreate and cleaned up in onDestroy.
 */
package com.sydato.android.feature.user.search;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.sydato.android.R;
import com.sydato.android.app.activity.attendees.AttendeeAdapterItem;
import com.sydato.android.app.activity.attendees.AttendeesAdapter;
import com.sydato.android.app.activity.attendees.ViewHolderUser;
import com.sydato.android.feature.messaging.util.SendMessageRequest;
import com.sydato.models.User;
import com.sydato.persistence.util.GlobalsUtil;

import java.util.ArrayList;
import java.util.List;

public class UserMessagingSearchActivity extends UserSearchActivity {
    private SendMessageRequest sendMessageAction;

    /**
     * Declared here, so the adapter built in getAdapter gets this listener rather than the
     * parent's; it is initialised with the object, before the parent's onCreate calls getAdapter.
     */
    private View.OnClickListener userClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int itemPosition = userListRecyclerView.getChildAdapterPosition(v);
            User user = adapter.getItem(itemPosition);

            // Skips the action if the request has not been created yet.
            if (sendMessageAction != null) {
                sendMessageAction.setUser(user);
                sendMessageAction.executeAction();
            }
        }
    };

    public static void start(Context context, List<AttendeeAdapterItem> users) {
        start(UserMessagingSearchActivity.class, context, users);
    }

    public static void start(Context context, ArrayList<User> users) {
        start(UserMessagingSearchActivity.class, context, users);
    }

    public static void startForResult(AppCompatActivity activity, List<AttendeeAdapterItem> users) {
        startForResult(UserMessagingSearchActivity.class, activity, users);
    }

    @Override
    protected int getHintResId() {
        return R.string.SEND_TO;
    }

    @Override
    protected AttendeesAdapter getAdapter() {
        // Same adapter type as the parent builds, but with this class's listener, null as the last
        // argument instead of "attendee_list", and overridden result rows.
        return new AttendeesAdapter(
            this,
            userClickListener,
            true,
            false,
            false,
            null
        ) {

            @Override
            protected RecyclerView.ViewHolder getSearchResultViewHolder(ViewGroup parent) {
                return new ViewHolderUser(parent);
            }

            @Override
            protected int getAttendeeAdapterItemViewType() {
                return 5;
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created after super.onCreate, which has already built the adapter and the list.
        sendMessageAction = new SendMessageRequest(this, GlobalsUtil.GUIDE_ID);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Released after the activity's own teardown; the check covers the field never having been
        // set.
        if (sendMessageAction != null) {
            sendMessageAction.cleanUp();
        }
    }
}
