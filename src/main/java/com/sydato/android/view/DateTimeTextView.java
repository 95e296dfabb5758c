package com.sydato.android.view;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.text.DateFormat;
import java.util.Date;

/**
 * Shows a moment: its time when it is today, else its date.
 */
public class DateTimeTextView extends AppCompatTextView {
    public DateTimeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDateTime(Date date) {
        // "Today" is judged against the current time in the device's time zone. The text is not
        // refreshed past midnight, and a null date throws.
        setText(DateUtils.formatSameDayTime(date.getTime(), System.currentTimeMillis(), DateFormat.SHORT, DateFormat.SHORT));
    }
}
