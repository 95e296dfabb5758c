/*
 * A form for a session the user makes. onCreate loads the guide's locations, sorted by name, into
 * a master list and into the adapter. A text watcher narrows the adapter as the user types, and a
 * tap on a row picks the location. save writes the session, and an optional location link, to the
 * guide database and then returns the new session's day. The master list always keeps every
 * location in name order, while the adapter holds only the rows shown; filter uses that order to
 * put rows back in place.
 */
package com.sydato.android.schedule.adhoc.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sydato.android.R;
import com.sydato.android.model.Location;
import com.sydato.android.schedule.adhoc.location.LocationsAdapter;
import com.sydato.android.schedule.util.ScheduleUtil;
import com.sydato.persistence.guide.DaoSession;
import com.sydato.persistence.guide.GuideEvent;
import com.sydato.persistence.guide.GuideEventLocation;
import com.sydato.persistence.guide.GuideLocation;
import com.sydato.persistence.guide.GuideLocationDao;
import com.sydato.persistence.migration.GuideGuideProvider;
import com.sydato.persistence.util.GlobalsUtil;

import org.joda.time.LocalDateTime;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates a session of the user's own in My Schedule: its name, day, time and a location picked from the guide's
 * (the list narrows to the names holding the search text). Its result carries the session's date as "createdDate".
 */
public class CreateAdHocEventActivity extends AppCompatActivity implements LocationsAdapter.ItemClickListener {

    /**
     * Every location in name order. This list is never filtered and is the reference for filter's
     * insert positions.
     */
    private final List<Location> locations = new ArrayList<>();
    private final LocationsAdapter adapter = new LocationsAdapter(this);
    private DaoSession session;
    private EditText name;
    private DatePicker day;
    private TimePicker time;
    private EditText locationSearch;
    /**
     * The last tapped location, or null when none was picked; editing the search text afterwards
     * does not clear it.
     */
    private Location location;

    public static Intent makeIntent(Context context) {
        return new Intent(context, CreateAdHocEventActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_ad_hoc_event);
        setTitle(R.string.SCHEDULE_CREATE);
        name = findViewById(R.id.adHocName);
        day = findViewById(R.id.adHocDay);
        time = findViewById(R.id.adHocTime);
        locationSearch = findViewById(R.id.adHocLocationSearch);

        session = GlobalsUtil.GUIDE.getDatabase(this).getSession();
        for (GuideLocation guideLocation : session.getGuideLocationDao().queryBuilder()
                .orderAsc(GuideLocationDao.Properties.Name).list()) {
            locations.add(new Location(guideLocation));
        }
        // The adapter is handed a separate list, so removing rows from it leaves locations whole.
        adapter.setAllItems(new ArrayList<>(locations));
        RecyclerView list = findViewById(R.id.adHocLocations);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);

        locationSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text is lowercased here and each name in filter, so matching ignores case.
                // An empty text matches every name and brings back all rows.
                filter(s.toString().toLowerCase());
            }
        });
        findViewById(R.id.adHocSave).setOnClickListener(v -> save());
    }

    /** Removes the rows whose names lack the text and puts back, in the guide's order, those that hold it. */
    private void filter(String text) {
        List<Location> shown = adapter.getAllItems();
        // position counts the matching rows seen so far, which is where the next match belongs
        // among the rows shown. Example: with locations A, B and C and only A and C shown, if B
        // now matches it reaches position 1 and is inserted between A and C.
        int position = 0;
        for (Location candidate : locations) {
            if (candidate.getName().toLowerCase().contains(text)) {
                if (!shown.contains(candidate)) {
                    adapter.addItem(candidate, position);
                }
                position++;
            } else if (shown.contains(candidate)) {
                adapter.removeItem(candidate);
            }
        }
    }

    @Override
    public void onItemClick(int position) {
        location = adapter.getItem(position);
        // Setting the text fires the watcher, so the list narrows to the names that hold the
        // chosen one.
        locationSearch.setText(location.getName());
    }

    private void save() {
        if (TextUtils.isEmpty(name.getText())) {
            name.setError(getString(R.string.ADHOC_NAME_REQUIRED));
            return;
        }
        // DatePicker months are zero-based while LocalDateTime months run from 1 to 12, so a
        // picked January (0) becomes month 1.
        LocalDateTime start = new LocalDateTime(day.getYear(), day.getMonth() + 1, day.getDayOfMonth(),
                time.getCurrentHour(), time.getCurrentMinute());
        GuideEvent event = new GuideEvent();
        event.setName(name.getText().toString());
        // The start is stored to the minute in ISO form, and the end is set equal to it, so the
        // session has no length.
        event.setStartTime(start.toString("yyyy-MM-dd'T'HH:mm"));
        event.setEndTime(event.getStartTime());
        session.getGuideEventDao().insert(event);
        if (location != null) {
            GuideEventLocation link = new GuideEventLocation();
            // The link is written after the event's insert so that it can refer to the event's id.
            link.setEventId(event.getId());
            link.setLocationId(location.getId());
            session.getGuideEventLocationDao().insert(link);
        }
        // The user's own session stays on the device, so it is not sent to the backend.
        ScheduleUtil.setAlarm(0, event, new GuideGuideProvider(GlobalsUtil.GUIDE), this, true);
        // The caller receives the day as yyyy-MM-dd text, from LocalDate.toString.
        setResult(RESULT_OK, new Intent().putExtra("createdDate", start.toLocalDate().toString()));
        finish();
    }
}
