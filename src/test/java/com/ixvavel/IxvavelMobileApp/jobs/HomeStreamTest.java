package com.ixvavel.IxvavelMobileApp.jobs;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixvavel.IxvavelMobileApp.AppStart;
import com.ixvavel.IxvavelMobileApp.BackendTestCase;
import com.ixvavel.IxvavelMobileApp.R;
import com.ixvavel.IxvavelMobileApp.Screens;
import com.ixvavel.IxvavelMobileApp.activities.WCHomeActivity;
import com.ixvavel.IxvavelMobileApp.api.model.response.RecentActivities;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The home stream by tab, refresh, load more, messages marked read. */
public class HomeStreamTest extends BackendTestCase {

    /** The app's start with a saved login: the splash logs in through the server and opens home. */

    static ListView list(Activity home) {
        return (ListView) home.findViewById(R.id.activity_home_list_view);
    }

    /** The descriptions of the posts that the home stream lists, in order. */
    static List<String> stream(Activity home) {
        ListView list = list(home);
        List<String> posts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof RecentActivities) {
                posts.add(((RecentActivities) item).getRegularActivity().getSelectedActivityDescription());
            }
        }
        return posts;
    }

    /** The stream's header (tabs, "Log activity", "Post", "Refresh") or footer ("Load more"), as the list shows it. */
    static View headerOrFooter(Activity home, boolean header) {
        ListView list = list(home);
        return list.getAdapter().getView(header ? 0 : list.getAdapter().getCount() - 1, null, list);
    }

    /** Clicks a view of the header and waits until the stream is loaded again. */
    static void clickAndLoad(Activity home, View view) {
        view.performClick();
        View progress = headerOrFooter(home, false).findViewById(R.id.activity_stream_progress);
        Screens.waitUntil(() -> progress.getVisibility() == View.GONE);
    }

    static JsonObject addStatus(Store store, String userId, String text, long time) {
        JsonObject post = new JsonObject();
        post.addProperty("UserId", userId);
        post.addProperty("Type", 4);
        post.addProperty("Description", text);
        post.addProperty("TimeRecorded", time);
        post.addProperty("TimeCompleted", time);
        post.addProperty("IsPrivate", false);
        post.addProperty("IsDeleted", false);
        return store.add("posts", post);
    }

    @Test
    public void streamByTabRefreshLoadMoreAndMessagesRead() {
        Activity home = AppStart.start("bob", "bob12345");
        assertEquals(WCHomeActivity.class, home.getClass());
        View header = headerOrFooter(home, true);
        // Bob follows someone, so home opens on Friends: his posts, those of whom he follows, Ixvavel's message.
        Screens.waitUntil(() -> stream(home).contains("Easy run along the bay"));
        assertTrue(header.findViewById(R.id.home_friends_tab).isSelected());
        List<String> friends = stream(home);
        assertTrue(friends.toString(), friends.containsAll(Arrays.asList("Hit my water goal",
                "Welcome to Ixvavel! Log your first activity to start earning Wellcoins.")));
        assertFalse(friends.contains("Sunrise flow in the park"));

        // Everyone: Carol's posts too; leaving Friends marks the message seen there as read.
        clickAndLoad(home, header.findViewById(R.id.home_everyone_tab));
        assertTrue(stream(home).containsAll(Arrays.asList("Sunrise flow in the park", "Great job on the water goal!")));
        Screens.waitUntil(() -> backend.store().byId("posts", 406).getAsJsonArray("ReadBy").toString().contains("\"2\""));

        // Just me: his own posts, twelve a page, then "Load more".
        long now = System.currentTimeMillis();
        for (int i = 1; i <= 13; i++) {
            addStatus(backend.store(), "2", "Status " + i, now - 60_000L * (20 - i));
        }
        clickAndLoad(home, header.findViewById(R.id.home_just_me_tab));
        assertEquals(12, stream(home).size());
        assertEquals("Status 13", stream(home).get(0));
        View footer = headerOrFooter(home, false);
        assertEquals(View.VISIBLE, footer.findViewById(R.id.actiivity_stream_load_more).getVisibility());
        clickAndLoad(home, footer.findViewById(R.id.activity_profile_load_more_activities));
        assertEquals(14, stream(home).size());
        assertEquals("Easy run along the bay", stream(home).get(13));
        assertEquals(View.GONE, footer.findViewById(R.id.actiivity_stream_load_more).getVisibility());

        // Refresh: a new post of his shows first; the read message is gone from Friends.
        addStatus(backend.store(), "2", "Fresh news", now);
        clickAndLoad(home, header.findViewById(R.id.activity_home_refresh));
        assertEquals("Fresh news", stream(home).get(0));
        clickAndLoad(home, header.findViewById(R.id.home_friends_tab));
        assertFalse(stream(home).toString(), stream(home).contains(
                "Welcome to Ixvavel! Log your first activity to start earning Wellcoins."));
    }

    @Test
    public void anEmptyFeedSaysSo() {
        backend.store().byId("posts", 402).addProperty("IsDeleted", true);
        Activity home = AppStart.start("bob", "bob12345");
        View header = headerOrFooter(home, true);
        Screens.waitUntil(() -> !stream(home).isEmpty());
        clickAndLoad(home, header.findViewById(R.id.home_just_me_tab));
        assertTrue(stream(home).isEmpty());
        TextView message = (TextView) header.findViewById(R.id.home_no_records_message);
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals(home.getString(R.string.KTextHomeJustMeActivitiesMessage), message.getText().toString());
    }
}
