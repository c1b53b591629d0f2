package com.ixvavel.IxvavelMobileApp.jobs;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.ixvavel.IxvavelMobileApp.BackendTestCase;
import com.ixvavel.IxvavelMobileApp.R;
import com.ixvavel.IxvavelMobileApp.Screens;
import com.ixvavel.IxvavelMobileApp.activities.WCAccountSettingsActivity;
import com.ixvavel.IxvavelMobileApp.activities.WCHomeActivity;
import com.ixvavel.IxvavelMobileApp.activities.WCSignInActivity;
import com.ixvavel.IxvavelMobileApp.activities.WCSignUpActivity;
import com.ixvavel.IxvavelMobileApp.notifications.NotificationsService;
import com.ixvavel.IxvavelMobileApp.util.WCPreferencesManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubs.backend.Store;

import static com.ixvavel.IxvavelMobileApp.jobs.StartJobsSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Job 7: log out from the menu, sign out from the account settings, and the log-out a push forces. */
public class LogOutTest extends BackendTestCase {

    /** Alice signed in, as her login leaves the preferences, with a device registered for pushes. */
    private void aliceSignedIn() {
        WCPreferencesManager.getInstance().set("token", "token-alice");
        WCPreferencesManager.getInstance().set("userId", "1");
        backend.store().byId("users", 1).addProperty("DeviceToken", "device-of-alice");
    }

    @Test
    public void logOutFromTheMenuGoesToSignIn() {
        Activity home = splash("username", "alice", "password", "alice123");
        assertEquals(WCHomeActivity.class, home.getClass());
        home.findViewById(R.id.button_logout).performClick();
        assertEquals(WCSignInActivity.class, Screens.awaitNext(home).getClass());
    }

    @Test
    public void signOutFromTheAccountSettingsForgetsTheLoginAndTheDevice() {
        aliceSignedIn();
        Activity settings = Screens.launch(new Intent(RuntimeEnvironment.getApplication(), WCAccountSettingsActivity.class));
        settings.findViewById(R.id.account_settings_sign_out).performClick();

        assertEquals(WCSignUpActivity.class, Screens.awaitNext(settings).getClass());
        assertTrue(settings.isFinishing());
        assertNull(WCPreferencesManager.getInstance().get("token", null));
        assertNull(Store.text(backend.store().byId("users", 1), "DeviceToken"));
    }

    @Test
    public void aLogOutPushSignsOutOnTap() {
        aliceSignedIn();
        Application app = RuntimeEnvironment.getApplication();
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
                .putExtra("message", "You have been signed out.").putExtra("AL", "1");
        shadowOf(app).grantPermissions("com.google.android.c2dm.permission.SEND");
        app.sendOrderedBroadcast(push, null);
        Screens.waitUntil(() -> shadowOf(app).peekNextStartedService() != null);
        Intent work = shadowOf(app).getNextStartedService();
        Robolectric.buildService(NotificationsService.class, work).create().startCommand(0, 1);

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Screens.waitUntil(() -> !shadowOf(notifications).getAllNotifications().isEmpty());
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("You have been signed out.", shadowOf(shown).getContentText().toString());

        Activity signUp = Screens.launch(shadowOf(shown.contentIntent).getSavedIntent());
        assertEquals(WCSignUpActivity.class, signUp.getClass());
        assertNull(WCPreferencesManager.getInstance().get("token", null));
        Screens.waitUntil(() -> Store.text(backend.store().byId("users", 1), "DeviceToken") == null);
    }
}
