/*
 * Checks that starting the app with no saved username or password, against a freshly started
 * backend, ends on the sign-up screen.
 */
package com.ixvavel.IxvavelMobileApp;

import android.app.Activity;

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
}
