/*
 * Drives the invite-friends screen against the test backend in two ways: typing e-mail addresses
 * into a dialog, and picking people from the phone's contacts. Both end by reading back the
 * invitations stored for user 1 and that user's wellcoins. The nested Contacts provider keeps an
 * in-memory SQLite table under the contacts authority, so the contacts screen's own queries run
 * against rows the test inserts. It must be installed before the screens open, as the second test
 * does. awaitSuccess ties both flows to the same success dialog.
 */
package com.ixvavel.IxvavelMobileApp.jobs;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvavel.IxvavelMobileApp.BackendTestCase;
import com.ixvavel.IxvavelMobileApp.R;
import com.ixvavel.IxvavelMobileApp.Screens;
import com.ixvavel.IxvavelMobileApp.activities.WCFindFriendsContactsActivity;
import com.ixvavel.IxvavelMobileApp.activities.WCInviteFriendsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stubs.backend.Store;

import static com.ixvavel.IxvavelMobileApp.jobs.AccountSettingsTest.*;
import static org.junit.Assert.*;

/** Invite friends by e-mail and from the contacts. */
public class InviteTest extends BackendTestCase {

    /**
     * The phone's contacts with e-mail addresses, as the contacts provider answers queries of
     * ContactsContract.CommonDataKinds.Email (the screens' own selection and order run as SQL). As on
     * a phone, the contact's name is its display_name; the address's own label (data4) is left empty.
     */
    public static final class Contacts extends ContentProvider {
        /**
         * Created in onCreate. Robolectric's setupContentProvider calls onCreate before install
         * inserts any rows, so the table exists by then.
         */
        private SQLiteDatabase mDatabase;

        /** Registers the provider for the contacts authority, with these (name, e-mail) pairs. */
        static Contacts install(String... namesAndEmails) {
            Contacts contacts = Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
            // Consumes the arguments in pairs, so a trailing name without an address is ignored.
            // contact_id is i / 2 + 1, so pairs get ids 1, 2, 3 and so on; the third pair (i = 4)
            // gets 3. _id is filled in by SQLite, and data4 and photo_id stay null.
            for (int i = 0; i + 1 < namesAndEmails.length; i += 2) {
                contacts.mDatabase.execSQL("INSERT INTO data (display_name, data1, contact_id) VALUES (?, ?, ?)",
                        new Object[]{namesAndEmails[i], namesAndEmails[i + 1], i / 2 + 1});
            }
            return contacts;
        }

