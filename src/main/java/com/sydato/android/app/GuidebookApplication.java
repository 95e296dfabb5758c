package com.sydato.android.app;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.sydato.android.feature.messaging.ui.MessagingProvider;
import com.sydato.android.feature.messaging.util.MessagingHelper;
import com.sydato.android.schedule.ScheduleProvider;
import com.sydato.android.util.push.NotificationChannelManager;
import com.sydato.models.User;
import com.sydato.permissions.DaoPermissionPersister;
import com.sydato.permissions.PermissionApi;
import com.sydato.permissions.PermissionManager;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.MenuItemsPersistence;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.Push;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.rest.rest.GuideInterceptor;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.util.router.FragmentResolver;

import java.io.File;

/**
 * The app. At its start it sets up the guide databases, the backend client and PermissionManager, then opens the
 * stored guide and session: what a guide download and a sign-in leave in the "app_state" preferences (the guide's
 * database and bundle are stored under its id). It tells push handling whether one of its activities is shown.
 */
public class GuidebookApplication extends Application implements PermissionManager.CurrentSpaceProvider,
        Application.ActivityLifecycleCallbacks {

    public static final String STATE = "app_state";
    public static final String GUIDE_ID = "guide_id";
    public static final String GUIDE_PRODUCT_IDENTIFIER = "guide_product_identifier";
    public static final String GUIDE_NAME = "guide_name";
    public static final String SPACE_UID = "space_uid";
    public static final String SESSION_TOKEN = "session_token";
    public static final String USER_ID = "user_id";
    public static final String USER_FIRST_NAME = "user_first_name";
    public static final String USER_LAST_NAME = "user_last_name";

    /** The app's activities between their start and their stop: while there is one, it is in the foreground. */
    private int startedActivities;

    @Override
    public void onCreate() {
        super.onCreate();
        // Reset before counting starts, so the flag follows only activities this process has
        // started.
        GlobalsUtil.APP_IN_FOREGROUND = false;
        // Registered first so no activity start is missed.
        registerActivityLifecycleCallbacks(this);
        Persistence.init(this);
        Push.init(this);
        NotificationChannelManager.createChannels(this);
        RetrofitProvider.init(this);
        // After RetrofitProvider.init, since the permission API is built from it.
        PermissionManager.init(new DaoPermissionPersister(this), BaseSessionState.getInstance(), this,
                RetrofitProvider.newBuilderApi(PermissionApi.class));
        // Needs PermissionManager.init above to have made the instance.
        GuideInterceptor.setOnForbiddenRequestListener(PermissionManager.getInstance());
        // The schedule and my-schedule items differ only in this flag.
        FragmentResolver.register(MenuItemsPersistence.PURPOSE_SCHEDULE, new ScheduleProvider(false));
        FragmentResolver.register(MenuItemsPersistence.PURPOSE_MY_SCHEDULE, new ScheduleProvider(true));
        FragmentResolver.register(MenuItemsPersistence.PURPOSE_MESSAGES, new MessagingProvider());

        SharedPreferences state = getSharedPreferences(STATE, MODE_PRIVATE);
        // -1 means no guide is stored; a guide with id 42 opens from files/guides/42.
        int guideId = state.getInt(GUIDE_ID, -1);
        if (guideId != -1) {
            Guide guide = new Guide(guideId, state.getString(GUIDE_PRODUCT_IDENTIFIER, null),
                    state.getString(GUIDE_NAME, null), new File(getFilesDir(), "guides/" + guideId));
            GuideSet.get().addDownloaded(guide);
            GlobalsUtil.GUIDE = guide;
            GlobalsUtil.GUIDE_ID = guideId;
        }
        // The session is restored after the guide so the permission fetch below sees
        // GlobalsUtil.GUIDE.
        String token = state.getString(SESSION_TOKEN, null);
        if (token != null) {
            // A missing user id reads as 0.
            User user = new User(state.getInt(USER_ID, 0), state.getString(USER_FIRST_NAME, null),
                    state.getString(USER_LAST_NAME, null));
            BaseSessionState.getInstance().signIn(token, user);
            // The user's messaging credentials, which the messaging screens sign in with.
            MessagingHelper messagingHelper = new MessagingHelper(this);
            messagingHelper.getAuthenticationProvider().setCredentials(messagingHelper.getCredentials(user));
            // With the guide open, this fetches the user's permissions for it.
            PermissionManager.getInstance().onCurrentUserChanged(GlobalsUtil.GUIDE);
        }
    }

    @Override
    public String getCurrentSpaceUid() {
        // Read on each call so a space stored later is seen; empty when none is stored.
        return getSharedPreferences(STATE, MODE_PRIVATE).getString(SPACE_UID, "");
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Counted rather than flagged: when A opens B, B starts (2) before A stops (1), so the app
        // stays in the foreground.
        GlobalsUtil.APP_IN_FOREGROUND = ++startedActivities > 0;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        GlobalsUtil.APP_IN_FOREGROUND = --startedActivities > 0;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
