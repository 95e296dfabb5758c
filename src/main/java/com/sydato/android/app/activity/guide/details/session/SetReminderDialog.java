/*
 * Builds a list dialog of reminder lead times, titled with the session's start time in short form,
 * and reports the chosen lead time in minutes to the listener.
 */
package com.sydato.android.app.activity.guide.details.session;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.sydato.android.R;

import java.text.DateFormat;
import java.util.Date;

/**
 * Asks how long before a session starts its reminder goes off.
 */
public class SetReminderDialog {

    public interface Listener {
        void onReminderSet(int minutes);
    }

    /**
     * Indexed by the tapped row, so entry i must match row i of reminder_choices; tapping row 2,
     * for example, gives 15.
     */
    private static final int[] MINUTES = {0, 5, 15, 30, 60};

    private final AlertDialog dialog;

    public SetReminderDialog(Context context, Date start, final Listener listener) {
        dialog = new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.SET_REMINDER, DateFormat.getTimeInstance(DateFormat.SHORT).format(start)))
                .setItems(R.array.reminder_choices, (d, which) -> listener.onReminderSet(MINUTES[which]))
                .create();
    }

    public void show() {
        dialog.show();
    }
}
