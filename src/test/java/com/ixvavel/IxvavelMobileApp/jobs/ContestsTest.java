/*
 * Tests the contests list, a contest's page, a post that links to a contest, and the Discover
 * screen. openContests() opens the list and waits for its two contest rows, the weekly one first,
 * then the monthly one. contestFromPost() stores a contest-won post for user 2, opens it, and
 * follows the clickable reward name to the contest page. Entry counts come from Wellcoins earned
 * in the period: each contest threshold earned gives one entry, and the screens show how many more
 * are needed.
 */
package com.ixvavel.IxvavelMobileApp.jobs;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.google.gson.JsonObject;
import com.ixvavel.IxvavelMobileApp.BackendTestCase;
import com.ixvavel.IxvavelMobileApp.R;
import com.ixvavel.IxvavelMobileApp.Screens;
import com.ixvavel.IxvavelMobileApp.activities.WCActivityDetailsActivity;
import com.ixvavel.IxvavelMobileApp.activities.WCActivityLibraryActivity;
import com.ixvavel.IxvavelMobileApp.activities.WCContestDetailsActivity;
import com.ixvavel.IxvavelMobileApp.activities.WCContestsActivity;
import com.ixvavel.IxvavelMobileApp.activities.WCDiscoverActivity;
import com.ixvavel.IxvavelMobileApp.activities.WCEarningTipsActivity;
import com.ixvavel.IxvavelMobileApp.activities.WCProfileActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Contests and a contest's page, from the list and from a post; Discover and the earning tips. */
public class ContestsTest extends BackendTestCase {

    /**
     * Two rows are awaited because the list fills after it loads; reading sooner could find it
     * empty.
     */
    private static WCContestsActivity openContests() {
        WCContestsActivity contests = Screens.launch(new Intent(RuntimeEnvironment.getApplication(), WCContestsActivity.class));
        LinearLayout list = (LinearLayout) contests.findViewById(R.id.contests_list);
        Screens.waitUntil(() -> list.getChildCount() == 2);
        return contests;
    }

    /** Bob's post of a contest won, opened as his stream opens it, and the page that its reward name opens. */
    private Activity contestFromPost(String contestId, String name) {
        // A type 2 post with IsContestReward set is shown as a contest won, with the reward name
        // linked to the contest.
        JsonObject post = new JsonObject();
        post.addProperty("UserId", "2");
        post.addProperty("Type", 2);
        post.addProperty("RewardId", contestId);
        post.addProperty("RewardName", name);
        post.addProperty("PartnerId", "502");
        post.addProperty("IsContestReward", true);
        post.addProperty("TimeRecorded", System.currentTimeMillis());
        Activity details = Screens.launch(new Intent(RuntimeEnvironment.getApplication(), WCActivityDetailsActivity.class)
                .putExtra("selectedActivityId", backend.store().add("posts", post).get("ID").getAsString())
                .putExtra("viewedUserId", "2"));
        Screens.awaitText(details, "You won a contest");
        TextView description = (TextView) details.findViewById(R.id.activity_details_activity_description);
        ((Spanned) description.getText()).getSpans(0, 1, ClickableSpan.class)[0].onClick(description);
        Activity contest = Screens.next(details);
        assertEquals(WCContestDetailsActivity.class, contest.getClass());
        return contest;
    }

