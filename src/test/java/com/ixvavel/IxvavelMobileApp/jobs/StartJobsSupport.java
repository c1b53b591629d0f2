package com.ixvavel.IxvavelMobileApp.jobs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvavel.IxvavelMobileApp.Screens;
import com.ixvavel.IxvavelMobileApp.activities.WCSplashActivity;
import com.ixvavel.IxvavelMobileApp.util.WCPreferencesManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** What the start, sign-up, sign-in and registration job tests share: typing, dialogs, Facebook answers. */
final class StartJobsSupport {

    static final String[] CAROL = {"username", "carol", "password", "carol123"};

    private StartJobsSupport() {
    }

    /** Saves the preference pairs as a former sign-in leaves them, runs the splash, returns the screen it starts. */
    static Activity splash(String... keyValues) {
        WCPreferencesManager.getInstance().clear();
        for (int i = 0; i < keyValues.length; i += 2) {
            WCPreferencesManager.getInstance().set(keyValues[i], keyValues[i + 1]);
        }
        Activity splash = Screens.launch(new Intent(RuntimeEnvironment.getApplication(), WCSplashActivity.class));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return Screens.awaitNext(splash);
    }

    /** Types into the field as a user does: the field takes the focus first. */
    static void type(Activity screen, int id, String text) {
        screen.findViewById(id).requestFocus();
        ((EditText) screen.findViewById(id)).setText(text);
    }

    static void focus(Activity screen, int id) {
        screen.findViewById(id).requestFocus();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static boolean shown(Activity screen, int id) {
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    static String clickForDialog(Activity screen, int id) {
        return dialogAfter(() -> screen.findViewById(id).performClick());
    }

    /** Runs the action and returns the message of the alert dialog shown next, which it closes. */
    static String dialogAfter(Runnable action) {
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        action.run();
        Screens.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String message = shadowOf(dialog).getMessage().toString();
        dialog.dismiss();
        return message;
    }

    /** The Facebook user that the Facebook stand-in signs in: pairs of facebook.* settings and values. */
    static void facebookUser(String... keyValues) {
        for (int i = 0; i < keyValues.length; i += 2) {
            System.setProperty("facebook." + keyValues[i], keyValues[i + 1]);
        }
    }

    static void forgetFacebookUser() {
        for (String key : new String[] {"userId", "name", "email", "gender", "birthday"}) {
            System.clearProperty("facebook." + key);
        }
    }

    /** Answers the Facebook logins that the activity started, one per result code, and drops them. */
    static void answerFacebook(Activity activity, int... resultCodes) {
        ShadowActivity shadow = shadowOf(activity);
        for (int resultCode : resultCodes) {
            ShadowActivity.IntentForResult login = shadow.getNextStartedActivityForResult();
            shadow.receiveResult(login.intent, resultCode, null);
        }
        while (shadow.peekNextStartedActivity() != null
                && "com.facebook.FacebookActivity".equals(shadow.peekNextStartedActivity().getComponent().getClassName())) {
            shadow.getNextStartedActivity();
        }
    }
}
