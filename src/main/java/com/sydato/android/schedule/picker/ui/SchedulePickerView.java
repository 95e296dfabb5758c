package com.sydato.android.schedule.picker.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.android.schedule.picker.adapter.TimePagerAdapter;
import com.sydato.android.schedule.picker.ui.month.MonthViewPager;
import com.sydato.android.schedule.picker.ui.week.WeekViewPager;

import org.joda.time.LocalDate;

import java.util.List;

/**
 * The schedule's day picker: the month it is on, over a week strip or a month grid; tapping the month switches
 * between the two.
 */
public class SchedulePickerView extends LinearLayout {

    private TextView title;
    private WeekViewPager weekPager;
    private MonthViewPager monthPager;
    private boolean monthMode;

    public SchedulePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        title = findViewById(R.id.pickerTitle);
        weekPager = findViewById(R.id.weekPagerView);
        monthPager = findViewById(R.id.monthPagerView);
        // Tapping the title switches between the week strip and the month grid.
        title.setOnClickListener(v -> setMonthMode(!monthMode));
    }

    public boolean isMonthMode() {
        return monthMode;
    }

    public void setMonthMode(boolean monthMode) {
        this.monthMode = monthMode;
        weekPager.setVisibility(monthMode ? View.GONE : View.VISIBLE);
        monthPager.setVisibility(monthMode ? View.VISIBLE : View.GONE);
    }

    /** The days that have sessions; the pickers offer the weeks and months from the first to the last. */
    public void setDates(List<LocalDate> dates) {
        adapter(weekPager.getAdapter()).setDates(dates);
        adapter(monthPager.getAdapter()).setDates(dates);
        // The whole picker is hidden while no day has sessions.
        setVisibility(dates.isEmpty() ? View.GONE : View.VISIBLE);
    }

    public void setSelectedDate(LocalDate date) {
        // The title shows the selected date's month in both modes.
        title.setText(date.toString("MMMM yyyy"));
        // Both pagers follow the selection, so switching mode shows the selected day. Each adapter
        // returns a page clamped to its range.
        weekPager.setCurrentItem(adapter(weekPager.getAdapter()).setSelectedDate(date));
        monthPager.setCurrentItem(adapter(monthPager.getAdapter()).setSelectedDate(date));
    }

    private static TimePagerAdapter adapter(Object adapter) {
        // This cast holds because both pagers install a TimePagerAdapter in their constructors.
        return (TimePagerAdapter) adapter;
    }
}
