/*
 * User search in which a tapped result opens that user's public profile instead of returning a
 * result. It only swaps in a connections adapter, a hint and the click action, and leaves
 * filtering, list setup and launching to the parent.
 */
package com.sydato.android.feature.user.search;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.sydato.android.R;
import com.sydato.android.app.activity.attendees.AttendeeAdapterItem;
import com.sydato.android.app.activity.attendees.AttendeesAdapter;
import com.sydato.android.app.activity.attendees.publicprofile.PublicProfileActivity;
import com.sydato.android.feature.user.profile.ui.UserProfileSearchConnectionsAdapter;
import com.sydato.models.User;

import java.util.List;

public class UserProfileConnectionsSearchActivity extends UserSearchActivity {
    private View.OnClickListener connectionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The position comes from the tapped row view, and the user at that adapter position
            // is the one whose profile opens.
            int itemPosition = userListRecyclerView.getChildAdapterPosition(v);
            User user = adapter.getItem(itemPosition);

            PublicProfileActivity.start(UserProfileConnectionsSearchActivity.this, user);
        }
    };

    public static void start(Context context, List<AttendeeAdapterItem> users) {
        start(UserProfileConnectionsSearchActivity.class, context, users);
    }

    public static void startForResult(AppCompatActivity activity, List<AttendeeAdapterItem> users) {
        startForResult(UserProfileConnectionsSearchActivity.class, activity, users);
    }

    @Override
    protected int getHintResId() {
        return R.string.SEARCH_CONNECTIONS;
    }

    @Override
    protected AttendeesAdapter getAdapter() {
        // The connections adapter is given this class's listener, so taps never reach the parent's
        // result-returning listener.
        return new UserProfileSearchConnectionsAdapter(this, connectionClickListener);
    }
}
