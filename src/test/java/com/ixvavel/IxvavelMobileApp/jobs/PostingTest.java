/*
 * Tests posting a status, liking a post from the home stream and opening a post's details from the
 * stream. Each test starts with home(), which signs in through AppStart and waits until Bob's post
 * shows in the stream. home() stores the screen in mHome, which post() and row() read, so it must
 * run first in every test. The checks combine dialog state, view state and the records in the
 * backend store.
 */
package com.ixvavel.IxvavelMobileApp.jobs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixvavel.IxvavelMobileApp.AppStart;
import com.ixvavel.IxvavelMobileApp.BackendTestCase;
import com.ixvavel.IxvavelMobileApp.R;
import com.ixvavel.IxvavelMobileApp.Screens;
import com.ixvavel.IxvavelMobileApp.activities.WCActivityDetailsActivity;
import com.ixvavel.IxvavelMobileApp.api.model.response.RecentActivities;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Post a status, like a post from the stream, open a post's details from the stream. */
public class PostingTest extends BackendTestCase {

    /**
     * Set only by home(); post() and row() need it set.
     */
    private Activity mHome;

    private Activity home() {
        mHome = AppStart.start("alice", "alice123");
        // Waiting for a known post ensures the stream rows exist before any test looks up a row.
        Screens.waitUntil(() -> HomeStreamTest.stream(mHome).contains("Easy run along the bay"));
        return mHome;
    }

    /** Opens "Post", types the status and sends it; returns the dialog. */
    private Dialog post(String text) {
        // The Post button sits in the list's header or footer, and the latest dialog is the status
        // dialog it opens.
        HomeStreamTest.headerOrFooter(mHome, true).findViewById(R.id.activity_home_post).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        send(dialog, text);
        return dialog;
    }

    private static void send(Dialog dialog, String text) {
        ((EditText) dialog.findViewById(R.id.post_status_edit)).setText(text);
        // The text is set before Next is pressed, so the same open dialog can be sent again, as
        // the refusal test does.
        dialog.findViewById(R.id.post_status_next_button).performClick();
    }

    private List<JsonObject> statuses(String text) {
        // Matches status posts (Type 4) by user 1 with exactly this description; the count shows
        // whether a send stored nothing, one record or a duplicate.
        return backend.store().where("posts", p -> p.get("Type").getAsInt() == 4
                && "1".equals(p.get("UserId").getAsString()) && text.equals(p.get("Description").getAsString()));
    }

    /** The bound row of the stream that shows the post with that description. */
    private View row(String description) {
        ListView list = HomeStreamTest.list(mHome);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // Only RecentActivities items are matched, so any other kind of item in the adapter is
            // skipped.
            if (item instanceof RecentActivities
                    && description.equals(((RecentActivities) item).getRegularActivity().getSelectedActivityDescription())) {
                // Passing null as the convertView makes the adapter build a fresh row bound to
                // this item.
                return list.getAdapter().getView(i, null, list);
            }
        }
        // Throws so that a missing post fails the test with its description.
        throw new AssertionError("No post " + description);
    }

    private String alertMessage() {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        // Null when no alert has opened, unlike the empty string that lastDialog returns.
        return alert == null ? null : shadowOf(alert).getMessage().toString();
    }

    @Test
    public void postAStatus() {
        home();
        Dialog dialog = post("Off to the gym");
        Screens.waitUntil(() -> !dialog.isShowing());
        // The dialog closes on success, and exactly one record must exist, so a double send would
        // fail here.
        assertEquals(1, statuses("Off to the gym").size());
        // The new status must become the first entry of the stream.
        Screens.waitUntil(() -> HomeStreamTest.stream(mHome).size() > 0
                && "Off to the gym".equals(HomeStreamTest.stream(mHome).get(0)));
    }

    @Test
    public void aMarkedUpRepeatedOrBlankStatusIsRefused() {
        home();
        Dialog dialog = post("<b>Bold</b> news");
        // Markup is refused at once: the dialog stays open and no record is stored.
        assertEquals(mHome.getString(R.string.KTextCommentError), alertMessage());
        assertTrue(dialog.isShowing());
        assertTrue(statuses("<b>Bold</b> news").isEmpty());
        // "Feeling great today!" is her current status.
        send(dialog, "Feeling great today!");
        Screens.waitUntil(() -> "Your current status is the same as the new one!".equals(alertMessage()));
        // The count stays at 1, the existing status, so the repeat was not stored.
        assertEquals(1, statuses("Feeling great today!").size());
        // Blank: "Post" is off.
        ((EditText) dialog.findViewById(R.id.post_status_edit)).setText("  ");
        // A status of only spaces leaves the Post button disabled.
        assertFalse(dialog.findViewById(R.id.post_status_next_button).isEnabled());
    }

    @Test
    public void likeAPostFromTheStream() {
        home();
        long bobWellcoins = backend.store().byId("users", 2).get("CurrentWellcoins").getAsLong();
        TextView likes = (TextView) row("Easy run along the bay").findViewById(R.id.activity_layout_likes);
        likes.performClick();
        Screens.waitUntil(() -> backend.store().first("likes", l -> "402".equals(l.get("PostId").getAsString())
                && "1".equals(l.get("UserId").getAsString())) != null);
        // A like adds one coin to the post owner, so a balance of 30 becomes 31.
        assertEquals(bobWellcoins + 1, backend.store().byId("users", 2).get("CurrentWellcoins").getAsLong());
        // The like button is disabled once the like is stored, and the count shows 1.
        Screens.waitUntil(() -> !likes.isEnabled());
        assertEquals("1", likes.getText().toString());
        // Her own post: no like is sent.
        TextView own = (TextView) row("Hit my water goal").findViewById(R.id.activity_layout_likes);
        String ownLikes = own.getText().toString();
        own.performClick();
        // Liking one's own post changes neither the count nor the button's enabled state.
        assertEquals(ownLikes, own.getText().toString());
        assertTrue(own.isEnabled());
    }

    @Test
    public void openAPostsDetailsFromTheStream() {
        home();
        row("Easy run along the bay").findViewById(R.id.activity_layout_wrapper).performClick();
        WCActivityDetailsActivity details = Screens.awaitNext(mHome);
        // The details intent carries post 402, its owner's ID 2, the source "home" and the post
        // object itself.
        assertEquals("402", details.getIntent().getStringExtra(WCActivityDetailsActivity.SELECTED_ACTIVITY_ID));
        assertEquals("2", details.getIntent().getStringExtra(WCActivityDetailsActivity.VIEWED_USER_ID));
        assertEquals("home", details.getIntent().getStringExtra(WCActivityDetailsActivity.FROM_ACTIVITY));
        assertNotNull(details.getIntent().getSerializableExtra(WCActivityDetailsActivity.ACTIVITY));
        Screens.waitUntil(() -> Screens.texts(details).contains("Bob Stone posted Running"));
        assertTrue(Screens.texts(details).toString().contains("Easy run along the bay"));
        // The screen must stay open after loading the post from the stream.
        assertFalse(details.isFinishing());
    }
}
