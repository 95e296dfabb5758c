/*
 * Searchable, alphabet-scrollable list of users, launched with the users packed into its intent.
 * The launch helpers put an ArrayList<User> under KEY_USERS. onCreate loads that list into the
 * adapter, and the inherited text watcher sends each query to adapter.search. Here a tap returns
 * the chosen user to the caller; subclasses replace that action. While the activity exists it
 * listens on the default EventBus for connection changes and refreshes the matching user in the
 * list.
 */
package com.sydato.android.feature.user.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sydato.android.R;
import com.sydato.android.app.activity.attendees.AttendeeAdapterItem;
import com.sydato.android.app.activity.attendees.AttendeesAdapter;
import com.sydato.android.feature.user.profile.misc.ConnectionChangedEvent;
import com.sydato.materialscroller.AlphabetScroller;
import com.sydato.models.User;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class UserSearchActivity extends SearchActivity {
    public static final String KEY_USER = "user";
    public static final String KEY_USERS = "users";
    /**
     * Request code used by startForResult, so the caller can match it in onActivityResult.
     */
    public static final int USER_SEARCH_REQUEST_CODE = 33;
    protected RecyclerView userListRecyclerView;
    protected AlphabetScroller scroller;
    protected AttendeesAdapter adapter;

    protected View.OnClickListener userClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int itemPosition = userListRecyclerView.getChildAdapterPosition(v);
            User user = adapter.getItem(itemPosition);

            Intent intent = new Intent();
            // Starts from the launching intent's extras, so the result carries whatever the caller
            // sent, including the KEY_USERS list, plus the chosen user.
            Bundle extras = getIntent() != null && getIntent().getExtras() != null ?
                    getIntent().getExtras() : new Bundle();
            extras.putParcelable(KEY_USER, user);
            intent.putExtras(extras);
            setResult(RESULT_OK, intent);
            finish();
        }
    };

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_user_search;
    }

    /**
     * Subclasses override this and getAdapter to change the hint and how the list behaves.
     */
    protected int getHintResId() {
        return R.string.SEARCH_HINT;
    }

    protected AttendeesAdapter getAdapter() {
        return new AttendeesAdapter(
            this,
            userClickListener,
            true,
            false,
            false,
            "attendee_list"
        );
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The parent has already inflated the layout and found searchEditText, which the hint call
        // below needs.
        super.onCreate(savedInstanceState);

        userListRecyclerView = findViewById(R.id.user_list);
        scroller = findViewById(R.id.fastScroller);
        // Must be set before any typing, because search() reads adapter.
        adapter = getAdapter();

        // May be null if the activity was launched without the KEY_USERS extra.
        ArrayList<User> users = getIntent().getParcelableArrayListExtra(KEY_USERS);
        adapter.setAllItems(users);

        userListRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        userListRecyclerView.setAdapter(adapter);
        userListRecyclerView.addItemDecoration(adapter.getHeaderDecor());
        scroller.setRecyclerView(userListRecyclerView);
        searchEditText.setHint(getHintResId());
        // Registered for the activity's lifetime and unregistered in onDestroy, so
        // onEventMainThread only fires while this screen exists.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void search(String searchText) {
        adapter.search(searchText);
    }

    public static void start(Context context, List<AttendeeAdapterItem> users) {
        start(UserSearchActivity.class, context, users);
    }

    public static void start(Context context, ArrayList<User> users) {
        start(UserSearchActivity.class, context, users);
    }

    public static void startForResult(AppCompatActivity activity, List<AttendeeAdapterItem> users) {
        startForResult(UserSearchActivity.class, activity, users);
    }

    protected static ArrayList<User> convertToArrayList(List<AttendeeAdapterItem> users) {
        // Only an ArrayList input is converted; null or any other List type gives an empty list.
        // Null items and items whose object is not a User are skipped, so an ArrayList of three
        // items where one wraps a non-User yields two users.
        if (users != null && users instanceof ArrayList) {
            ArrayList<User> arrayList = new ArrayList<>();

            for (AttendeeAdapterItem item : users) {
                if (item != null && item.getObject() instanceof User) {
                    arrayList.add((User) item.getObject());
                }
            }

            return arrayList;
        } else {
            return new ArrayList<>();
        }
    }

    protected static void startForResult(Class activityClass, AppCompatActivity activity, List<AttendeeAdapterItem> users) {
        Intent intent = new Intent(activity, activityClass);
        intent.putParcelableArrayListExtra(KEY_USERS, convertToArrayList(users));
        activity.startActivityForResult(intent, USER_SEARCH_REQUEST_CODE);
    }

    protected static void start(Class activityClass, Context context, List<AttendeeAdapterItem> users) {
        Intent intent = new Intent(context, activityClass);
        intent.putParcelableArrayListExtra(KEY_USERS, convertToArrayList(users));
        context.startActivity(intent);
    }

    /**
     * Passes the list through unchanged, with no conversion.
     */
    protected static void start(Class activityClass, Context context, ArrayList<User> users) {
        Intent intent = new Intent(context, activityClass);
        intent.putParcelableArrayListExtra(KEY_USERS, users);
        context.startActivity(intent);
    }

    public void onEventMainThread(ConnectionChangedEvent event) {
        // Ignores events that carry no user and any that arrive while the adapter is unset.
        if (event != null && event.getUser() != null && adapter != null) {
            adapter.updateUser(event.getUser());
        }
    }
}
