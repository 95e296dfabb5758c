package com.sydato.android.schedule.picker.ui.week;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

import com.sydato.android.schedule.picker.adapter.TimePagerAdapter;

/**
 * The week picker: one week of days a page.
 */
public class WeekViewPager extends ViewPager {

    public WeekViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Week pages; SchedulePickerView casts this adapter to TimePagerAdapter.
        setAdapter(new TimePagerAdapter(false));
    }
}
