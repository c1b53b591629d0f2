/*
 * Drives the activity library's list, search box and category filter, then an activity's page, its
 * top earners and posts, and its log button. The helpers from PostJobsSupport bring up the synced
 * home screen, build intents and read list rows and texts. The second test fills the backend with
 * posts of a kind that is not shown, so that the first page of posts is empty and "load more" has
 * to fetch further.
 */
package com.ixvavel.IxvavelMobileApp.jobs;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import com.ixvavel.IxvavelMobileApp.*;
import com.ixvavel.IxvavelMobileApp.activities.*;
import org.junit.Test;

import static com.ixvavel.IxvavelMobileApp.R.id.*;
import static com.ixvavel.IxvavelMobileApp.Screens.*;
import static com.ixvavel.IxvavelMobileApp.jobs.PostJobsSupport.*;
import static org.junit.Assert.*;

/** The activity library and an activity's page. */
public class ActivityLibraryTest extends BackendTestCase {

    @Test
    public void theLibraryIsSearchedAndFilteredAndAnActivityIsLoggedFromItsPage() {
        signIn("alice", "alice123");
        syncedHome();
        WCActivityLibraryActivity library = launch(screen(WCActivityLibraryActivity.class));
        // The unfiltered list has 13 rows; the blank search below must bring the same 13 back.
        assertEquals(13, rows(library, activity_library_list).size());
        // The base for every whole 10 units of the default amount, as the log list shows it too.
        assertTrue(texts(row(library, activity_library_list, "Count Steps")).contains("|100|per 1000steps|"));
        assertTrue(texts(row(library, activity_library_list, "Running")).contains("|9|per 30m|"));
        // Filtering follows the typing, so the tests wait for the row count instead of checking it
        // at once.
        type(library, activity_library_search, "zzz");
        waitUntil(() -> rows(library, activity_library_list).isEmpty());
        assertEquals("No records found.", text(library, activity_library_no_records_message));
        type(library, activity_library_search, "");
        waitUntil(() -> rows(library, activity_library_list).size() == 13);

        Spinner categories = (Spinner) library.findViewById(activity_library_dropdown);
        // No break: the last item named "Mindfulness" is selected, and if none matches the
        // selection does not change.
        for (int i = 0; i < categories.getCount(); i++) {
            if ("Mindfulness".equals(categories.getItemAtPosition(i))) {
                categories.setSelection(i);
            }
        }
        waitUntil(() -> rows(library, activity_library_list).size() == 2);
        assertNotNull(row(library, activity_library_list, "Meditation"));
        // With the category still set, "yog" leaves one row, so search and category filter
        // together.
        type(library, activity_library_search, "yog");
        waitUntil(() -> rows(library, activity_library_list).size() == 1);
        row(library, activity_library_list, "Yoga").performClick();
        WCActivityDescriptionActivity page = next(library);

        // The page fills in after it opens; once the name shows, the coins and amount are checked
        // directly.
        waitUntil(() -> text(page, activity_description_name).equals("Yoga"));
        assertEquals("3", text(page, activity_description_wellcoins));
        assertEquals("per 10 minutes", text(page, activity_description_amount));
        ViewGroup earners = (ViewGroup) page.findViewById(activity_description_top_earners_list);
        assertEquals(1, earners.getChildCount());
        assertTrue(texts(earners).contains("Carol"));
        waitUntil(() -> row(page, activity_description_list_view, "Sunrise flow in the park") != null);
        assertEquals(1, rows(page, activity_description_list_view).size());

        click(page, activity_description_log_activity);
        WCLogActivityStepTwoActivity two = next(page);
        waitUntil(() -> text(two, activity_log_two_activity_name).equals("Yoga"));
    }

    @Test
    public void morePagesLoadWhenTheFirstHoldsOnlyPostsOfKindsTheAppDoesNotShow() {
        signIn("alice", "alice123");
        long now = System.currentTimeMillis();
        // Twelve posts of Type 9 on activity 103 are all timed now, so they come before the seeded
        // post in the stream.
        for (int i = 0; i < 12; i++) {
            add(backend, "posts", "{UserId:'1',Type:9,ActivityId:'103',AliasId:'103',TimeRecorded:" + now + ",TimeCompleted:" + now + "}");
        }
        WCActivityDescriptionActivity page = launch(screen(WCActivityDescriptionActivity.class).putExtra("activityId", "103"));
        waitUntil(() -> page.findViewById(actiivity_stream_load_more).getVisibility() == View.VISIBLE);
        // The first page holds only those posts, so no row shows although "load more" is visible.
        assertEquals(0, rows(page, activity_description_list_view).size());
        click(page, actiivity_stream_load_more);
        waitUntil(() -> row(page, activity_description_list_view, "Sunrise flow in the park") != null);
    }
}
