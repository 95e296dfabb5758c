/*
 * Static helpers over three stores: the schedule screen's argument Bundle (track filter,
 * isAttending flag and a copy of the arguments it opened with), the guide's database of sessions
 * and their track links, and a private SharedPreferences file holding per-guide keys for the last
 * viewed date, My Schedule ids and waitlisted ids. getEvents combines these to select sessions.
 * setAlarm, removeSchedule and addSyncedItems change My Schedule on the device, post
 * MyScheduleUpdateEvent, and pass reminders and backend sync to MyScheduleItemAsyncEdge.
 */
package com.sydato.android.schedule.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.sydato.android.app.activity.guide.details.session.MyScheduleUpdateEvent;
import com.sydato.android.app.receiver.EventAlertAlarm;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.guide.DaoSession;
import com.sydato.persistence.guide.GuideEvent;
import com.sydato.persistence.guide.GuideEventDao;
import com.sydato.persistence.guide.GuideEventTrack;
import com.sydato.persistence.guide.GuideEventTrackDao;
import com.sydato.persistence.guide.GuideTrack;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.migration.GuideGuideProvider;
import com.sydato.persistence.sync.MyScheduleItemAsyncEdge;
import com.sydato.persistence.util.GlobalsUtil;

import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import de.greenrobot.event.EventBus;

/**
 * The schedule screen's state: its arguments (tracks, My Schedule mode), the dates it opens on, the guide's sessions
 * it shows and the sessions in My Schedule (kept per guide on the device).
 */
public class ScheduleUtil {

    public static final String EXTRA_START_DATE = "startDate";
    private static final String PREFS = "schedule";
    /**
     * Key of the copy kept by saveOriginalArguments; getTracks falls back to that copy's "track".
     */
    private static final String ORIGINAL = "originalArguments";

    // Arguments

    /** The filtered track ids: "tracks" (comma separated), else "track", else the track the screen was opened with. */
    public static List<Long> getTracks(Bundle arguments) {
        String ids = arguments.getString("tracks");
        if (TextUtils.isEmpty(ids)) {
            ids = arguments.getString("track");
        }
        Bundle original = arguments.getBundle(ORIGINAL);
        if (TextUtils.isEmpty(ids) && original != null) {
            ids = original.getString("track");
        }
        List<Long> tracks = new ArrayList<>();
        // Example: "3, 7" gives ids 3 and 7, each piece trimmed; a piece that is not a number
        // makes Long.valueOf throw NumberFormatException.
        for (String id : TextUtils.isEmpty(ids) ? new String[0] : ids.split(",")) {
            tracks.add(Long.valueOf(id.trim()));
        }
        return tracks;
    }

    public static boolean isAttending(Bundle arguments) {
        // Accepts null arguments and reads a missing flag as false.
        return arguments != null && arguments.getBoolean("isAttending");
    }

    public static void setIsAttending(Bundle arguments, boolean isAttending) {
        if (arguments != null) {
            arguments.putBoolean("isAttending", isAttending);
        }
    }

    /** Keeps the arguments the screen was opened with, once. */
    public static void saveOriginalArguments(Bundle arguments) {
        if (arguments != null && !arguments.containsKey(ORIGINAL)) {
            // The copy is made before ORIGINAL is added, so it never contains itself, and the
            // containsKey check keeps the first copy on later calls.
            arguments.putBundle(ORIGINAL, new Bundle(arguments));
        }
    }

    // Dates

    /** A start date given to the activity's intent (ISO "2024-05-01"). */
    public static boolean hasStartDate(Activity activity) {
        return activity.getIntent().hasExtra(EXTRA_START_DATE);
    }

    public static LocalDate getStartDate(Activity activity) {
        // Only valid after hasStartDate is true; the extra is an ISO date string.
        return LocalDate.parse(activity.getIntent().getStringExtra(EXTRA_START_DATE));
    }

    public static void clearStartDate(Activity activity) {
        activity.getIntent().removeExtra(EXTRA_START_DATE);
    }

    public static boolean hasLastViewedDate(Context context, int guideId) {
        return prefs(context).contains(lastViewedKey(guideId));
    }

    public static LocalDate getLastViewedDate(Context context, int guideId) {
        // Call only after hasLastViewedDate is true; there is nothing to parse otherwise.
        return LocalDate.parse(prefs(context).getString(lastViewedKey(guideId), null));
    }

