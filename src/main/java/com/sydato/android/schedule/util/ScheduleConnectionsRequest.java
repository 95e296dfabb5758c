/*
 * Calls the backend's schedule-connections endpoint for the guide's product identifier. On a
 * successful response it replaces a process-wide map from session id to user ids, then posts
 * ScheduleFragment.NotifyDataSetChanged so open day pages redraw their connection counts. Readers
 * use the static getConnections, which takes the same class lock as the write in the callback.
 */
package com.sydato.android.schedule.util;

import android.app.Activity;

import com.sydato.android.schedule.fragment.ScheduleFragment;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.rest.Settings;
import com.sydato.rest.rest.RetrofitProvider;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Fetches which of the user's connections have each of the guide's sessions in their schedule, keeps the answer
 * and has the schedule's days drawn again.
 */
public class ScheduleConnectionsRequest {

    interface ScheduleConnectionsApi {
        @GET("api/schedule-connections/")
        Call<Map<Long, List<Integer>>> getScheduleConnections(@Query("product_identifier") String productIdentifier);
    }

    /**
     * Static and shared by all instances; empty until the first successful response.
     */
    private static final Map<Long, List<Integer>> CONNECTIONS = new HashMap<>();

    private final Guide guide;
    private final ScheduleConnectionsApi api;

    public ScheduleConnectionsRequest(Activity activity, Guide guide) {
        this.guide = guide;
        api = RetrofitProvider.newApi(ScheduleConnectionsApi.class, Settings.getAPIHost(activity));
    }

    /** The user ids of the connections who have the session in their schedule. */
    public static synchronized List<Integer> getConnections(long eventId) {
        List<Integer> users = CONNECTIONS.get(eventId);
        // An unknown session gives an empty list, so callers can take its size directly.
        return users != null ? users : Collections.<Integer>emptyList();
    }

    public void queue() {
        api.getScheduleConnections(guide.getProductIdentifier()).enqueue(new Callback<Map<Long, List<Integer>>>() {
            @Override
            public void onResponse(Call<Map<Long, List<Integer>>> call, Response<Map<Long, List<Integer>>> response) {
                if (response.isSuccessful()) {
                    // Same lock as the static synchronized getConnections, so a reader never sees
                    // the map half replaced.
                    synchronized (ScheduleConnectionsRequest.class) {
                        CONNECTIONS.clear();
                        // The whole answer is replaced; sessions missing from the new answer read
                        // as having no connections.
                        CONNECTIONS.putAll(response.body());
                    }
                    EventBus.getDefault().post(new ScheduleFragment.NotifyDataSetChanged());
                }
            }

            @Override
            public void onFailure(Call<Map<Long, List<Integer>>> call, Throwable t) {
            }
        });
    }
}