    @Test
    public void theListOpensAContestsPageAndAWinnersProfile() {
        signIn("alice", "alice123");
        WCContestsActivity contests = openContests();
        List<String> texts = Screens.texts(contests);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("This Week", "Fitness Tracker Giveaway",
                "This Month", "Weekend Camping Getaway", "To your first", "Recent winners")));
        // The weekly contest is listed before the month's heading.
        assertTrue(texts.indexOf("Fitness Tracker Giveaway") < texts.indexOf("This Month"));

        ((LinearLayout) contests.findViewById(R.id.contests_list)).getChildAt(1).performClick();
        Activity page = Screens.next(contests);
        assertTrue(Screens.texts(page).containsAll(Arrays.asList("Weekend Camping Getaway", "Monthly", "2000",
                "Every 2,000 Wellcoins you earn this month gives you one entry.", "Booking subject to availability.")));

        // The recent winners, newest first, each opening the winner's profile.
        GridView winners = (GridView) contests.findViewById(R.id.contests_recent_winners_table);
        // The grid's adapter is a wrapper here, so the rows come from the adapter it wraps.
        ListAdapter adapter = ((WrapperListAdapter) winners.getAdapter()).getWrappedAdapter();
        assertEquals(3, adapter.getCount());
        // Row 0 is the newest winner.
        View first = adapter.getView(0, null, winners);
        assertEquals("bob", ((TextView) first.findViewById(R.id.contests_recent_winner_username)).getText().toString());
        first.performClick();
        Intent profile = Shadows.shadowOf(contests).getNextStartedActivity();
        assertEquals(WCProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("2", profile.getStringExtra(WCProfileActivity.USER_ID));
        // Opening a winner's profile also finishes the contests screen.
        assertTrue(contests.isFinishing());
    }

    @Test
    public void wellcoinsEarnedThisWeekPastTheThresholdGiveAnEntry() {
        signIn("alice", "alice123");
        // The first visit records the week's starting total, so Wellcoins added after it count as
        // earned this week.
        openContests();
        // She earns 600 wellcoins this week, after the week's first visit.
        JsonObject alice = backend.store().byId("users", 1);
        alice.addProperty("TotalWellcoins", alice.get("TotalWellcoins").getAsLong() + 600);
        WCContestsActivity contests = openContests();
        // The weekly threshold is 500: 600 earned gives one entry, and 2 × 500 − 600 = 400 more
        // reach the next.
        assertTrue(Screens.texts(contests).containsAll(Arrays.asList("1", "Entries this week", "400", "To your next")));

        ((LinearLayout) contests.findViewById(R.id.contests_list)).getChildAt(0).performClick();
        Activity page = Screens.next(contests);
        // The contest page shows the same entry count and remainder as the list.
        assertEquals("1", ((TextView) page.findViewById(R.id.contest_details_entries)).getText().toString());
        assertEquals("400", ((TextView) page.findViewById(R.id.contest_details_wellcoins_till_next)).getText().toString());
    }

    @Test
    public void aPostOfAContestWonOpensItsPageOrSaysItIsGone() {
        signIn("bob", "bob12345");
        Activity contest = contestFromPost("901", "Fitness Tracker Giveaway");
        Screens.awaitText(contest, "Win a wrist fitness tracker. Two winners are drawn every week.");
        assertTrue(Screens.texts(contest).containsAll(Arrays.asList("Fitness Tracker Giveaway", "Weekly", "500")));

        // A contest that is no longer offered.
        Activity gone = contestFromPost("999", "Summer Step Challenge");
        // An id with no contest behind it shows a not-available message in place of the contest's
        // name.
        Screens.awaitText(gone, "The reward is not available.");
        assertFalse(Screens.texts(gone).contains("Summer Step Challenge"));
    }

    @Test
    public void discoverOpensTheActivityLibraryAndTheEarningTips() {
        signIn("alice", "alice123");
        WCDiscoverActivity discover = Screens.launch(new Intent(RuntimeEnvironment.getApplication(), WCDiscoverActivity.class));
        discover.findViewById(R.id.discover_activity_library).performClick();
        // Only the started intent's class is checked for the library; the earning tips screen
        // itself is opened and its text checked.
        assertEquals(WCActivityLibraryActivity.class.getName(),
                Shadows.shadowOf(discover).getNextStartedActivity().getComponent().getClassName());
        discover.findViewById(R.id.discover_earning_tips).performClick();
        Activity tips = Screens.next(discover);
        assertEquals(WCEarningTipsActivity.class, tips.getClass());
        assertTrue(Screens.texts(tips).contains("Help the community by verifying other people's activities."));
    }
}
