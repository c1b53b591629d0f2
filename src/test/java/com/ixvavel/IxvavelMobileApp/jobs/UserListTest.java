package com.ixvavel.IxvavelMobileApp.jobs;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixvavel.IxvavelMobileApp.*;
import com.ixvavel.IxvavelMobileApp.activities.*;
import org.junit.Test;

import java.util.List;

import stubs.backend.Store;

import static com.ixvavel.IxvavelMobileApp.R.id.*;
import static com.ixvavel.IxvavelMobileApp.Screens.*;
import static com.ixvavel.IxvavelMobileApp.jobs.PostJobsSupport.*;
import static org.junit.Assert.*;

/** The lists of those who like a post, follow, are followed or ask to follow. */
public class UserListTest extends BackendTestCase {

    /**
     * Finds the first follow record from follower to followed by their id texts, or null when
     * there is none. The null case is how the tests check an unfollow or a rejected request.
     */
    private JsonObject follow(String followerId, String followedId) {
        return backend.store().first("follows", f -> followerId.equals(Store.text(f, "FollowerId"))
                && followedId.equals(Store.text(f, "FollowedId")));
    }

    private void addFollow(String followerId, String followedId, boolean partner, int status) {
        add(backend, "follows", String.format("{FollowerId:'%s',FollowedId:'%s',IsPartner:%s,Status:%d}",
                followerId, followedId, partner, status));
    }

    private static int count(WCUserListActivity list) {
        return rows(list, activity_user_list).size();
    }

    /** The follow label of the person's row. */
    private static TextView label(WCUserListActivity list, String name) {
        return (TextView) row(list, activity_user_list, name).findViewById(activity_user_list_follow);
    }

    private static boolean labelled(WCUserListActivity list, String name, String label) {
        return label(list, name).getText().toString().equals(label);
    }

    @Test
    public void aliceUnfollowsFromHerFollowingListAndFollowsBackFromHerFollowers() {
        // User 3 follows user 1, so user 1's followers list has a row that user 1 can follow back
        // later.
        addFollow("3", "1", false, 1);
        signIn("alice", "alice123");
        WCProfileActivity profile = launch(screen(WCProfileActivity.class).putExtra("userId", "1"));
        // Waits until the profile has loaded its details before its following and followers counts
        // are tapped.
        waitUntil(() -> WCProfileActivity.mUserDetails != null);

        click(profile, activity_profile_following_layout);
        WCUserListActivity following = next(profile);
        // Three accounts at first; unfollowing one with a confirmed dialog leaves two.
        waitUntil(() -> count(following) == 3);
        label(following, "Green Leaf Cafe").performClick();
        answer(AlertDialog.BUTTON_POSITIVE);
        waitUntil(() -> count(following) == 2);
        assertEquals(View.GONE, following.findViewById(activity_user_list_results_message).getVisibility());
        // Typing in the search box narrows the list to the one row whose name matches "car".
        type(following, search_list_layout_edit, "car");
        waitUntil(() -> count(following) == 1 && labelled(following, "Carol Diaz", "Following"));
        label(following, "Carol Diaz").performClick();
        assertEquals("Would you like to stop following Carol Diaz?", lastDialog());
        // Cancelling the confirmation keeps the follow: the record 1 to 3 is still there.
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertNotNull(follow("1", "3"));
        label(following, "Carol Diaz").performClick();
        answer(AlertDialog.BUTTON_POSITIVE);
        waitUntil(() -> count(following) == 0);
        assertNull(follow("1", "3"));
        // With no rows left, the list shows its empty message.
        assertEquals("No records found.", text(following, activity_user_list_results_message));

        click(profile, activity_profile_followers_layout);
        WCUserListActivity followers = next(profile);
        waitUntil(() -> count(followers) == 2 && labelled(followers, "Bob Stone", "Following"));
        // On the followers list, tapping Follow follows at once with a notice, not a confirmation.
        // The new record is accepted (Status 1), since user 3's account is not private here.
        label(followers, "Carol Diaz").performClick();
        waitUntil(() -> lastDialog().equals("You are now following Carol Diaz."));
        assertEquals(1, follow("1", "3").get("Status").getAsInt());
        assertEquals("Following", label(followers, "Carol Diaz").getText().toString());
    }

