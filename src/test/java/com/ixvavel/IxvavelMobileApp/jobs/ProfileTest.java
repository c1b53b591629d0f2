/*
 * Tests the profile screen for the member's own profile, a followed profile and a private one, as
 * well as the edit dialog, the photo upload, family members and the ambassador request. Each
 * profile is launched with the USER_ID extra and used only after the person's name shows. The
 * tests act through views, dialogs and Robolectric shadows, then check the users, follows and
 * ambassadorRequests records in the backend store. Some checks read the static fields
 * mActivityListAdapter and mUserDetails of WCProfileActivity; because they are static, they belong
 * to the class rather than to one screen.
 */
package com.ixvavel.IxvavelMobileApp.jobs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixvavel.IxvavelMobileApp.BackendTestCase;
import com.ixvavel.IxvavelMobileApp.R;
import com.ixvavel.IxvavelMobileApp.Screens;
import com.ixvavel.IxvavelMobileApp.activities.WCProfileActivity;
import com.ixvavel.IxvavelMobileApp.activities.WCUserListActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import static com.ixvavel.IxvavelMobileApp.Screens.awaitText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The profile screen, one's own and another's. */
public class ProfileTest extends BackendTestCase {

    static String message(AlertDialog alert) {
        // Null when no alert has opened, so an assertion against a message fails on the message
        // rather than with an exception.
        return alert == null ? null : Shadows.shadowOf(alert).getMessage().toString();
    }

    /** The profile as the menu, a list or a post opens it. */
    private static WCProfileActivity openProfile(String userId, String name) {
        WCProfileActivity profile = Screens.launch(new Intent(RuntimeEnvironment.getApplication(),
                WCProfileActivity.class).putExtra(WCProfileActivity.USER_ID, userId));
        // Waiting for the name ensures the profile has loaded before the caller acts on it.
        awaitText(profile, name);
        return profile;
    }

    private JsonObject user(int id) {
        // Null once the record is gone, which the family-member test uses to confirm a removal.
        return backend.store().byId("users", id);
    }

    private JsonObject follow(String followerId, String followedId) {
        // The follow record from one user to another, or null when none exists.
        return backend.store().first("follows", f -> followerId.equals(f.get("FollowerId").getAsString())
                && followedId.equals(f.get("FollowedId").getAsString()));
    }

