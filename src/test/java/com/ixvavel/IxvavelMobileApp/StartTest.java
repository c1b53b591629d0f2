package com.ixvavel.IxvavelMobileApp;

import android.app.Activity;

import com.ixvavel.IxvavelMobileApp.activities.WCHomeActivity;
import com.ixvavel.IxvavelMobileApp.activities.WCSignUpActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The app's start, as AppStart runs it. */
public class StartTest extends BackendTestCase {

    @Test
    public void withoutASavedLoginTheAppReachesSignUp() {
        Activity screen = AppStart.start(null, null);
        assertEquals(WCSignUpActivity.class, screen.getClass());
    }

    @Test
    public void aSavedLoginGoesThroughTheServerToHome() {
        Activity screen = AppStart.start("alice", "alice123");
        assertEquals(WCHomeActivity.class, screen.getClass());
        // Her stream, from the server: a post of hers in the seed data.
        Screens.awaitText(screen, "Hit my water goal");
    }
}
