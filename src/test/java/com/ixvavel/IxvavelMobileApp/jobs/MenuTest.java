/*
 * Checks through Robolectric that the left menu starts the right activity for each entry it lists,
 * shows the wellcoin balance and app version, and is locked on a screen without it. openMenu
 * empties the activity shadow's queue of started intents, clicks the menu toggle and steps the
 * drawer's slide until the panel is open. choose builds on openMenu: it clicks an entry, steps the
 * drawer until an intent is queued, and takes that intent off the queue. Because each choose
 * empties the queue first and consumes the intent it returns, the test can call it again and again
 * on the same home screen.
 */
package com.ixvavel.IxvavelMobileApp.jobs;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.TextView;

import com.ixvavel.IxvavelMobileApp.AppStart;
import com.ixvavel.IxvavelMobileApp.BackendTestCase;
import com.ixvavel.IxvavelMobileApp.R;
import com.ixvavel.IxvavelMobileApp.Screens;
import com.ixvavel.IxvavelMobileApp.activities.WCAccountSettingsActivity;
import com.ixvavel.IxvavelMobileApp.activities.WCCommunityActivity;
import com.ixvavel.IxvavelMobileApp.activities.WCConnectionsSettingsActivity;
import com.ixvavel.IxvavelMobileApp.activities.WCContestsActivity;
import com.ixvavel.IxvavelMobileApp.activities.WCDiscoverActivity;
import com.ixvavel.IxvavelMobileApp.activities.WCEarningTipsActivity;
import com.ixvavel.IxvavelMobileApp.activities.WCFindFriendsActivity;
import com.ixvavel.IxvavelMobileApp.activities.WCHomeActivity;
import com.ixvavel.IxvavelMobileApp.activities.WCLogActivityActivity;
import com.ixvavel.IxvavelMobileApp.activities.WCMarketplaceActivity;
import com.ixvavel.IxvavelMobileApp.activities.WCMyDashboardActivity;
import com.ixvavel.IxvavelMobileApp.activities.WCMyRewardsActivity;
import com.ixvavel.IxvavelMobileApp.activities.WCProfileActivity;
import com.ixvavel.IxvavelMobileApp.activities.WCSignInActivity;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The left menu opens every screen it lists, and shows the wellcoins and the version. */
public class MenuTest extends BackendTestCase {

    /** Opens the left menu with its toolbar button. Robolectric draws no frames, so the slide is stepped here. */
    static DrawerLayout openMenu(Activity screen) {
        // What screens opened before asked for (a permission, say) is not this choice.
        while (shadowOf(screen).getNextStartedActivity() != null) {
            // getNextStartedActivity removes each intent as it returns it, so this empty body is
            // enough to drain the queue, and the intent that choose later takes can only be the
            // one its click starts.
            continue;
        }
        DrawerLayout drawer = (DrawerLayout) screen.findViewById(R.id.drawer_layout);
        View left = screen.findViewById(R.id.drawer_left);
        // The click only starts the slide. computeScroll advances the drawer's scroller the way a
        // drawn frame would, so the wait keeps calling it until isDrawerOpen reports the left
        // panel fully open.
        screen.findViewById(R.id.left_menu_toggle_image).performClick();
        Screens.waitUntil(() -> {
            drawer.computeScroll();
            return drawer.isDrawerOpen(left);
        });
        return drawer;
    }

