/*
 * Exercises My Rewards end to end: the list, a reward's list of codes, a single code, voucher
 * redemption with its dialog, an ad voucher's image, an e-gift card, and the one-hour limit on
 * showing a voucher. myRewards signs in, opens the list and waits for it to load. open clicks a
 * row by its text and returns the screen that the click starts. markAsUsed presses a mark-as-used
 * button and asserts that the reward screen finishes and a fresh My Rewards starts. Callers go on
 * with the returned screen, and used checks each mark against the store.
 */
package com.ixvavel.IxvavelMobileApp.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.ixvavel.IxvavelMobileApp.BackendTestCase;
import com.ixvavel.IxvavelMobileApp.R;
import com.ixvavel.IxvavelMobileApp.Screens;
import com.ixvavel.IxvavelMobileApp.activities.WCMyRewardsActivity;
import com.ixvavel.IxvavelMobileApp.activities.WCRewardVouchersOrCodesList;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Locale;

import static com.ixvavel.IxvavelMobileApp.jobs.MarketplaceTest.alert;
import static com.ixvavel.IxvavelMobileApp.jobs.MarketplaceTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Alice's rewards (a smoothie voucher, two class-pass codes, an e-gift card), as the menu opens them. */
@Config(qualifiers = "w400dp-h4000dp")
public class MyRewardsTest extends BackendTestCase {

    private Activity myRewards() {
        Activity home = MarketplaceTest.signIn();
        Activity mine = Screens.launch(new Intent(home, WCMyRewardsActivity.class));
        // Waiting for "Free Smoothie" ensures the list has loaded before callers read or click its
        // rows.
        Screens.awaitText(mine, "Free Smoothie");
        return mine;
    }

    /** Clicks the row of the list that shows the text, and returns the screen that it opens. */
    private static Activity open(Activity screen, int listId, String text) {
        MarketplaceTest.clickRow(screen, listId, text);
        return Screens.awaitNext(screen);
    }

    /** Marks the reward as used with the button and follows the success back to My Rewards. */
    private static Activity markAsUsed(Activity reward, View button) {
        button.performClick();
        // A successful mark starts a new My Rewards screen, so the test continues on that one
        // rather than the one it opened earlier.
        Activity mine = Screens.awaitNext(reward);
        assertEquals(WCMyRewardsActivity.class, mine.getClass());
        assertTrue(reward.isFinishing());
        return mine;
    }

    private static String id(View row) {
        // Reads the id view that each row carries even though the list shows no raw ids.
        return ((TextView) row.findViewById(R.id.my_rewards_list_item_id)).getText().toString();
    }

    /** Now in Tokyo as the redeem dialog writes it, e.g. "09:20pm \u2022 December 17, 2026". */
    private static String tokyoNow() {
        ZonedDateTime now = ZonedDateTime.now(ZoneId.of("Asia/Tokyo"));
        // In Locale.US, "hh:mma" gives e.g. "09:20PM", lowercased here to "09:20pm" to match the
        // dialog; the date part gives e.g. "December 17, 2026".
        return DateTimeFormatter.ofPattern("hh:mma", Locale.US).format(now).toLowerCase(Locale.US) + " \u2022 "
                + DateTimeFormatter.ofPattern("MMMM dd, yyyy", Locale.US).format(now);
    }

    private boolean used(long id) {
        // A reward counts as used once its record has a UsedOn field.
        return backend.store().byId("userRewards", id).has("UsedOn");
    }