    /** Alice opens partner 501's followers, Carol among them, as the partner's page opens it. */
    private WCUserListActivity partnersFollowers() {
        addFollow("3", "501", true, 1);
        signIn("alice", "alice123");
        // With no member profile opened since the start.
        WCProfileActivity.mUserDetails = null;
        return launch(screen(WCUserListActivity.class)
                .putExtra("viewedPartnerId", "501").putExtra("listType", WCUserListActivity.ListType.FOLLOWERS_LIST));
    }

    @Test
    public void aPartnersFollowersAreUnfollowedAndFollowed() {
        WCUserListActivity followers = partnersFollowers();
        waitUntil(() -> count(followers) == 2);
        label(followers, "Carol Diaz").performClick();
        answer(AlertDialog.BUTTON_POSITIVE);
        waitUntil(() -> labelled(followers, "Carol Diaz", "Follow"));
        assertNull(follow("1", "3"));
        label(followers, "Carol Diaz").performClick();
        waitUntil(() -> labelled(followers, "Carol Diaz", "Following"));
        assertNotNull(follow("1", "3"));
    }

    @Test
    public void theSignedInUsersOwnRowDropsTheLabelOfTheRowItReuses() {
        WCUserListActivity followers = partnersFollowers();
        waitUntil(() -> count(followers) == 2 && labelled(followers, "Carol Diaz", "Following"));
        // Scrolling, the list binds her own row into the view that showed Carol's.
        ListView list = (ListView) followers.findViewById(activity_user_list);
        List<View> rows = rows(followers, activity_user_list);
        // The signed-in user's own row is the one whose texts contain "You|". With two rows, the
        // other one is Carol's.
        int own = texts(rows.get(0)).contains("You|") ? 0 : 1;
        // Binds the own row into the view that showed the other row, as a scrolling list reuses
        // views. This checks that the label shown there does not carry over.
        View mine = list.getAdapter().getView(own, rows.get(1 - own), list);
        assertEquals(View.GONE, mine.findViewById(activity_user_list_follow).getVisibility());
    }

    @Test
    public void bobAcceptsOneFollowRequestAndRejectsTheOther() {
        // Turns user 1's accepted follow of user 2 into a pending request (Status 2), so that user
        // 2 sees it among the requests.
        JsonObject following = follow("1", "2");
        backend.store().remove("follows", f -> f == following);
        addFollow("1", "2", false, 2);
        signIn("bob", "bob12345");
        // As a follow request notification opens it.
        WCUserListActivity requests = launch(screen(WCUserListActivity.class)
                .putExtra("viewedUserId", "2").putExtra("listType", WCUserListActivity.ListType.REQUESTS_LIST).putExtra("fromNotification", true));
        // Two pending requests: user 1's, added above, and user 3's.
        waitUntil(() -> count(requests) == 2);
        row(requests, activity_user_list, "Carol Diaz").findViewById(activity_user_request_accept).performClick();
        waitUntil(() -> count(requests) == 1);
        // Accepting turns user 3's request into an accepted follow.
        assertEquals(1, follow("3", "2").get("Status").getAsInt());
        row(requests, activity_user_list, "Alice Walker").findViewById(activity_user_request_reject).performClick();
        // Rejecting the last request leaves the list empty. Opened from a notification, the screen
        // then closes.
        waitUntil(requests::isFinishing);
        // A rejected request is removed, not kept with another status.
        assertNull(follow("1", "2"));
    }

    @Test
    public void thoseWhoLikeAPostAreListedAndSearched() {
        signIn("alice", "alice123");
        WCActivityDetailsActivity details = launch(screen(WCActivityDetailsActivity.class)
                .putExtra("selectedActivityId", "404"));
        // The likes message becomes a link once the post's details arrive; tapping it opens the
        // likes list.
        waitUntil(() -> text(details, activity_details_likes_message).endsWith("see who"));
        tapLink(details.findViewById(activity_details_likes_message));
        WCUserListActivity likes = next(details);
        waitUntil(() -> count(likes) == 1);
        assertNotNull(row(likes, activity_user_list, "Bob Stone"));
        type(likes, search_list_layout_edit, "zzz");
        // No liker matches "zzz": the list empties and shows its message.
        waitUntil(() -> count(likes) == 0);
        assertEquals(View.VISIBLE, likes.findViewById(activity_user_list_results_message).getVisibility());
        assertEquals("No records found.", text(likes, activity_user_list_results_message));
    }
}
