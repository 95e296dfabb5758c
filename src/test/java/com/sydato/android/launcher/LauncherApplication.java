package com.sydato.android.launcher;

import com.calroto.sdk.internal.config.SharedPreferencesConfigStore;
import com.calroto.stub.MessagingServiceServer;
import com.calroto.transport.config.Config;
import com.google.gson.Gson;
import com.sydato.backend.BackendServer;
import com.sydato.android.app.GuidebookApplication;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.guide.DaoSession;
import com.sydato.persistence.guide.GuideEvent;
import com.sydato.persistence.guide.GuideEventTrack;
import com.sydato.persistence.guide.GuideMenuItem;
import com.sydato.persistence.guide.GuideTrack;
import com.sydato.rest.Settings;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The real application, started on the launcher's guide (guide.json beside this class): before the app starts it
 * starts the stand-in backend and messaging service (once) and points the app at them, and stores the guide and the signed-in user as a
 * download and a sign-in leave them; once the app has opened the guide, it fills the guide's database.
 */
public class LauncherApplication extends GuidebookApplication {

    /**
     * Static, so the servers started by the first application in the JVM serve every later one.
     */
    public static BackendServer backend;
    public static MessagingServiceServer messagingService;
    static URL messagingServiceUrl;

    /**
     * Field names match the keys of guide.json, which Gson maps by name.
     */
    static class GuideFile {
        int id;
        String productIdentifier;
        String name;
        String spaceUid;
        String token;
        int userId;
        String firstName;
        String lastName;
        GuideMenuItem[] menuItems;
        GuideTrack[] tracks;
        GuideEvent[] events;
        GuideEventTrack[] eventTracks;
    }

    @Override
    public void onCreate() {
        GuideFile guide = new Gson().fromJson(new InputStreamReader(
                LauncherApplication.class.getResourceAsStream("guide.json"), StandardCharsets.UTF_8), GuideFile.class);
        // commit() writes before returning, so super.onCreate() already finds the guide and user.
        getSharedPreferences(STATE, MODE_PRIVATE).edit()
                .putInt(GUIDE_ID, guide.id)
                .putString(GUIDE_PRODUCT_IDENTIFIER, guide.productIdentifier)
                .putString(GUIDE_NAME, guide.name)
                .putString(SPACE_UID, guide.spaceUid)
                .putString(SESSION_TOKEN, guide.token)
                .putInt(USER_ID, guide.userId)
                .putString(USER_FIRST_NAME, guide.firstName)
                .putString(USER_LAST_NAME, guide.lastName)
                .commit();
        try {
            // Only the first start creates the servers. Later starts reuse them and the saved URL.
            if (backend == null) {
                backend = new BackendServer();
                messagingService = new MessagingServiceServer();
                messagingServiceUrl = messagingService.start();
            }
        } catch (IOException e) {
            // onCreate() cannot throw IOException, so it is wrapped.
            throw new IllegalStateException(e);
        }
        // Done on every start, so the stored session token belongs to user guide.userId on the
        // backend.
        backend.signIn(guide.token, guide.userId);
        Settings.setAPIHost(this, backend.getUrl());
        // The messaging client is pointed at the local service before the app starts.
        new SharedPreferencesConfigStore(this, null, null, null).saveConfig(new Config(messagingServiceUrl));
        super.onCreate();

        // Persistence keeps its values for the JVM, so a later start in the same test JVM finds them filled.
        DaoSession session = Persistence.GUIDE_SESSION.get(guide.id);
        // Insert-or-replace, so a second start in the same JVM overwrites rows instead of adding
        // duplicates.
        session.getGuideMenuItemDao().insertOrReplaceInTx(guide.menuItems);
        session.getGuideTrackDao().insertOrReplaceInTx(guide.tracks);
        session.getGuideEventDao().insertOrReplaceInTx(guide.events);
        // Event tracks go in with a plain insert, so the old ones are deleted first and only the
        // file's remain.
        session.getGuideEventTrackDao().deleteAll();
        session.getGuideEventTrackDao().insertInTx(guide.eventTracks);
        // Clears a current menu item an earlier start in this JVM may have left.
        Persistence.MENU_ITEMS_PERSISTENCE.get(guide.id).setCurrentItem(null);
    }
}
