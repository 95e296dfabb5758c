/*
 * Builds the pages of a day picker, either one Monday-to-Sunday week or one calendar month per
 * page, covering the first to the last given date. setDates fixes the start of page 0 and the page
 * count, setSelectedDate marks a day and maps it to its page, and instantiateItem builds each page
 * as rows of seven day cells. getItemPosition returns POSITION_NONE, so every notifyDataSetChanged
 * rebuilds all pages.
 */
package com.sydato.android.schedule.picker.adapter;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;

import com.sydato.android.R;
import com.sydato.android.schedule.DaySelectedEvent;

import org.joda.time.DateTimeConstants;
import org.joda.time.LocalDate;
import org.joda.time.Weeks;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Pages of days for the pickers: a week (Monday to Sunday) or a month a page, from the first schedule day to the
 * last. Days with sessions can be tapped (posting DaySelectedEvent); the selected day is marked.
 */
public class TimePagerAdapter extends PagerAdapter {

    private final boolean months;
    /**
     * Days that have sessions; a set, so each cell can check membership directly.
     */
    private final Set<LocalDate> days = new HashSet<>();
    /**
     * Start of page 0, the Monday or the first of the month; null until setDates gets a non-empty
     * list.
     */
    private LocalDate first;
    private int count;
    private LocalDate selected;

    public TimePagerAdapter(boolean months) {
        this.months = months;
    }

    public void setDates(List<LocalDate> dates) {
        days.clear();
        days.addAll(dates);
        // An empty list leaves first as it was but sets the count to 0, so no pages are shown.
        count = 0;
        if (!dates.isEmpty()) {
            first = pageStart(dates.get(0));
            // Week example: first day a Wednesday, last day the Tuesday after, so first is the
            // Monday before and the last day falls on page 1, giving 2 pages; months from March to
            // May of one year give 3.
            count = position(dates.get(dates.size() - 1)) + 1;
        }
        notifyDataSetChanged();
    }

    /** Marks the day and returns the page that holds it. */
    public int setSelectedDate(LocalDate date) {
        selected = date;
        notifyDataSetChanged();
        // Clamped into the existing pages; with no dates ever set, page 0 is returned.
        return first == null ? 0 : Math.max(0, Math.min(count - 1, position(date)));
    }

    private LocalDate pageStart(LocalDate date) {
        return months ? date.withDayOfMonth(1) : date.withDayOfWeek(DateTimeConstants.MONDAY);
    }

    private int position(LocalDate date) {
        LocalDate start = pageStart(date);
        // Month example: first page in November, date in February of the next year gives 1 * 12 +
        // 2 - 11 = 3. Weeks are counted whole between two Mondays.
        return months ? (start.getYear() - first.getYear()) * 12 + start.getMonthOfYear() - first.getMonthOfYear()
                : Weeks.weeksBetween(first, start).getWeeks();
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        LocalDate start = months ? first.plusMonths(position) : first.plusWeeks(position);
        // A month page starts its grid on the Monday of the week holding the 1st, so leading cells
        // can belong to the previous month.
        LocalDate day = start.withDayOfWeek(DateTimeConstants.MONDAY);
        LinearLayout page = new LinearLayout(container.getContext());
        page.setOrientation(LinearLayout.VERTICAL);
        // A week page is a single row; a month page keeps adding rows until the day after a row's
        // Sunday leaves the month, so a 28-day month starting on a Monday has exactly 4 rows.
        do {
            LinearLayout week = new LinearLayout(container.getContext());
            for (int i = 0; i < DateTimeConstants.DAYS_PER_WEEK; i++, day = day.plusDays(1)) {
                // In month mode, cells outside the page's month are passed as not shown and stay
                // blank.
                week.addView(dayView(container, day, !months || day.getMonthOfYear() == start.getMonthOfYear()),
                        new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
            page.addView(week);
        } while (months && day.getMonthOfYear() == start.getMonthOfYear());
        container.addView(page);
        return page;
    }

    private View dayView(ViewGroup container, final LocalDate day, boolean shown) {
        TextView view = new TextView(container.getContext());
        view.setGravity(Gravity.CENTER);
        view.setPadding(0, 16, 0, 16);
        if (shown) {
            view.setText(String.valueOf(day.getDayOfMonth()));
            // Days without sessions stay visible but dimmed and disabled.
            view.setEnabled(days.contains(day));
            view.setAlpha(days.contains(day) ? 1f : 0.4f);
            view.setTag(day);
            if (day.equals(selected)) {
                view.setBackgroundColor(ContextCompat.getColor(container.getContext(), R.color.schedule_day_selected));
            }
            // A disabled cell delivers no clicks, so only days with sessions post
            // DaySelectedEvent.
            view.setOnClickListener(v -> new DaySelectedEvent(day).post());
        }
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
