/*
 * Covers the right-hand notifications drawer of the menu screens. It checks the badge count, the
 * screen each notification type opens, delete-all with its confirmation, the see-all and settings
 * links, the background poll with both a good and a rejected token, and a notification whose post
 * was deleted. openHome adds three notifications to Alice's two seeded ones and calls launchHome.
 * launchHome clears the static BaseMenuActivity.mNotifications before building the home screen, so
 * its wait sees this launch's own fetch. The helpers step the drawer with computeScroll, and
 * awaitStarted waits for the drawer to close after taking an intent, so each tap begins with the
 * drawer shut.
 */
package com.ixvavel.IxvavelMobileApp.jobs;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixvavel.IxvavelMobileApp.BackendTestCase;
import com.ixvavel.IxvavelMobileApp.R;
import com.ixvavel.IxvavelMobileApp.Screens;
import com.ixvavel.IxvavelMobileApp.activities.BaseMenuActivity;
import com.ixvavel.IxvavelMobileApp.activities.WCHomeActivity;
import com.ixvavel.IxvavelMobileApp.api.model.response.ActivityResult;
import com.ixvavel.IxvavelMobileApp.api.model.response.NotificationResponse;
import com.ixvavel.IxvavelMobileApp.concurrent.TimerThread;
import com.ixvavel.IxvavelMobileApp.util.WCPreferencesManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The notifications drawer of the menu screens, and the badge that the background poll refreshes. */
public class NotificationsDrawerTest extends BackendTestCase {

    /**
     * The controller, screen and drawer views are set by launchHome and replaced each time it runs
     * again.
     */
    private ActivityController<WCHomeActivity> homeScreen;
    private WCHomeActivity home;
    private DrawerLayout drawer;
    private View right;

    /** The screen that the intent starts, by its simple name, with its extras in key order. */
    static String screen(Intent intent) {
        // A TreeMap sorts the extras by key, so e.g. "WCUserListActivity {fromNotification=true,
        // listType=4, viewedUserId=1}" reads the same whatever order the bundle keeps; an intent
        // with no extras gives just the name.
        Map<String, Object> extras = new TreeMap<>();
        for (String key : intent.getExtras() == null ? Collections.<String>emptySet() : intent.getExtras().keySet()) {
            extras.put(key, intent.getExtras().get(key));
        }
        // The greedy ".*\\." strips everything up to the last dot, leaving the simple class name.
        return intent.getComponent().getClassName().replaceAll(".*\\.", "") + (extras.isEmpty() ? "" : " " + extras);
    }

    /** Alice's home screen, with her two notifications of the seed data and three more, the last made now. */
    @Before
    public void openHome() {
        backend.store().byId("users", 1).addProperty("Timezone", "Tokyo Standard Time");
        signIn("alice", "alice123");
        notification("AD", "404");
        notification("FR", "3");
        // The "/Date(ms+0000)/" stamp is set to now, so this notification is the newest and reads
        // "moments ago"; the others keep a fixed, older stamp.
        notification("VA", "401").addProperty("TimeStamp", "/Date(" + System.currentTimeMillis() + "+0000)/");
        launchHome();
    }

    @Test
    public void eachTypeOfNotificationOpensItsScreen() {
        // Two seeded notifications plus the three added in openHome make 5.
        assertEquals("5", badge().getText().toString());
        assertEquals(5 + 1, list().getCount()); // and the footer
        assertEquals("Bob Stone started following you.", ((NotificationResponse) list().getItemAtPosition(3)).getMessage());
        // The newest, made a moment ago by the member's clock as by the app's.
        assertEquals("moments ago", ((TextView) list().getAdapter().getView(0, null, list())
                .findViewById(R.id.notification_time)).getText().toString());

        // tap finds the first row whose type equals the string exactly, so "F" and "FR" pick
        // different rows.
        Intent post = tap("AD");
        assertEquals("WCActivityDetailsActivity", post.getComponent().getClassName().replaceAll(".*\\.", ""));
        assertEquals("404", ((ActivityResult) post.getSerializableExtra("activity")).getActivityStreamId());
        assertEquals("WCUserListActivity {fromNotification=true, listType=4, viewedUserId=1}", screen(tap("FR")));
        assertEquals("WCCommunityActivity", screen(tap("VA")));
        assertEquals("WCProfileActivity {userId=2}", screen(tap("UP")));
        Intent follower = tap("F");
        assertEquals("WCProfileActivity {userId=2}", screen(follower));
        // After the last tap, the one for the follower, the home screen is finishing.
        assertTrue(home.isFinishing());

        // Each one opened is deleted on the server, and the next menu screen counts it gone.
        assertEquals(0, alicesNotifications());
        // Each tap deleted its notification on the server, and the profile screen launched next
        // fetches the count again into the static field.
        BaseMenuActivity profileScreen = Screens.launch(follower);
        assertEquals(0, BaseMenuActivity.mNotifications.getGetNotificationsForUser().getTotalCount());
        // With no notifications left, the badge is hidden rather than showing 0.
        assertEquals(View.GONE, profileScreen.findViewById(R.id.right_menu_notifications_number).getVisibility());
    }

