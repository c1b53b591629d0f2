/*
 * Runs the log-activity flow from the home screen's log button, through step two (amount, photo,
 * description) and step three (place, people, verification, time, sharing), against the test
 * backend. Each test then checks the stored post, its photo, notifications and the user's coins.
 * The Media provider, registered under the media store authority before each test, hands out a
 * content Uri for every path passed to call and maps it back. This lets the test write a real JPEG
 * where the camera output points. logScreen, pick and stepThree chain the screens in that order.
 * claim waits until a post with a given description reaches the store.
 */
package com.ixvavel.IxvavelMobileApp.jobs;

import android.Manifest;
import android.app.*;
import android.content.*;
import android.location.*;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.*;

import com.google.gson.JsonObject;
import com.ixvavel.IxvavelMobileApp.*;
import com.ixvavel.IxvavelMobileApp.activities.*;
import org.junit.*;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import javax.imageio.ImageIO;

import static com.ixvavel.IxvavelMobileApp.R.id.*;
import static com.ixvavel.IxvavelMobileApp.Screens.*;
import static com.ixvavel.IxvavelMobileApp.jobs.PostJobsSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Logging an activity, from the home screen's log button to the post in the stream. */
public class LogActivityTest extends BackendTestCase {

    /**
     * The phone's media store, as far as the camera needs it. From Android 11 on, the camera intent
     * of an app that targets a level below 30 has its file:// output turned into the media store's
     * content Uri for that file (MediaStore.scanFile), and the camera writes into the file behind it.
     */
    public static final class Media extends ContentProvider {
        /**
         * Position i holds the file whose Uri ends in id i + 1.
         */
        private final List<File> mFiles = new ArrayList<>();

