/*
 * Tests the reward details and purchase screens end to end against the test backend, then checks
 * what the backend stored. details() signs in on its first call in a test, keeps that home screen
 * in a field and opens a reward by id; buy() presses the details' Buy button and returns the
 * purchase screen once it has a title; next() moves through the purchase steps and waits for each
 * step's heading. Each test then reads user 1's record and the userRewards collection to check the
 * balance and what was bought or refused.
 */
package com.ixvavel.IxvavelMobileApp.jobs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixvavel.IxvavelMobileApp.BackendTestCase;
import com.ixvavel.IxvavelMobileApp.R;
import com.ixvavel.IxvavelMobileApp.Screens;
import com.ixvavel.IxvavelMobileApp.activities.WCBuyRewardActivity;
import com.ixvavel.IxvavelMobileApp.activities.WCMyRewardsActivity;
import com.ixvavel.IxvavelMobileApp.activities.WCRewardDetailsActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import static com.ixvavel.IxvavelMobileApp.jobs.MarketplaceTest.alert;
import static com.ixvavel.IxvavelMobileApp.Screens.awaitText;
import static com.ixvavel.IxvavelMobileApp.jobs.MarketplaceTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A reward's details and buying it, as the marketplace opens them. */
@Config(qualifiers = "w400dp-h4000dp")
public class BuyRewardTest extends BackendTestCase {

    /**
     * The signed-in home screen, used as the context for every details launch in a test; null
     * until details() first runs, so one test signs in only once.
     */
    private Activity home;

    /** The reward's details for Alice (1,500 Wellcoins). */
    private Activity details(String rewardId) {
        if (home == null) {
            home = MarketplaceTest.signIn();
        }
        // The reward id goes in the rewardDetailsId extra, which WCRewardDetailsActivity reads to
        // load that reward.
        Activity details = Screens.launch(new Intent(home, WCRewardDetailsActivity.class).putExtra("rewardDetailsId", rewardId));
        // The title stays empty until the details arrive, so the wait keeps callers from reading
        // price, size or limit text before it is filled.
        Screens.waitUntil(() -> text(details, R.id.reward_details_title).length() > 0);
        return details;
    }