    @Test
    public void deleteAllAsksFirstAndThenEmptiesTheList() {
        openDrawer();
        home.findViewById(R.id.menu_right_list_delete_all).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(home.getString(R.string.confirm_remove_all_notification), Shadows.shadowOf(confirm).getMessage().toString());
        // The negative answer leaves all five of Alice's notifications on the server.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Screens.waitUntil(() -> !confirm.isShowing());
        assertEquals(5, alicesNotifications());

        home.findViewById(R.id.menu_right_list_delete_all).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive answer deletes them and closes the drawer; frames keeps the closing slide
        // moving while it waits for both.
        frames(() -> alicesNotifications() == 0 && !drawer.isDrawerOpen(right));
        assertEquals(View.GONE, badge().getVisibility());
        // Only the footer row remains.
        assertEquals(0 + 1, list().getCount());
    }

    @Test
    public void seeAllOnlyPastTwentyAndTheSettingsLink() {
        openDrawer();
        assertEquals(View.GONE, home.findViewById(R.id.menu_right_list_see_all).getVisibility());
        home.findViewById(R.id.menu_right_list_notifications_settings).performClick();
        // The settings link starts account settings with fromNotification set.
        assertEquals("WCAccountSettingsActivity {fromNotification=true}", screen(awaitStarted()));

        // Sixteen more notifications take Alice to 21, past the twenty that the drawer shows, so
        // the see-all link appears.
        for (int i = 0; i < 16; i++) {
            notification("F", "3");
        }
        // The count is fetched when a screen launches, so home is built again to see the new
        // notifications.
        launchHome();
        assertEquals("9", badge().getText().toString());
        home.findViewById(R.id.menu_right_list_see_all).performClick();
        assertEquals("WCAllNotificationsActivity",
                screen(Shadows.shadowOf(home).getNextStartedActivity()));
    }

    @Test
    public void theBackgroundPollRefreshesTheBadgeAndSendsARejectedTokenToSignIn() {
        // Home, brought back from another menu screen, is not created again; the poll reports to it.
        Intent profile = MenuTest.choose(home, R.id.button_my_profile);
        // Home is paused and stopped as if left behind, and not destroyed, so the same instance is
        // brought back later.
        homeScreen.pause().stop();
        Intent back = MenuTest.choose(Screens.launch(profile), R.id.button_home);
        // CLEAR_TOP with SINGLE_TOP delivers the intent to the home screen already running instead
        // of creating a new one, which is what newIntent, restart and resume act out next.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, back.getFlags());
        homeScreen.newIntent(back).restart().resume();

        notification("F", "3");
        backend.store().byId("users", 1).addProperty("CurrentWellcoins", 1750);
        TimerThread.startNotificationTimerTask();
        // The poll raises the badge from 5 to 6 for the added notification, and also refreshes the
        // wellcoins from the store.
        Screens.waitUntil(() -> "6".equals(badge().getText().toString()));
        assertEquals("1,750", ((TextView) home.findViewById(R.id.menu_left_wellcoins)).getText().toString());

        WCPreferencesManager.getInstance().set("token", "not-a-token");
        TimerThread.stopNotificationTimerTask();
        // The token is swapped and the task is stopped and restarted, so that the next poll runs
        // with the bad token.
        TimerThread.restartNotificationTimerTask();
        Screens.waitUntil(() -> Shadows.shadowOf(home).peekNextStartedActivity() != null);
        assertEquals("WCSignInActivity", screen(Shadows.shadowOf(home).getNextStartedActivity()));
        assertEquals("Invalid token", ShadowToast.getTextOfLatestToast());
        // A rejected token sends the member to sign in with a toast and removes the stored token,
        // so get falls back to its null default.
        assertNull(WCPreferencesManager.getInstance().get("token", null));
    }

