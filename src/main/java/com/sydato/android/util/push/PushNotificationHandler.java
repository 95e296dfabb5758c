/*
 * Turns parsed push payloads into app actions: a numeric type code chooses between a silent data
 * sync, an unread-badge update, or a system notification. There are two parallel paths, one for
 * PushNotificationLegacy and one for PushNotification, each with its own handle and
 * showNotification overload. Both showNotification paths look up an optional downloaded Guide for
 * the title and large icon, check the text with DuplicatePushNotificationHandler, then build the
 * notification with makeNotification and post it. Taps open PushMessageHelperActivity through the
 * createPendingIntent overloads, and every notification id comes from one static counter.
 */
package com.sydato.android.util.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.crashlytics.android.Crashlytics;
import com.sydato.android.R;
import com.sydato.android.app.receiver.EventAlertAlarm;
import com.sydato.android.cache.ActivityFeedEventCache;
import com.sydato.android.controller.ActiveConnectionNotification;
import com.sydato.android.controller.ConnectionNotification;
import com.sydato.android.controller.InboundConnectionNotification;
import com.sydato.android.controller.UpdateMessages;
import com.sydato.android.feature.alert.EventNotificationPushReceived;
import com.sydato.android.feature.networking.AsyncTaskNetworkingDataFetch;
import com.sydato.android.util.push.model.PushNotification;
import com.sydato.android.util.push.model.PushNotificationLegacy;
import com.sydato.models.User;
import com.sydato.module_common.GuideParams;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.buildType.Build;
import com.sydato.persistence.guide.GuideUtil;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.sync.AdHocScheduleItemAsyncEdge;
import com.sydato.persistence.sync.MyScheduleItemAsyncEdge;
import com.sydato.persistence.sync.TodoListResourceAsyncEdge;
import com.sydato.persistence.util.GlobalsUtil;

