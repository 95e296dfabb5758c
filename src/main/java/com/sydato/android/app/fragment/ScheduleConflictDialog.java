package com.sydato.android.app.fragment;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.sydato.android.R;
import com.sydato.persistence.guide.GuideEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Names the My Schedule sessions that overlap the one being added, and asks whether to add it anyway.
 */
public class ScheduleConflictDialog {

    /**
     * Must be set before show(); the buttons call it without a null check.
     */
    public interface Listener {
        void onPositive();

        void onNegative();
    }

    private final Context context;
    private Listener listener;
    /**
     * Starts empty, so show() without setGuideEvents gives an empty message.
     */
    private List<GuideEvent> guideEvents = new ArrayList<>();
    private AlertDialog dialog;
    private boolean addingMultipleEvents;
    private boolean conflictsAreLocal;

    public ScheduleConflictDialog(Context context) {
        this.context = context;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** Several sessions are being added at once, so the title speaks of them all. */
    public void setAddingMultipleEvents(boolean addingMultipleEvents) {
        this.addingMultipleEvents = addingMultipleEvents;
    }

    /** The session is added on the device only; otherwise accepting registers for it through the backend. */
    public void setConflictsAreLocal(boolean conflictsAreLocal) {
        this.conflictsAreLocal = conflictsAreLocal;
    }

    /**
     * The list itself is kept, not copied. Changes made before show() appear in the message.
     */
    public void setGuideEvents(List<GuideEvent> guideEvents) {
        this.guideEvents = guideEvents;
    }

    public void show() {
        // One name per line; the trim drops the last newline.
        StringBuilder names = new StringBuilder();
        for (GuideEvent event : guideEvents) {
            names.append(event.getName()).append('\n');
        }
        dialog = new AlertDialog.Builder(context)
                .setTitle(addingMultipleEvents ? R.string.SCHEDULE_CONFLICTS : R.string.SCHEDULE_CONFLICT)
                .setMessage(names.toString().trim())
                .setPositiveButton(conflictsAreLocal ? R.string.ADD_ANYWAY : R.string.REGISTER_ANYWAY, (d, which) -> listener.onPositive())
                .setNegativeButton(android.R.string.cancel, (d, which) -> listener.onNegative())
                .show();
    }

    /**
     * Only valid after show(), which creates the dialog.
     */
    public void dismiss() {
        dialog.dismiss();
    }
}
