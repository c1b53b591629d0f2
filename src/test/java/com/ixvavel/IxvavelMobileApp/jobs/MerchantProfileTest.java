/*
 * Drives the merchant profile screen for partner 501 against the test backend's store: its info,
 * follow and unfollow with confirmation, followers and top earners, the paged activity stream, the
 * rewards tab, and the error for an unknown partner. open signs in through MarketplaceTest and
 * then launches the profile with the partnerId extra. follows reads the store directly, so each
 * change made through the screen is also checked on the server side. The tall screen qualifier
 * lets list views lay out every row, so text reads and row clicks can reach all of them.
 */
package com.ixvavel.IxvavelMobileApp.jobs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;

import com.google.gson.JsonParser;
import com.ixvavel.IxvavelMobileApp.BackendTestCase;
import com.ixvavel.IxvavelMobileApp.R;
import com.ixvavel.IxvavelMobileApp.Screens;
import com.ixvavel.IxvavelMobileApp.activities.WCMerchantProfileActivity;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import static com.ixvavel.IxvavelMobileApp.jobs.MarketplaceTest.alert;
import static com.ixvavel.IxvavelMobileApp.Screens.awaitText;
import static com.ixvavel.IxvavelMobileApp.jobs.MarketplaceTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A merchant's profile, as the marketplace opens it, on a screen tall enough for its whole list. */
@Config(qualifiers = "w400dp-h4000dp")
public class MerchantProfileTest extends BackendTestCase {

    private Activity open(String partnerId) {
        // Signing in first makes the profile screen's requests run as Alice.
        Activity home = MarketplaceTest.signIn();
        return Screens.launch(new Intent(home, WCMerchantProfileActivity.class).putExtra("partnerId", partnerId));
    }

    /** Whether Alice follows the partner, as the stand-in keeps it. */
    private boolean follows(String partnerId) {
        // first returns null when no record matches. A follow counts only with FollowerId "1", the
        // given FollowedId and Status 1, so a record kept with any other Status reads as not
        // following.
        return backend.store().first("follows", f -> "1".equals(f.get("FollowerId").getAsString())
                && partnerId.equals(f.get("FollowedId").getAsString()) && f.get("Status").getAsInt() == 1) != null;
    }

    @Test
    public void infoFollowersTopEarnersActivityAndRewards() {
        // Thirteen posts on the cafe's stream: one more than a page.
        for (int i = 1; i <= 13; i++) {
            // Each post's TimeRecorded is 60,000 ms later than the one before, so post 13
            // (1,700,000,780,000) is the newest and post 1 the oldest. With newest first and a
            // page of twelve, the first page ends at post 2, and post 1 appears only after "load
            // more".
            backend.store().add("posts", JsonParser.parseString("{UserId: '1', Type: 6, OnPartnerId: '501', Description: 'Smoothie stop "
                    + i + "', TimeRecorded: " + (1_700_000_000_000L + i * 60_000L) + "}").getAsJsonObject());
        }
        Activity profile = open("501");
        awaitText(profile, "About Green Leaf Cafe");
        // containsAll ignores order and any other texts on the screen, so this checks only that
        // each listed line is present.
        assertTrue(Screens.texts(profile).containsAll(List.of("Fresh, local and good for you", "Alice Walker", "450",
                "Food & Drink \u2022 3300 Fillmore St, San Francisco, CA \u2022 Nearest of 2 locations on Ixvavel",
                "(415) 555-0101 \u2022 www.greenleafcafe.example")));
        profile.findViewById(R.id.merchant_profile_info_twitter).performClick();
        // The Twitter link starts an intent whose data is the page URL.
        assertEquals("https://twitter.com/greenleafcafe", Shadows.shadowOf(profile).getNextStartedActivity().getDataString());

        // Unfollow, once confirmed, and follow again; the followers count goes with them.
        assertEquals("1", text(profile, R.id.merchant_profile_followers));
        profile.findViewById(R.id.merchant_profile_follow_button).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Unfollowing waits for the positive answer in the confirmation dialog.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.waitUntil(() -> "Follow".equals(text(profile, R.id.merchant_profile_follow_button)));
        assertEquals("0", text(profile, R.id.merchant_profile_followers));
        // The count shown and the stored follow record must both change, so the check covers the
        // server as well as the label.
        assertFalse(follows("501"));
        profile.findViewById(R.id.merchant_profile_follow_button).performClick();
        // Following needs no confirmation, but a new alert dialog does appear; the wait compares
        // against the old confirm, which stays the latest dialog until then.
        Screens.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != confirm);
        assertEquals("Following", text(profile, R.id.merchant_profile_follow_button));
        assertEquals("1", text(profile, R.id.merchant_profile_followers));
        assertTrue(follows("501"));

        profile.findViewById(R.id.mechant_profile_followers_layout).performClick();
        // The followers count opens the followers list, which names the signed-in member as "You".
        awaitText(Screens.next(profile), "You");
        ((ViewGroup) profile.findViewById(R.id.merchant_profile_top_earners_list)).getChildAt(1).performClick();
        // Index 1 is the second top earner, whose row opens the profile of user "2".
        assertEquals("2", Shadows.shadowOf(profile).getNextStartedActivity().getStringExtra("userId"));

        // The stream a page at a time, newest first, in place of the info.
        profile.findViewById(R.id.merchant_profile_activity_tab).performClick();
        // The activity tab replaces the info within the same screen, so "About Green Leaf Cafe"
        // must be gone while the first page shows post 13 but not post 1.
        awaitText(profile, "Smoothie stop 13");
        assertFalse(Screens.texts(profile).contains("Smoothie stop 1"));
        assertFalse(Screens.texts(profile).contains("About Green Leaf Cafe"));
        profile.findViewById(R.id.actiivity_stream_load_more).performClick();
        awaitText(profile, "Smoothie stop 1");
        // Once the last page is in, the "load more" row is hidden.
        assertFalse(profile.findViewById(R.id.actiivity_stream_load_more).isShown());

        profile.findViewById(R.id.merchant_profile_rewards_tab).performClick();
        // The rewards must match this exact order, so the wait fails if a reward is missing, added
        // or reordered.
        Screens.waitUntil(() -> MarketplaceTest.texts(profile.findViewById(R.id.merchant_profile_list_view),
                R.id.reward_list_item_name).equals(List.of("$10 Green Leaf e-Gift Card", "10% Off Lunch", "Free Smoothie")));
        MarketplaceTest.clickRow(profile, R.id.merchant_profile_list_view, "Free Smoothie");
        // Tapping a reward row starts its details with the reward's id, 701, in rewardDetailsId.
        assertEquals("701", Shadows.shadowOf(profile).getNextStartedActivity().getStringExtra("rewardDetailsId"));
    }

    @Test
    public void unfollowingWaitsForYesAndAnUnknownMerchantIsReported() {
        Activity profile = open("501");
        awaitText(profile, "About Green Leaf Cafe");
        profile.findViewById(R.id.merchant_profile_follow_button).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The negative answer must leave both the label and the stored follow unchanged.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Screens.waitUntil(() -> !confirm.isShowing());
        assertEquals("Following", text(profile, R.id.merchant_profile_follow_button));
        assertTrue(follows("501"));

        // No partner has id 599, so opening it ends in the generic error alert. The wait looks for
        // any alert other than the earlier confirm.
        Screens.launch(new Intent(profile, WCMerchantProfileActivity.class).putExtra("partnerId", "599"));
        Screens.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != confirm);
        assertEquals(profile.getString(R.string.KTextGenericErrorMessage), alert());
    }
}
