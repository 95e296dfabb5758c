/*
 * Checks PermissionManager against a local backend: permissions fetched when a guide opens are
 * stored through DaoPermissionPersister and reported to listeners, a 403 on a Retrofit call marked
 * with UsesGuidePermissions revokes them, and stored rows with unknown action names are ignored.
 * setUp wires the parts in order: backend, API host, Retrofit, signed-in user 5, current guide,
 * persister, then the manager and GuideInterceptor's forbidden-request listener. The listener
 * appends each granted value to heard, so tests compare sequences of true and false.
 */
package com.sydato.permissions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.sydato.backend.BackendServer;
import com.sydato.models.GBPermission;
import com.sydato.models.User;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.GuidePermission;
import com.sydato.persistence.GuidebookDatabase;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.rest.Settings;
import com.sydato.rest.rest.GuideInterceptor;
import com.sydato.rest.rest.RetrofitProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

@RunWith(RobolectricTestRunner.class)
public class PermissionManagerTest {

    private static final GBPermission VERIFY = GBPermission.GUIDE_VERIFY_ATTENDEE;

    /**
     * A Retrofit API whose one call declares it needs VERIFY; the tests use it to provoke the 403
     * that the interceptor reports.
     */
    interface AttendanceApi {
        @UsesGuidePermissions(permissions = {GBPermission.GUIDE_VERIFY_ATTENDEE})
        @GET("api/verify/")
        Call<Map<String, String>> verify(@Query("product_identifier") String productId);
    }

    private final Context context = RuntimeEnvironment.getApplication();
    private final Guide guide = new Guide(1, "guide-a", "Guide A", new File("bundle"));
    /**
     * Every granted value the listener receives, in order of arrival.
     */
    private final List<Boolean> heard = new ArrayList<>();
    private final PermissionManager.PermissionListener listener = (permission, granted) -> heard.add(granted);
    private BackendServer backend;
    private DaoPermissionPersister persister;

    @Before
    public void setUp() throws Exception {
        backend = new BackendServer();
        backend.signIn("token-5", 5);
        // Answers with a 403 unless user 5 holds VERIFY for the product named in the query,
        // otherwise with verified yes.
        backend.handle("/api/verify/", call -> {
            call.requirePermission(call.query("product_identifier"), VERIFY);
            return Map.of("verified", "yes");
        });
        Settings.setAPIHost(context, backend.getUrl());
        RetrofitProvider.init(context);
        BaseSessionState.getInstance().signIn("token-5", new User(5, "Ada", "Lovelace"));
        GlobalsUtil.GUIDE = guide;
        persister = new DaoPermissionPersister(context);
        // PermissionApi comes from the same Retrofit setup, so the manager's fetches reach the
        // local backend.
        PermissionManager.init(persister, BaseSessionState.getInstance(), () -> "space-1",
                RetrofitProvider.newBuilderApi(PermissionApi.class));
        // Sends forbidden responses seen by GuideInterceptor to the manager; tearDown clears this
        // static hook so it does not outlive the test.
        GuideInterceptor.setOnForbiddenRequestListener(PermissionManager.getInstance());
    }

    @After
    public void tearDown() {
        backend.stop();
        BaseSessionState.getInstance().signOut();
        GuideInterceptor.setOnForbiddenRequestListener(null);
    }

    /** Runs the main looper, where Retrofit hands its answers, until the listener has heard n values. */
    private void awaitHeard(int n) throws InterruptedException {
        // Up to 250 rounds of 20 ms; the exact-size assertion also fails if more values arrived
        // than expected.
        for (int i = 0; i < 250 && heard.size() < n; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(n, heard.size());
    }

    @Test
    public void permissionsFetchedForAGuideAreStoredAndHeard() throws Exception {
        PermissionManager manager = PermissionManager.getInstance();
        // Registering reports the current state at once: false, as nothing is stored yet.
        manager.addPermissionListener(listener, "guide-a", VERIFY);
        assertEquals(List.of(false), heard);

        backend.grant("guide-a", 5, VERIFY);
        // Opening the guide fetches its permissions from the backend; the result reaches the
        // listener through the main looper.
        manager.onGuideOpened(guide);
        awaitHeard(2);
        assertTrue(heard.get(1));
        // A fresh persister also reads the grant, so it was written to the database.
        assertTrue(new DaoPermissionPersister(context).checkPermission("guide-a", 5, VERIFY));

        backend.revoke("guide-a", 5, VERIFY);
        manager.onGuideOpened(guide);
        awaitHeard(3);
        assertFalse(heard.get(2));
        assertFalse(persister.checkPermission("guide-a", 5, VERIFY));
    }

    @Test
    public void refusedAnnotatedCallRevokesItsPermissions() throws Exception {
        // Stored locally but not granted on the backend, so the listener first hears true while
        // the server will refuse.
        persister.setPermissionsForGuide("guide-a", 5, List.of(VERIFY));
        PermissionManager.getInstance().addPermissionListener(listener, "guide-a", VERIFY);

        AttendanceApi api = RetrofitProvider.newBuilderApi(AttendanceApi.class);
        // execute is synchronous, but the revocation reaches the listener only once the main
        // looper runs.
        assertEquals(403, api.verify("guide-a").execute().code());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of(true, false), heard);
        assertFalse(persister.checkPermission("guide-a", 5, VERIFY));

        // Once the server grants it, the same call succeeds.
        backend.grant("guide-a", 5, VERIFY);
        assertEquals("yes", api.verify("guide-a").execute().body().get("verified"));
    }

    @Test
    public void aRefusalThatArrivesAfterSignOutIsStillHeard() throws Exception {
        PermissionManager.getInstance().addPermissionListener(listener, "guide-a", VERIFY);
        assertEquals(403, RetrofitProvider.newBuilderApi(AttendanceApi.class).verify("guide-a").execute().code());
        // Signing out before the queued refusal is delivered; the listener still hears false.
        BaseSessionState.getInstance().signOut();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(false, false), heard);
    }

    @Test
    public void staleActionNamesInTheStoreAreSkippedAndReplaced() throws Exception {
        GuidePermission stale = new GuidePermission();
        stale.setProduct_id("guide-a");
        stale.setUser_id(5);
        // An action name that matches no GBPermission.
        stale.setAction_name("GUIDE_REMOVED_ACTION");
        new GuidebookDatabase(context).newAppSession().getGuidePermissionDao().insert(stale);
        // Such rows are skipped on reading, both per guide and across all of the user's guides.
        assertEquals(List.of(), persister.getPermissionsForGuide("guide-a", 5));
        assertEquals(Map.of(), persister.getAllPermissionsForUser(5));

        PermissionManager.getInstance().addPermissionListener(listener, "guide-a", VERIFY);
        backend.grant("guide-a", 5, VERIFY);
        PermissionManager.getInstance().onGuideOpened(guide);
        awaitHeard(2);

        assertEquals(Map.of("guide-a", List.of(VERIFY)), persister.getAllPermissionsForUser(5));
        // One row remains after the fetch, so the stale row was replaced rather than kept beside
        // the new one.
        assertEquals(1, new GuidebookDatabase(context).newAppSession().getGuidePermissionDao().count());
    }
}
