/*
 * Tests the post details screen with Robolectric against the backend stub. The screen is reached
 * either by clicking a row of the home stream or by launching it with the extras a notification
 * carries. Each test signs in, acts on the screen's views, waits until the shown text changes, and
 * then checks the records in the stub's store: comments, posts, likes and user 1's coin balance.
 * Dialog checks go through lastDialog and answer, which read only the most recently opened alert
 * dialog, so each check must come right after the action that opens that dialog.
 */
package com.ixvavel.IxvavelMobileApp.jobs;

import android.app.AlertDialog;
import android.view.*;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixvavel.IxvavelMobileApp.*;
import com.ixvavel.IxvavelMobileApp.activities.*;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.backend.Store;

import static com.ixvavel.IxvavelMobileApp.R.id.*;
import static com.ixvavel.IxvavelMobileApp.Screens.*;
import static com.ixvavel.IxvavelMobileApp.jobs.PostJobsSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** A post's details, opened from the stream and from a notification. */
public class PostDetailsTest extends BackendTestCase {

    /** As a push notification about the post opens it, once it shows the text. */
    private WCActivityDetailsActivity fromNotification(String postId, String text) {
        // The extra "fromNotification" set to true opens the screen as a tap on a push
        // notification would. Waiting for the text means the post has loaded before the caller
        // touches its views.
        WCActivityDetailsActivity details = launch(screen(WCActivityDetailsActivity.class)
                .putExtra("selectedActivityId", postId).putExtra("fromNotification", true));
        waitUntil(() -> shows(details, text));
        return details;
    }

    private JsonObject post(String id) {
        // Looked up in the store on each call, so each assertion reads the record as it stands
        // after the step before it.
        return backend.store().byId("posts", id);
    }

    private static void deleteAndConfirm(WCActivityDetailsActivity details) {
        click(details, activity_details_delete);
        // This must follow the click, because answer presses the positive button of the latest
        // alert dialog, and the delete click is what opens that dialog.
        answer(AlertDialog.BUTTON_POSITIVE);
    }

    @Test
    public void aPostFromTheStreamShowsItsCommentsAndTakesOneThatIsEdited() {
        // The member's time zone is set before sign-in so that it differs from the device's clock,
        // which the "moments ago" check below then covers.
        backend.store().byId("users", 1).addProperty("Timezone", "Tokyo Standard Time");
        signIn("alice", "alice123");
        WCHomeActivity home = launch(screen(WCHomeActivity.class));
        // await polls until the row exists in the stream, and the click on its wrapper starts the
        // details screen that awaitNext returns.
        await(() -> row(home, activity_home_list_view, "Sunrise flow in the park")).findViewById(activity_layout_wrapper).performClick();
        WCActivityDetailsActivity details = awaitNext(home);
        // Post 401 starts with one comment, shown with its Edit link.
        waitUntil(() -> shows(details, "Looks so relaxing! Edit") && shows(details, "Comments (1)"));

        type(details, activity_details_add_comment_edit, "Lovely spot");
        click(details, activity_details_add_comment_action);
        waitUntil(() -> shows(details, "Comments (2)"));
        // The record is kept in a variable and read again after the edit, so the last assertion
        // relies on the store updating this same object.
        JsonObject comment = backend.store().first("comments", c -> "Lovely spot".equals(Store.text(c, "Text")));
        assertEquals("401", comment.get("PostId").getAsString());
        // Made a moment ago, by the member's clock as by the app's.
        View row = ((ViewGroup) details.findViewById(activity_details_comments_list)).getChildAt(1);
        // Index 1 is the new comment; the existing one stays at index 0.
        assertEquals("moments ago", ((TextView) row.findViewById(comment_layout_time)).getText().toString());
        // tapLink fires the last clickable span in the comment text, which opens the comment's
        // inline editor.
        tapLink(row.findViewById(comment_layout_text));
        ((EditText) row.findViewById(comment_layout_edit)).setText("Lovely spot, Carol!");
        row.findViewById(comment_layout_save).performClick();
        waitUntil(() -> shows(details, "Lovely spot, Carol! Edit"));
        assertEquals("Lovely spot, Carol!", comment.get("Text").getAsString());
    }

