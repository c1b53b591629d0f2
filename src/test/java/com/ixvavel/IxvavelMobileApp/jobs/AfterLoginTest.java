/*
 * Checks what the home screen does after a login and on each return to it: push registration, the
 * version report, the catalogue sync, the update offer and its three-hour put-off, and the
 * server's answer on whether to sync. A listener on the app's request queue, added before each
 * test and removed after it, records each call as it is queued and answered. Tests count those
 * entries to prove what was or was not sent.
 */
package com.ixvavel.IxvavelMobileApp.jobs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.android.volley.RequestQueue;
import com.google.gson.JsonObject;
import com.ixvavel.IxvavelMobileApp.AppStart;
import com.ixvavel.IxvavelMobileApp.BackendTestCase;
import com.ixvavel.IxvavelMobileApp.Screens;
import com.ixvavel.IxvavelMobileApp.activities.WCHomeActivity;
import com.ixvavel.IxvavelMobileApp.api.WCApiManager;
import com.ixvavel.IxvavelMobileApp.api.database.WCDatabase;
import com.ixvavel.IxvavelMobileApp.notifications.NotificationsManager;
import com.ixvavel.IxvavelMobileApp.util.WCPreferencesManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubs.backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** What the home screen does after a login and on each return to it. */
public class AfterLoginTest extends BackendTestCase {

    /** Each API call that the app's request queue sends ("sent Name") and answers ("answered Name"). */
    private final List<String> calls = new ArrayList<>();
    /**
     * Keeps only the path segment after "MobileServiceIxvavel/", up to a slash or query, so
     * ".../MobileServiceIxvavel/ShouldSyncWithDatabase?x=1" records "ShouldSyncWithDatabase"; a
     * URL without that segment is kept whole.
     */
    private final RequestQueue.RequestEventListener listener = (request, event) -> {
        if (event == RequestQueue.RequestEvent.REQUEST_QUEUED || event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
            // Events arrive from the queue's threads while count reads on the test thread, so both
            // lock the list.
            synchronized (calls) {
                calls.add((event == RequestQueue.RequestEvent.REQUEST_QUEUED ? "sent " : "answered ")
                        + request.getUrl().replaceAll(".*/MobileServiceIxvavel/([^/?]*).*", "$1"));
            }
        }
    };

    @Before
    public void listen() {
        // The queue comes from the WCApiManager singleton, so the listener is removed after each
        // test rather than left on it.
        WCApiManager.getInstance().getRequestQueue().addRequestEventListener(listener);
    }

    @After
    public void stop() {
        WCApiManager.getInstance().getRequestQueue().removeRequestEventListener(listener);
    }