    public static void setLastViewedDate(Context context, int guideId, LocalDate date) {
        prefs(context).edit().putString(lastViewedKey(guideId), date.toString()).apply();
    }

    private static String lastViewedKey(int guideId) {
        return "lastViewedDate-" + guideId;
    }

    // Sessions

    /** The guide's sessions the arguments select (My Schedule, or the filtered tracks), by start time. */
    public static List<GuideEvent> getEvents(Context context, Guide guide, Bundle arguments) {
        DaoSession session = guide.getDatabase(context).getSession();
        // All of the guide's sessions are loaded sorted by start time and filtered in memory, so
        // the result keeps that order.
        List<GuideEvent> events = session.getGuideEventDao().queryBuilder()
                .orderAsc(GuideEventDao.Properties.StartTime).list();
        // My Schedule mode overrides the track filter; the tracks are not consulted then.
        Set<Long> mySchedule = isAttending(arguments) ? getMySchedule(context, guide.getGuideId()) : null;
        List<Long> tracks = getTracks(arguments);
        Set<Long> inTracks = new HashSet<>();
        // Track links are queried only when filtering by tracks.
        if (mySchedule == null && !tracks.isEmpty()) {
            for (GuideEventTrack link : session.getGuideEventTrackDao().queryBuilder()
                    .where(GuideEventTrackDao.Properties.TrackId.in(tracks)).list()) {
                inTracks.add(link.getEventId());
            }
        }
        List<GuideEvent> selected = new ArrayList<>();
        for (GuideEvent event : events) {
            // Attending: only ids in My Schedule; otherwise, with no tracks, every session; with
            // tracks, sessions linked to any one of them.
            if (mySchedule != null ? mySchedule.contains(event.getId()) : tracks.isEmpty() || inTracks.contains(event.getId())) {
                selected.add(event);
            }
        }
        return selected;
    }

    /** The session's track, or null. */
    public static GuideTrack getTrack(Context context, Guide guide, GuideEvent event) {
        DaoSession session = guide.getDatabase(context).getSession();
        GuideEventTrack link = session.getGuideEventTrackDao().queryBuilder()
                .where(GuideEventTrackDao.Properties.EventId.eq(event.getId())).limit(1).unique();
        return link == null ? null : session.getGuideTrackDao().load(link.getTrackId());
    }

    public static boolean isEventInPast(GuideEvent event) {
        return event.getLocalStartTime().isBefore(LocalDateTime.now());
    }

    // My Schedule

    public static Set<Long> getMySchedule(Context context, int guideId) {
        Set<Long> ids = new HashSet<>();
        // Stored as strings because SharedPreferences holds string sets; converted to ids on each
        // read.
        for (String id : prefs(context).getStringSet(myScheduleKey(guideId), new HashSet<String>())) {
            ids.add(Long.valueOf(id));
        }
        return ids;
    }

    private static void setInMySchedule(Context context, int guideId, GuideEvent event, boolean inSchedule) {
        // Copied because the set returned by getStringSet must not be modified in place.
        Set<String> ids = new HashSet<>(prefs(context).getStringSet(myScheduleKey(guideId), new HashSet<String>()));
        if (inSchedule) {
            ids.add(String.valueOf(event.getId()));
        } else {
            ids.remove(String.valueOf(event.getId()));
        }
        prefs(context).edit().putStringSet(myScheduleKey(guideId), ids).apply();
        // Posted after apply, which updates the in-memory preferences at once, so listeners read
        // the new state.
        EventBus.getDefault().post(new MyScheduleUpdateEvent(event));
    }

    private static String myScheduleKey(int guideId) {
        return "mySchedule-" + guideId;
    }

    public static boolean isInMySchedule(Context context, int guideId, GuideEvent event) {
        return getMySchedule(context, guideId).contains(event.getId());
    }

    /**
     * Adds the session to My Schedule, with a reminder offsetMinutes before it starts; a silent addition (one the
     * backend already holds, or the user's own session) is not sent to the backend.
     */
    public static void setAlarm(int offsetMinutes, GuideEvent event, GuideGuideProvider provider, Context context,
                                boolean silent) {
        // The guide id comes from the provider here, while removeSchedule uses GlobalsUtil.GUIDE.
        setInMySchedule(context, provider.getGuide().getGuideId(), event, true);
        MyScheduleItemAsyncEdge edge = edge(context);
        edge.setAlarm(event, offsetMinutes);
        if (!silent) {
            // A silent addition skips syncUp but still sets the reminder.
            edge.syncUp(event, true);
        }
    }

