package com.sydato.android.schedule.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sydato.android.R;
import com.sydato.android.schedule.util.ScheduleConnectionsRequest;
import com.sydato.android.schedule.util.ScheduleUtil;
import com.sydato.persistence.guide.GuideEvent;
import com.sydato.persistence.guide.GuideTrack;
import com.sydato.persistence.guideset.guide.Guide;

import org.joda.time.LocalDate;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * One day of the schedule: its sessions under the container's arguments, each with its time, name and track and a
 * button adding it to My Schedule or removing it; tapping one opens its details.
 */
public class ScheduleFragment extends Fragment {

    private static final String DATE = "date";
    private static final String EVENT_DETAILS = "com.sydato.android.schedule.details.EventDetailsActivity";

    private final List<GuideEvent> sessions = new ArrayList<>();
    private RecyclerView list;

    /** Reload the sessions. */
    public static class Refresh {
        public void post() {
            EventBus.getDefault().post(this);
        }
    }

    /** Reload the sessions under these arguments (the tracks filtered). */
    public static class RefreshTracks {
        private final Bundle arguments;

        public RefreshTracks(Bundle arguments) {
            this.arguments = arguments;
        }

        public void post() {
            EventBus.getDefault().post(this);
        }
    }

    /** Draw the sessions again. */
    public static class NotifyDataSetChanged {
    }

    public static ScheduleFragment newInstance(LocalDate date) {
        ScheduleFragment fragment = new ScheduleFragment();
        Bundle arguments = new Bundle();
        arguments.putString(DATE, date.toString());
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        list = (RecyclerView) inflater.inflate(R.layout.schedule_fragment, container, false);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(new SessionsAdapter());
        load(getParentFragment().getArguments());
        EventBus.getDefault().register(this);
        return list;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    public void onEventMainThread(Refresh refresh) {
        load(getParentFragment().getArguments());
    }

    public void onEventMainThread(RefreshTracks refresh) {
        load(refresh.arguments);
    }

    public void onEventMainThread(NotifyDataSetChanged notify) {
        list.getAdapter().notifyDataSetChanged();
    }

    private Guide getGuide() {
        return ((ScheduleContainerFragment) getParentFragment()).getGuide();
    }

    private void load(Bundle arguments) {
        LocalDate date = LocalDate.parse(getArguments().getString(DATE));
        sessions.clear();
        for (GuideEvent event : ScheduleUtil.getEvents(getContext(), getGuide(), arguments)) {
            if (event.getLocalStartTime().toLocalDate().equals(date)) {
                sessions.add(event);
            }
        }
        list.getAdapter().notifyDataSetChanged();
    }

    private class SessionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.schedule_session_row, parent, false);
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            final GuideEvent session = sessions.get(position);
            GuideTrack track = ScheduleUtil.getTrack(getContext(), getGuide(), session);
            View row = holder.itemView;
            ((TextView) row.findViewById(R.id.time)).setText(session.getLocalStartTime().toString("HH:mm"));
            ((TextView) row.findViewById(R.id.name)).setText(session.getName());
            TextView trackView = row.findViewById(R.id.track);
            trackView.setText(track != null ? track.getName() : null);
            trackView.setVisibility(track != null ? View.VISIBLE : View.GONE);
            int connections = ScheduleConnectionsRequest.getConnections(session.getId()).size();
            TextView connectionsView = row.findViewById(R.id.connections);
            connectionsView.setText(getString(R.string.SCHEDULE_CONNECTIONS_ATTENDING, connections));
            connectionsView.setVisibility(connections > 0 ? View.VISIBLE : View.GONE);
            // The row's button adds the session to My Schedule or removes it; a waitlisted session waits for a seat.
            boolean inSchedule = ScheduleUtil.isInMySchedule(getContext(), getGuide().getGuideId(), session);
            boolean waitlisted = !inSchedule && ScheduleUtil.isWaitlisted(getContext(), getGuide().getGuideId(), session);
            Button toggle = row.findViewById(R.id.scheduleToggle);
            toggle.setText(inSchedule ? R.string.REMOVE_FROM_SCHEDULE : waitlisted ? R.string.WAITLISTED : R.string.ADD_TO_SCHEDULE);
            toggle.setEnabled(!waitlisted);
            toggle.setOnClickListener(v -> {
                ScheduleContainerFragment container = (ScheduleContainerFragment) getParentFragment();
                if (inSchedule) {
                    container.removeSchedule(v.getContext(), session);
                } else {
                    container.addToSchedule(session);
                }
            });
            row.setOnClickListener(v -> startActivity(new Intent().setClassName(v.getContext(), EVENT_DETAILS)
                    .putExtra("id", String.valueOf(session.getId()))
                    .putExtra("guideId", getGuide().getGuideId())));
        }

        @Override
        public int getItemCount() {
            return sessions.size();
        }
    }
}
