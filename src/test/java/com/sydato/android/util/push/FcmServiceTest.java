/*
 * Drives FcmService.onMessageReceived and onNewToken with hand-built push data under Robolectric,
 * then checks what each kind of push leaves behind: system notifications and their channels,
 * sticky EventBus events, synced shared preferences, My Schedule entries and guide database rows.
 * A local BackendServer is started before each test, set as the app's API host and stopped
 * afterwards. Most tests poll with until for results that arrive later. The assertions made
 * straight after push expect that handling to be finished when onMessageReceived returns.
 */
package com.sydato.android.util.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;

import com.calroto.sdk.LayerClient;
import com.calroto.sdk.exceptions.LayerException;
import com.calroto.sdk.listeners.LayerAuthenticationListener;
import com.calroto.sdk.internal.config.SharedPreferencesConfigStore;
import com.calroto.stub.MessagingServiceServer;
import com.calroto.transport.thrift.sync.Event;
import com.calroto.transport.thrift.sync.EventType;
import com.calroto.transport.thrift.sync.Part;
import com.google.firebase.messaging.RemoteMessage;
import com.sydato.android.app.activity.guide.container.ContainerActivity;
import com.sydato.android.cache.ActivityFeedEventCache;
import com.sydato.android.feature.alert.EventNotificationPushReceived;
import com.sydato.android.launcher.LauncherApplication;
import com.sydato.android.schedule.util.ScheduleUtil;
import com.sydato.backend.BackendServer;
import com.sydato.persistence.guide.GuideEventDao;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.rest.Settings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import de.greenrobot.event.EventBus;

