package com.sydato.android.schedule;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.sydato.android.schedule.fragment.ScheduleContainerFragment;
import com.sydato.android.schedule.util.ScheduleUtil;
import com.sydato.util.router.FragmentResolver;

/**
 * The screen of the Schedule and My Schedule menu items: ScheduleContainerFragment, in My Schedule mode for the latter.
 */
public class ScheduleProvider extends FragmentResolver.BaseProvider {

    private final boolean mySchedule;

    public ScheduleProvider(boolean mySchedule) {
        this.mySchedule = mySchedule;
    }

    /**
     * Builds a new fragment on each call.
     */
    @Override
    protected Fragment makeFragment() {
        Bundle arguments = new Bundle();
        // The container reads the mode from its arguments, which survive the fragment being
        // recreated; a constructor field would not.
        ScheduleUtil.setIsAttending(arguments, mySchedule);
        Fragment fragment = new ScheduleContainerFragment();
        fragment.setArguments(arguments);
        return fragment;
    }
}