import de.greenrobot.event.EventBus;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PushNotificationHandler {

    /**
     * Type codes compared against getTypeCode(): the legacy handle switches on 1, 2, 4 and 5, and
     * the newer handle on 8 and 9.
     */
    private static final int ACTIVE_CONNECTION = 2;
    private static final int INBOUND_CONNECTION = 1;
    private static final int MY_SCHEDULE_ITEM_UPDATE = 5;
    /**
     * Key passed to DuplicatePushNotificationHandler when a message has no guide, so such messages
     * are tracked together under -1.
     */
    private static final int NO_GUIDE = -1;
    private static final int TODO_ITEM_UPDATE = 4;
    private static final int EXTERNAL_SYNC_COMPLETED = 6;
    private static final int NOTIFICATION_CENTER = 8;
    private static final int PERSONAL_SCHEDULE_ITEM = 9;

    /**
     * Starts at 100 and grows by one per id handed out; it lives only in memory, so numbering
     * restarts at 100 in a new process.
     */
    private static int nextNotificationId = 100;

    @NonNull
    public static PendingIntent createPendingIntent(@NonNull Context context, @NonNull PushNotificationLegacy pushNotification) {
        // The whole legacy payload travels as the "push_notification_legacy" extra so the helper
        // activity can act on it after a tap.
        Intent intent = new Intent(context, PushMessageHelperActivity.class);
        intent.putExtra("push_notification_legacy", pushNotification);
        return createPendingIntent(context, intent);
    }

    @NonNull
    public static PendingIntent createPendingIntent(@NonNull Context context, @NonNull PushNotification pushNotification) {
        Intent intent = new Intent(context, PushMessageHelperActivity.class);
        intent.putExtra("push_notification", pushNotification);
        return createPendingIntent(context, intent);
    }

    @NonNull
    public static PendingIntent createPendingIntent(@NonNull Context context, Guide guide, String gbUrl) {
        Intent intent = new Intent(context, PushMessageHelperActivity.class);

        // Each extra is added only when it has a value, so the activity may receive a guide id, a
        // "gburl", both or neither.
        if (guide != null) {
            intent.putExtra(GuideParams.GUIDE_ID, guide.getGuideId());
        }

        if (!TextUtils.isEmpty(gbUrl)) {
            intent.putExtra("gburl", gbUrl);
        }

        return createPendingIntent(context, intent);
    }

    @NonNull
    private static PendingIntent createPendingIntent(@NonNull Context context, @NonNull Intent intent) {
        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a notification
        // rather than from an Activity. The request code is the current time in milliseconds
        // narrowed to int, so PendingIntents made in different milliseconds stay distinct and
        // FLAG_UPDATE_CURRENT does not overwrite the extras of an earlier notification.
        intent.putExtra("PushNotificationLaunched", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return PendingIntent.getActivity(
                context, (int) (System.currentTimeMillis() & 0xffffffff),
                intent, PendingIntent.FLAG_UPDATE_CURRENT
        );
    }

    public static void handle(@NonNull Context context, @NonNull PushNotificationLegacy pushNotification) {
        // Runs for every legacy type code, before the switch, so inbox messages are refreshed even
        // when nothing is shown.
        refreshInboxMessages(context, pushNotification.getGbUrl());

        switch (pushNotification.getTypeCode()) {
            case INBOUND_CONNECTION:
            case ACTIVE_CONNECTION:
                User currentUser = GlobalsUtil.CURRENT_USER;
                // -1 stands for no logged-in user. An id of exactly 0 leaves the connection case
                // at once, with no sync and no notification.
                int myId = currentUser != null ? currentUser.getId() : -1;
                if (myId == 0) break;
                // Only an inbound connection received while the app is in the foreground triggers
                // an immediate fetch. The event is posted sticky after the fetch so a subscriber
                // that registers later still receives it.
                if (GlobalsUtil.APP_IN_FOREGROUND && pushNotification.getTypeCode() == INBOUND_CONNECTION) {
                    // Sync right away if the app is in the foreground
                    new AsyncTaskNetworkingDataFetch(context, true, null) {
                        @Override
                        protected void onPostExecute(NetworkingDataFetchResult result) {
                            super.onPostExecute(result);
                            EventBus.getDefault().postSticky(new EventNotificationPushReceived());
                        }
                    }.execute();
                }
                // Only notify if the current user is the target user.
                if (pushNotification.getTargetUserId() == myId) {
                    ConnectionNotification notification = getConnectionNotification(context, pushNotification.getTypeCode(), pushNotification);
                    if (notification != null) notification.show();
                }
                break;
            case TODO_ITEM_UPDATE:
                // To-do updates only sync down; no notification is posted.
                TodoListResourceAsyncEdge.getInstance(context, BaseSessionState.getInstance()).syncDown();
                break;

            case MY_SCHEDULE_ITEM_UPDATE:
                // Schedule updates both sync down and post a notification on the session reminders
                // channel.
                MyScheduleItemAsyncEdge myScheduleItemAsyncEdge = MyScheduleItemAsyncEdge.getInstance(
                        context,
                        BaseSessionState.getInstance(),
                        EventAlertAlarm.class);

                myScheduleItemAsyncEdge.syncDown();
                showNotification(context, NotificationChannelManager.getSessionRemindersChannelId(), pushNotification);
                break;

            // Any other code, EXTERNAL_SYNC_COMPLETED (6) included, becomes a notification on the
            // guide channel.
            default:
                showNotification(context, NotificationChannelManager.getGuideNotificationChannelId(), pushNotification);
                break;
        }
    }

    /**
     * Only codes 8 and 9 are handled; any other code does nothing, and refreshInboxMessages is not
     * called on this path.
     */
    public static void handle(@NonNull Context context, @NonNull PushNotification pushNotification) {
        final User currentUser = GlobalsUtil.CURRENT_USER;
        final int myId = currentUser != null ? currentUser.getId() : -1;

        switch (pushNotification.getTypeCode()) {
            case NOTIFICATION_CENTER:
                // When no user is logged in, myId is -1, which passes this check. A user id of 0,
                // or the app in the background, posts a system alert instead of updating the
                // badge.
                if (myId != 0 && GlobalsUtil.APP_IN_FOREGROUND) {
                    // Update badge number
                    ActivityFeedEventCache cache = new ActivityFeedEventCache(context, myId);
                    // The stored unread count goes up by one and the cache is closed right after
                    // this single update.
                    cache.setNumUnread(cache.getNumUnread() + 1);
                    cache.close();
                    EventBus.getDefault().postSticky(new EventNotificationPushReceived());
                } else {
                    showNotification(context, NotificationChannelManager.getAlertsChannelId(), pushNotification);
                }
                break;

            case PERSONAL_SCHEDULE_ITEM:
                AdHocScheduleItemAsyncEdge adHocScheduleItemAsyncEdge = AdHocScheduleItemAsyncEdge.getInstance(
                        context,
                        BaseSessionState.getInstance(),
                        EventAlertAlarm.class);

                // Personal schedule items sync down silently, with no notification.
                adHocScheduleItemAsyncEdge.syncDown();
                break;
        }
    }

    private static void refreshInboxMessages(@NonNull Context context, String gbUrl) {
        if(!TextUtils.isEmpty(gbUrl) && gbUrl.contains("m")){
            Pattern guidePattern = Pattern.compile(".*://guide/([0-9]+)/.*");
            Matcher matcher = guidePattern.matcher(gbUrl);
            if(matcher.matches()){
                try {
                    UpdateMessages.fromGuideId(
                            Integer.parseInt(matcher.group(1)),
                            Integer.parseInt(Uri.parse(gbUrl).getQueryParameter("i")),
                            context).queue();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static ConnectionNotification getConnectionNotification(Context context, int typeCode, PushNotificationLegacy pushNotification) {
        // Any code other than 1 or 2 returns null, and the caller checks for that before calling
        // show().
        switch (typeCode) {
            case INBOUND_CONNECTION:
                return new InboundConnectionNotification(context, pushNotification, getNextNotificationId());
            case ACTIVE_CONNECTION:
                return new ActiveConnectionNotification(context, pushNotification,  getNextNotificationId());
        }
        return null;
    }

    public static int getNextNotificationId() {
        // Post-increment returns the current value and then advances it. Connection notifications
        // and posted notifications draw from this same counter.
        return nextNotificationId++;
    }

    private static void showNotification(@NonNull Context context, String channelId, @NonNull PushNotificationLegacy pushNotification) {
        int guideId;

        if (TextUtils.isEmpty(pushNotification.getGbUrl())) {
            pushNotification.setGbUrl("gb://");
        }

        // Nothing is shown when shouldDisplay() is false or the message text is empty.
        if (pushNotification.shouldDisplay() && !TextUtils.isEmpty(pushNotification.getMessage())) {
            Guide guide = null;
            Integer guideIdFromGbUrl = GuideUtil.getGuideIdFromGbUrl(pushNotification.getGbUrl());
            String title = context.getString(R.string.application_name);

            // A guide id parsed from the URL is used as the duplicate key even when that guide is
            // not downloaded; in that case the title stays the application name.
            if (guideIdFromGbUrl != null) {
                guide = GuideSet.get().getDownloadedWithId(guideIdFromGbUrl);
                guideId = guideIdFromGbUrl;

                if (guide != null && !TextUtils.isEmpty(guide.getName())) {
                    title = guide.getName();
                }
            } else {
                guideId = NO_GUIDE;
            }

            // The message is posted when its text is new for this guide key, or when the last
            // duplicate is past the allowed time frame. The text is stored under the key before
            // the notification is posted.
            if (DuplicatePushNotificationHandler.isMessageNew(context, guideId, pushNotification.getMessage())
                    || DuplicatePushNotificationHandler.isLastDuplicateMessagePastAllowedTimeFrame(context, guideId)) {
                DuplicatePushNotificationHandler.storePushMessagesLocally(context, guideId, pushNotification.getMessage());

                showNotification(
                        context,
                        makeNotification(
                                context,
                                channelId,
                                guide,
                                title,
                                pushNotification.getMessage(),
                                createPendingIntent(context, pushNotification))
                );
            }
        }
    }

    private static void showNotification(@NonNull Context context, String channelId, @NonNull PushNotification pushNotification) {
        // If the data, notification or metadata part is missing, the message is dropped.
        if (pushNotification.getData() == null || pushNotification.getNotification() == null || pushNotification.getNotificationMetadata() == null) {
            return;
        }

        if (TextUtils.isEmpty(pushNotification.getData().getGbUrl())) {
            pushNotification.getData().setGbUrl("gb://");
        }

        if (pushNotification.getNotificationMetadata().shouldDisplay() && !TextUtils.isEmpty(pushNotification.getNotification().getBody())) {
            Guide guide = null;

            // A nonzero guide id in the data takes priority; the gbUrl is parsed only when that id
            // is 0.
            if (pushNotification.getData().getGuideId() != 0) {
                guide = GuideSet.get().getDownloadedWithId(pushNotification.getData().getGuideId());
            } else {
                Integer guideIdFromGbUrl = GuideUtil.getGuideIdFromGbUrl(pushNotification.getData().getGbUrl());

                if (guideIdFromGbUrl != null) {
                    guide = GuideSet.get().getDownloadedWithId(guideIdFromGbUrl);
                }
            }

            // Unlike the legacy path, a guide that is not downloaded falls back to the NO_GUIDE
            // key for duplicate tracking and to the application name as title.
            if (guide != null) {
                if (DuplicatePushNotificationHandler.isMessageNew(context, guide.getGuideId(), pushNotification.getNotification().getBody())
                        || DuplicatePushNotificationHandler.isLastDuplicateMessagePastAllowedTimeFrame(context, guide.getGuideId())) {
                    DuplicatePushNotificationHandler.storePushMessagesLocally(context, guide.getGuideId(), pushNotification.getNotification().getBody());

                    showNotification(
                            context,
                            makeNotification(
                                    context,
                                    channelId,
                                    guide,
                                    !TextUtils.isEmpty(guide.getName()) ? guide.getName() : context.getString(R.string.application_name),
                                    pushNotification.getNotification().getBody(),
                                    createPendingIntent(context, pushNotification))
                    );
                }
            } else if (DuplicatePushNotificationHandler.isMessageNew(context, NO_GUIDE, pushNotification.getNotification().getBody())
                    || DuplicatePushNotificationHandler.isLastDuplicateMessagePastAllowedTimeFrame(context, NO_GUIDE)) {
                DuplicatePushNotificationHandler.storePushMessagesLocally(context, NO_GUIDE, pushNotification.getNotification().getBody());

                showNotification(
                        context,
                        makeNotification(
                                context,
                                channelId,
                                null,
                                context.getString(R.string.application_name),
                                pushNotification.getNotification().getBody(),
                                createPendingIntent(context, pushNotification))
                );
            }
        }
    }

    private static void showNotification(@NonNull Context context, Notification notification) {
        try {
            // Each post takes a fresh id, so earlier notifications are not replaced. Any exception
            // from the system service or notify is reported to Crashlytics instead of thrown.
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.notify(getNextNotificationId(), notification);
        } catch (Exception exception) {
            Crashlytics.logException(exception);
        }
    }

    private static Notification makeNotification(@NonNull Context context, String channelId, @Nullable Guide guide, String title, String message, PendingIntent intent) {
        NotificationCompat.Builder builder = makeNotificationBuilder(
                context,
                channelId,
                title,
                message);
        builder.setContentIntent(intent);

        Bitmap largeIcon = null;

        // A large icon is set only when the guide has a bundle that yields a "logo.png" bitmap;
        // otherwise the default stays.
        if (guide != null && guide.getBundle() != null) {
            largeIcon = guide.getBundle().getBitmap("logo.png");
        }

        if (largeIcon != null) {
            builder.setLargeIcon(largeIcon);
        }

        return builder.build();
    }

    public static NotificationCompat.Builder makeNotificationBuilder(@NonNull Context context, String channelId, String title, String message) {
        // A throwaway Notification is used only to combine the vibrate and sound default flags
        // into the int that setDefaults expects.
        Notification notification = new Notification();
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        notification.defaults |= Notification.DEFAULT_SOUND;

        // The small icon depends on Build.isNormal. BigTextStyle lets long messages expand, and
        // auto-cancel removes the notification when it is tapped.
        return new NotificationCompat.Builder(context, channelId)
                .setDefaults(notification.defaults)
                .setSmallIcon(Build.isNormal(context) ? R.drawable.ic_g_notification : R.drawable.ic_notification_calendar)
                .setColor(context.getResources().getColor(R.color.navbar_icon_primary))
                .setTicker(message)
                .setContentTitle(title)
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setAutoCancel(true);
    }
}