    private static Dialog openEdit(WCProfileActivity profile) {
        TextView edit = (TextView) profile.findViewById(R.id.profile_edit_follow_button);
        // The button reads Edit only on the member's own profile, so this also checks that the
        // right profile is open.
        assertEquals("Edit", edit.getText().toString());
        edit.performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void ownProfileShowsItsTabsAndOpensItsLists() {
        signIn("bob", "bob12345");
        WCProfileActivity profile = openProfile("2", "Bob Stone");
        assertEquals("My Profile", profile.getTitle().toString());
        awaitText(profile, "Running");
        // The static adapter is polled until it holds Bob's single post.
        Screens.waitUntil(() -> WCProfileActivity.mActivityListAdapter.getCount() == 1);
        assertEquals("Easy run along the bay",
                WCProfileActivity.mActivityListAdapter.getItem(0).getRegularActivity().getSelectedActivityDescription());

        TabHost tabs = (TabHost) profile.findViewById(android.R.id.tabhost);
        // Tab 1 shows the profile details that are checked next.
        tabs.getTabWidget().getChildTabViewAt(1).performClick();
        assertTrue(Screens.texts(profile).containsAll(java.util.Arrays.asList("Gender", "Male", "Cycling", "Cyclist.")));

        profile.findViewById(R.id.activity_profile_followers_layout).performClick();
        // Each list screen is told which list to show through the listType extra.
        assertEquals(WCUserListActivity.ListType.FOLLOWERS_LIST, Shadows.shadowOf(profile).getNextStartedActivity().getIntExtra("listType", 0));
        profile.findViewById(R.id.activity_profile_following_layout).performClick();
        assertEquals(WCUserListActivity.ListType.FOLLOWING_LIST, Shadows.shadowOf(profile).getNextStartedActivity().getIntExtra("listType", 0));
        // Carol asked to follow him: his own profile counts the request and lists it.
        assertTrue(Screens.texts(profile).contains("Requests"));
        profile.findViewById(R.id.activity_profile_requests_layout).performClick();
        // The requests list is a new screen, where Carol's pending request must appear.
        Activity requests = Screens.next(profile);
        awaitText(requests, "Carol Diaz");
    }

    @Test
    public void anotherProfileIsUnfollowedAndFollowedAgain() {
        signIn("alice", "alice123");
        WCProfileActivity profile = openProfile("3", "Carol Diaz");
        TextView follow = (TextView) profile.findViewById(R.id.profile_edit_follow_button);
        TextView followers = (TextView) profile.findViewById(R.id.profile_followers);
        assertEquals("Following", follow.getText().toString());
        // Alice already follows Carol, so the button reads Following and the count is 1.
        assertEquals("1", followers.getText().toString());

        follow.performClick();
        AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Would you like to stop following Carol Diaz?", message(question));
        // Unfollowing asks first; confirming drops the count to 0 and removes the follow record.
        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.waitUntil(() -> follow.getText().toString().equals("Follow"));
        assertEquals("0", followers.getText().toString());
        assertNull(follow("1", "3"));

        // Following again asks nothing and creates a new record whose Status is 1.
        follow.performClick();
        Screens.waitUntil(() -> follow.getText().toString().equals("Following"));
        assertEquals("You are now following Carol Diaz.", message(ShadowAlertDialog.getLatestAlertDialog()));
        assertEquals("1", followers.getText().toString());
        assertEquals(1, follow("1", "3").get("Status").getAsInt());
    }

    @Test
    public void aPrivateProfileThatOneMayNotSeeHidesItsTabsAndLists() {
        // Carol has asked to follow Bob, whose profile is private.
        signIn("carol", "carol123");
        WCProfileActivity profile = openProfile("2", "Bob Stone");
        assertTrue(Screens.texts(profile).contains("This profile is private."));
        // The tabs are hidden and the button shows Carol's request as Pending.
        assertEquals(View.GONE, profile.findViewById(R.id.activity_profile_tabs_layout).getVisibility());
        assertEquals("Pending", ((TextView) profile.findViewById(R.id.profile_edit_follow_button)).getText().toString());
        profile.findViewById(R.id.activity_profile_followers_layout).performClick();
        // With the profile hidden, clicking followers starts no screen.
        assertNull(Shadows.shadowOf(profile).getNextStartedActivity());
    }

    @Test
    public void editNeedsTheAboutFieldThenSavesTheForm() {
        signIn("alice", "alice123");
        WCProfileActivity profile = openProfile("1", "Alice Walker");
        Dialog edit = openEdit(profile);
        EditText about = (EditText) edit.findViewById(R.id.edit_profile_tagline);
        assertEquals("Runner and yoga fan.", about.getText().toString());

        // Spaces alone count as empty: the dialog stays open and the stored About text keeps its
        // old value.
        about.setText("   ");
        edit.findViewById(R.id.edit_profile_save).performClick();
        assertEquals("About field required!", message(ShadowAlertDialog.getLatestAlertDialog()));
        assertTrue(edit.isShowing());
        assertEquals("Runner and yoga fan.", user(1).get("About").getAsString());

        about.setText("Trail runner.");
        ((EditText) edit.findViewById(R.id.edit_profile_occupation)).setText("Nurse");
        // A valid save closes the dialog, updates the screen and writes both About and Occupation.
        edit.findViewById(R.id.edit_profile_save).performClick();
        Screens.waitUntil(() -> !edit.isShowing());
        assertTrue(Screens.texts(profile).contains("Trail runner."));
        assertEquals("Trail runner.", user(1).get("About").getAsString());
        assertEquals("Nurse", user(1).get("Occupation").getAsString());
    }

    @Test
    public void aSaveLeavesAnUnsetGenderUnset() {
        signIn("carol", "carol123");
        WCProfileActivity profile = openProfile("3", "Carol Diaz");
        Dialog edit = openEdit(profile);
        ((EditText) edit.findViewById(R.id.edit_profile_tagline)).setText("Weekend hiker.");
        edit.findViewById(R.id.edit_profile_save).performClick();
        Screens.waitUntil(() -> !edit.isShowing());
        assertEquals("Weekend hiker.", user(3).get("About").getAsString());
        // Saving the form does not write a Sex field for a user who never set one.
        assertFalse(user(3).has("Sex"));
    }

    @Test
    public void aPhotoPickedFromTheLibraryIsUploaded() throws Exception {
        signIn("alice", "alice123");
        WCProfileActivity profile = openProfile("1", "Alice Walker");
        Dialog edit = openEdit(profile);
        edit.findViewById(R.id.edit_profile_change_photo).performClick();
        // The system asks for the storage permission, which the user grants.
        ShadowActivity.PermissionsRequest request = Shadows.shadowOf(profile).getLastRequestedPermission();
        // Robolectric does not call the result back itself, so the grant is recorded and then
        // passed to onRequestPermissionsResult by hand.
        Shadows.shadowOf(profile).grantPermissions(request.requestedPermissions);
        profile.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        // Item 1 of the source dialog is the library.
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);

        // The picker writes the chosen image where the screen asked, then answers.
        Intent chooser = Shadows.shadowOf(profile).getNextStartedActivityForResult().intent;
        // The picking intent is nested in the chooser under EXTRA_INTENT, and its EXTRA_OUTPUT
        // gives the file the screen will read.
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri output = pick.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes a 64 by 48 JPEG where the screen expects the picked image.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", new File(output.getPath()));
        Shadows.shadowOf(profile).receiveResult(chooser, Activity.RESULT_OK, new Intent());

        // The upload waits on a background thread for an answer that the main looper delivers.
        Screens.waitUntil(() -> user(1).has("PhotoPath"));
        String photo = user(1).get("PhotoPath").getAsString();
        assertTrue(photo, photo.contains("/files/u1-photo"));
        // The path is stored for user 1, and the static mUserDetails then shows the same path.
        Screens.waitUntil(() -> photo.equals(WCProfileActivity.mUserDetails.getPhotoPath()));
    }

