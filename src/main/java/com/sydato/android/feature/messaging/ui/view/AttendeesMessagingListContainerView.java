/*
 * Holds the attendee list used for messaging together with an alphabet fast scroller.
 * onFinishInflate finds both child views and gives the list a vertical layout manager, so
 * setAdapter only works after inflation. setAdapter attaches an adapter, its decoration and the
 * scroller. refresh and search then pass data and queries to that adapter. Until an adapter is
 * set, refresh and search do nothing.
 */
package com.sydato.android.feature.messaging.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sydato.android.R;
import com.sydato.android.app.activity.attendees.AttendeesMessagingAdapter;
import com.sydato.android.app.activity.attendees.LoadingFinishedListener;
import com.sydato.android.feature.networking.AsyncTaskNetworkingDataFetch;
import com.sydato.android.view.LinearLayoutManagerWithCustomScrollers;
import com.sydato.materialscroller.AlphabetScroller;
import com.sydato.models.Attendee;
import com.sydato.models.User;
import com.sydato.persistence.util.GlobalsUtil;

import java.util.ArrayList;
import java.util.List;

public class AttendeesMessagingListContainerView extends RelativeLayout {

    private RecyclerView attendeesListView;
    private AttendeesMessagingAdapter adapter;
    private AlphabetScroller scroller;

    public AttendeesMessagingListContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * This uses the list found in onFinishInflate, so it only works after inflation outside edit
     * mode.
     */
    public int getChildAdapterPosition(View view) {
        return attendeesListView.getChildAdapterPosition(view);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // In the layout editor the child lookups and layout manager are skipped, so the list and
        // scroller fields stay null.
        if(isInEditMode()) {
            return;
        }
        attendeesListView = findViewById(R.id.attendeesList);
        scroller = findViewById(R.id.fastScroller);
        LinearLayoutManager layoutManager = new LinearLayoutManagerWithCustomScrollers(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        attendeesListView.setLayoutManager(layoutManager);
    }

    public void refresh(AsyncTaskNetworkingDataFetch.NetworkingDataFetchResult result) {
        if(adapter != null) {
            // A null result, a null attendee list or an empty one all clear the adapter through
            // setAllItems(null).
            if(result == null || result.getAttendees() == null || result.getAttendees().isEmpty()) {
                adapter.setAllItems(null);
            } else {
                // Each Attendee is added to this list, so Attendee must be assignable to User.
                List<User> attendees = new ArrayList<>();
                for(Attendee attendee : result.getAttendees()) {
                    // The signed-in user is dropped by equals. For example, with three attendees
                    // where one equals CURRENT_USER, two are passed on. When no user is set, every
                    // attendee is kept.
                    if(GlobalsUtil.CURRENT_USER == null || !GlobalsUtil.CURRENT_USER.equals(attendee)) {
                        attendees.add(attendee);
                    }
                }
                adapter.setAllItems(attendees);
            }
        }
    }

    protected void search(String query) {
        if(adapter != null) {
            adapter.search(query);
        }
    }

    public void setAdapter(AttendeesMessagingAdapter adapter) {
        // Passing null clears any loading listener set by an earlier call.
        setAdapter(adapter, null);
    }

    public void setAdapter(AttendeesMessagingAdapter adapter, LoadingFinishedListener loadingFinishedListener) {
        this.adapter = adapter;
        // The listener is set on the adapter before the adapter is attached to the list.
        this.adapter.setLoadingFinishedListener(loadingFinishedListener);
        attendeesListView.setAdapter(adapter);
        // The adapter supplies its own item decoration, and it is added to the list together with
        // the adapter.
        attendeesListView.addItemDecoration(adapter.getHeaderDecor());
        // The scroller is bound last, once the list already has its adapter.
        scroller.setRecyclerView(attendeesListView);
    }
}
