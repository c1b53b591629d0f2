/*
 * Tests the connections settings screen for user 1: social networks, partners and devices, and the
 * sharing choices. openConnections() signs in, may set a device location, grants the location
 * permission the screen asks for, and waits for the layout to show. Connections are driven by
 * tapping switches, answering the login result or steering the login web page's client to a
 * callback address, then waiting until the backend has kept the new value and the screen has
 * reloaded the row. The mTapped field links partnerDialog() to awaitPartner(), which needs the
 * switch tapped before the reload to tell the new row from the old.
 */
package com.ixvavel.IxvavelMobileApp.jobs;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvavel.IxvavelMobileApp.BackendTestCase;
import com.ixvavel.IxvavelMobileApp.R;
import com.ixvavel.IxvavelMobileApp.Screens;
import com.ixvavel.IxvavelMobileApp.activities.WCConnectionsSettingsActivity;
import com.ixvavel.IxvavelMobileApp.activities.WCHomeActivity;
import com.ixvavel.IxvavelMobileApp.util.WCPreferencesManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;

import stubs.backend.TwitterOAuth;

import static com.ixvavel.IxvavelMobileApp.jobs.AccountSettingsTest.*;
import static org.junit.Assert.*;

/** Connections to social networks, partners and devices. */
public class ConnectionsTest extends BackendTestCase {

    /**
     * Set by each openConnections call and used by every helper that finds views.
     */
    private WCConnectionsSettingsActivity screen;
    /** The partner switch last tapped; a reload of the screen replaces it. */
    private View mTapped;

    /**
     * Values of user 1's record for the given keys; the asserts show them joined by spaces, with
     * null for a key that is unset.
     */
    private String alice(String... keys) {
        return kept(backend.store(), 1, keys);
    }

    /** Opens the screen for Alice and grants the location it asks for; fix: a location in New York. */
    private void openConnections(boolean fix) {
        // The location is set before the screen opens, so the screen's first read sees it; with
        // fix false no location is simulated.
        signIn("alice", "alice123");
        if (fix) {
            Location location = new Location(LocationManager.GPS_PROVIDER);
            location.setLatitude(40.75);
            location.setLongitude(-73.99);
            Shadows.shadowOf((LocationManager) RuntimeEnvironment.getApplication()
                    .getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        }
        screen = open(WCConnectionsSettingsActivity.class);
        // The screen's first permission request must be for fine location; it is granted and the
        // callback is delivered by hand with that request's code, since granting alone does not
        // call the activity back.
        String[] location = Shadows.shadowOf(screen).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, location[0]);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(location);
        screen.onRequestPermissionsResult(Shadows.shadowOf(screen).getLastRequestedPermission().requestCode, location, new int[]{PackageManager.PERMISSION_GRANTED});
        Screens.waitUntil(() -> screen.findViewById(R.id.activity_connections_settings_layout).getVisibility() == View.VISIBLE);
    }