    @Test
    public void aFamilyMemberNeedsANameAndAboutAndIsRemovedAgain() {
        signIn("alice", "alice123");
        WCProfileActivity profile = openProfile("1", "Alice Walker");
        Dialog edit = openEdit(profile);
        // Opens the family-member form inside the edit dialog.
        edit.findViewById(R.id.edit_profile_add_family_member).performClick();

        ((EditText) edit.findViewById(R.id.edit_profile_tagline_child)).setText("Loves swimming.");
        edit.findViewById(R.id.edit_profile_save_child).performClick();
        // A member with About but no Name is refused.
        assertEquals("About and Name fields are required!", message(ShadowAlertDialog.getLatestAlertDialog()));

        ((EditText) edit.findViewById(R.id.edit_profile_name_child)).setText("Sam Walker");
        edit.findViewById(R.id.edit_profile_save_child).performClick();
        LinearLayout family = (LinearLayout) edit.findViewById(R.id.edit_profile_family);
        Screens.waitUntil(() -> family.getChildCount() == 1);
        assertEquals("Sam Walker", ((TextView) family.getChildAt(0).findViewById(R.id.user_children_list_item_name)).getText().toString());
        JsonObject child = backend.store().first("users", u -> u.has("ParentUserId") && "1".equals(u.get("ParentUserId").getAsString()));
        assertEquals("Sam Walker", child.get("FullName").getAsString());
        // The new member is stored as a user whose ParentUserId is 1.
        assertEquals("Loves swimming.", child.get("About").getAsString());

        // A second member; then both are removed, the first row and then the one left.
        edit.findViewById(R.id.edit_profile_add_family_member).performClick();
        ((EditText) edit.findViewById(R.id.edit_profile_name_child)).setText("Kim Walker");
        ((EditText) edit.findViewById(R.id.edit_profile_tagline_child)).setText("Plays chess.");
        edit.findViewById(R.id.edit_profile_save_child).performClick();
        Screens.waitUntil(() -> family.getChildCount() == 2);
        removeFirst(family);
        assertEquals("Kim Walker", ((TextView) family.getChildAt(0).findViewById(R.id.user_children_list_item_name)).getText().toString());
        // The first member's record is gone from the store, and the remaining row is Kim's.
        assertNull(user(child.get("ID").getAsInt()));
        removeFirst(family);
        // After the second removal, no user with ParentUserId 1 is left.
        assertNull(backend.store().first("users", u -> u.has("ParentUserId") && "1".equals(u.get("ParentUserId").getAsString())));
    }

