package com.ixvavel.IxvavelMobileApp.jobs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixvavel.IxvavelMobileApp.BackendTestCase;
import com.ixvavel.IxvavelMobileApp.R;
import com.ixvavel.IxvavelMobileApp.Screens;
import com.ixvavel.IxvavelMobileApp.activities.WCMyDashboardActivity;
import com.ixvavel.IxvavelMobileApp.activities.WCProfileActivity;
import com.ixvavel.IxvavelMobileApp.api.database.WCDatabase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCanvas;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stubs.backend.BackendServer;

import static org.junit.Assert.assertEquals;

/** The dashboard, its categories with the doughnut chart, and the leaderboard. */
// A tall screen shows the whole grid. The leaderboard opens a profile: in ProfileTest's sandbox.
@Config(qualifiers = "h2000dp")
public class DashboardTest extends BackendTestCase {

    /** The user earns wellcoins now: a claim of the activity, kept by the stand-in. */
    static void earn(BackendServer backend, String userId, String activityId, int wellcoins) {
        JsonObject post = new JsonObject();
        post.addProperty("UserId", userId);
        post.addProperty("Type", 3);
        post.addProperty("ActivityId", activityId);
        post.addProperty("WellcoinsEarned", wellcoins);
        post.addProperty("TimeRecorded", System.currentTimeMillis());
        backend.store().add("posts", post);
    }

    private static WCMyDashboardActivity openDashboard() {
        WCMyDashboardActivity dashboard = Screens.launch(new Intent(RuntimeEnvironment.getApplication(),
                WCMyDashboardActivity.class));
        Screens.waitUntil(() -> ((LinearLayout) dashboard.findViewById(R.id.chart)).getChildCount() == 1);
        return dashboard;
    }

    private static String earnedThisWeek(Activity dashboard) {
        return ((TextView) dashboard.findViewById(R.id.my_dashboard_earned_since_sunday)).getText().toString();
    }

    /** Whether the screen shows these texts one after the other. */
    private static boolean shows(Activity screen, String... texts) {
        return Collections.indexOfSubList(Screens.texts(screen), Arrays.asList(texts)) >= 0;
    }

    /** The sweep of each slice that the doughnut chart draws. */
    private static List<Float> slices(Activity dashboard) {
        View chart = ((LinearLayout) dashboard.findViewById(R.id.chart)).getChildAt(0);
        Canvas canvas = new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888));
        chart.draw(canvas);
        ShadowCanvas drawn = Shadows.shadowOf(canvas);
        List<Float> sweeps = new ArrayList<>();
        for (int i = 0; i < drawn.getArcPaintHistoryCount(); i++) {
            sweeps.add(drawn.getDrawnArc(i).sweepAngle);
        }
        return sweeps;
    }

    @Test
    public void theCategoriesAndTheirChartShowTheWeeksWellcoins() {
        signIn("alice", "alice123");
        // The seed's posts are older than this week: every category is at 0 and the ring is one grey slice.
        WCMyDashboardActivity dashboard = openDashboard();
        assertEquals("0", earnedThisWeek(dashboard));
        Screens.waitUntil(() -> shows(dashboard, "Fitness", "0", "Nutrition", "0"));
        assertEquals(Arrays.asList(360f, 0f, 0f, 0f, 0f), slices(dashboard));

        earn(backend, "1", "102", 30);   // Running: Fitness
        earn(backend, "1", "105", 10);   // Drink Water: Nutrition
        // Back on the categories tab after the leaderboard has loaded, they load again.
        dashboard.findViewById(R.id.my_dashboard_leaderboard_tab).performClick();
        Screens.waitUntil(() -> shows(dashboard, "You", "40 WC"));
        dashboard.findViewById(R.id.my_dashboard_categories_tab).performClick();
        Screens.waitUntil(() -> shows(dashboard, "Fitness", "30", "Nutrition", "10", "Mindfulness", "0",
                "Prevention", "0", "Take Part", "0"));
        assertEquals("40", earnedThisWeek(dashboard));
        assertEquals(Arrays.asList(270f, 90f, 0f, 0f, 0f), slices(dashboard));
    }

    @Test
    public void withNoCategoriesAtAllTheRingIsOneGreySlice() {
        signIn("alice", "alice123");
        // The server has no categories to total, and the phone has none stored.
        backend.store().remove("tags", tag -> true);
        WCDatabase.getInstance().deleteTags();
        WCMyDashboardActivity dashboard = openDashboard();
        assertEquals(Arrays.asList(360f), slices(dashboard));
    }

    @Test
    public void theLeaderboardRanksTheWeekAndOpensAProfile() {
        signIn("alice", "alice123");
        earn(backend, "2", "102", 30);
        earn(backend, "1", "105", 10);
        WCMyDashboardActivity dashboard = openDashboard();
        dashboard.findViewById(R.id.my_dashboard_leaderboard_tab).performClick();
        Screens.waitUntil(() -> shows(dashboard, "1", "Bob Stone", "30 WC", "2", "You", "10 WC",
                "3", "Carol Diaz", "0 WC"));

        GridView grid = (GridView) dashboard.findViewById(R.id.my_dashboard_grid_view);
        grid.getChildAt(1).performClick();
        Activity profile = Screens.next(dashboard);
        assertEquals(WCProfileActivity.class, profile.getClass());
        Screens.awaitText(profile, "Bob Stone");
    }
}