    /** The buying screen that the details' Buy opens. */
    private static Activity buy(Activity details) {
        // performClick would fire the listener on a hidden button too, so visibility is asserted
        // first to prove a user could really press Buy.
        assertTrue(details.findViewById(R.id.reward_details_buy_button).isShown());
        details.findViewById(R.id.reward_details_buy_button).performClick();
        // Screens.next gives the activity that the details screen started, and the class check
        // makes sure it is the purchase screen.
        Activity buy = Screens.next(details);
        assertEquals(WCBuyRewardActivity.class, buy.getClass());
        Screens.waitUntil(() -> text(buy, R.id.buy_reward_title).length() > 0);
        return buy;
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Waiting for the next step's heading ensures the step has really changed before the test
     * reads or types into that step's fields.
     */
    private static void next(Activity buy, String heading) {
        buy.findViewById(R.id.buy_reward_next_button).performClick();
        awaitText(buy, heading);
    }

    /**
     * The live record of user 1, so balance and shipping fields read after a purchase show what
     * the backend saved.
     */
    private JsonObject alice() {
        return backend.store().byId("users", 1);
    }

    @Test
    public void buyingATankTopInASizeAndColourShippedHomeTakesTheWellcoins() {
        Activity details = details("704");
        // The partner line shows the price, 1,200 Wellcoins, that the purchase later takes from
        // the 1,500 balance.
        assertTrue(text(details, R.id.reward_details_partner_price).startsWith("Peak Fitness Studio \u2022 1,200"));
        // The large black one is sold out.
        assertEquals("Available sizes: S, M, L\nAvailable colors: Black, Blue", text(details, R.id.reward_details_size_message));

        Activity buy = buy(details);
        Spinner size = (Spinner) buy.findViewById(R.id.buy_reward_size_spinner);
        Spinner colour = (Spinner) buy.findViewById(R.id.buy_reward_color_spinner);
        // With sizes S, M, L, index 2 picks L; the colour spinner then narrows to the one colour
        // left in L, Blue, which the wait checks.
        size.setSelection(2);
        Screens.waitUntil(() -> colour.getCount() == 1 && "Blue".equals(colour.getSelectedItem()));
        next(buy, "Your name");
        assertTrue(Screens.texts(buy).containsAll(List.of("Alice", "Walker")));
        next(buy, "Shipping address");
        assertTrue(Screens.texts(buy).containsAll(List.of("10 Main Street", "New York", "NY", "10001")));
        // Typing replaces the address that the step prefilled from the profile, so the
        // confirmation must show the new one.
        type(buy, R.id.buy_reward_address1_edit, "1 Main St");
        type(buy, R.id.buy_reward_city_edit, "Oakland");
        type(buy, R.id.buy_reward_state_edit, "CA");
        type(buy, R.id.buy_reward_zipcode_edit, "94607");
        next(buy, "Confirm your purchase");
        assertTrue(Screens.texts(buy).containsAll(List.of("Alice Walker", "1 Main St, Oakland, CA, 94607", "Size L", "Color Blue")));

        buy.findViewById(R.id.buy_reward_next_button).performClick();
        Activity myRewards = Screens.awaitNext(buy);
        // 1,500 minus the 1,200 price leaves 300.
        assertEquals(300, alice().get("CurrentWellcoins").getAsInt());
        // The first stored purchase of reward 704; its version and shipping line show the chosen
        // size, colour and typed address reached the backend.
        JsonObject bought = backend.store().first("userRewards", r -> "704".equals(r.get("RewardId").getAsString()));
        assertEquals("7044", bought.get("VersionId").getAsString());
        assertEquals("1 Main St", bought.get("ShippingAddress1").getAsString());
        awaitText(myRewards, "Peak Fitness Tank Top");
        assertEquals(WCMyRewardsActivity.class, myRewards.getClass());
    }

    @Test
    public void aLocationSoldOutThisMonthCannotBeChosenAndTheMonthlyLimitHidesBuy() {
        // Green Leaf Marina has given out its five smoothies this month.
        for (int i = 0; i < 5; i++) {
            // Each fake purchase is stamped with the current time so it counts toward this month's
            // five at location 602; UserId 3 keeps them apart from user 1's own.
            backend.store().add("userRewards", JsonParser.parseString("{UserId: '3', RewardId: '701', FulfillmentType: 1,"
                    + " LocationId: '602', PurchasedOn: " + System.currentTimeMillis() + "}").getAsJsonObject());
        }
        Activity buy = buy(details("701"));
        Spinner location = (Spinner) buy.findViewById(R.id.buy_reward_location_spinner);
        TextView error = (TextView) buy.findViewById(R.id.buy_reward_location_error);
        location.setSelection(1); // Green Leaf Marina
        Screens.waitUntil(error::isShown);
        assertTrue(error.getText().toString().startsWith("This reward is sold out at this location for this month."));
        // While the chosen location is sold out, Next stays disabled, so the purchase cannot go
        // on.
        assertFalse(buy.findViewById(R.id.buy_reward_next_button).isEnabled());
        // Index 0 is the other location; the stored purchase later shows LocationId 601 for it.
        location.setSelection(0);
        Screens.waitUntil(() -> !error.isShown());
        assertTrue(buy.findViewById(R.id.buy_reward_next_button).isEnabled());
        next(buy, "Your name");
        next(buy, "Confirm your purchase");
        assertTrue(Screens.texts(buy).contains("Green Leaf Mission"));
        buy.findViewById(R.id.buy_reward_next_button).performClick();
        Screens.awaitNext(buy);
        // The smoothie costs 300: 1,500 minus 300 leaves 1,200.
        assertEquals(1200, alice().get("CurrentWellcoins").getAsInt());
        // Record 951 is skipped so only the purchase just made matches, not one already held for
        // this reward.
        JsonObject bought = backend.store().first("userRewards", r -> "1".equals(r.get("UserId").getAsString())
                && "701".equals(r.get("RewardId").getAsString()) && r.get("ID").getAsLong() != 951);
        assertEquals("601", bought.get("LocationId").getAsString());

        // Once a month per member: bought, the smoothie shows why and offers no Buy.
        Activity again = details("701");
        assertEquals("You can claim this reward once a month and already have this month.", text(again, R.id.reward_details_limit_message));
        assertFalse(again.findViewById(R.id.reward_details_buy_button).isShown());
    }

    @Test
    public void theOnlyLocationOfARewardInColoursShowsOnTheConfirmation() {
        Activity buy = buy(details("706"));
        next(buy, "Your name");
        next(buy, "Confirm your purchase");
        assertTrue(Screens.texts(buy).containsAll(List.of("Sunrise Yoga Hayes Valley", "Color Purple")));
    }

    @Test
    public void buyNeedsTheWellcoinsAndTheShippingNameAndAddressAreChecked() {
        alice().addProperty("Timezone", "Tokyo Standard Time");
        // 3,000 Wellcoins: more than Alice has.
        assertFalse(details("710").findViewById(R.id.reward_details_buy_button).isShown());
        // By the member's clock, an offer that ended two hours ago is not bought, one that ends in two hours is.
        JsonObject tankTop = backend.store().byId("rewards", 704);
        // 2 × 3,600,000 ms is two hours, so the offer ended two hours before now.
        tankTop.addProperty("ExpirationDate", System.currentTimeMillis() - 2 * 3_600_000L);
        assertFalse(details("704").findViewById(R.id.reward_details_buy_button).isShown());
        tankTop.addProperty("ExpirationDate", System.currentTimeMillis() + 2 * 3_600_000L);

        Activity buy = buy(details("704"));
        next(buy, "Your name");
        // A name with digits is refused on the phone with an alert, before anything is sent.
        type(buy, R.id.buy_reward_first_name_edit, "R2D2");
        buy.findViewById(R.id.buy_reward_next_button).performClick();
        assertEquals("The Shipping First Name field is invalid.", alert());
        type(buy, R.id.buy_reward_first_name_edit, "Alice");
        next(buy, "Shipping address");
        type(buy, R.id.buy_reward_city_edit, "");
        // An empty city alone is enough to disable Next.
        assertFalse(buy.findViewById(R.id.buy_reward_next_button).isEnabled());
        type(buy, R.id.buy_reward_city_edit, "New York");
        // The server refuses a zip code that is not one.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        type(buy, R.id.buy_reward_zipcode_edit, "ABCDE");
        buy.findViewById(R.id.buy_reward_next_button).performClick();
        Screens.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        assertEquals("The zip code is not valid.", alert());
        // The refused zip code leaves the saved one and the 1,500 balance unchanged: nothing was
        // stored or spent.
        assertEquals("10001", alice().get("ShippingZipCode").getAsString());
        assertEquals(1500, alice().get("CurrentWellcoins").getAsInt());
    }
}