    @Test
    public void anOwnPostFromANotificationIsEditedMadePrivateAndDeleted() {
        signIn("alice", "alice123");
        // Claim by user 1 with option 0 and no photo; it is stored with WellcoinsEarned 9.
        String id = claim(backend, "1", "102", "Ride to work", 0, null);
        WCActivityDetailsActivity details = fromNotification(id, "Ride to work");
        // The last link in the description opens its inline editor.
        tapLink(details.findViewById(activity_details_activity_description));
        type(details, activity_details_description_edit, "Ride home");
        click(details, activity_details_description_save);
        waitUntil(() -> shows(details, "Ride home"));
        assertEquals("Ride home", post(id).get("Description").getAsString());

        click(details, activity_details_make_private);
        // The make-private button is hidden once the change has gone through, which marks the
        // request as done.
        waitUntil(() -> details.findViewById(activity_details_make_private).getVisibility() == View.GONE);
        assertTrue(is(post(id), "IsPrivate"));

        // Deletion takes back the claim's 9 coins, so for example a balance of 50 must end at 41.
        long before = coins(backend, 1);
        deleteAndConfirm(details);
        waitUntil(details::isFinishing);
        assertTrue(is(post(id), "IsDeleted"));
        assertEquals(before - 9, coins(backend, 1));

        // A post still waiting for a friend's check: making it private asks first.
        String pending = claim(backend, "1", "102", "Hill repeats", 2, null);
        // Option 2 leaves the claim waiting for user 2's check.
        WCActivityDetailsActivity second = fromNotification(pending, "Hill repeats");
        click(second, activity_details_make_private);
        // Item 0 of the list dialog that asks is the choice that goes ahead with making the post
        // private.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        waitUntil(() -> lastDialog().equals("Activity has been marked as private!"));
        assertTrue(is(post(pending), "IsPrivate") && is(post(pending), "ValidationClosed"));

        second.onBackPressed();
        // A screen opened from a notification goes back by starting the home screen rather than
        // just closing.
        assertEquals(WCHomeActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aBadCommentAnOldClaimsDeletionAndASecondLikeAreRefused() {
        signIn("alice", "alice123");
        WCActivityDetailsActivity old = fromNotification("404", "Hit my water goal");
        // The markup is refused on the device, so the message is checked right after the click
        // without waiting, and no comment reaches the store.
        type(old, activity_details_add_comment_edit, "<b>yay</b>");
        click(old, activity_details_add_comment_action);
        assertEquals("Text can't contain the characters < or >.", lastDialog());
        assertNull(find(backend, "comments", "PostId", "404"));
        deleteAndConfirm(old);
        // startsWith is used because the refusal message goes on past this sentence; the post must
        // stay undeleted.
        waitUntil(() -> lastDialog().startsWith("Sorry, but we can't let you delete claims from previous days."));
        assertFalse(is(post("404"), "IsDeleted"));

        // Bob's run, open twice: a like from the first counts, the second is refused.
        WCActivityDetailsActivity first = fromNotification("402", "Easy run along the bay");
        // Both screens load the post before any like is sent, so the second still offers the like
        // when it is tapped.
        WCActivityDetailsActivity second = fromNotification("402", "Easy run along the bay");
        click(first, activity_details_number_of_likes);
        // The like record carries user 1, the signed-in member.
        assertEquals("1", await(() -> find(backend, "likes", "PostId", "402")).get("UserId").getAsString());
        waitUntil(() -> shows(first, "people like this, see who"));
        assertEquals("1", text(first, activity_details_number_of_likes));
        click(second, activity_details_number_of_likes);
        waitUntil(() -> lastDialog().equals("You already liked this activity!"));
        // After the refusal, the store still holds exactly one like for post 402.
        assertEquals(1, backend.store().where("likes", l -> "402".equals(Store.text(l, "PostId"))).size());
    }

    @Test
    public void aCancelledCommentEditLeavesTheNextPostsCommentsEditable() {
        signIn("alice", "alice123");
        // Each comment is added straight to the store with the current time, one on post 401 and
        // one on post 402, both by user 1.
        add(backend, "comments", "{PostId:'401',UserId:'1',Text:'Lovely spot',TimeStamp:" + System.currentTimeMillis() + "}");
        add(backend, "comments", "{PostId:'402',UserId:'1',Text:'Nice pace',TimeStamp:" + System.currentTimeMillis() + "}");
        WCActivityDetailsActivity first = fromNotification("401", "Lovely spot Edit");
        // Post 401 already has a comment at index 0, so the added one sits at index 1.
        View second = ((ViewGroup) first.findViewById(activity_details_comments_list)).getChildAt(1);
        tapLink(second.findViewById(comment_layout_text));
        // The edit is opened and then cancelled on this screen only.
        second.findViewById(comment_layout_save_cancel).performClick();

        WCActivityDetailsActivity other = fromNotification("402", "Nice pace Edit");
        View only = ((ViewGroup) other.findViewById(activity_details_comments_list)).getChildAt(0);
        tapLink(only.findViewById(comment_layout_text));
        // The other screen's only comment must still open its editor after the cancel on the first
        // screen.
        assertEquals(View.VISIBLE, only.findViewById(comment_edit_layout).getVisibility());
    }
}
