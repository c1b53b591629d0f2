/*
 * Exercises the find-friends screen for Alice against the test backend's store. openFindFriends
 * seeds twelve members, opens the screen and keeps its list. The helpers read that list through
 * its adapter, building each row fresh, so positions are shifted by the single header. follows()
 * checks the store for a follow record. The tests cover suggestion paging and following, search
 * with unfollowing and opening rows, and switching list types.
 */
package com.ixvavel.IxvavelMobileApp.jobs;

import android.content.DialogInterface;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixvavel.IxvavelMobileApp.BackendTestCase;
import com.ixvavel.IxvavelMobileApp.R;
import com.ixvavel.IxvavelMobileApp.Screens;
import com.ixvavel.IxvavelMobileApp.activities.WCFindFriendsActivity;
import com.ixvavel.IxvavelMobileApp.activities.WCInviteFriendsActivity;
import com.ixvavel.IxvavelMobileApp.activities.WCMerchantProfileActivity;
import com.ixvavel.IxvavelMobileApp.activities.WCProfileActivity;
import com.ixvavel.IxvavelMobileApp.util.WCPreferencesManager;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import stubs.backend.Store;

import static com.ixvavel.IxvavelMobileApp.jobs.AccountSettingsTest.*;
import static org.junit.Assert.*;

/** Find friends. */
public class FindFriendsTest extends BackendTestCase {

    /**
     * Set by openFindFriends; every row helper reads list, so each test must call openFindFriends
     * first.
     */
    private WCFindFriendsActivity screen;
    private ListView list;

    /** With twelve more members (the first Alice's coworker at Acme), opens the screen for Alice. */
    private void openFindFriends() {
        signIn("alice", "alice123");
        for (int i = 0; i < 12; i++) {
            JsonObject user = new JsonObject();
            user.addProperty("Username", "member" + i);
            user.addProperty("FullName", "Member " + i);
            user.addProperty("Email", "member" + i + "@example.com");
            user.addProperty("TotalWellcoins", 100 - i);
            // Only member0 gets an employer code, which is why the Coworkers list later holds just
            // Member 0.
            user.addProperty("EmployerCode", i == 0 ? "ACME" : null);
            backend.store().add("users", user);
        }
        screen = open(WCFindFriendsActivity.class);
        list = (ListView) screen.findViewById(R.id.find_friends_list_view);
        // The list starts empty, so this waits for the first page to arrive before any test reads
        // rows.
        Screens.waitUntil(() -> names().size() > 0);
    }

    /** A row, header (-1) or footer (size()) of the list, as the list builds it. */
    private View row(int position) {
        // The adapter puts one header before the data rows, so adapter position is position + 1:
        // row(-1) asks for 0, the header, and with ten names row(10) asks for 11, the footer.
        return list.getAdapter().getView(position + 1, null, list);
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        // Counts only the wrapped adapter, so header and footer never appear among the names.
        for (int i = 0; i < ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount(); i++) {
            names.add(((TextView) row(i).findViewById(R.id.activity_user_list_name)).getText().toString());
        }
        return names;
    }

    private void awaitNames(String names) {
        // Compares the List.toString form, so an empty list is matched as "[]".
        Screens.waitUntil(() -> names().toString().equals(names));
    }

    private TextView message() {
        // The footer sits one past the last data row, at index names().size().
        return (TextView) row(names().size()).findViewById(R.id.load_more_message);
    }

    private void select(String listType) {
        Spinner spinner = (Spinner) row(-1).findViewById(R.id.find_friends_spinner);
        // Items are matched by their shown label; when no label matches, the selection is left as
        // it was.
        for (int i = 0; i < spinner.getCount(); i++) {
            View item = spinner.getAdapter().getView(i, null, spinner);
            if (listType.equals(((TextView) item.findViewById(R.id.spinner_item_text)).getText().toString())) {
                spinner.setSelection(i);
            }
        }
    }

    private boolean follows(String followerId, String followedId) {
        // True as soon as any follows record links these two IDs in this direction.
        return backend.store().first("follows", f -> followerId.equals(Store.text(f, "FollowerId"))
                && followedId.equals(Store.text(f, "FollowedId"))) != null;
    }