    @Test
    public void aCodeFromTheListAndARedeemedVoucherAreMarkedAsUsed() {
        // With the member's timezone set to Tokyo, the app writes the redeem time on that clock,
        // which tokyoNow computes on its own.
        backend.store().byId("users", 1).addProperty("Timezone", "Tokyo Standard Time");
        Activity mine = myRewards();
        // Newest first, with no raw ids shown.
        assertEquals(List.of("$10 Green Leaf e-Gift Card", "Drop-in Class Pass", "Free Smoothie"),
                MarketplaceTest.texts(mine.findViewById(R.id.my_rewards_list_view), R.id.my_rewards_list_item_name));
        assertEquals(List.of(), MarketplaceTest.texts(mine.findViewById(R.id.my_rewards_list_view), R.id.my_rewards_list_item_id));

        // Two codes of the class pass: the list, newest first, then one of them.
        Activity codes = open(mine, R.id.my_rewards_list_view, "Drop-in Class Pass");
        assertEquals(WCRewardVouchersOrCodesList.class, codes.getClass());
        List<View> rows = PostJobsSupport.rows(codes, R.id.reward_vouchers_or_codes_list);
        // The codes come newest first, 953 then 952, so row index 1 is the older code, 952.
        assertEquals(List.of("953", "952"), List.of(id(rows.get(0)), id(rows.get(1))));
        rows.get(1).performClick();
        Activity code = Screens.awaitNext(codes);
        assertEquals("PEAK-H2D4-18", text(code, R.id.my_reward_code));
        mine = markAsUsed(code, code.findViewById(R.id.my_reward_mark_as_used));
        assertTrue(used(952));
        // Marking one code leaves its sibling code of the same reward unused.
        assertFalse(used(953));

        // The voucher shows only once redeemed, with where and for whom, then is marked as used.
        Activity voucher = open(mine, R.id.my_rewards_list_view, "Free Smoothie");
        // A voucher can be marked as used only from the redeem dialog, so its own mark button is
        // hidden.
        assertFalse(voucher.findViewById(R.id.my_reward_mark_as_used).isShown());
        voucher.findViewById(R.id.my_reward_redeem_now).performClick();
        Dialog redeem = ShadowDialog.getLatestDialog();
        // The time is taken both before the click and after the dialog shows. If the minute rolls
        // over in between, the shown value still matches one of the two.
        String before = tokyoNow();
        redeem.findViewById(R.id.redeem_voucher_redeem).performClick();
        // The details appear only after the redeem request returns, so the test waits for them.
        Screens.waitUntil(() -> redeem.findViewById(R.id.redeem_voucher_details_layout).isShown());
        // Redeemed now, on the member's clock.
        String shown = ((TextView) redeem.findViewById(R.id.redeem_voucher_date_time)).getText().toString();
        assertTrue(shown, shown.equals(before) || shown.equals(tokyoNow()));
        assertEquals(List.of("Free Smoothie", "Green Leaf Cafe", "Green Leaf Mission, 2100 Mission St, San Francisco, CA", "Alice Walker"),
                MarketplaceTest.texts(redeem.findViewById(R.id.redeem_voucher_details_layout), R.id.redeem_voucher_title,
                        R.id.redeem_voucher_vendor, R.id.redeem_voucher_location, R.id.redeem_voucher_buyer_name));
        // Redeeming stamps ViewedOn on record 951, which starts the one-hour clock that the last
        // test checks.
        assertTrue(backend.store().byId("userRewards", 951).has("ViewedOn"));
        mine = markAsUsed(voucher, redeem.findViewById(R.id.redeem_voucher_mark_as_used));
        assertTrue(used(951));
        Screens.awaitText(mine, "Drop-in Class Pass");
        assertFalse(Screens.texts(mine).contains("Free Smoothie"));
    }

    @Test
    public void anAdVoucherIsViewedAndAnEGiftCardClaimed() {
        // The store gives the added record its ID, which is read back so that used can check this
        // record later.
        long adId = backend.store().add("userRewards", JsonParser.parseString("{UserId: '1', RewardId: '702', FulfillmentType: 1,"
                + " IsAdReward: true, Price: 150, VoucherNumber: 'WV-702-9001', PurchasedOn: 1712500000000}").getAsJsonObject())
                .get("ID").getAsLong();
        Activity mine = myRewards();

        Activity adVoucher = open(mine, R.id.my_rewards_list_view, "10% Off Lunch");
        adVoucher.findViewById(R.id.my_reward_view_voucher).performClick();
        // "View voucher" starts an intent for the backend's image file, named from the voucher
        // number.
        assertEquals(backend.url() + "files/ad-WV-702-9001.png", Shadows.shadowOf(adVoucher).getNextStartedActivity().getDataString());
        mine = markAsUsed(adVoucher, adVoucher.findViewById(R.id.my_reward_mark_as_used));
        assertTrue(used(adId));

        Activity card = open(mine, R.id.my_rewards_list_view, "$10 Green Leaf e-Gift Card");
        // The e-gift card shows its image URL as text, built the same way from the card's number.
        assertEquals(backend.url() + "files/egc-GL10-8F3K-2Q7P-5M1D.png", text(card, R.id.my_reward_e_gift_card_url));
        markAsUsed(card, card.findViewById(R.id.my_reward_mark_as_used));
        assertTrue(used(954));
    }

    @Test
    public void aVoucherOpenedOverAnHourAgoCanOnlyBeMarkedAsUsed() {
        // Setting ViewedOn to two hours ago (2 × 3,600,000 ms) puts it past the one-hour limit, so
        // redeeming shows an alert instead of the details.
        backend.store().byId("userRewards", 951).addProperty("ViewedOn", System.currentTimeMillis() - 2 * 3_600_000L);
        Activity voucher = open(myRewards(), R.id.my_rewards_list_view, "Free Smoothie");
        voucher.findViewById(R.id.my_reward_redeem_now).performClick();
        Dialog redeem = ShadowDialog.getLatestDialog();
        redeem.findViewById(R.id.redeem_voucher_redeem).performClick();
        Screens.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("This voucher was opened more than an hour ago and can no longer be shown. It will be marked as used.", alert());
        assertFalse(redeem.findViewById(R.id.redeem_voucher_details_layout).isShown());
        // The alert's positive button marks the voucher as used, just as the dialog's mark button
        // does.
        markAsUsed(voucher, ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(used(951));
    }
}