    @Test
    public void aNotificationOfADeletedPostLeavesNoTraceForTheNextSignIn() {
        // Post 404 is the target of the seeded AD notification.
        backend.store().byId("posts", 404).addProperty("IsDeleted", true);
        click("AD");
        Screens.waitUntil(() -> "Sorry, the activity was deleted!".equals(ProfileTest.message(ShadowAlertDialog.getLatestAlertDialog())));
        home.findViewById(R.id.button_logout).performClick();
        assertEquals("WCSignInActivity", screen(Screens.awaitNext(home).getIntent()));

        signIn("alice", "alice123");
        launchHome();
        // Opening the AD notification deleted it although its post was gone, so the next sign-in
        // counts 4 rather than 5.
        assertEquals("4", badge().getText().toString());
    }

    private void launchHome() {
        // The field is static and outlives each screen, so it is cleared first; otherwise the wait
        // below could pass on a value left over from an earlier screen or test.
        BaseMenuActivity.mNotifications = null;
        homeScreen = Robolectric.buildActivity(WCHomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WCHomeActivity.class)).setup();
        home = homeScreen.get();
        Screens.waitUntil(() -> BaseMenuActivity.mNotifications != null);
        drawer = (DrawerLayout) home.findViewById(R.id.drawer_layout);
        right = home.findViewById(R.id.drawer_right);
    }

    /** A notification for alice in the stand-in's store. */
    private JsonObject notification(String type, String typeId) {
        // Returns the record from the store's add, so a caller can set more fields on it, as
        // openHome does with TimeStamp.
        return backend.store().add("notifications", JsonParser.parseString("{UserId: '1', CategoryType: '" + type + "', CategoryTypeId: '"
                + typeId + "', Message: 'About " + type + "', TimeStamp: '/Date(1736900000000+0000)/'}").getAsJsonObject());
    }

    private int alicesNotifications() {
        // Counts all of Alice's notifications, whatever their type.
        return backend.store().where("notifications", n -> n.get("UserId").getAsString().equals("1")).size();
    }

    private TextView badge() {
        return (TextView) home.findViewById(R.id.right_menu_notifications_number);
    }

    /** Robolectric draws no frames, so the drawer's slide is run by computeScroll, as each frame would. */
    private void frames(BooleanSupplier until) {
        Screens.waitUntil(() -> {
            drawer.computeScroll();
            return until.getAsBoolean();
        });
    }

    private void openDrawer() {
        home.findViewById(R.id.right_menu_toggle).performClick();
        frames(() -> drawer.isDrawerOpen(right));
    }

    private ListView list() {
        return (ListView) home.findViewById(R.id.menu_right_list_view);
    }

    /** Opens the drawer, taps the first row of the type, and returns the screen that this starts. */
    private Intent tap(String type) {
        click(type);
        return awaitStarted();
    }

    private void click(String type) {
        openDrawer();
        int i = 0;
        // Walks the rows from the top to the first one whose category type matches exactly.
        while (!type.equals(((NotificationResponse) list().getItemAtPosition(i)).getCategoryType())) {
            i++;
        }
        // performItemClick, given a freshly built row view and i as both position and id, runs the
        // list's item-click listener as a tap would.
        list().performItemClick(list().getAdapter().getView(i, null, list()), i, i);
    }

    /** The screen that the home screen starts, once the drawer has closed. */
    private Intent awaitStarted() {
        // peekNextStartedActivity keeps the intent queued until it is taken on the next line.
        frames(() -> Shadows.shadowOf(home).peekNextStartedActivity() != null);
        Intent started = Shadows.shadowOf(home).getNextStartedActivity();
        // Waiting for the drawer to close after the tap ensures the next openDrawer starts from a
        // shut drawer.
        frames(() -> !drawer.isDrawerOpen(right));
        return started;
    }
}
