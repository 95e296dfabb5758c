/*
 * A detail screen for one session, loaded by its "id" argument from the guide's database.
 * onCreateView fills in the texts, hides empty track and location rows, wires the My Schedule
 * button and the attendance record link, and registers on the event bus. toggleMySchedule posts a
 * sticky loading flag and starts the change; onEventMainThread relabels the button and clears the
 * flag once a MyScheduleUpdateEvent for this session arrives. The attendance link's visibility
 * follows the permission listener, which is added in onResume and removed in onPause.
 */
package com.sydato.android.schedule.details.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.sydato.android.R;
import com.sydato.android.app.activity.guide.details.session.LoadingEvent;
import com.sydato.android.app.activity.guide.details.session.MyScheduleUpdateEvent;
import com.sydato.android.schedule.util.ScheduleUtil;
import com.sydato.android.session_verification.AttendanceRecordActivity;
import com.sydato.models.GBPermission;
import com.sydato.module_common.GuideParams;
import com.sydato.module_common.fragment.GuideFragment;
import com.sydato.permissions.PermissionManager;
import com.sydato.persistence.guide.DaoSession;
import com.sydato.persistence.guide.GuideEvent;
import com.sydato.persistence.guide.GuideEventLocation;
import com.sydato.persistence.guide.GuideEventLocationDao;
import com.sydato.persistence.guide.GuideLocation;
import com.sydato.persistence.guide.GuideTrack;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.migration.GuideGuideProvider;
import com.sydato.util.Util;

import org.joda.time.LocalDateTime;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * A session's details (the "id" and "guideId" arguments): its name, time, track and location, the button that adds it
 * to My Schedule or removes it, and, for a user who verifies attendees, the way to its attendance record.
 */
public class EventDetailsFragment extends GuideFragment implements PermissionManager.PermissionListener {

    private GuideEvent event;
    private Button myScheduleButton;
    private View attendanceRecord;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.event_details_fragment, container, false);
        ((AppCompatActivity) requireActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Guide guide = getGuide();
        DaoSession session = guide.getDatabase(getContext()).getSession();
        // Every later line reads this event, so a session must exist for the given id.
        event = session.getGuideEventDao().load(Util.getLong("id", getArguments()));

        ((TextView) view.findViewById(R.id.eventName)).setText(event.getName());
        LocalDateTime start = event.getLocalStartTime();
        ((TextView) view.findViewById(R.id.eventTime)).setText(getString(R.string.EVENT_DETAILS_TIME,
                start.toString("EEEE, MMMM d"), start.toString("HH:mm"), LocalDateTime.parse(event.getEndTime()).toString("HH:mm")));
        GuideTrack track = ScheduleUtil.getTrack(getContext(), guide, event);
        // A session with no track gives null, which show turns into a hidden row.
        show(view.findViewById(R.id.eventTrack), track != null ? track.getName() : null);
        List<String> locations = new ArrayList<>();
        for (GuideEventLocation link : session.getGuideEventLocationDao().queryBuilder()
                .where(GuideEventLocationDao.Properties.EventId.eq(event.getId())).list()) {
            // Links whose location does not load are skipped instead of being shown blank.
            GuideLocation location = session.getGuideLocationDao().load(link.getLocationId());
            if (location != null) {
                locations.add(location.getName());
            }
        }
        // Several locations are joined with commas, as in "Hall, Room 2"; with none, the row is
        // hidden.
        show(view.findViewById(R.id.eventLocation), locations.isEmpty() ? null : TextUtils.join(", ", locations));
        ((TextView) view.findViewById(R.id.eventDescription)).setText(event.getDescription());

        myScheduleButton = view.findViewById(R.id.myScheduleButton);
        myScheduleButton.setOnClickListener(v -> toggleMySchedule());
        // Only onPermissionChanged shows or hides this link; until it is called, the link keeps
        // the layout's own visibility.
        attendanceRecord = view.findViewById(R.id.attendanceRecord);
        attendanceRecord.setOnClickListener(v -> {
            // The activity gets the session id, plus the guide's id as extras through GuideParams.
            Intent intent = new Intent(getContext(), AttendanceRecordActivity.class).putExtra("sessionId", event.getId());
            new GuideParams(guide.getGuideId()).setAsExtras(intent);
            startActivity(intent);
        });
        // This sets the first label. Later labels come from onEventMainThread after a toggle.
        updateMyScheduleButton();
        // Registration follows the view: it is undone in onDestroyView.
        EventBus.getDefault().register(this);
        return view;
    }

    private static void show(TextView view, String text) {
        view.setText(text);
        view.setVisibility(text != null ? View.VISIBLE : View.GONE);
    }

    private boolean isInMySchedule() {
        return ScheduleUtil.getMySchedule(getContext(), getGuide().getGuideId()).contains(event.getId());
    }

    private void updateMyScheduleButton() {
        myScheduleButton.setText(isInMySchedule() ? R.string.REMOVE_FROM_MY_SCHEDULE : R.string.ADD_TO_MY_SCHEDULE);
    }

    /** Through the schedule's own calls; the screen counts as loading until My Schedule reports the change. */
    private void toggleMySchedule() {
        // The flag is posted sticky so that a subscriber registering later still sees it. The
        // false posted in onEventMainThread ends it.
        EventBus.getDefault().postSticky(new LoadingEvent(true));
        if (isInMySchedule()) {
            ScheduleUtil.removeSchedule(getContext(), event, getGuide().getProductIdentifier());
        } else {
            // Adding goes through setAlarm, as CreateAdHocEventActivity's save does, but with
            // false as the last argument.
            ScheduleUtil.setAlarm(0, event, new GuideGuideProvider(getGuide()), getContext(), false);
        }
    }

    public void onEventMainThread(MyScheduleUpdateEvent update) {
        // Updates for other sessions are ignored. The ids are compared with equals because getId
        // returns an object.
        if (update.getEvent().getId().equals(event.getId())) {
            updateMyScheduleButton();
            EventBus.getDefault().postSticky(new LoadingEvent(false));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // While resumed, the screen listens only for GUIDE_VERIFY_ATTENDEE on this guide.
        PermissionManager.getInstance().addPermissionListener(this, getGuide().getProductIdentifier(),
                GBPermission.GUIDE_VERIFY_ATTENDEE);
    }

    @Override
    public void onPause() {
        PermissionManager.getInstance().removePermissionListener(this);
        super.onPause();
    }

    @Override
    public void onPermissionChanged(GBPermission permission, boolean granted) {
        attendanceRecord.setVisibility(granted ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Removing the sticky loading flag keeps it from outliving the screen, for instance when
        // no update arrived after a toggle.
        EventBus.getDefault().removeStickyEvent(LoadingEvent.class);
        super.onDestroy();
    }
}