    private static void removeFirst(LinearLayout family) {
        // The row count is taken first, so the wait below knows when exactly one row has gone.
        int rows = family.getChildCount();
        family.getChildAt(0).findViewById(R.id.user_children_list_item_delete).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The confirmation question is set as the dialog's title, not its message.
        assertEquals("Are you sure you want to remove the selected family member?", Shadows.shadowOf(confirm).getTitle().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.waitUntil(() -> family.getChildCount() == rows - 1);
    }

    @Test
    public void theAmbassadorRequestChecksItsTextAndIsSent() {
        signIn("alice", "alice123");
        WCProfileActivity profile = openProfile("1", "Alice Walker");
        profile.findViewById(R.id.profile_user_ambassador_tell_me_more).performClick();
        Dialog request = ShadowDialog.getLatestDialog();
        EditText why = (EditText) request.findViewById(R.id.ambassador_edit);
        View send = request.findViewById(R.id.ambassador_send_request_button);

        why.setText("I lead a <b>running</b> club");
        send.performClick();
        // Markup is refused at once, and nothing is stored.
        assertEquals(profile.getString(R.string.KTextCommentError), message(ShadowAlertDialog.getLatestAlertDialog()));
        assertTrue(backend.store().all("ambassadorRequests").isEmpty());

        why.setText("I lead a running club at work.");
        send.performClick();
        Screens.waitUntil(() -> "We have received your ambassador request, thank you!".equals(
                message(ShadowAlertDialog.getLatestAlertDialog())));
        // Confirming the thank-you closes the request dialog and hides the ambassador section.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.waitUntil(() -> !request.isShowing());
        assertEquals(View.GONE, profile.findViewById(R.id.profile_user_ambassador_layout).getVisibility());
        assertEquals("I lead a running club at work.",
                backend.store().all("ambassadorRequests").get(0).get("Message").getAsString());
        // The request is stored with its text, and the user's ShowAmbassadorMessage flag is
        // cleared.
        assertFalse(user(1).get("ShowAmbassadorMessage").getAsBoolean());
    }

    @Test
    public void dontShowAgainHidesTheAmbassadorMessageForGood() {
        signIn("alice", "alice123");
        WCProfileActivity profile = openProfile("1", "Alice Walker");
        profile.findViewById(R.id.profile_user_ambassador_dont_show_again).performClick();
        // Confirming hides the ambassador section and clears the same flag in the store as sending
        // a request does.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.waitUntil(() -> profile.findViewById(R.id.profile_user_ambassador_layout).getVisibility() == View.GONE);
        assertFalse(user(1).get("ShowAmbassadorMessage").getAsBoolean());
    }
}