    @Test
    public void afterLoginTheAppRegistersForPushReportsItsVersionAndSyncsTheCatalogue() {
        // Added before the start, so the catalogue that the first sync fetches includes it.
        addActivity("Jump Rope");
        assertEquals(WCHomeActivity.class, AppStart.start("alice", "alice123").getClass());

        JsonObject alice = backend.store().byId("users", 1);
        // Registration happens after the home screen is up, so the test waits for the device token
        // to reach the store.
        Screens.waitUntil(() -> alice.has("DeviceToken"));
        assertEquals(NotificationsManager.getInstance().getRegistrationId(), Store.text(alice, "DeviceToken"));
        assertEquals("2.1.2", Store.text(alice, "CurrentMobileVersion"));
        Screens.waitUntil(() -> WCDatabase.getInstance().getActivity("Jump Rope") != null);
        assertNotNull(WCPreferencesManager.getInstance().get("lastSyncDateTyme", null));
        // The app is as new as the server's current version, so no update is offered.
        Screens.waitUntil(() -> count("answered CheckIfCurrentVersionIsUpToDateV203") == 1);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void aNewerVersionIsOfferedAndCancelPutsTheOfferOffForThreeHours() {
        // Raising the server's current version above the app's makes the check offer an update.
        backend.store().all("appVersions").get(0).addProperty("CurrentVersion", "2.2");
        AppStart.start("alice", "alice123");
        AlertDialog offer = awaitDialog();
        assertEquals("Version 2.2 of the app is available. Would you like to update now?",
                Shadows.shadowOf(offer).getMessage().toString());
        offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Screens.waitUntil(() -> !offer.isShowing());
        long putOff = WCPreferencesManager.getInstance().get("updateDialogTime", 0L);
        // Cancel stores the time of the put-off; the check accepts any value from the last minute.
        assertTrue(putOff > System.currentTimeMillis() - 60_000);

        // A login within the three hours does not ask the server again.
        Screens.launch(loginIntent());
        // The second login sends no new version check, but the version report goes out on every
        // login, so it counts 2.
        assertEquals(1, count("sent CheckIfCurrentVersionIsUpToDateV203"));
        assertEquals(2, count("sent UpdateUserMobileAppVersion"));

        // Later it asks again; "Yes" opens the app's store page.
        WCPreferencesManager.getInstance().set("updateDialogTime", putOff - 4 * 3600_000L);
        Activity later = Screens.launch(loginIntent());
        AlertDialog again = awaitDialog();
        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.waitUntil(() -> !again.isShowing());
        assertEquals("market://details?id=com.ixvavel.IxvavelMobileApp",
                Shadows.shadowOf(later).getNextStartedActivity().getDataString());
    }

    @Test
    public void onResumeTheAppAsksWhetherToSyncAndSyncsOnlyWhenTold() {
        signIn("alice", "alice123");
        // A sync time of zero is older than every catalogue change, so the first check answers
        // yes.
        WCPreferencesManager.getInstance().set("lastSyncDateTyme", "-Date(0+0000)-");
        addActivity("Tai Chi");
        // Building home without the login extras makes it behave as a return, not a fresh login.
        ActivityController<WCHomeActivity> home = Robolectric.buildActivity(WCHomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WCHomeActivity.class)).setup();
        Screens.waitUntil(() -> WCDatabase.getInstance().getActivity("Tai Chi") != null);
        assertEquals(1, count("sent ShouldSyncWithDatabase"));
        assertNotEquals("-Date(0+0000)-", WCPreferencesManager.getInstance().get("lastSyncDateTyme", null));

        // Synced since the catalogue last changed: the server says no, and nothing is fetched.
        home.pause().resume();
        // Waiting for the second answer lets the unchanged fetch count show that a "no" fetches
        // nothing.
        Screens.waitUntil(() -> count("answered ShouldSyncWithDatabase") == 2);
        assertEquals(1, count("sent SyncSqliteWithWellcoinDatabaseV34"));

        // The catalogue changes after that sync: the next return syncs it.
        addActivity("Rowing");
        home.pause().resume();
        Screens.waitUntil(() -> WCDatabase.getInstance().getActivity("Rowing") != null);
        assertEquals(2, count("sent SyncSqliteWithWellcoinDatabaseV34"));
    }

    /** The home screen as the splash starts it after a login, with the user that the login saved. */
    private static Intent loginIntent() {
        // The saved user JSON and IS_LOGIN true give the home screen the extras that a login start
        // carries.
        return new Intent(RuntimeEnvironment.getApplication(), WCHomeActivity.class)
                .putExtra(WCHomeActivity.USER_DETAILS, WCPreferencesManager.getInstance().get("mobileUser", null))
                .putExtra(WCHomeActivity.IS_LOGIN, true);
    }

    /** A new activity in the stand-in's catalogue, which changes it now. */
    private void addActivity(String name) {
        JsonObject activity = new JsonObject();
        activity.addProperty("Name", name);
        // TimeChanged set to now makes the catalogue newer than any sync made before this call.
        activity.addProperty("TimeChanged", System.currentTimeMillis());
        backend.store().add("activities", activity);
    }

    private AlertDialog awaitDialog() {
        Screens.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private int count(String call) {
        synchronized (calls) {
            return Collections.frequency(calls, call);
        }
    }
}
