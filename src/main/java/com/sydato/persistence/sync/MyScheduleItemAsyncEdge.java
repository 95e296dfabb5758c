/*
 * Keeps My Schedule in step with the backend and manages each session's reminder alarm. syncDown
 * and syncUp each check sign-in and the open guide, then enqueue a call to the my-schedule
 * endpoint with the guide's product identifier. Only syncDown reads the answer, passing the id
 * list to ScheduleUtil.addSyncedItems. setAlarm and cancelAlarm build the same PendingIntent for
 * an event from its id, so a cancel matches the alarm an earlier set made.
 */
package com.sydato.persistence.sync;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sydato.android.schedule.util.ScheduleUtil;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.guide.GuideEvent;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.rest.Settings;
import com.sydato.rest.rest.RetrofitProvider;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.PUT;
import retrofit2.http.Query;

/**
 * My Schedule between the device and the backend, for the signed-in user of the open guide: syncDown brings the
 * backend's items down into My Schedule, syncUp sends one change up. Each item's reminder is an alarm that the
 * alarm receiver gets, with the session's id and name.
 */
public class MyScheduleItemAsyncEdge {

    /**
     * Extras the alarm receiver reads from each reminder: the event's Long id and its name.
     */
    public static final String EXTRA_EVENT_ID = "eventId";
    public static final String EXTRA_EVENT_NAME = "eventName";

    interface MyScheduleApi {
        @GET("api/my-schedule/")
        Call<List<Long>> get(@Query("product_identifier") String productIdentifier);

        @PUT("api/my-schedule/")
        Call<List<Long>> add(@Query("product_identifier") String productIdentifier, @Query("event_id") long eventId);

        @DELETE("api/my-schedule/")
        Call<List<Long>> remove(@Query("product_identifier") String productIdentifier, @Query("event_id") long eventId);
    }

    private final Context context;
    private final BaseSessionState sessionState;
    /**
     * The BroadcastReceiver class every reminder intent is addressed to.
     */
    private final Class<? extends BroadcastReceiver> alarmReceiver;

    private MyScheduleItemAsyncEdge(Context context, BaseSessionState sessionState,
                                    Class<? extends BroadcastReceiver> alarmReceiver) {
        this.context = context.getApplicationContext();
        this.sessionState = sessionState;
        this.alarmReceiver = alarmReceiver;
    }

    public static MyScheduleItemAsyncEdge getInstance(Context context, BaseSessionState sessionState,
                                                      Class<? extends BroadcastReceiver> alarmReceiver) {
        // Each call builds a new instance; instances share no state.
        return new MyScheduleItemAsyncEdge(context, sessionState, alarmReceiver);
    }

    /**
     * Built for each request from the current api_host setting, so a changed host applies from the
     * next call on.
     */
    private MyScheduleApi api() {
        return RetrofitProvider.newApi(MyScheduleApi.class, Settings.getAPIHost(context));
    }

    /** Adds the backend's items that the device lacks to My Schedule. */
    public void syncDown() {
        if (!sessionState.isUserLoggedIn() || GlobalsUtil.GUIDE == null) {
            return;
        }
        api().get(GlobalsUtil.GUIDE.getProductIdentifier()).enqueue(new Callback<List<Long>>() {
            @Override
            public void onResponse(Call<List<Long>> call, Response<List<Long>> response) {
                // Only a 2xx answer reaches addSyncedItems, and its body is passed as it is, even
                // when null.
                if (response.isSuccessful()) {
                    // Reads GlobalsUtil.GUIDE when the response arrives, not when the request was
                    // sent.
                    ScheduleUtil.addSyncedItems(context, GlobalsUtil.GUIDE, response.body());
                }
            }

            @Override
            public void onFailure(Call<List<Long>> call, Throwable t) {
            }
        });
    }

    /** Sends the session's addition to or removal from My Schedule to the backend. */
    public void syncUp(GuideEvent event, boolean inSchedule) {
        if (!sessionState.isUserLoggedIn() || GlobalsUtil.GUIDE == null) {
            return;
        }
        String productIdentifier = GlobalsUtil.GUIDE.getProductIdentifier();
        // PUT adds and DELETE removes the event id. Both send the product identifier and the event
        // id as query parameters, for example event_id=42.
        Call<List<Long>> call = inSchedule ? api().add(productIdentifier, event.getId())
                : api().remove(productIdentifier, event.getId());
        // The returned list is not read, so the local change stands whatever the backend answers.
        call.enqueue(new Callback<List<Long>>() {
            @Override
            public void onResponse(Call<List<Long>> call, Response<List<Long>> response) {
            }

            @Override
            public void onFailure(Call<List<Long>> call, Throwable t) {
            }
        });
    }

    /** The session's reminder, offsetMinutes before it starts; none for a session that has begun. */
    public void setAlarm(GuideEvent event, int offsetMinutes) {
        // Start time in epoch milliseconds minus the offset. For example, offsetMinutes 15
        // subtracts 900000 ms. The L suffix keeps the product in long arithmetic.
        long time = event.getLocalStartTime().toDate().getTime() - offsetMinutes * 60_000L;
        // A reminder time already past is skipped. So a session that has begun, or that starts
        // within the offset, gets no alarm that would fire at once.
        if (time > System.currentTimeMillis()) {
            // set is inexact on current Android, so the system may deliver the alarm somewhat
            // after the time.
            alarmManager().set(AlarmManager.RTC_WAKEUP, time, alarm(event));
        }
    }

    public void cancelAlarm(GuideEvent event) {
        alarmManager().cancel(alarm(event));
    }

    private AlarmManager alarmManager() {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    /**
     * The same receiver class and request code for one event id make the PendingIntents match. A
     * second setAlarm then replaces the first through FLAG_UPDATE_CURRENT, and cancelAlarm finds
     * it. Extras play no part in that match.
     */
    private PendingIntent alarm(GuideEvent event) {
        Intent intent = new Intent(context, alarmReceiver)
                .putExtra(EXTRA_EVENT_ID, event.getId())
                .putExtra(EXTRA_EVENT_NAME, event.getName());
        // intValue keeps only the low 32 bits of the id, so two ids differing above that range
        // share a request code. A null id throws when unboxed.
        return PendingIntent.getBroadcast(context, event.getId().intValue(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
