/*
 * Keeps the list of days that have sessions and drives three views from it: a ViewPager with one
 * ScheduleFragment page per day, the SchedulePickerView and an empty-state view. refreshDates
 * rebuilds the days from ScheduleUtil.getEvents under the container fragment's arguments, then
 * applies the selected date again. setSelectedDate moves any requested date onto a listed day,
 * turns the pager and picker to it, sets the action bar subtitle and stores it as the last viewed
 * date. Page swipes go back to the container fragment, and DaySelectedEvent from the picker comes
 * in through onEventMainThread.
 */
package com.sydato.android.schedule.fragment;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.sydato.android.R;
import com.sydato.android.schedule.DaySelectedEvent;
import com.sydato.android.schedule.picker.ui.SchedulePickerView;
import com.sydato.android.schedule.util.ScheduleUtil;
import com.sydato.persistence.guide.GuideEvent;
import com.sydato.persistence.guide.GuideMenuItem;
import com.sydato.persistence.util.GlobalsUtil;

import org.joda.time.LocalDate;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the schedule screen's days: the pages of ScheduleFragment (one day with sessions each), the pickers over
 * them and the selected day, which is kept as the last viewed date.
 */
public class ScheduleContainerFragmentPresenter {

    private final ScheduleContainerFragment fragment;
    private final AppCompatActivity activity;
    private final ViewPager viewPager;
    private final SchedulePickerView picker;
    private final View emptyState;
    /**
     * Distinct days in the order getEvents returns sessions, by start time, so ascending; pager
     * positions, picker pages and the search in setSelectedDate all index this one list.
     */
    private final List<LocalDate> dates = new ArrayList<>();
    /**
     * The date asked for last; it can lie off the list until setSelectedDate moves it onto a
     * listed day.
     */
    private LocalDate selectedDate;

    public ScheduleContainerFragmentPresenter(View view, ScheduleContainerFragment fragment, AppCompatActivity activity,
                                              GuideMenuItem myScheduleItem, GuideMenuItem scheduleItem,
                                              LocalDate initialDate) {
        this.fragment = fragment;
        this.activity = activity;
        this.selectedDate = initialDate;
        viewPager = view.findViewById(R.id.schedulePager);
        picker = view.findViewById(R.id.schedule_picker);
        emptyState = view.findViewById(R.id.empty);
        // The adapter reads dates directly, so every change to the list must be followed by
        // notifyDataSetChanged.
        viewPager.setAdapter(new FragmentStatePagerAdapter(fragment.getChildFragmentManager()) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return ScheduleFragment.newInstance(dates.get(position));
            }

            @Override
            public int getCount() {
                return dates.size();
            }

            // POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged,
            // because after a rebuild a position can hold a different day than before.
            @Override
            public int getItemPosition(@NonNull Object object) {
                return POSITION_NONE;
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Swipes are handed to the container fragment rather than to setSelectedDate here.
                ScheduleContainerFragmentPresenter.this.fragment.onPageSelected(position);
            }
        });
    }

    public View getViewPager() {
        return viewPager;
    }

    /** The week strip, or nothing while no day has sessions. */
    public void setPickerMode() {
        // Always comes back to the week strip and feeds it the current days again.
        picker.setMonthMode(false);
        picker.setDates(dates);
    }

    public void refresh() {
        refreshDates();
        setPickerMode();
    }

    /** Reads again the days that have sessions under the fragment's arguments. */
    public void refreshDates() {
        // Cleared first, so days whose sessions all fell out of the filter disappear.
        dates.clear();
        for (GuideEvent event : ScheduleUtil.getEvents(activity, fragment.getGuide(), fragment.getArguments())) {
            LocalDate date = event.getLocalStartTime().toLocalDate();
            if (!dates.contains(date)) {
                dates.add(date);
            }
        }
        viewPager.getAdapter().notifyDataSetChanged();
        picker.setDates(dates);
        viewPager.setVisibility(dates.isEmpty() ? View.GONE : View.VISIBLE);
        emptyState.setVisibility(dates.isEmpty() ? View.VISIBLE : View.GONE);
        // Applies the selected date to the new list; if the day shown before has no sessions under
        // a new filter, the next listed day, or the last one, is shown instead.
        setSelectedDate(selectedDate, false);
    }

    /** True when today is within the schedule's days. */
    public boolean shouldEnableNowButton() {
        LocalDate today = LocalDate.now();
        // Both ends count: today on the first or the last listed day enables the button, and an
        // empty list never does.
        return !dates.isEmpty() && !today.isBefore(dates.get(0)) && !today.isAfter(dates.get(dates.size() - 1));
    }

    public void onViewStateRestored() {
        setSelectedDate(selectedDate, false);
    }

    public LocalDate getDateFromPagePosition(int position) {
        // Returns null for a position outside the list, including any position while the list is
        // empty.
        return position >= 0 && position < dates.size() ? dates.get(position) : null;
    }

    /** Shows the date, or the next day with sessions (the last one after the schedule ends). */
    public void setSelectedDate(LocalDate date, boolean animate) {
        // Stored before the empty check, so a later refreshDates can still move this date onto a
        // listed day.
        selectedDate = date;
        if (dates.isEmpty()) {
            return;
        }
        int position = 0;
        // Stops at the first listed day not before the date, or at the last index; with days 1, 3
        // and 5 of a month, asking for day 4 gives position 2 (day 5), day 9 gives 2 as well, and
        // an earlier day gives 0.
        while (position < dates.size() - 1 && dates.get(position).isBefore(date)) {
            position++;
        }
        selectedDate = dates.get(position);
        // Changing the pager's item fires onPageSelected, which reaches the container fragment.
        if (viewPager.getCurrentItem() != position) {
            viewPager.setCurrentItem(position, animate);
        }
        picker.setSelectedDate(selectedDate);
        // Subtitle pattern gives the full weekday, full month name and day of month.
        fragment.setActionBarSubtitle(selectedDate.toString("EEEE, MMMM d"));
        // The date is saved under the current guide's id, so each guide remembers its own last
        // viewed day.
        ScheduleUtil.setLastViewedDate(activity, (int) GlobalsUtil.GUIDE_ID, selectedDate);
    }

    public void onEventMainThread(DaySelectedEvent event) {
        // Picker taps animate the page change; refreshes and restored state do not.
        setSelectedDate(event.getDate(), true);
    }
}