/** Pushes as Firebase hands them to FcmService, for the launcher's guide (42, "Dev Summit 2025") and user 7. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LauncherApplication.class)
public class FcmServiceTest {

    private static final String GUIDE = "devsummit-2025";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Built and created afresh for each test, since JUnit makes a new instance of the class for
     * each test method.
     */
    private final FcmService service = Robolectric.setupService(FcmService.class);
    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = new BackendServer();
        // User 7 is the user the tests treat as signed in; a connection push addressed to user 8
        // later shows nothing.
        backend.signIn("token-ada", 7);
        Settings.setAPIHost(app, backend.getUrl());
        // The default EventBus is shared by the whole process, so a sticky event left by an
        // earlier test would let the getStickyEvent checks pass without a new push.
        EventBus.getDefault().removeAllStickyEvents();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Keys and their values, as a push's data carries them. */
    private void push(String... data) {
        Bundle bundle = new Bundle();
        // Reads the arguments as key, value pairs: push("msg", json) gives a bundle mapping msg to
        // json, and an odd count throws ArrayIndexOutOfBoundsException on data[i + 1].
        for (int i = 0; i < data.length; i += 2) {
            bundle.putString(data[i], data[i + 1]);
        }
        // Calls the service directly on the test thread, so any work it does synchronously is done
        // when push returns.
        service.onMessageReceived(new RemoteMessage(bundle));
    }

    private List<Notification> notifications() {
        // Returns the notifications recorded by the Robolectric shadow of NotificationManager; the
        // tests take get(0) as the one they expect.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private static String title(Notification notification) {
        return notification.extras.getString(Notification.EXTRA_TITLE);
    }

    private static void until(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 500 times, idling the main looper and sleeping 20 ms each round, so a
        // condition gets at least ten seconds; the final assertTrue fails the test if it never
        // comes true.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void newTokenAndMessagingServicePushesGoToTheMessagingClient() throws Exception {
        MessagingServiceServer messaging = new MessagingServiceServer();
        // Saves a config holding the local messaging server's address before the client is built
        // below.
        new SharedPreferencesConfigStore(app, null, null, null).saveConfig(new com.calroto.transport.config.Config(messaging.start()));
        try {
            // A random app id gives each run a client of its own.
            LayerClient client = LayerClient.newInstance(app, "layer:///apps/staging/" + UUID.randomUUID(), new LayerClient.Options());
            client.registerAuthenticationListener(new LayerAuthenticationListener.BackgroundThread() {
                public void onAuthenticationChallenge(LayerClient client, String nonce) {
                    // Answers the challenge with an identity token built from user "7" and the
                    // server's nonce, which lets isAuthenticated turn true.
                    client.answerAuthenticationChallenge(MessagingServiceServer.identityToken("7", nonce));
                }
                public void onAuthenticated(LayerClient client, String userId) {
                }
                public void onAuthenticationError(LayerClient client, LayerException e) {
                }
                public void onDeauthenticated(LayerClient client) {
                }
            }).authenticate();
            until(client::isAuthenticated);
            // A conversation stream between users 7 and 8 on the messaging server.
            UUID stream = messaging.addStream("7", "8");

            // The token is expected in the "push" preferences under reg_id; the test then waits
            // until the client sees the stream as its single conversation.
            service.onNewToken("token-1");
            assertEquals("token-1", app.getSharedPreferences("push", Context.MODE_PRIVATE).getString("reg_id", null));
            until(() -> client.getConversations().size() == 1);

            messaging.addEvent(stream, new Event().setType(EventType.MESSAGE).setSenderId("8")
                    .setParts(Collections.singletonList(new Part().setMimeType("text/plain").setBody("hi".getBytes()))));
            // The layer key marks a messaging push: although msg carries typeCode 3, which
            // elsewhere shows a guide notification, the test expects the message to reach the
            // client and no system notification.
            push("layer", "layer:///conversations/" + stream, "msg", "{\"typeCode\": 3, \"message\": \"hi\"}");
            until(() -> client.getConversations().get(0).getLastMessage() != null);
            assertTrue(notifications().isEmpty());
        } finally {
            // Stops the messaging server whether or not the assertions passed.
            messaging.stop();
        }
    }

    @Test
    public void inboundConnectionInTheForegroundFetchesPostsAndNotifiesItsTarget() throws Exception {
        // Setting up ContainerActivity puts the app in the foreground for these pushes.
        Robolectric.buildActivity(ContainerActivity.class).setup();
        // typeCode 1 addressed to user 7 is expected to post a sticky
        // EventNotificationPushReceived and a notification titled "New connection request".
        push("msg", "{\"typeCode\": 1, \"targetUserId\": 7, \"message\": \"Grace wants to connect\"}");
        until(() -> EventBus.getDefault().getStickyEvent(EventNotificationPushReceived.class) != null);
        assertEquals("New connection request", title(notifications().get(0)));

        // typeCode 2 addressed to user 8 rather than the signed-in user 7, so the count stays at
        // one; it is read at once, without until.
        push("msg", "{\"typeCode\": 2, \"targetUserId\": 8, \"message\": \"Grace accepted\"}");
        assertEquals(1, notifications().size());
    }

    @Test
    public void legacyPushesSyncToDosAndMySchedule() throws Exception {
        Map<String, Object> item = new HashMap<>();
        item.put("title", "Pick up your badge");
        backend.todoItems(GUIDE, 7).add(item);
        push("msg", "{\"typeCode\": 4}");
        // getString defaults to "", so the condition stays false until the synced list is written.
        until(() -> app.getSharedPreferences("todo_list", Context.MODE_PRIVATE).getString(GUIDE, "").contains("Pick up your badge"));
        assertTrue(notifications().isEmpty());

        backend.schedule(GUIDE, 7).add(4L);
        push("msg", "{\"typeCode\": 5, \"message\": \"Your schedule changed\", \"gbUrl\": \"gb://guide/42/schedule\"}");
        until(() -> ScheduleUtil.getMySchedule(app, 42).contains(4L));
        assertEquals(NotificationChannelManager.getSessionRemindersChannelId(), notifications().get(0).getChannelId());
    }

    @Test
    public void otherLegacyPushShowsAGuideNotificationOpeningItsLinkAndRefreshesTheInbox() throws Exception {
        // A small PNG at guides/42/logo.png in the files directory, which the test expects as the
        // notification's large icon.
        File logo = new File(app.getFilesDir(), "guides/42/logo.png");
        logo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(logo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        backend.addMessage(42, "Welcome", "Doors open at nine");
        // typeCode 3 with a link to guide 42's messages: expected to refresh that guide's inbox
        // and show a guide notification.
        push("msg", "{\"typeCode\": 3, \"message\": \"Doors open at nine\", \"gbUrl\": \"gb://guide/42/messages?i=1\"}");
        // The inbox preferences for guide 42 keep the message under key "1", the same number as
        // the link's i parameter.
        until(() -> app.getSharedPreferences("inbox-42", Context.MODE_PRIVATE).getString("1", "").contains("Doors open"));

        Notification notification = notifications().get(0);
        assertEquals(NotificationChannelManager.getGuideNotificationChannelId(), notification.getChannelId());
        assertEquals("Dev Summit 2025", title(notification));
        assertNotNull(notification.getLargeIcon());

        // The PendingIntent's saved Intent is what a tap delivers; starting the helper activity
        // with it replays the tap.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        PushMessageHelperActivity helper = Robolectric.buildActivity(PushMessageHelperActivity.class, tap).create().get();
        Intent opened = shadowOf(helper).getNextStartedActivity();
        assertEquals("gb://guide/42/messages?i=1", opened.getDataString());
        assertEquals(42, opened.getIntExtra("guideId", 0));
        assertEquals(ContainerActivity.class.getName(), opened.resolveActivity(app.getPackageManager()).getClassName());
        assertTrue(helper.isFinishing());
    }

    @Test
    public void notificationCenterPushBumpsTheBadgeInTheForegroundElseNotifiesAndAdHocPushSyncs() throws Exception {
        // The controller is kept so the activity can be sent to the background later.
        ActivityController<ContainerActivity> shown = Robolectric.buildActivity(ContainerActivity.class).setup();
        String alert = "{\"typeCode\": 8, \"data\": {\"guideId\": 42}, \"notification\": {\"body\": \"New alert\"}, \"notificationMetadata\": {}}";
        push("guidebook", alert);
        ActivityFeedEventCache cache = new ActivityFeedEventCache(app, 7);
        // In the foreground the push is checked at once: one unread item in user 7's activity feed
        // cache, a sticky event and no system notification.
        assertEquals(1, cache.getNumUnread());
        assertNotNull(EventBus.getDefault().getStickyEvent(EventNotificationPushReceived.class));
        assertTrue(notifications().isEmpty());

        // Pausing and stopping the only activity puts the app in the background, where the same
        // push should notify on the alerts channel with the guide's name as title.
        shown.pause().stop();
        push("guidebook", alert);
        assertEquals(NotificationChannelManager.getAlertsChannelId(), notifications().get(0).getChannelId());
        assertEquals("Dev Summit 2025", title(notifications().get(0)));

        Map<String, Object> own = new HashMap<>();
        own.put("id", 1);
        own.put("name", "Lunch with Grace");
        own.put("startTime", "2025-06-10T12:00");
        own.put("endTime", "2025-06-10T13:00");
        backend.personalScheduleItems(GUIDE, 7).add(own);
        // typeCode 9 syncs personal items: the test expects one new event in guide 42's database
        // whose id is the single My Schedule entry.
        push("guidebook", "{\"typeCode\": 9}");
        until(() -> ScheduleUtil.getMySchedule(app, 42).size() == 1);
        long id = ScheduleUtil.getMySchedule(app, 42).iterator().next();
        GuideEventDao events = GuideSet.get().getDownloadedWithId(42).getDatabase(app).getSession().getGuideEventDao();
        assertEquals("Lunch with Grace", events.load(id).getName());
        // Removes the event the sync inserted from the guide database.
        events.deleteByKey(id);
    }

    @Test
    public void aDuplicatePushIsShownOnce() {
        // Two identical pushes and a third lacking only gbUrl: the repeat is expected to be
        // dropped and the third to count as new, giving two notifications.
        String legacy = "{\"typeCode\": 3, \"message\": \"Doors open at nine\", \"gbUrl\": \"gb://guide/42/info\"}";
        push("msg", legacy);
        push("msg", legacy);
        push("msg", "{\"typeCode\": 3, \"message\": \"Doors open at nine\"}");
        assertEquals(2, notifications().size());
    }
}
