package com.sydato.android.schedule.picker.ui.month;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

import com.sydato.android.schedule.picker.adapter.TimePagerAdapter;

/**
 * The month picker: one month of days a page.
 */
public class MonthViewPager extends ViewPager {

    public MonthViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Month pages; SchedulePickerView casts this adapter to TimePagerAdapter.
        setAdapter(new TimePagerAdapter(true));
    }
}
