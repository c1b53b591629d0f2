/*
 * Drives the account settings and new-password screens against the backend and checks what the
 * backend's store and the saved preferences hold afterwards. Each test puts a user id and token
 * into preferences, opens settings, fills fields, presses buttons and answers each alert in turn.
 * Answers come from other threads, so every check on a dialog or a started screen waits first. The
 * package-private helpers here (open, answer, ok, type, click, started, kept) are also imported
 * statically by other test classes in this package.
 */
package com.ixvavel.IxvavelMobileApp.jobs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixvavel.IxvavelMobileApp.BackendTestCase;
import com.ixvavel.IxvavelMobileApp.R;
import com.ixvavel.IxvavelMobileApp.Screens;
import com.ixvavel.IxvavelMobileApp.activities.WCAccountSettingsActivity;
import com.ixvavel.IxvavelMobileApp.activities.WCHomeActivity;
import com.ixvavel.IxvavelMobileApp.activities.WCSettingsNewPasswordActivity;
import com.ixvavel.IxvavelMobileApp.util.WCPreferencesManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.backend.Store;

import static org.junit.Assert.*;

/** Account settings, change password, create username and password. Helpers for the connections, find friends, invite and all notifications tests. */
public class AccountSettingsTest extends BackendTestCase {

    /** Launches the screen as the left menu starts it. */
    static <T extends Activity> T open(Class<T> screen) {
        // The intent carries no extras, so the screen depends only on what preferences hold;
        // Screens.launch creates, starts and resumes it.
        return Screens.launch(new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    /** Waits for an alert with that message and presses its button. */
    static void answer(String message, int button) {
        // Earlier alerts that were dismissed no longer match because isShowing is false;
        // String.valueOf turns a null message into "null", so the comparison never throws.
        Screens.waitUntil(() -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            return dialog != null && dialog.isShowing() && message.equals(String.valueOf(Shadows.shadowOf(dialog).getMessage()));
        });
        // Idling the main looper after the click lets the button's handler run, for example
        // dismissing the alert or starting the next screen, before the caller checks anything.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    static void ok(String message) {
        answer(message, DialogInterface.BUTTON_POSITIVE);
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    /** The screen that the given one started last, which must be of that class. */
    static Intent started(Activity from, Class<? extends Activity> screen) {
        // getNextStartedActivity removes the intent from the shadow's queue, so a second call sees
        // the one after it; when nothing was started, the intent is null and the call throws.
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The values the stand-in keeps for the user (text, or JSON for a list), joined by spaces. */
    static String kept(Store store, Object userId, String... keys) {
        // Keys come out in the order given, with a space only between values; for example,
        // FullName and PartnersNotification give "Alice Brown 521".
        StringBuilder values = new StringBuilder();
        // Every key is read while holding the store's lock, so any other code that locks the same
        // store cannot interleave with these reads.
        synchronized (store) {
            for (String key : keys) {
                JsonElement value = store.byId("users", userId).get(key);
                // Absent or primitive values go through Store.text, while arrays and objects print
                // as their JSON.
                values.append(values.length() > 0 ? " " : "").append(value == null || value.isJsonPrimitive()
                        ? Store.text(store.byId("users", userId), key) : value.toString());
            }
        }
        return values.toString();
    }

    /**
     * The screen reads the user id and token from preferences, so both have to be set before it is
     * launched.
     */
    private WCAccountSettingsActivity openSettings(Object userId, String token) {
        WCPreferencesManager.getInstance().set("userId", String.valueOf(userId));
        WCPreferencesManager.getInstance().set("token", token);
        WCAccountSettingsActivity screen = open(WCAccountSettingsActivity.class);
        // The tests treat the content layout turning visible as the sign that the settings have
        // loaded.
        Screens.waitUntil(() -> screen.findViewById(R.id.activity_account_settings_layout).getVisibility() == View.VISIBLE);
        return screen;
    }

    @Test
    public void editAndSaveWithATimeZoneFromTheListJoiningTheEmployerOfTheEmail() {
        // Signing in fills the preferences, including the employer code that is checked at the
        // end.
        signIn("alice", "alice123");
        WCAccountSettingsActivity screen = openSettings(1, "token-alice");
        assertTrue(Screens.texts(screen).contains("(UTC-05:00) Eastern Time (US & Canada)"));
        type(screen, R.id.account_settings_account_name, "Alice Brown");
        type(screen, R.id.account_settings_account_email, "alice@globex.example");
        click(screen, R.id.account_settings_privacy_profile_views_approved);
        click(screen, R.id.account_settings_account_timezone);
        // Scans the time-zone list for the Pacific entry rather than relying on a fixed position;
        // if no item matches, getItem goes out of range and throws.
        AlertDialog zones = ShadowAlertDialog.getLatestAlertDialog();
        int pacific = 0;
        while (!zones.getListView().getAdapter().getItem(pacific).toString().contains("Pacific Time")) {
            pacific++;
        }
        Shadows.shadowOf(zones).clickOnItem(pacific);
        assertTrue(Screens.texts(screen).contains("(UTC-08:00) Pacific Time (US & Canada)"));

        click(screen, R.id.account_settings_action_save);
        // The new email's employer triggers a join prompt formatted with "GLOBEX", and the saved
        // notice comes after it; both must be answered in this order.
        ok(String.format(screen.getString(R.string.text_join_employer_program), "GLOBEX"));
        ok(screen.getString(R.string.text_settings_saved));
        started(screen, WCHomeActivity.class);
        // The store keeps the time zone by its id, "Pacific Standard Time", not by the
        // "(UTC-08:00)" label that the list shows; the privacy click stores IsPrivate as true.
        assertEquals("Alice Brown alice@globex.example Pacific Standard Time true GLOBEX",
                kept(backend.store(), 1, "FullName", "Email", "Timezone", "IsPrivate", "EmployerCode"));
        assertEquals("GLOBEX", WCPreferencesManager.getInstance().get("sharedPreferencesEmployerCode", null));
    }

    @Test
    public void aSaveKeepsThePartnerNotificationsThatTheSwitchesShow() {
        // The store record is edited before the screen opens, so the settings load already sees
        // two connected partners with notifications on only for 521.
        JsonObject alice = backend.store().byId("users", 1);
        alice.addProperty("IsDeviceConnected", true);
        alice.add("ConnectedPartners", new Gson().fromJson("[{'Id': '521', 'Name': 'Riverside Yoga Studio'},"
                + " {'Id': '602', 'Name': 'Fitbit'}]", JsonArray.class));
        alice.addProperty("PartnersNotification", "521");
        WCAccountSettingsActivity screen = openSettings(1, "token-alice");
        type(screen, R.id.account_settings_account_name, "Alice Brown");
        click(screen, R.id.account_settings_action_save);
        ok(screen.getString(R.string.text_settings_saved));
        // Saving sends back only the partner whose switch was on, so the stored value stays "521".
        assertEquals("Alice Brown 521", kept(backend.store(), 1, "FullName", "PartnersNotification"));
    }

    @Test
    public void requiredFieldsAndTheServersRefusalAreShownAndCancelSavesNothing() {
        WCAccountSettingsActivity screen = openSettings(1, "token-alice");
        // Each row holds a field name suffix, a bad value and the alert it must cause; the suffix
        // becomes the id "account_settings_account_" plus the name.
        String[][] mistakes = {{"email", "", "Email is required!"}, {"username", "", "Username is required!"},
                {"username", "bob", "The username bob is already taken."}};
        for (String[] mistake : mistakes) {
            int field = screen.getResources().getIdentifier("account_settings_account_" + mistake[0], "id", screen.getPackageName());
            // Restoring the good value after each attempt keeps each save failing only because of
            // the one field under test.
            String good = ((EditText) screen.findViewById(field)).getText().toString();
            type(screen, field, mistake[1]);
            click(screen, R.id.account_settings_action_save);
            ok(mistake[2]);
            type(screen, field, good);
        }
        type(screen, R.id.account_settings_account_name, "Someone Else");
        click(screen, R.id.account_settings_action_cancel);
        started(screen, WCHomeActivity.class);
        // Cancel returns home without saving, so the name typed just before it never reaches the
        // store.
        assertEquals("alice Alice Walker", kept(backend.store(), 1, "Username", "FullName"));
    }

    @Test
    public void changeThePasswordWithItsChecks() {
        signIn("alice", "alice123");
        WCAccountSettingsActivity settings = openSettings(1, "token-alice");
        click(settings, R.id.account_settings_account_change_password);
        WCSettingsNewPasswordActivity screen = Screens.next(settings);
        click(screen, R.id.settings_new_password_save);
        // With every field empty, the check fails before anything is sent.
        ok("All fields must be filled in.");
        // The new password is always "newpass1"; the first try differs only in the confirmation,
        // the second only in the current password, and the third succeeds.
        String[][] tries = {{"alice123", "newpass2", "Passwords don't match."},
                {"wrong123", "newpass1", "The current password is incorrect."},
                {"alice123", "newpass1", "Your password has been changed successfully."}};
        for (String[] attempt : tries) {
            type(screen, R.id.settings_new_password_current_edit, attempt[0]);
            type(screen, R.id.settings_new_password_password_edit, "newpass1");
            type(screen, R.id.settings_new_password_confirm_edit, attempt[1]);
            click(screen, R.id.settings_new_password_save);
            ok(attempt[2]);
        }
        assertTrue(screen.isFinishing());
        assertEquals("newpass1", kept(backend.store(), 1, "Password"));
        // Preferences already held the old password from signIn, so this shows that a successful
        // change overwrites it.
        assertEquals("newpass1", WCPreferencesManager.getInstance().get("password", null));
    }

    @Test
    public void aFacebookMemberCreatesAUsernameAndPassword() {
        // store.add gives the record an "ID", which is used below both as the user id and for
        // reading the record back.
        JsonObject dave = backend.store().add("users", new Gson().fromJson("{'Username': 'dave.fb', 'Email': 'dave@example.com',"
                + "'FacebookId': '100000000000004', 'MobileToken': 'token-dave', 'Timezone': 'Eastern Standard Time'}", JsonObject.class));
        WCAccountSettingsActivity settings = openSettings(dave.get("ID"), "token-dave");
        // A user with a FacebookId and no Password gets no password row.
        assertEquals(View.GONE, settings.findViewById(R.id.account_settings_account_password_row).getVisibility());
        TextView link = (TextView) settings.findViewById(R.id.account_settings_account_facebook_connected);
        ((Spanned) link.getText()).getSpans(0, link.length(), ClickableSpan.class)[0].onClick(link);
        // The link's first clickable span is called directly, as a tap on the text would do; a
        // confirmation alert comes before the next screen starts.
        ok(settings.getString(R.string.text_conform_create_username_password));
        WCSettingsNewPasswordActivity screen = Screens.next(settings);
        assertTrue(Screens.texts(screen).contains("Create Username Password"));

        // Password and confirmation are set once; in create mode the first field holds the new
        // username, and the tries below change only that field.
        type(screen, R.id.settings_new_password_password_edit, "davepass1");
        type(screen, R.id.settings_new_password_confirm_edit, "davepass1");
        String[][] tries = {{"dave moss", "Username not valid."}, {"bob", "The username bob is already taken."},
                {"dave", "Your new username and password have been successfully saved."}};
        for (String[] attempt : tries) {
            type(screen, R.id.settings_new_password_current_edit, attempt[0]);
            click(screen, R.id.settings_new_password_save);
            ok(attempt[1]);
        }
        assertTrue(screen.isFinishing());
        assertEquals("dave davepass1", kept(backend.store(), dave.get("ID"), "Username", "Password"));
        assertEquals("dave", WCPreferencesManager.getInstance().get("username", null));
    }
}
