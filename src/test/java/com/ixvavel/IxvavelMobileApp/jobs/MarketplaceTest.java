/*
 * Tests the marketplace screen: the explore tabs, browsing rewards by category with sorting and
 * search, browsing merchants by category and name, and the dialog for suggesting a reward. Each
 * test signs in through AppStart, grants fine location, enables GPS and sets a recent last known
 * fix on the home screen's LocationManager, then launches the marketplace. texts walks the view
 * tree depth first and collects the shown text of views with given ids. explored and grid read the
 * explore list and the browse list through it. clickRow waits for a laid-out row that contains a
 * text and clicks it.
 */
package com.ixvavel.IxvavelMobileApp.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import com.ixvavel.IxvavelMobileApp.AppStart;
import com.ixvavel.IxvavelMobileApp.BackendTestCase;
import com.ixvavel.IxvavelMobileApp.R;
import com.ixvavel.IxvavelMobileApp.Screens;
import com.ixvavel.IxvavelMobileApp.activities.WCHomeActivity;
import com.ixvavel.IxvavelMobileApp.activities.WCMarketplaceActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The marketplace, on a screen tall enough to lay out its whole list. */
@Config(qualifiers = "w400dp-h4000dp")
public class MarketplaceTest extends BackendTestCase {

    /** Alice's saved login through the app's start to her home screen, which saves her token. */
    static Activity signIn() {
        // The start flow must land on the home screen; any other screen fails here.
        Activity home = AppStart.start("alice", "alice123");
        assertEquals(WCHomeActivity.class, home.getClass());
        return home;
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static String alert() {
        // Reads the latest alert dialog's message and throws if no alert has been shown.
        return Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** The shown texts of the views with those IDs under the root, in layout order. */
    static List<String> texts(View root, int... ids) {
        List<String> texts = new ArrayList<>();
        for (int id : ids) {
            // A view whose id matches is added once per matching entry in ids, and only if
            // isShown, which also requires every ancestor to be visible. Children are visited in
            // index order after their parent, so texts come out in layout order.
            if (root.getId() == id && root.isShown()) {
                texts.add(((TextView) root).getText().toString());
            }
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) root).getChildAt(i), ids));
        }
        return texts;
    }

    /** Clicks the row of the list that shows the text, once one does. */
    static void clickRow(Activity screen, int listId, String text) {
        ViewGroup list = (ViewGroup) screen.findViewById(listId);
        // A one-element array lets the lambda hand the row it found out of waitUntil.
        View[] row = new View[1];
        Screens.waitUntil(() -> (row[0] = rowShowing(list, text)) != null);
        row[0].performClick();
    }

    private static View rowShowing(ViewGroup list, String text) {
        // Only the list's direct children, that is its laid-out rows, are searched. The first row
        // with any view that findViewsWithText matches against the text is returned.
        for (int i = 0; i < list.getChildCount(); i++) {
            ArrayList<View> found = new ArrayList<>();
            list.getChildAt(i).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The marketplace, as the menu opens it, for Alice with a GPS fix near Green Leaf Cafe (Mission). */
    private static Activity openMarketplace() {
        Activity home = signIn();
        // Location is set up on the home screen's context before the marketplace launches. The fix
        // time is the current time, so the fix is recent when the marketplace reads it.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) home.getSystemService(Context.LOCATION_SERVICE);
        Shadows.shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(37.7630);
        fix.setLongitude(-122.4190);
        fix.setTime(System.currentTimeMillis());
        Shadows.shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        return Screens.launch(new Intent(home, WCMarketplaceActivity.class));
    }

    private static List<String> explored(Activity market) {
        return texts(market.findViewById(R.id.explore_rewards_list), R.id.explore_rewards_title);
    }

    /** The reward names in the grid's rows, or the texts with those IDs. */
    private static List<String> grid(Activity market, int... ids) {
        // Without ids, each grid row gives its first then its second name, so two rewards per row
        // come out left to right and top to bottom.
        return texts(market.findViewById(R.id.browse_rewards_browse_all),
                ids.length > 0 ? ids : new int[] {R.id.reward_category_name_1, R.id.reward_category_name_2});
    }

    @Test
    public void exploreTabsShowFeaturedNewAndPopularRewards() {
        Activity market = openMarketplace();
        Screens.waitUntil(() -> explored(market).size() == 3);
        assertEquals(List.of("Personal Training Session", "$25 Trailhead e-Gift Card", "Month of Unlimited Yoga"), explored(market));

        TabHost tabs = (TabHost) market.findViewById(android.R.id.tabhost);
        tabs.getTabWidget().getChildTabViewAt(1).performClick();
        Screens.waitUntil(() -> explored(market).equals(List.of("Massage Session", "Personal Training Session", "Insulated Water Bottle")));
        tabs.getTabWidget().getChildTabViewAt(2).performClick();
        Screens.waitUntil(() -> explored(market).equals(List.of("Personal Training Session", "Drop-in Class Pass", "Month of Unlimited Yoga")));

        ((ViewGroup) market.findViewById(R.id.explore_rewards_list)).getChildAt(1).performClick();
        // The second laid-out explore row opens reward details with id "703".
        assertEquals("703", Shadows.shadowOf(market).getNextStartedActivity().getStringExtra("rewardDetailsId"));
    }

    @Test
    public void browseByCategoryFiltersSortsAndSearches() {
        Activity market = openMarketplace();
        // Eleven names in the grid means the whole list has laid out, and the first is taken as
        // the default sort's first item.
        Screens.waitUntil(() -> grid(market).size() == 11);
        assertEquals("Massage Session", grid(market).get(0));
        // All, Apparel & Gear, Classes & Training, Food & Drink, Gift Cards, Wellness
        ((Spinner) market.findViewById(R.id.browse_reward_categories_dropdown)).setSelection(4);
        Screens.waitUntil(() -> grid(market).equals(List.of("$25 Trailhead e-Gift Card", "$10 Green Leaf e-Gift Card")));
        // Date Added, Name, Price - Asc, Price - Desc
        ((Spinner) market.findViewById(R.id.browse_reward_categories_options)).setSelection(2);
        // Sort option 2, Price - Asc, puts the cheaper gift card first.
        Screens.waitUntil(() -> grid(market).get(0).startsWith("$10"));
        // The search takes the merchant's name too, and under three letters is no search.
        EditText search = (EditText) market.findViewById(R.id.activity_marketplace_search_category);
        search.setText("trail");
        Screens.waitUntil(() -> grid(market).equals(List.of("$25 Trailhead e-Gift Card")));
        search.setText("tr");
        // Two letters run no search, so the grid goes back to the two gift cards of the selected
        // category, not to all eleven rewards.
        Screens.waitUntil(() -> grid(market).size() == 2);
        search.setText("kayak");
        Screens.waitUntil(() -> grid(market).isEmpty());
        assertTrue(Screens.texts(market).contains("No records found."));
    }

    @Test
    public void browseByMerchantAndSuggestAReward() {
        Activity market = openMarketplace();
        Screens.waitUntil(() -> grid(market).size() == 11);
        market.findViewById(R.id.activity_rewards_browse_merchant_tab).performClick();
        // By name, each with its nearest location and how far it is.
        Screens.waitUntil(() -> grid(market, R.id.library_list_row_name).equals(List.of("Green Leaf Cafe", "Peak Fitness Studio",
                "Sunrise Yoga", "Trailhead Outfitters")));
        assertEquals("600 Folsom St, San Francisco, CA \u2022 2.0 mi", grid(market, R.id.library_list_row_address).get(1));

        // All, Fitness, Food & Drink, Outdoor & Retail, Wellness
        ((Spinner) market.findViewById(R.id.browse_reward_partners_dropdown)).setSelection(4);
        // Category index 4, Wellness, leaves one merchant.
        Screens.waitUntil(() -> grid(market, R.id.library_list_row_name).equals(List.of("Sunrise Yoga")));
        ((Spinner) market.findViewById(R.id.browse_reward_partners_dropdown)).setSelection(0);
        ((EditText) market.findViewById(R.id.activity_marketplace_search_merchant)).setText("peak");
        Screens.waitUntil(() -> grid(market, R.id.library_list_row_name).equals(List.of("Peak Fitness Studio")));
        ((ListView) market.findViewById(R.id.browse_rewards_browse_all)).performItemClick(null, 1, 0);
        assertEquals("502", Shadows.shadowOf(market).getNextStartedActivity().getStringExtra("partnerId"));

        market.findViewById(R.id.activity_marketplace_make_request).performClick();
        Dialog speakUp = ShadowDialog.getLatestDialog();
        ((EditText) speakUp.findViewById(R.id.speak_up_edit)).setText("  A rowing class  ");
        speakUp.findViewById(R.id.speak_up_make_request_button).performClick();
        Screens.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("We have received your suggestion, thank you!", alert());
        assertEquals("A rowing class", backend.store().all("rewardSuggestions").get(0).get("Suggestion").getAsString());
        // Confirming the thank-you alert also closes the suggestion dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.waitUntil(() -> !speakUp.isShowing());
    }

    @Test
    public void aTapOnTheListsHeaderOpensNoMerchant() {
        Activity market = openMarketplace();
        Screens.waitUntil(() -> grid(market).size() == 11);
        market.findViewById(R.id.activity_rewards_browse_merchant_tab).performClick();
        Screens.waitUntil(() -> grid(market, R.id.library_list_row_name).size() == 4);
        ((ListView) market.findViewById(R.id.browse_rewards_browse_all)).performItemClick(null, 0, 0);
        // Position 0 is the header, so clicking it starts no screen.
        assertNull(Shadows.shadowOf(market).getNextStartedActivity());
    }

    @Test
    public void aSuggestionNeedsTextWithoutMarkup() {
        Activity market = openMarketplace();
        market.findViewById(R.id.activity_marketplace_make_request).performClick();
        Dialog speakUp = ShadowDialog.getLatestDialog();
        EditText text = (EditText) speakUp.findViewById(R.id.speak_up_edit);
        View send = speakUp.findViewById(R.id.speak_up_make_request_button);
        text.setText("   ");
        // Text of only spaces keeps the send button disabled.
        assertFalse(send.isEnabled());
        text.setText("A <b>bold</b> idea");
        send.performClick();
        // Markup is refused with a message, the dialog stays open, and nothing reaches the store.
        assertEquals("Text can't contain the characters < or >.", alert());
        assertTrue(speakUp.isShowing());
        assertTrue(backend.store().all("rewardSuggestions").isEmpty());
    }
}
