package com.ixvavel.IxvavelMobileApp.jobs;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvavel.IxvavelMobileApp.R;
import com.ixvavel.IxvavelMobileApp.Screens;
import com.ixvavel.IxvavelMobileApp.activities.WCSplashActivity;
import com.ixvavel.IxvavelMobileApp.api.WCApiManager;
import com.ixvavel.IxvavelMobileApp.util.WCPreferencesManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** What the start, sign-up, sign-in and registration job tests share: typing, dialogs, Facebook answers. */
final class StartJobsSupport {

    static final String[] CAROL = {"username", "carol", "password", "carol123"};

    private StartJobsSupport() {
    }

    /** Saves the preference pairs as a former sign-in leaves them, runs the splash, returns the screen it starts. */
    static Activity splash(String... keyValues) {
        // A new start: what the screens before still wait for answers no more.
        WCApiManager.getInstance().cancelRequestQueue();
        WCPreferencesManager.getInstance().clear();
        for (int i = 0; i < keyValues.length; i += 2) {
            WCPreferencesManager.getInstance().set(keyValues[i], keyValues[i + 1]);
        }
        Activity splash = Screens.launch(new Intent(RuntimeEnvironment.getApplication(), WCSplashActivity.class));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return Screens.awaitNext(splash);
    }

    /** On the allow location step, with the phone at that place: the user allows the permission; the screen after. */
    static Activity allowLocation(Activity allow, double latitude, double longitude) {
        ShadowLocationManager locations = shadowOf((LocationManager) allow.getSystemService(Context.LOCATION_SERVICE));
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location place = new Location(LocationManager.GPS_PROVIDER);
        place.setLatitude(latitude);
        place.setLongitude(longitude);
        locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, place);

        // The system asks for the permission, and the user allows it.
        String[] fine = {Manifest.permission.ACCESS_FINE_LOCATION};
        allow.findViewById(R.id.activity_register_wellcome_okay_button).performClick();
        assertEquals(fine[0], shadowOf(allow).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(allow).getNextStartedActivity(); // the system's permission screen
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(fine);
        allow.onRequestPermissionsResult(0, fine, new int[] {PackageManager.PERMISSION_GRANTED});
        return Screens.awaitNext(allow);
    }

    /** Types the four fields of the profile step; the server checks the name and the e-mail as each loses the focus. */
    static void fillIn(Activity form, String name, String email, String password) {
        type(form, R.id.edit_register_name, name);
        type(form, R.id.edit_register_email, email);
        Screens.waitUntil(() -> shown(form, R.id.edit_register_name_check));
        type(form, R.id.edit_register_password, password);
        Screens.waitUntil(() -> shown(form, R.id.edit_register_email_check));
        type(form, R.id.edit_register_password_confirm, password);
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
