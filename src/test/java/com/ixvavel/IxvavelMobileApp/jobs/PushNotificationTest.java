/*
 * Drives push messages through the app's receiver and NotificationsService under Robolectric, then
 * checks the notification each one leaves and the screen its tap starts. Each test signs in first.
 * push builds the receive intent, deliver sends it as an ordered broadcast and runs the started
 * service until it stops itself, and tap fires the notification's content intent. The shadow
 * notification manager is the shared state: push diffs its list before and after delivery, so each
 * push must add exactly one notification, while the test expecting none checks the size directly.
 */
package com.ixvavel.IxvavelMobileApp.jobs;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.ixvavel.IxvavelMobileApp.BackendTestCase;
import com.ixvavel.IxvavelMobileApp.R;
import com.ixvavel.IxvavelMobileApp.Screens;
import com.ixvavel.IxvavelMobileApp.notifications.NotificationsService;
import com.ixvavel.IxvavelMobileApp.util.WCPreferencesManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubs.backend.Store;

import static com.ixvavel.IxvavelMobileApp.jobs.NotificationsDrawerTest.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** A push message becomes a status-bar notification whose tap opens the screen it names. */
public class PushNotificationTest extends BackendTestCase {

    private Application app;
    /**
     * Records every notification the service posts, so tests can count and diff them.
     */
    private ShadowNotificationManager statusBar;

    @Before
    public void signIn() {
        app = RuntimeEnvironment.getApplication();
        statusBar = Shadows.shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // viewedUserId=1 and users/1 further down refer to this account.
        signIn("alice", "alice123");
    }

    @Test
    public void aPushAboutAPostShowsANotificationWhoseTapOpensThePost() throws Exception {
        // Extras go in as key/value pairs: the text, and an "AD" key whose value the tap passes on
        // as selectedActivityId 404.
        Notification shown = push("message", "Bob liked your post", "AD", "404");
        assertEquals(app.getString(R.string.KApplicationName), Shadows.shadowOf(shown).getContentTitle().toString());
        assertEquals("Bob liked your post", Shadows.shadowOf(shown).getContentText().toString());

        Intent tap = tap(shown);
        assertEquals("WCActivityDetailsActivity {fromNotification=true, selectedActivityId=404}", screen(tap));
        Activity post = Screens.launch(tap);
        // The details screen loads the post from the stub backend, so its text is awaited.
        Screens.waitUntil(() -> Screens.texts(post).contains("You posted Drink Water"));
    }

    @Test
    public void eachKindOfPushOpensItsScreen() throws Exception {
        assertEquals("WCProfileActivity {userId=2}", screen(tap(push("message", "Bob follows you", "F", "2"))));
        // With the private flag saved, an "F" push opens the user list instead of a profile.
        WCPreferencesManager.getInstance().set("isPrivate", true);
        assertEquals("WCUserListActivity {fromNotification=true, fromPushNotification=true, listType=4, viewedUserId=1}",
                screen(tap(push("message", "Carol wants to follow you", "F", "3"))));
        assertEquals("WCCommunityActivity", screen(tap(push("message", "Verify a photo", "VA", "401"))));
        // Kept for launching at the end; tap has already taken it off the started-activity queue.
        Intent signOut = tap(push("message", "Signed in elsewhere", "AL", "1"));
        assertEquals("WCSignUpActivity {logout=true}", screen(signOut));
        // A push with text but no known key falls back to the splash screen.
        assertEquals("WCSplashActivity", screen(tap(push("message", "Welcome back"))));
        // Five pushes, five entries: none replaced an earlier one.
        assertEquals(5, statusBar.size());

        // The sign-up screen that the log-out push opens forgets the login and the device.
        backend.store().byId("users", 1).addProperty("DeviceToken", "device-of-alice");
        Screens.launch(signOut);
        assertNull(WCPreferencesManager.getInstance().get("token", null));
        // Clearing the backend token is asynchronous, hence the wait; the preference is already
        // cleared when launch returns.
        Screens.waitUntil(() -> Store.text(backend.store().byId("users", 1), "DeviceToken") == null);
    }

    @Test
    public void aPushThatComesWhileTheServiceStillRunsIsShownToo() throws Exception {
        // Reports NotificationsService as already running; a push arriving then must still produce
        // a notification.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, NotificationsService.class);
        Shadows.shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(Collections.singletonList(running));
        assertEquals("Bob liked your post", Shadows.shadowOf(push("message", "Bob liked your post", "AD", "404"))
                .getContentText().toString());
    }

    @Test
    public void aPushWithoutTextOrOfAnotherTypeShowsNothing() throws Exception {
        // deliver still requires that each of these starts the service; only the status bar stays
        // empty.
        deliver(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("AD", "404"));
        deliver(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message_type", "deleted_messages")
                .putExtra("message", "3 messages were deleted"));
        assertEquals(0, statusBar.size());
    }

    /** Sends the push as Play services does (an ordered broadcast), and runs the service that the receiver starts. */
    private void deliver(Intent push) {
        app.sendOrderedBroadcast(push, null);
        // The receiver starts the service rather than posting anything itself.
        Screens.waitUntil(() -> Shadows.shadowOf(app).peekNextStartedService() != null);
        Intent started = Shadows.shadowOf(app).getNextStartedService();
        assertEquals(NotificationsService.class.getName(), started.getComponent().getClassName());
        // It handles the push on its worker thread, then stops itself.
        NotificationsService service = Robolectric.buildService(NotificationsService.class, started)
                .create().startCommand(0, 1).get();
        // Returning before the self-stop would let callers read the status bar before the
        // notification is posted.
        Screens.waitUntil(() -> Shadows.shadowOf(service).isStoppedBySelf());
    }

    /**
     * Alternating keys and values; an odd count fails with an index error on the missing value.
     */
    private Notification push(String... extras) {
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE");
        for (int i = 0; i < extras.length; i += 2) {
            push.putExtra(extras[i], extras[i + 1]);
        }
        // Earlier pushes in the same test are still listed, so only the difference counts.
        List<Notification> before = statusBar.getAllNotifications();
        deliver(push);
        List<Notification> shown = new ArrayList<>(statusBar.getAllNotifications());
        shown.removeAll(before);
        assertEquals(1, shown.size());
        return shown.get(0);
    }

    /** Taps the notification: sends its content intent, and returns the screen that this starts. */
    private Intent tap(Notification notification) throws Exception {
        notification.contentIntent.send();
        Screens.waitUntil(() -> Shadows.shadowOf(app).peekNextStartedActivity() != null);
        // getNextStartedActivity removes the intent from the queue, so the next tap waits for a
        // fresh start.
        return Shadows.shadowOf(app).getNextStartedActivity();
    }
}
