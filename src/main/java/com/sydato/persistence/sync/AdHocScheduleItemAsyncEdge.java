/*
 * syncDown checks that a user is signed in and a guide is open, then enqueues a Retrofit GET. The
 * GET's callback hands the returned list to add. add reads the per-guide set of backend ids
 * already brought down, inserts a GuideEvent only for an id not yet in that set, and stores the
 * grown set again.
 */
package com.sydato.persistence.sync;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.SharedPreferences;

import com.sydato.android.schedule.util.ScheduleUtil;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.guide.GuideEvent;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.migration.GuideGuideProvider;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.rest.Settings;
import com.sydato.rest.rest.RetrofitProvider;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The signed-in user's own (ad-hoc) sessions of the open guide that the backend holds: syncDown adds each one the
 * device lacks to the guide's sessions and to My Schedule, with its reminder when it starts. The backend ids already brought down are kept in the "ad_hoc_schedule" preferences.
 */
public class AdHocScheduleItemAsyncEdge {

    /**
     * Gson fills these fields from the JSON keys of the same names. startTime and endTime go to
     * the GuideEvent exactly as received.
     */
    static class Item {
        long id;
        String name;
        String startTime;
        String endTime;
    }

    interface AdHocScheduleApi {
        @GET("api/personal-schedule-items/")
        Call<List<Item>> get(@Query("product_identifier") String productIdentifier);
    }

    private final Context context;
    private final BaseSessionState sessionState;

    private AdHocScheduleItemAsyncEdge(Context context, BaseSessionState sessionState) {
        this.context = context.getApplicationContext();
        this.sessionState = sessionState;
    }

    /** alarmReceiver is the reminders' receiver, the one ScheduleUtil.setAlarm sets them for. */
    public static AdHocScheduleItemAsyncEdge getInstance(Context context, BaseSessionState sessionState,
                                                         Class<? extends BroadcastReceiver> alarmReceiver) {
        // Each call builds a new instance.
        return new AdHocScheduleItemAsyncEdge(context, sessionState);
    }

    public void syncDown() {
        // Returns at once when nobody is signed in or no guide is open, so no request is made.
        if (!sessionState.isUserLoggedIn() || GlobalsUtil.GUIDE == null) {
            return;
        }
        // Captured before the request, so the callback writes into the guide the request was made
        // for, even if GlobalsUtil.GUIDE changes in between.
        final Guide guide = GlobalsUtil.GUIDE;
        RetrofitProvider.newApi(AdHocScheduleApi.class, Settings.getAPIHost(context)).get(guide.getProductIdentifier())
                .enqueue(new Callback<List<Item>>() {
                    @Override
                    public void onResponse(Call<List<Item>> call, Response<List<Item>> response) {
                        // A non-2xx status or a null body inserts nothing and leaves the stored id
                        // set as it was.
                        if (response.isSuccessful() && response.body() != null) {
                            add(guide, response.body());
                        }
                    }

                    @Override
                    public void onFailure(Call<List<Item>> call, Throwable t) {
                    }
                });
    }

    private void add(Guide guide, List<Item> items) {
        SharedPreferences preferences = context.getSharedPreferences("ad_hoc_schedule", Context.MODE_PRIVATE);
        String key = "synced-" + guide.getGuideId();
        // Copied into a new HashSet because the set SharedPreferences returns must not be
        // modified. A missing key starts from an empty set.
        Set<String> synced = new HashSet<>(preferences.getStringSet(key, new HashSet<String>()));
        for (Item item : items) {
            // add returns false for an id already in the set. If 5 was synced earlier and the
            // response holds 5 and 7, only 7 is inserted. An id repeated within one response is
            // inserted once.
            if (synced.add(String.valueOf(item.id))) {
                GuideEvent event = new GuideEvent();
                event.setName(item.name);
                event.setStartTime(item.startTime);
                event.setEndTime(item.endTime);
                guide.getDatabase(context).getSession().getGuideEventDao().insert(event);
                // The reminder gets the captured guide through GuideGuideProvider, not whatever
                // GlobalsUtil.GUIDE holds by then.
                ScheduleUtil.setAlarm(0, event, new GuideGuideProvider(guide), context, true);
            }
        }
        // Saved once, after the loop, under the per-guide key, for example "synced-12" for guide
        // 12. apply writes in the background.
        preferences.edit().putStringSet(key, synced).apply();
    }
}