    /** A finger's tap on a switch: its touch, then its click. */
    private void tap(View view) {
        // The down event comes before the click as a finger's would, and the cancel ends the
        // gesture without an up event, so only the one click toggles the switch.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        view.performClick();
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0));
    }

    private void tap(int id) {
        tap(screen.findViewById(id));
    }

    private void facebookLogin(int result) {
        // Answers the login activity the screen started for a result, with the given result code
        // and an empty intent.
        Shadows.shadowOf(screen).receiveResult(Shadows.shadowOf(screen).getNextStartedActivityForResult().intent, result, new Intent());
    }

    private CompoundButton partner(String partnerId) {
        LinearLayout rows = (LinearLayout) screen.findViewById(R.id.connections_partners_and_devices_list);
        // The loop has no bound: callers must pass an id that one of the rows shows.
        for (int i = 0; ; i++) {
            if (((TextView) rows.getChildAt(i).findViewById(R.id.partners_and_devices_list_item_id)).getText().toString().equals(partnerId)) {
                return (CompoundButton) rows.getChildAt(i).findViewById(R.id.partners_and_devices_list_item_switch);
            }
        }
    }

    /** Taps the partner's switch and presses Connect or Disconnect in the dialog that it opens. */
    private Dialog partnerDialog(String partnerId, boolean connected) {
        // Kept so awaitPartner can tell when the reload has replaced this row.
        mTapped = partner(partnerId);
        // The switch must show the expected state before the tap, so the dialog's button text is
        // known.
        assertEquals(connected, partner(partnerId).isChecked());
        tap(mTapped);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView button = (TextView) dialog.findViewById(R.id.partner_dialog_connect_button);
        assertEquals(connected ? "Disconnect" : "Connect", button.getText().toString());
        button.performClick();
        return dialog;
    }

    /** Waits for the stand-in to keep the value, then for the reloaded row to show the state. */
    private void awaitPartner(String key, String value, String partnerId, boolean connected) {
        Screens.waitUntil(() -> value.equals(alice(key)));
        // Comparing with mTapped ensures the row was rebuilt from the reloaded data, so its switch
        // state is the backend's and not just the tap's.
        Screens.waitUntil(() -> partner(partnerId) != mTapped && partner(partnerId).isChecked() == connected);
    }

    /** The web page of the dialog that the screen opened last, once shown. */
    private static WebView page() {
        // The dialog's web view is added after it shows, so the wait covers both the dialog and
        // its first content child.
        Screens.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0) instanceof WebView);
        return (WebView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
    }

    /** The page moves on to the address, as the provider's page leads it. */
    private static void goTo(WebView page, String url) {
        // Calls the page's web view client as if the page had navigated, so the screen handles the
        // address as a provider's redirect.
        Shadows.shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, url);
    }

    @Test
    public void theSocialNetworksConnectAndDisconnectAndTheSharingChoicesAreSaved() throws Exception {
        TwitterOAuth twitter = TwitterOAuth.start();
        twitter.configure();
        try {
            openConnections(true);
            tap(R.id.connections_social_media_toggle_facebook);
            // The Facebook user id property is set only for this login result and cleared straight
            // after, so no later step reads it.
            System.setProperty("facebook.userId", "100000000000001");
            facebookLogin(Activity.RESULT_OK);
            System.clearProperty("facebook.userId");
            Screens.waitUntil(() -> screen.findViewById(R.id.connection_social_media_connected_facebook).getVisibility() == View.VISIBLE);

            tap(R.id.connections_social_media_toggle_twitter);
            WebView page = page();
            // The sign-in page, as the web page loads it, leads to the callback with the verifier.
            HttpURLConnection signIn = (HttpURLConnection) new URL(Shadows.shadowOf(page).getLastLoadedUrl()).openConnection();
            // Redirects are not followed, so the Location header gives the callback address with
            // its verifier, which the page then goes to.
            signIn.setInstanceFollowRedirects(false);
            goTo(page, signIn.getHeaderField("Location"));
            Screens.waitUntil(() -> screen.findViewById(R.id.connection_social_media_connected_twitter).getVisibility() == View.VISIBLE);

            tap(R.id.connections_social_media_toggle_foursquare);
            goTo(page(), "https://foursquare.com/oauth2/authenticate#access_token=fsq-token-1");
            Screens.waitUntil(() -> screen.findViewById(R.id.connection_social_media_connected_foursquare).getVisibility() == View.VISIBLE);
            assertEquals("100000000000001 twitter_user_1 fsq-token-1", alice("FacebookId", "TwitterScreenName", "FoursquareToken"));

            tap(R.id.connections_social_media_toggle_facebook);
            tap(R.id.connections_social_media_toggle_foursquare);
            // Toggling a connected network off clears its token in the backend.
            Screens.waitUntil(() -> alice("FacebookToken", "FoursquareToken").equals("null null"));
            click(screen, R.id.connections_social_media_share_activities_twitter);
            click(screen, R.id.connections_social_media_share_status_twitter);
            click(screen, R.id.connections_social_media_save);
            ok(screen.getString(R.string.text_settings_saved));
            started(screen, WCHomeActivity.class);
            // Twitter stays connected, so its two clicked sharing choices save as true and the
            // untouched third as false.
            assertEquals("true true false", alice("ShareSelectedActivityWithTwitter", "ShareStatusUpdateWithTwitter",
                    "SharePurchasedRewardWithTwitter"));
        } finally {
            // The OAuth server is stopped even when an assertion fails.
            twitter.stop();
        }
    }

    @Test
    public void eachPartnerAndDeviceConnectsAndDisconnects() {
        openConnections(true);
        Dialog studio = partnerDialog("521", false);
        ((EditText) studio.findViewById(R.id.partner_dialog_connect_mbo_id_input)).setText("A-1234");
        studio.findViewById(R.id.partner_dialog_connect_button_mbo).performClick();
        // The connected studio is kept as a JSON list of partner objects; disconnecting leaves an
        // empty list.
        awaitPartner("ConnectedPartners", "[{\"Id\":\"521\",\"Name\":\"Riverside Yoga Studio\",\"SiteId\":\"-99\",\"IdNumber\":\"A-1234\"}]",
                "521", true);
        partnerDialog("521", true);
        awaitPartner("ConnectedPartners", "[]", "521", false);

        partnerDialog("601", false);
        awaitPartner("LinkedMobileApps", "GoogleFit", "601", true);
        // The Google Fit state is also kept in the phone's preferences, not only on the backend.
        assertTrue(WCPreferencesManager.getInstance().get("isGoogleFitConnected", false));
        partnerDialog("601", true);
        awaitPartner("LinkedMobileApps", "", "601", false);

        partnerDialog("602", false);
        // Going to the address the page loaded completes this login without any further code in
        // the address.
        goTo(page(), Shadows.shadowOf(page()).getLastLoadedUrl());
        awaitPartner("IsFitbitConnected", "true", "602", true);
        partnerDialog("602", true);
        awaitPartner("IsFitbitConnected", "false", "602", false);

        partnerDialog("603", false);
        // The code in the callback's query is kept on the backend as StravaCode.
        goTo(page(), "https://callback.service.example/strava?state=&code=strava-code-1");
        awaitPartner("StravaCode", "strava-code-1", "603", true);
        partnerDialog("603", true);
        awaitPartner("IsStravaConnected", "false", "603", false);

        partnerDialog("604", false);
        goTo(page(), "https://runkeeper.com/apps/authorize?code=runkeeper-code-1");
        awaitPartner("RunKeeperCode", "runkeeper-code-1", "604", true);
        partnerDialog("604", true);
        awaitPartner("IsRunKeeperConnected", "false", "604", false);
    }

    @Test
    public void withoutAFixTheScreenLoadsAndRefusalsAndCancelsChangeNothing() {
        // Without a fix the screen must still load once permission is granted.
        openConnections(false);
        tap(R.id.connections_social_media_toggle_facebook);
        facebookLogin(Activity.RESULT_CANCELED);
        // Pressing the studio's connect with an empty ID only shows the prompt that follows.
        partnerDialog("521", false).findViewById(R.id.partner_dialog_connect_button_mbo).performClick();
        ok("Enter your Riverside Yoga ID number to connect.");
        partnerDialog("602", false);
        // An error in the callback shows "Access denied" and leaves the switch off.
        goTo(page(), "https://www.fitbit.com/oauth2/authorize?error=access_denied");
        ok("Access denied");
        assertFalse(partner("602").isChecked());
        // Unchanged choices go home without a save; so does Cancel.
        click(screen, R.id.connections_social_media_save);
        started(screen, WCHomeActivity.class);
        click(screen, R.id.connections_social_media_cancel);
        started(screen, WCHomeActivity.class);
        // None of the refused or cancelled attempts stored a value.
        assertEquals("null null null null", alice("FacebookId", "ConnectedPartners", "IsFitbitConnected",
                "ShareSelectedActivityWithFacebook"));
    }
}