    @Test
    public void theSuggestionsLoadMoreAndAFollowedMemberLeavesThem() {
        openFindFriends();
        // Read before following so the stored count can be checked to rise by exactly one.
        int following = WCPreferencesManager.getInstance().get("followingNumber", 0);
        assertTrue(Screens.texts(screen).contains("Suggested for you"));
        assertEquals(10, names().size());
        // With ten rows loaded, row(10) is the footer holding the load-more button.
        row(10).findViewById(R.id.actiivity_stream_load_more).performClick();
        Screens.waitUntil(() -> names().size() == 15);
        assertEquals("[Peak Fitness Studio, Sunrise Yoga, Trailhead Outfitters]", names().subList(12, 15).toString());
        // Fifteen rows mean nothing more to page, so the footer hides its button.
        assertEquals(View.GONE, row(15).findViewById(R.id.actiivity_stream_load_more).getVisibility());

        row(0).findViewById(R.id.activity_user_list_follow).performClick();
        ok("You are now following Member 0.");
        assertTrue(follows("1", backend.store().first("users", u -> "member0".equals(Store.text(u, "Username"))).get("ID").getAsString()));
        // Following Member 0 takes that row out of the suggestions: 15 becomes 14 and Member 1
        // moves to the top.
        assertEquals(14, names().size());
        assertEquals("Member 1", names().get(0));
        assertEquals(following + 1, WCPreferencesManager.getInstance().get("followingNumber", 0));
    }

    @Test
    public void searchUnfollowAndOpenAMemberOrAMerchantOrTheInvite() {
        openFindFriends();
        EditText search = (EditText) row(-1).findViewById(R.id.find_friends_search);
        search.setText("bob");
        awaitNames("[Bob Stone]");
        TextView follow = (TextView) row(0).findViewById(R.id.activity_user_list_follow);
        assertEquals("Following", follow.getText().toString());
        follow.performClick();
        answer("Would you like to stop following Bob Stone?", DialogInterface.BUTTON_POSITIVE);
        Screens.waitUntil(() -> !follows("1", "2"));
        // The button text changes only after the store no longer holds the follow, so both are
        // awaited.
        Screens.waitUntil(() -> "Follow".equals(((TextView) row(0).findViewById(R.id.activity_user_list_follow)).getText().toString()));
        row(0).performClick();
        assertEquals("2", started(screen, WCProfileActivity.class).getStringExtra("userId"));

        search.setText("cafe");
        awaitNames("[Green Leaf Cafe]");
        row(0).performClick();
        assertEquals("501", started(screen, WCMerchantProfileActivity.class).getStringExtra("partnerId"));

        // No one matches: the message offers to invite them.
        search.setText("zzzz");
        awaitNames("[]");
        Screens.waitUntil(() -> message().getVisibility() == View.VISIBLE);
        Spanned text = (Spanned) message().getText();
        assertTrue(text.toString().contains("invite zzzz"));
        // The first clickable span in the message is the invite link.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(message());
        started(screen, WCInviteFriendsActivity.class);
        click(screen, R.id.find_friends_invite_button);
        started(screen, WCInviteFriendsActivity.class);
    }

    @Test
    public void eachListTypeShowsItsPeople() {
        // Contacts are installed before the screen opens; of the two, only Bob's is expected to
        // appear.
        InviteTest.Contacts.install("Bob", "bob@example.com", "Zed", "zed@example.com");
        openFindFriends();
        select("Most active members");
        // The suggestions already show ten rows, so waiting on Member 0 as the first name keeps
        // this from passing before the new list loads.
        Screens.waitUntil(() -> names().size() == 10 && names().get(0).equals("Member 0"));
        select("Contacts");
        awaitNames("[Bob Stone]");
        select("Coworkers");
        awaitNames("[Member 0]");
        // Without a Facebook connection the list says where to connect it.
        select("Facebook friends");
        awaitNames("[]");
        // An empty Facebook list shows the connection hint in the footer message.
        Screens.waitUntil(() -> screen.getString(R.string.KTextGoToConnectionSettingsFacebook).equals(message().getText().toString()));
    }
}
