/*
 * Covers the full notifications list: opening it, tapping each kind of row, the header's settings
 * link and delete-all with its confirmation. Each test signs Alice in and adds three notifications
 * to her two existing ones, giving five. A tap is sent as real touch events on the row, and each
 * must remove one record from the backend before a screen starts. The 4000dp-tall configuration
 * keeps every row laid out, so each can be found as a child view and touched.
 */
package com.ixvavel.IxvavelMobileApp.jobs;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixvavel.IxvavelMobileApp.BackendTestCase;
import com.ixvavel.IxvavelMobileApp.R;
import com.ixvavel.IxvavelMobileApp.Screens;
import com.ixvavel.IxvavelMobileApp.activities.BaseMenuActivity;
import com.ixvavel.IxvavelMobileApp.activities.WCAccountSettingsActivity;
import com.ixvavel.IxvavelMobileApp.activities.WCActivityDetailsActivity;
import com.ixvavel.IxvavelMobileApp.activities.WCAllNotificationsActivity;
import com.ixvavel.IxvavelMobileApp.activities.WCCommunityActivity;
import com.ixvavel.IxvavelMobileApp.activities.WCHomeActivity;
import com.ixvavel.IxvavelMobileApp.activities.WCProfileActivity;
import com.ixvavel.IxvavelMobileApp.activities.WCUserListActivity;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import stubs.backend.Store;

import static com.ixvavel.IxvavelMobileApp.jobs.AccountSettingsTest.*;
import static org.junit.Assert.*;

/** The full list of notifications, on a screen tall enough for every row to be tapped. */
@Config(qualifiers = "w400dp-h4000dp")
public class AllNotificationsTest extends BackendTestCase {

    private WCAllNotificationsActivity screen;
    private ListView list;

    /** Opens the list for Alice, with a post, a follow request and a verification besides her two. */
    private void openAll() {
        signIn("alice", "alice123");
        // Each row holds CategoryType, CategoryTypeId and message; the record's Id copies the ID
        // that the store assigned, and TimeStamp uses the "/Date(ms+0000)/" form.
        String[][] more = {{"AD", "403", "Bob Stone liked your post."}, {"FR", "3", "Carol Diaz wants to follow you."},
                {"VA", "401", "Carol Diaz asks you to verify her activity."}};
        for (String[] notification : more) {
            JsonObject record = backend.store().add("notifications", new JsonObject());
            record.addProperty("Id", record.get("ID").getAsString());
            record.addProperty("UserId", "1");
            record.addProperty("CategoryType", notification[0]);
            record.addProperty("CategoryTypeId", notification[1]);
            record.addProperty("Message", notification[2]);
            record.addProperty("TimeStamp", "/Date(" + System.currentTimeMillis() + "+0000)/");
        }
        screen = open(WCAllNotificationsActivity.class);
        list = (ListView) screen.findViewById(R.id.activity_all_notifications_list);
        // Waits for the menu's notifications as well, so later checks do not race the menu's own
        // load.
        Screens.waitUntil(() -> messages().size() == 5 && BaseMenuActivity.mNotifications != null);
    }

    private List<String> messages() {
        List<String> messages = new ArrayList<>();
        // Once the header is added, the list's adapter is a HeaderViewListAdapter; position 0 is
        // the header, so rows run from 1 to the wrapped count inclusive. Before that, the result
        // is empty.
        if (list.getAdapter() instanceof HeaderViewListAdapter) {
            for (int i = 1; i <= ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount(); i++) {
                messages.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.notification_text))
                        .getText().toString());
            }
        }
        return messages;
    }

    private int kept() {
        // Counts Alice's notifications that remain on the server, read straight from the store.
        return backend.store().where("notifications", n -> "1".equals(Store.text(n, "UserId"))).size();
    }

    /** Taps the notification, and returns the screen that it opens once the server removed it. */
    private Intent tap(String message, Class<? extends Activity> opens) {
        int before = kept();
        // One is added to skip the header; a message that is not shown gives index -1 and so
        // touches the header.
        touch(messages().indexOf(message) + 1);
        // Removal on the server and the screen start both have to happen before the intent is
        // checked.
        Screens.waitUntil(() -> kept() == before - 1 && Shadows.shadowOf(screen).peekNextStartedActivity() != null);
        return started(screen, opens);
    }

    /** A finger's tap on the list's row (0: the header), near its top edge, where the header has no link. */
    private void touch(int position) {
        float x = list.getWidth() / 2f;
        // Row positions are turned into child indexes by subtracting the first visible position; 2
        // pixels below the row's top stays clear of the header's links.
        float y = list.getChildAt(position - list.getFirstVisiblePosition()).getTop() + 2;
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // Down at 0 ms and up at 50 ms, on the same point, makes a short tap rather than a long
        // press or a scroll.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void eachNotificationOpensItsScreenOnceRemoved() {
        openAll();
        // The header is no notification: a tap on it opens and removes nothing.
        touch(0);
        // After settling, no screen may have started and all five records must still be there.
        Screens.settle(screen);
        assertNull(Shadows.shadowOf(screen).getNextStartedActivity());
        assertEquals(5, kept());
        tap("Bob Stone liked your post.", WCActivityDetailsActivity.class);
        // A follow request opens the user list in its requests mode.
        assertEquals(WCUserListActivity.ListType.REQUESTS_LIST, tap("Carol Diaz wants to follow you.", WCUserListActivity.class).getIntExtra("listType", 0));
        tap("Carol Diaz asks you to verify her activity.", WCCommunityActivity.class);
        // The two notifications that were already seeded open the profiles of users "1" and "2".
        assertEquals("1", tap("Bob Stone started following you.", WCProfileActivity.class).getStringExtra("userId"));
        assertEquals("2", tap("Bob Stone accepted your follow request.", WCProfileActivity.class).getStringExtra("userId"));
        assertEquals(0, kept());
    }

    @Test
    public void deleteAllAfterConfirmingAndTheSettingsLink() {
        openAll();
        // The header view from the adapter carries the settings and delete buttons.
        View header = list.getAdapter().getView(0, null, list);
        header.findViewById(R.id.activity_all_notifications_settings).performClick();
        assertTrue(started(screen, WCAccountSettingsActivity.class).getBooleanExtra(WCAccountSettingsActivity.FROM_NOTIFICATIONS, false));

        header.findViewById(R.id.activity_all_notifications_delete).performClick();
        // Cancelling the confirmation keeps all five; only the positive answer deletes them and
        // returns home.
        answer(screen.getString(R.string.confirm_remove_all_notification), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(5, kept());
        header.findViewById(R.id.activity_all_notifications_delete).performClick();
        answer(screen.getString(R.string.confirm_remove_all_notification), DialogInterface.BUTTON_POSITIVE);
        Screens.waitUntil(() -> Shadows.shadowOf(screen).peekNextStartedActivity() != null);
        started(screen, WCHomeActivity.class);
        assertEquals(0, kept());
        assertEquals(0, messages().size());
    }
}