        @Override
        public Bundle call(String method, String path, Bundle extras) {
            // The method name and extras are ignored. Each call appends the path and returns a Uri
            // whose id is the new list size, so the first call gives id 1 and the second gives id
            // 2, even if the path repeats.
            mFiles.add(new File(path));
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mFiles.size()));
            return out;
        }

        File file(Uri uri) {
            // The inverse of call. A Uri that call did not hand out gives an index outside the
            // list and throws.
            return mFiles.get((int) ContentUris.parseId(uri) - 1);
        }

        @Override
        public boolean onCreate() {
            // Returning true lets the registration go ahead. The other operations answer nothing.
            return true;
        }

        @Override
        public android.database.Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Replaced before each test, so file ids start again at 1.
     */
    private Media media;

    @Before
    public void signInAndGrantPermissions() {
        // Registered before sign-in so that a camera intent in any test resolves through this
        // provider.
        media = Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        signIn("alice", "alice123");
        // Storage and fine location are granted before any screen opens, so no screen stops to ask
        // for them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** Home's log button, once home has synced the catalogue. */
    private static WCLogActivityActivity logScreen() {
        // A "Running" row is taken as the sign that the catalogue has reached the list.
        WCHomeActivity home = syncedHome();
        click(home, activity_home_log_activity);
        WCLogActivityActivity log = next(home);
        await(() -> row(log, activity_log_activity_list, "Running"));
        return log;
    }

    /** Step two's Next with the description typed: step three. */
    private static WCLogActivityStepThreeActivity stepThree(WCLogActivityStepTwoActivity two, String description) {
        // The description must be typed before Next. Step two can refuse it and start nothing, as
        // the markup case in the second test shows.
        type(two, activity_log_two_description, description);
        click(two, activity_log_two_next);
        return next(two);
    }

    private static WCLogActivityStepTwoActivity pick(WCLogActivityActivity log, String activity) {
        // Waits for the row, clicks it, then waits until step two shows the same name, so the
        // returned screen has loaded the chosen activity.
        await(() -> row(log, activity_log_activity_list, activity)).performClick();
        WCLogActivityStepTwoActivity two = next(log);
        waitUntil(() -> text(two, activity_log_two_activity_name).equals(activity));
        return two;
    }

    private JsonObject claim(String description) {
        // Polls the store until a post with this Description exists, so the returned object holds
        // the saved fields.
        return await(() -> find(backend, "posts", "Description", description));
    }

    @Test
    public void aSearchedActivityIsLoggedWithPhotoPlaceFriendAndVerification() throws Exception {
        // Read before any screen opens, so the last check can compare it with this value plus the
        // post's own WellcoinsEarned.
        long coinsBefore = coins(backend, 1);
        WCLogActivityActivity log = logScreen();
        type(log, activity_log_edit_search, "volunt");
        WCLogActivityStepTwoActivity two = pick(log, "Volunteering");
        click(two, activity_log_two_amount);
        // The fourth entry of the amount dialog, which the assertions show as "30 min" worth 15
        // wellcoins.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        assertEquals("30 min", text(two, activity_log_two_amount));
        assertEquals("15", text(two, activity_log_two_wellcoins));

        // A photo from the camera, written where the screen asked for it.
        click(two, activity_log_two_take_picture);
        // EXTRA_OUTPUT holds a Uri from Media.call, so media.file finds the file behind it. A 64
        // by 48 JPEG is written there before the result arrives.
        Intent camera = shadowOf(two).getNextStartedActivity();
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", media.file(output));
        // The result intent is empty: the screen must load the photo from the output it asked for.
        shadowOf(two).receiveResult(camera, Activity.RESULT_OK, new Intent());
        ImageView photo = (ImageView) two.findViewById(activity_log_selected_image);
        // Next is checked as well as the image, because step three can only be reached once the
        // photo has loaded.
        waitUntil(() -> photo.getDrawable() != null && two.findViewById(activity_log_two_next).isEnabled());
        WCLogActivityStepThreeActivity three = stepThree(two, "Park clean-up");

        // Places near the phone, then by keyword, then one picked.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        // GPS is enabled and the fix simulated before the places screen opens, so its first list
        // holds places near this point.
        here.setLatitude(37.80);
        here.setLongitude(-122.46);
        LocationManager locations = (LocationManager) three.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).simulateLocation(here);
        click(three, activity_log_three_location_layout);
        WCPlacesListActivity places = awaitNext(three);
        // The keyword search replaces the nearby results, which is why the nearby place disappears
        // before a match is picked.
        await(() -> row(places, place_list, "Crissy Field"));
        type(places, activity_places_edit_search, "dolores");
        waitUntil(() -> row(places, place_list, "Crissy Field") == null);
        row(places, place_list, "Mission Dolores Park").performClick();
        returnTo(three, places);
        assertEquals("Mission Dolores Park", text(three, activity_log_three_location_name));

        click(three, activity_log_three_people_layout);
        WCFriendsListActivity friends = next(three);
        await(() -> row(friends, activity_friends_list, "Carol Diaz")).performClick();
        click(friends, activity_friends_done);
        returnTo(three, friends);
        // The tagged friend is shown as first name plus the initial of the last name.
        assertEquals("Carol D", text(three, activity_log_three_people_name));

        click(three, activity_log_three_verification_button);
        WCActivityVerificationActivity verification = next(three);
        click(verification, activity_verification_community_layout);
        returnTo(three, verification);
        // Community verification is accepted here because a photo is attached; the second test is
        // refused it without one.
        assertEquals("Community", text(three, activity_log_three_verification_provider));

        click(three, activity_log_three_time);
        // The positive button keeps the time the dialog offers, which is shown with the "Today, "
        // prefix.
        answer(AlertDialog.BUTTON_POSITIVE);
        assertTrue(text(three, activity_log_three_time).startsWith("Today, "));

        click(three, activity_log_three_log);
        JsonObject post = claim("Park clean-up");
        // The store records 1 as ValidationOption for Community, and the friend's user id "3" in
        // TaggedIds.
        assertEquals(30, post.get("Amount").getAsLong());
        assertEquals(1, post.get("ValidationOption").getAsInt());
        assertEquals("[\"3\"]", post.get("TaggedIds").toString());
        assertEquals("Mission Dolores Park", post.get("Location").getAsString());
        assertNotNull(find(backend, "photos", "FileName", post.get("Photo").getAsString()));
        long earned = post.get("WellcoinsEarned").getAsLong();
        assertEquals(coinsBefore + earned, coins(backend, 1));

        // The latest dialog is polled until it holds the earned-wellcoins view, and its text must
        // match the post's WellcoinsEarned.
        TextView shown = await(() -> ShadowDialog.getLatestDialog() == null ? null
                : (TextView) ShadowDialog.getLatestDialog().findViewById(activity_logged_wellcoins));
        assertEquals(String.valueOf(earned), shown.getText().toString());
        WCHomeActivity home = awaitNext(three);
        waitUntil(() -> shows(home, "Park clean-up"));
    }

    @Test
    public void aBadDescriptionAndCommunityWithoutPhotoAreRefusedAndAFriendIsAskedToVerify() {
        // The list shows what the library shows, and the claim of the default amount earns that.
        WCLogActivityActivity log = logScreen();
        // The row texts include the wellcoins and unit as the catalogue gives them, for example 9
        // per 30m for Running.
        assertTrue(texts(row(log, activity_log_activity_list, "Count Steps")).contains("|100|per 1000steps|"));
        assertTrue(texts(row(log, activity_log_activity_list, "Running")).contains("|9|per 30m|"));
        WCLogActivityStepTwoActivity two = pick(log, "Running");
        type(two, activity_log_two_description, "<b>fast</b>");
        click(two, activity_log_two_next);
        assertEquals("Text can't contain the characters < or >.", lastDialog());
        // The refused description leaves the user on step two: no next screen was started.
        assertNull(shadowOf(two).peekNextStartedActivity());
        WCLogActivityStepThreeActivity three = stepThree(two, "Along the bay");

        click(three, activity_log_three_share_twitter);
        assertTrue(lastDialog().startsWith("You have not yet connected your account to Twitter."));

        click(three, activity_log_three_verification_button);
        WCActivityVerificationActivity verification = next(three);
        click(verification, activity_verification_community_layout);
        // Without a photo, Community is refused and None is chosen instead.
        assertTrue(lastDialog().startsWith("Community verification needs a photo."));
        click(verification, activity_verification_none_layout);
        returnTo(three, verification);
        assertEquals("None", text(three, activity_log_three_verification_provider));

        // Verification is opened a second time to choose Friend. The friends list then returns
        // through the verification screen to step three, in that order.
        click(three, activity_log_three_verification_button);
        WCActivityVerificationActivity again = next(three);
        click(again, activity_verification_friend_layout);
        WCFriendsListActivity friends = next(again);
        await(() -> row(friends, activity_friends_list, "Bob Stone")).performClick();
        returnTo(again, friends);
        returnTo(three, again);
        assertEquals("Friend", text(three, activity_log_three_verification_provider));

        click(three, activity_log_three_log);
        JsonObject post = claim("Along the bay");
        // Friend is stored as ValidationOption 2. The claim earns 9, the default amount's value
        // shown in the list above. The chosen friend, user 2, is set as validator and gets a
        // notification of category VA.
        assertEquals(2, post.get("ValidationOption").getAsInt());
        assertEquals(9, post.get("WellcoinsEarned").getAsLong());
        assertEquals("2", post.get("ValidatorUserId").getAsString());
        assertEquals("2", find(backend, "notifications", "CategoryType", "VA").get("UserId").getAsString());
    }

    @Test
    public void aPrivateClaimSharedOnTwitterTakesNoTags() {
        // Twitter connected earlier: home reads the connection from the server.
        backend.store().byId("users", 1).addProperty("TwitterToken", "twitter-token-alice");
        WCLogActivityStepThreeActivity three = stepThree(pick(logScreen(), "Yoga"), "Quiet flow");
        click(three, activity_log_three_share_twitter);
        // The share button's tag is true once sharing is on.
        assertEquals(true, three.findViewById(activity_log_three_share_twitter).getTag());

        // Making the claim private resets verification to None and makes tagging refused.
        click(three, activity_log_three_private_switch);
        assertEquals("None", text(three, activity_log_three_verification_provider));
        click(three, activity_log_three_people_layout);
        assertEquals("You can't tag people if the activity is private.", lastDialog());
        assertNull(shadowOf(three).peekNextStartedActivity());

        click(three, activity_log_three_log);
        JsonObject post = claim("Quiet flow");
        assertTrue(is(post, "IsPrivate"));
        // None is stored as ValidationOption 3, and sharing still adds 1 to SharingExtraWc.
        assertEquals(3, post.get("ValidationOption").getAsInt());
        assertEquals(1, post.get("SharingExtraWc").getAsLong());
    }
}
