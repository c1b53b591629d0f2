package com.ixvavel.IxvavelMobileApp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ixvavel.IxvavelMobileApp.api.WCServerConfig;
import com.ixvavel.IxvavelMobileApp.util.WCPreferencesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.backend.BackendServer;

/**
 * The app's start (README): the backend stand-in on loopback, then the app from WCApplication and
 * its launcher screen, run by Robolectric; prints the screen reached and what it shows. A login
 * given by -Dstart.username and -Dstart.password is saved first, as a former sign-in leaves it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        BackendServer backend = BackendServer.start(0, "stubs/backend/seed.json");
        try {
            System.out.println("Backend stand-in at " + backend.url());
            System.setProperty("api.host", backend.url());
            WCServerConfig.getInstance().setProductionServer(true);
            WCPreferencesManager.getInstance().clear();
            Activity screen = start(System.getProperty("start.username"), System.getProperty("start.password"));
            Screens.settle(screen);
            System.out.println("Screen reached: " + screen.getClass().getSimpleName());
            System.out.println("It shows: " + Screens.texts(screen));
        } finally {
            backend.stop();
        }
    }

    /**
     * Saves the login if one is given, runs the launcher screen, and launches the screen that it
     * routes to (through the server when a login is saved).
     */
    public static <T extends Activity> T start(String username, String password) {
        if (username != null) {
            WCPreferencesManager.getInstance().set("username", username);
            WCPreferencesManager.getInstance().set("password", password);
        }
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return Screens.awaitNext(Screens.launch(launcher));
    }
}
