package com.ixvavel.IxvavelMobileApp.jobs;

import android.app.Activity;
import android.content.Intent;

import com.ixvavel.IxvavelMobileApp.BackendTestCase;
import com.ixvavel.IxvavelMobileApp.R;
import com.ixvavel.IxvavelMobileApp.Screens;
import com.ixvavel.IxvavelMobileApp.activities.WCAccountSettingsActivity;
import com.ixvavel.IxvavelMobileApp.activities.WCSignUpActivity;
import com.ixvavel.IxvavelMobileApp.util.WCPreferencesManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubs.backend.Store;

import static org.junit.Assert.*;

/** Sign out from the account settings (MenuTest logs out from the menu, PushNotificationTest by a push). */
public class LogOutTest extends BackendTestCase {

    /** Alice signed in, as her login leaves the preferences, with a device registered for pushes. */
    private void aliceSignedIn() {
        WCPreferencesManager.getInstance().set("token", "token-alice");
        WCPreferencesManager.getInstance().set("userId", "1");
        backend.store().byId("users", 1).addProperty("DeviceToken", "device-of-alice");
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
}
