package com.sydato.android.app.activity.guide.details.session.action;

import android.content.Context;
import android.widget.Toast;

import com.sydato.android.R;
import com.sydato.android.app.activity.guide.details.session.RegistrationApi;
import com.sydato.android.schedule.util.ScheduleUtil;
import com.sydato.persistence.guide.GuideEvent;
import com.sydato.persistence.migration.GuideGuideProvider;
import com.sydato.persistence.util.GlobalsUtil;

/**
 * Carries a limited-capacity session's registration state back to the screen that shows it: a registered session
 * joins My Schedule, a waitlisted one is marked so, and the screen is drawn again.
 */
public class LimitedRegistrationHelper {

    public interface ViewRefreshListener {
        void refreshView();
    }

    private final Context context;
    private final int guideId;
    private final GuideEvent event;
    /**
     * Optional. Without a listener, results still change the schedule, but nothing is redrawn.
     */
    private ViewRefreshListener viewRefreshListener;

    public LimitedRegistrationHelper(Context context, int guideId, String productIdentifier, GuideEvent event) {
        // The application context is kept, so the toasts and schedule writes do not hold on to the
        // screen.
        this.context = context.getApplicationContext();
        this.guideId = guideId;
        this.event = event;
    }

    public void setViewRefreshListener(ViewRefreshListener viewRefreshListener) {
        this.viewRefreshListener = viewRefreshListener;
    }

    /**
     * Called once per attempt, whichever of the register or waitlist calls gave the answer.
     */
    void onRegistration(RegistrationApi.Registration registration) {
        if ("waitlisted".equals(registration.status)) {
            ScheduleUtil.setWaitlisted(context, guideId, event, true);
            Toast.makeText(context, context.getString(R.string.REGISTRATION_WAITLISTED, registration.position),
                    Toast.LENGTH_LONG).show();
        } else {
            // The backend keeps the registration in the user's schedule, so it is added here without syncing up.
            ScheduleUtil.setWaitlisted(context, guideId, event, false);
            ScheduleUtil.setAlarm(0, event, new GuideGuideProvider(GlobalsUtil.GUIDE), context, true);
        }
        // Both outcomes redraw, so the screen shows either the waitlist mark or the schedule
        // change.
        refreshView();
    }

    void onRegistrationFailed() {
        // Nothing stored changes on failure; the screen is still redrawn from the unchanged state.
        Toast.makeText(context, R.string.REGISTRATION_FAILED, Toast.LENGTH_LONG).show();
        refreshView();
    }

    private void refreshView() {
        if (viewRefreshListener != null) {
            viewRefreshListener.refreshView();
        }
    }
}