        @Override
        public boolean onCreate() {
            // A null path gives a database that lives only in memory, so each install starts from
            // an empty table.
            mDatabase = SQLiteDatabase.create(null);
            // Columns of Email: _ID, Contacts.DISPLAY_NAME, DISPLAY_NAME (data4), PHOTO_ID, DATA (data1), CONTACT_ID.
            mDatabase.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY, display_name TEXT, data4 TEXT, "
                    + "photo_id INTEGER, data1 TEXT, contact_id INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The Uri is ignored and every query reads the single data table, with projection,
            // selection and order passed straight through as SQL. Any column the screen asks for
            // must therefore exist in the CREATE TABLE above.
            return mDatabase.query("data", projection, selection, selectionArgs, null, null, sortOrder);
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
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    private String invited() {
        List<String> emails = new ArrayList<>();
        backend.store().where("invitations", i -> "1".equals(Store.text(i, "UserId"))).forEach(i -> emails.add(Store.text(i, "Email")));
        return emails + " " + kept(backend.store(), 1, "CurrentWellcoins");
    }

    /**
     * Throws if the id is missing or names a view that is not a TextView.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Waits for the dialog that shows the wellcoins earned, and returns them. */
    private static Dialog awaitSuccess() {
        // The last check separates the success dialog from the invite form, which is also a dialog
        // and may still be the latest one while the request runs.
        Screens.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.invite_friends_success_wellcoins) != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void inviteByEmailWithItsChecks() {
        signIn("alice", "alice123");
        WCInviteFriendsActivity screen = open(WCInviteFriendsActivity.class);
        click(screen, R.id.find_friends_invite_by_email_button);
        // Taken right after the click, so this relies on the form being shown synchronously by the
        // button.
        Dialog form = ShadowDialog.getLatestDialog();
        EditText emails = (EditText) form.findViewById(R.id.find_friends_invite_edit);
        // Each row pairs an input with the message ok must see: an empty field, a list that
        // contains one malformed address, and the address of someone already a member.
        String[][] tries = {{"", "Please enter at least one email address!"},
                {"dan@example.com, not-an-address", "At least one of the email addresses is not valid. Please correct and try again!"},
                {"bob@example.com", "bob@example.com is already a member."}};
        for (String[] attempt : tries) {
            emails.setText(attempt[0]);
            form.findViewById(R.id.invite_friend_send_invite_button).performClick();
            ok(attempt[1]);
        }
        // None of the refused attempts stored an invitation or changed the balance, which stays at
        // 1500.
        assertEquals("[] 1500", invited());

        emails.setText("dan@example.com, eve@example.com");
        form.findViewById(R.id.invite_friend_send_invite_button).performClick();
        Dialog success = awaitSuccess();
        assertEquals("20", text(success.findViewById(android.R.id.content), R.id.invite_friends_success_wellcoins));
        // The store is read only once both dialogs have closed. The 20 shown are added to the
        // balance: 1500 + 20 = 1520.
        Screens.waitUntil(() -> !form.isShowing() && !success.isShowing());
        assertEquals("[dan@example.com, eve@example.com] 1520", invited());
    }

    @Test
    public void inviteContactsWhoAreNotMembers() {
        // Four pairs, which get contact ids 1 to 4. The first address belongs to an existing
        // member, so the list below omits it.
        Contacts.install("Bob Stone", "bob@example.com", "Eve Pal", "eve@example.com",
                "Dana Smith", "dana@example.com", "Dan Friend", "dan@example.com");
        signIn("alice", "alice123");
        WCInviteFriendsActivity invite = open(WCInviteFriendsActivity.class);
        click(invite, R.id.find_friends_invite_contacts_button);
        // The click asks for READ_CONTACTS instead of opening the contacts. The test grants the
        // permission on the application and passes the grant to onRequestPermissionsResult itself,
        // using the recorded request code.
        ShadowActivity.PermissionsRequest asked = Shadows.shadowOf(invite).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_CONTACTS, asked.requestedPermissions[0]);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        invite.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // After the grant, the invite screen starts the contacts screen for a result; that intent
        // is launched here so its result can be returned later.
        ShadowActivity.IntentForResult started = Shadows.shadowOf(invite).getNextStartedActivityForResult();
        WCFindFriendsContactsActivity screen = Screens.launch(started.intent);

        // Bob is a member already, so he is left out.
        ListView list = (ListView) screen.findViewById(R.id.activity_friends_list);
        // Three names in alphabetical order, without the member's.
        Screens.waitUntil(() -> names(list).equals("[Dan Friend, Dana Smith, Eve Pal]"));
        click(screen, R.id.activity_friends_done);
        ok("Please select at least one contact!");
        EditText search = (EditText) screen.findViewById(R.id.activity_friends_edit_search);
        search.setText("zed");
        Screens.waitUntil(() -> names(list).equals("[]"));
        assertEquals("No records found.", text(screen.findViewById(android.R.id.content), R.id.no_results_message));
        // "dan" matches both names that begin with "Dan", so the name filter ignores case.
        search.setText("dan");
        Screens.waitUntil(() -> names(list).equals("[Dan Friend, Dana Smith]"));
        // The rows are built through the adapter's getView at positions 0 and 1, which selects the
        // two remaining contacts.
        list.getAdapter().getView(0, null, list).performClick();
        list.getAdapter().getView(1, null, list).performClick();
        click(screen, R.id.activity_friends_done);

        assertEquals("20", text(awaitSuccess().findViewById(android.R.id.content), R.id.invite_friends_success_wellcoins));
        // The store is checked only after the contacts screen is finishing, so the invitations
        // have been sent.
        Screens.waitUntil(screen::isFinishing);
        assertEquals("[dan@example.com, dana@example.com] 1520", invited());
        // Back on the invite screen, the menu shows the new wellcoins balance.
        Shadows.shadowOf(invite).receiveResult(started.intent, Shadows.shadowOf(screen).getResultCode(),
                Shadows.shadowOf(screen).getResultIntent());
        // The balance 1520 is shown with a grouping separator as "1,520".
        assertEquals("1,520", text(invite.findViewById(android.R.id.content), R.id.menu_left_wellcoins));
    }

    /**
     * Reads the name of each adapter row, so it sees every item the adapter holds, not only the
     * rows laid out.
     */
    private static String names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(text(list.getAdapter().getView(i, null, list), R.id.activity_user_list_name));
        }
        return names.toString();
    }
}
