package com.sydato.android.util.push;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.TimeUnit;

/**
 * Remembers, per guide, the last push message shown and when, so the same message sent again is shown only once
 * the allowed time frame has passed.
 */
public class DuplicatePushNotificationHandler {

    private static final String PREFERENCES = "push_messages";
    private static final long ALLOWED_TIME_FRAME_MS = TimeUnit.MINUTES.toMillis(10);

    /** True unless the message is the last one shown for the guide. */
    public static boolean isMessageNew(Context context, int guideId, String message) {
        // Compares the text exactly. A null message throws here.
        return !message.equals(preferences(context).getString("message-" + guideId, null));
    }

    /** True when the last message shown for the guide, if any, was shown longer ago than the allowed time frame. */
    public static boolean isLastDuplicateMessagePastAllowedTimeFrame(Context context, int guideId) {
        // With no stored time this reads 0, which is always past the frame.
        long shownAt = preferences(context).getLong("time-" + guideId, 0);
        // Example: after a show at t ms, a repeat at t + 600000 is still blocked and one at t +
        // 600001 passes.
        return System.currentTimeMillis() - shownAt > ALLOWED_TIME_FRAME_MS;
    }

    public static void storePushMessagesLocally(Context context, int guideId, String message) {
        // Message and time are written in one edit, so they are always stored together.
        preferences(context).edit()
                .putString("message-" + guideId, message)
                .putLong("time-" + guideId, System.currentTimeMillis())
                .apply();
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
