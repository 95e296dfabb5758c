/*
 * A bottom sheet built entirely in its constructor: one check box per track, each editing a
 * private copy of the checked set, and two buttons that report to the Listener and then close the
 * sheet. Any dismissal calls onFilterDialogDismissed, so after Apply or Clear the listener hears
 * two calls, in that order.
 */
package com.sydato.android.schedule.filter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.sydato.android.R;
import com.sydato.persistence.guide.GuideTrack;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The track filter: a check box for each of the guide's tracks, "Apply" with the checked ones and "Clear".
 */
public class FilterBottomSheetDialog extends BottomSheetDialog {

    public interface Listener {
        void onFiltersUpdated(Set<GuideTrack> selectedTracks);

        void onFiltersCleared();

        void onFilterDialogDismissed();
    }

    public FilterBottomSheetDialog(Context context, List<GuideTrack> tracks, Set<GuideTrack> checkedTracks,
                                   final Listener listener) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.schedule_filter_dialog, null);
        LinearLayout list = view.findViewById(R.id.filterTracks);
        // The caller's set is copied, so ticking boxes leaves it untouched; Apply hands this copy
        // to the listener.
        final Set<GuideTrack> selected = new HashSet<>(checkedTracks);
        for (final GuideTrack track : tracks) {
            CheckBox box = new CheckBox(context);
            box.setText(track.getName());
            box.setChecked(selected.contains(track));
            box.setOnCheckedChangeListener((button, isChecked) -> {
                if (isChecked) {
                    selected.add(track);
                } else {
                    selected.remove(track);
                }
            });
            list.addView(box);
        }
        view.findViewById(R.id.filterApply).setOnClickListener(v -> {
            listener.onFiltersUpdated(selected);
            dismiss();
        });
        view.findViewById(R.id.filterClear).setOnClickListener(v -> {
            // Clear does not uncheck the boxes; the listener decides what clearing means.
            listener.onFiltersCleared();
            dismiss();
        });
        setOnDismissListener(dialog -> listener.onFilterDialogDismissed());
        setContentView(view);
    }
}