    public static void removeSchedule(Context context, GuideEvent event, String productIdentifier) {
        setInMySchedule(context, GlobalsUtil.GUIDE.getGuideId(), event, false);
        MyScheduleItemAsyncEdge edge = edge(context);
        edge.cancelAlarm(event);
        // Removal is always synced up.
        edge.syncUp(event, false);
    }

    /** Adds the backend's My Schedule items that the device lacks, each with a reminder when it starts. */
    public static void addSyncedItems(Context context, Guide guide, List<Long> eventIds) {
        Set<Long> mySchedule = getMySchedule(context, guide.getGuideId());
        GuideEventDao events = guide.getDatabase(context).getSession().getGuideEventDao();
        for (Long id : eventIds) {
            GuideEvent event = events.load(id);
            // Ids with no local session are skipped, and so are sessions already in My Schedule,
            // so their reminders are not set again; new ones get a reminder at start time, added
            // silently.
            if (event != null && !mySchedule.contains(id)) {
                setAlarm(0, event, new GuideGuideProvider(guide), context, true);
            }
        }
    }

    private static MyScheduleItemAsyncEdge edge(Context context) {
        // Every edge call here uses the global session state and the EventAlertAlarm receiver.
        return MyScheduleItemAsyncEdge.getInstance(context, BaseSessionState.getInstance(), EventAlertAlarm.class);
    }

    /** A limited session the user is waitlisted for. */
    public static boolean isWaitlisted(Context context, int guideId, GuideEvent event) {
        // A read-only check, so the returned set is used without copying.
        return prefs(context).getStringSet(waitlistKey(guideId), new HashSet<String>()).contains(String.valueOf(event.getId()));
    }

    public static void setWaitlisted(Context context, int guideId, GuideEvent event, boolean waitlisted) {
        Set<String> ids = new HashSet<>(prefs(context).getStringSet(waitlistKey(guideId), new HashSet<String>()));
        if (waitlisted) {
            ids.add(String.valueOf(event.getId()));
        } else {
            ids.remove(String.valueOf(event.getId()));
        }
        prefs(context).edit().putStringSet(waitlistKey(guideId), ids).apply();
    }

    private static String waitlistKey(int guideId) {
        return "waitlist-" + guideId;
    }

    /** The sessions in My Schedule whose times overlap the session's. */
    public static List<GuideEvent> getMyScheduleConflict(Activity activity, GuideEvent event, Guide guide) {
        Bundle mySchedule = new Bundle();
        // A bundle with only isAttending set makes getEvents return exactly My Schedule.
        setIsAttending(mySchedule, true);
        List<GuideEvent> conflicts = new ArrayList<>();
        for (GuideEvent other : getEvents(activity, guide, mySchedule)) {
            // Overlap of half-open ranges: sessions 10:00–11:00 and 11:00–12:00 give 11:00 <
            // 11:00, false, so touching sessions do not conflict; the session itself is skipped by
            // id.
            if (!other.getId().equals(event.getId()) && other.getStartTime().compareTo(event.getEndTime()) < 0
                    && event.getStartTime().compareTo(other.getEndTime()) < 0) {
                conflicts.add(other);
            }
        }
        return conflicts;
    }

    /** A limited-capacity session, which is registered for through the backend. */
    public static boolean isLimitedEvent(GuideEvent event) {
        // A session counts as limited when it has any registration limit set, zero included.
        return event != null && event.getRegistrationLimit() != null;
    }

    /** True when a limited session in My Schedule overlaps the session. */
    public static boolean hasLimitedMyScheduleConflicts(Activity activity, GuideEvent event, Guide guide) {
        for (GuideEvent conflict : getMyScheduleConflict(activity, event, guide)) {
            // Returns at the first limited conflict found.
            if (isLimitedEvent(conflict)) {
                return true;
            }
        }
        return false;
    }

    /** Brings My Schedule down from the backend for the signed-in user. */
    public static void syncDown(Context context, BaseSessionState sessionState) {
        // Uses the session state passed in, unlike the other edge calls, which take the global
        // one.
        MyScheduleItemAsyncEdge.getInstance(context, sessionState, EventAlertAlarm.class).syncDown();
    }

    private static SharedPreferences prefs(Context context) {
        // One private preferences file; per-guide data is kept apart only by the guide id in each
        // key.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