    /** Clicks the menu entry, and returns the screen it starts once the menu has closed. */
    static Intent choose(Activity screen, int entry) {
        DrawerLayout drawer = openMenu(screen);
        screen.findViewById(entry).performClick();
        // peekNextStartedActivity leaves the intent queued, so the wait can poll without using it
        // up; computeScroll keeps the drawer's slide moving meanwhile.
        Screens.waitUntil(() -> {
            drawer.computeScroll();
            return shadowOf(screen).peekNextStartedActivity() != null;
        });
        // Taking the intent off the queue means the next choose on this screen starts from an
        // empty queue.
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void theMenuOpensEveryScreenItListsWithWellcoinsAndVersion() {
        Activity home = AppStart.start("alice", "alice123");
        TextView wellcoins = (TextView) home.findViewById(R.id.menu_left_wellcoins);
        // The balance arrives after the screen starts, so the test waits for the formatted
        // "1,500", with its thousands separator, before reading anything else.
        Screens.waitUntil(() -> "1,500".equals(wellcoins.getText().toString()));
        assertEquals("Version 2.1.2", ((TextView) home.findViewById(R.id.text_version)).getText().toString());

        // A LinkedHashMap keeps insertion order, so the entries are clicked in the order listed,
        // all from the same home screen.
        Map<Integer, Class<?>> entries = new LinkedHashMap<>();
        entries.put(R.id.button_community, WCCommunityActivity.class);
        entries.put(R.id.button_rewards, WCMarketplaceActivity.class);
        entries.put(R.id.button_contests, WCContestsActivity.class);
        entries.put(R.id.button_discover, WCDiscoverActivity.class);
        entries.put(R.id.button_my_dashboard, WCMyDashboardActivity.class);
        entries.put(R.id.button_my_profile, WCProfileActivity.class);
        entries.put(R.id.button_my_rewards, WCMyRewardsActivity.class);
        entries.put(R.id.button_account_find_friends, WCFindFriendsActivity.class);
        entries.put(R.id.button_account_settings, WCAccountSettingsActivity.class);
        entries.put(R.id.button_connections_settings, WCConnectionsSettingsActivity.class);
        entries.put(R.id.button_log_activity, WCLogActivityActivity.class);
        entries.put(R.id.button_logout, WCSignInActivity.class);
        for (Map.Entry<Integer, Class<?>> entry : entries.entrySet()) {
            Intent opened = choose(home, entry.getKey());
            // The started intent holds a ComponentName rather than a Class, so the check compares
            // fully qualified class names.
            assertEquals(entry.getValue().getName(), opened.getComponent().getClassName());
        }
        // My profile is hers; the profile screen opens on it.
        Activity profile = Screens.launch(choose(home, R.id.button_my_profile));
        // The profile opened from the menu carries the signed-in member's own id, "1", in its
        // userId extra.
        assertEquals("1", profile.getIntent().getStringExtra("userId"));
        // Home, from another menu screen.
        Activity back = Screens.launch(choose(profile, R.id.button_home));
        // The profile screen has the menu too, and its Home entry starts a real home screen.
        assertEquals(WCHomeActivity.class, back.getClass());
    }

    @Test
    public void theCurrentEntryOpensNothingAndAScreenWithoutTheMenuGoesBack() {
        Activity home = AppStart.start("alice", "alice123");
        DrawerLayout drawer = openMenu(home);
        View left = home.findViewById(R.id.drawer_left);
        // Choosing the entry of the screen already shown only closes the drawer.
        home.findViewById(R.id.button_home).performClick();
        Screens.waitUntil(() -> {
            drawer.computeScroll();
            // isDrawerVisible stays true while the panel is still sliding, so this waits until the
            // drawer is fully shut before checking that nothing was started.
            return !drawer.isDrawerVisible(left);
        });
        // openMenu drained the queue beforehand, so any intent found here could only have come
        // from the Home click.
        assertNull(shadowOf(home).getNextStartedActivity());

        // Earning tips has no menu: no menu button, the menu locked shut, the up arrow closes it.
        Activity tips = Screens.launch(new Intent(home, WCEarningTipsActivity.class));
        assertEquals(View.GONE, tips.findViewById(R.id.left_menu_toggle_image).getVisibility());
        DrawerLayout tipsDrawer = (DrawerLayout) tips.findViewById(R.id.drawer_layout);
        // LOCK_MODE_LOCKED_CLOSED keeps the drawer from opening, even by a swipe from the edge.
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, tipsDrawer.getDrawerLockMode(tips.findViewById(R.id.drawer_left)));
        // A RoboMenuItem with android.R.id.home stands for a tap on the up arrow in the action
        // bar.
        tips.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(tips.isFinishing());
    }
}
