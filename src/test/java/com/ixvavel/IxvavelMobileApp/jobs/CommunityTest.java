/*
 * Tests the community verification screen for user 1, working through the queue the backend holds.
 * Friend checks come first: No must be confirmed in a dialog and closes the check without
 * validating it, while Yes validates the post and pays the poster. Photo posts follow; skipping
 * sends one to the back of the queue, reporting stores a reason, and the skipped one returns with
 * a vote row whose score is stored. The tests read posts, votes, reports and coins from the
 * backend to check each decision.
 */
package com.ixvavel.IxvavelMobileApp.jobs;

import android.app.AlertDialog;
import android.view.*;

import com.google.gson.JsonObject;
import com.ixvavel.IxvavelMobileApp.*;
import com.ixvavel.IxvavelMobileApp.activities.WCCommunityActivity;
import org.junit.Test;

import static com.ixvavel.IxvavelMobileApp.R.id.*;
import static com.ixvavel.IxvavelMobileApp.Screens.*;
import static com.ixvavel.IxvavelMobileApp.jobs.PostJobsSupport.*;
import static org.junit.Assert.*;

/** Community verification, on the queue that the stand-in keeps for Alice. */
public class CommunityTest extends BackendTestCase {

    /**
     * The live post record, so flags the app sets through the backend show up when read
     * afterwards.
     */
    private JsonObject post(String id) {
        return backend.store().byId("posts", id);
    }

    @Test
    public void friendChecksAndPhotosAreDecidedSkippedOrReportedUntilTheQueueEnds() {
        String beach = claim(backend, "2", "112", "Beach clean-up", 2, null);
        // Assigning ValidatorUserId 1 puts the new claim in user 1's friend-check queue.
        post(beach).addProperty("ValidatorUserId", "1");
        String calm = claim(backend, "3", "104", "Calm before work", 1, "post-401.jpg");
        // User 2's balance before the checks, to measure the reward paid when one is validated.
        long bob = coins(backend, 2);
        signIn("alice", "alice123");
        WCCommunityActivity screen = launch(screen(WCCommunityActivity.class));

        // Bob asked Alice to check two claims; the newest first.
        waitUntil(() -> shows(screen, "Verify this for Bob Stone?") && shows(screen, "Beach clean-up"));
        click(screen, community_verify_friend_activity_no);
        click(screen, community_friend_submit_button);
        assertEquals("Are you sure Bob Stone didn't do this or you can't confirm that they did?", lastDialog());
        // Confirming No closes validation on the claim without marking it validated, and the queue
        // moves on.
        answer(AlertDialog.BUTTON_POSITIVE);
        waitUntil(() -> shows(screen, "Easy run along the bay"));
        assertTrue(is(post(beach), "ValidationClosed") && !is(post(beach), "IsActivityValidated"));
        click(screen, community_verify_friend_activity_yes);
        click(screen, community_friend_submit_button);
        waitUntil(() -> is(post("402"), "IsActivityValidated"));
        // Validating post 402 pays its poster 2 coins.
        assertEquals(bob + 2, coins(backend, 2));

        // Then Carol's photos for the community: the newest skipped, the other reported.
        waitUntil(() -> shows(screen, "\"Calm before work\""));
        click(screen, community_skip_button);
        waitUntil(() -> shows(screen, "\"Sunrise flow in the park\""));
        click(screen, community_activity_report);
        assertEquals(View.VISIBLE, screen.findViewById(community_avtivity_report_layout).getVisibility());
        click(screen, community_validation_seen_before);
        // Choosing "seen before" stores a report with reason 2 against post 401.
        assertEquals("2", await(() -> find(backend, "reports", "PostId", "401")).get("Reason").getAsString());

        // The skipped one comes round again, with the vote row and not the reasons: a score of 4.
        waitUntil(() -> shows(screen, "\"Calm before work\""));
        assertEquals(View.GONE, screen.findViewById(community_avtivity_report_layout).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(community_activity_vote_layout).getVisibility());
        // Submit stays disabled until a score is picked.
        assertFalse(screen.findViewById(community_submit_button).isEnabled());
        // The fourth child of the vote row is the score 4 button; its texts read "4|".
        ViewGroup four = (ViewGroup) ((ViewGroup) screen.findViewById(community_vote_number_layout)).getChildAt(3);
        assertEquals("4|", texts(four));
        four.performClick();
        click(screen, community_submit_button);
        assertEquals(4, await(() -> find(backend, "votes", "PostId", calm)).get("Score").getAsInt());
        // Once every item is decided, the empty-queue layout shows and the photo card is hidden.
        waitUntil(() -> screen.findViewById(community_no_activities_to_validate_layout).getVisibility() == View.VISIBLE
                && screen.findViewById(community_activity_with_photo).getVisibility() == View.GONE);
    }

    @Test
    public void aNoThatIsNotConfirmedLeavesTheFriendCheckOpenToAnswer() {
        signIn("alice", "alice123");
        WCCommunityActivity screen = launch(screen(WCCommunityActivity.class));
        waitUntil(() -> shows(screen, "Verify this for Bob Stone?") && shows(screen, "Easy run along the bay"));
        click(screen, community_verify_friend_activity_no);
        click(screen, community_friend_submit_button);
        // Declining the confirmation leaves the check unanswered, with both Yes and No enabled
        // again.
        answer(AlertDialog.BUTTON_NEGATIVE);
        waitUntil(() -> screen.findViewById(community_verify_friend_activity_yes).isEnabled()
                && screen.findViewById(community_verify_friend_activity_no).isEnabled());
        click(screen, community_verify_friend_activity_yes);
        click(screen, community_friend_submit_button);
        waitUntil(() -> is(post("402"), "IsActivityValidated"));
    }
}
