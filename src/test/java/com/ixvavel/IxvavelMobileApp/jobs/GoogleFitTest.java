package com.ixvavel.IxvavelMobileApp.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixvavel.IxvavelMobileApp.BackendTestCase;
import com.ixvavel.IxvavelMobileApp.R;
import com.ixvavel.IxvavelMobileApp.Screens;
import com.ixvavel.IxvavelMobileApp.activities.WCHomeActivity;
import com.ixvavel.IxvavelMobileApp.activities.WCLogActivityGoogleFitActivity;
import com.ixvavel.IxvavelMobileApp.api.database.WCDatabase;
import com.ixvavel.IxvavelMobileApp.concurrent.TimerThread;
import com.ixvavel.IxvavelMobileApp.model.GoogleFitData;
import com.ixvavel.IxvavelMobileApp.util.WCPreferencesManager;

import org.joda.time.DateTimeZone;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import stubs.backend.Store;

import static com.ixvavel.IxvavelMobileApp.jobs.NotificationsDrawerTest.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The home screen offers what Google Fit recorded today (handed to the Fitness stand-in), and the Fit screen logs it. */
public class GoogleFitTest extends BackendTestCase {

    private static final DataType STEPS = DataType.TYPE_STEP_COUNT_DELTA;
    private ActivityController<WCHomeActivity> home;
    private TimeZone mMachineZone;
    private DateTimeZone mMachineJodaZone;

    /**
     * The preferences outlive a test (clear() keeps the Fit ones): start with nothing logged today. The phone keeps
     * Alice's zone, whatever the machine's, so that the Fit reads ask for her day.
     */
    @Before
    public void nothingLoggedToday() {
        for (String what : new String[] {"weight", "breakfast", "lunch", "dinner", "snack", "steps"}) {
            WCPreferencesManager.getInstance().set(what + "LoggedDate", 0L);
        }
        WCPreferencesManager.getInstance().set("isWeightLogged", false);
        WCPreferencesManager.getInstance().set("remainingAmountSteps", (String) null);
        backend.store().byId("users", 1).addProperty("Timezone", "Eastern Standard Time");
        mMachineZone = TimeZone.getDefault();
        mMachineJodaZone = DateTimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        DateTimeZone.setDefault(DateTimeZone.forID("America/New_York"));
    }

    @After
    public void stop() {
        if (home != null) {
            home.pause(); // cancels the home screen's Fit timers
        }
        Fitness.setDataPoints(Collections.<DataPoint>emptyList());
        TimeZone.setDefault(mMachineZone);
        DateTimeZone.setDefault(mMachineJodaZone);
    }

    @Test
    public void withGoogleFitConnectedTheHomeOffersTodaysDataAndLogAllLogsIt() {
        List<DataPoint> today = new ArrayList<>(Arrays.asList(point(STEPS, "estimated_steps", 4200),
                point(DataType.TYPE_WEIGHT, "weight"), point(DataType.TYPE_NUTRITION, "meals", Field.MEAL_TYPE_LUNCH)));
        assertEquals("Ready to log from Google Fit: Count Steps, Weigh In, Log Lunch", homeWith(today.toArray(new DataPoint[0])));
        Activity fit = fitFromBanner();
        assertTrue(Screens.texts(fit).containsAll(Arrays.asList("Count Steps", "4,200 Today", "Weigh In", "Log Lunch")));
        // 5 for each whole 1,000 steps, 5 a weigh-in or a meal; each is paid what its row shows.
        Map<String, String> shown = shownWellcoins(fit);
        assertEquals(Map.of("Count Steps", "20", "Weigh In", "5", "Log Lunch", "5"), shown);
        fit.findViewById(R.id.activity_log_google_fit_log).performClick();
        Dialog logged = awaitLogged();
        assertEquals("You logged 3 activities.", text(logged.getWindow(), R.id.activity_logged_message));
        assertEquals("30", text(logged.getWindow(), R.id.activity_logged_wellcoins));
        assertEquals(1530, backend.store().byId("users", 1).get("CurrentWellcoins").getAsLong());
        Map<String, String> paid = new HashMap<>();
        for (JsonObject post : backend.store().where("posts", p -> p.has("SourceApp"))) {
            paid.put(Store.text(backend.store().byId("activities", Store.text(post, "ActivityId")), "Name"),
                    Store.text(post, "WellcoinsEarned"));
        }
        assertEquals(shown, paid);
        assertTrue(WCPreferencesManager.getInstance().get("isWeightLogged", false));
        assertTrue(WCPreferencesManager.getInstance().get("isLunchLogged", false));
        // After a second of the dialog, back to the home screen.
        Screens.waitUntil(() -> Shadows.shadowOf(fit).peekNextStartedActivity() != null);
        assertEquals("WCHomeActivity", screen(Shadows.shadowOf(fit).getNextStartedActivity()));

        // There, Fit is read from the time the steps were logged: only the steps recorded since are offered.
        today.add(point(STEPS, "estimated_steps", 1500));
        Fitness.setDataPoints(today);
        home.pause();
        assertEquals("Ready to log from Google Fit: Count Steps", openHome());
        assertTrue(Screens.texts(fitFromBanner()).contains("1,500 Today"));
    }

    @Test
    public void stepsUnderAThousandOrTypedInByHandAreNotOffered() {
        assertEquals("Ready to log from Google Fit: Weigh In", homeWith(point(STEPS, "estimated_steps", 800),
                point(STEPS, "user_input", 5000), point(DataType.TYPE_WEIGHT, "weight")));
    }

    @Test
    public void aPhoneInAnotherZoneStillOffersTheWeighInAndMealOfTheMembersDay() {
        // The phone's clock is 13 or 14 hours ahead of Alice's; Fit recorded both two hours into her day.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        DateTimeZone.setDefault(DateTimeZone.forID("Asia/Tokyo"));
        long earlyInHerDay = ZonedDateTime.now(ZoneId.of("America/New_York")).truncatedTo(ChronoUnit.DAYS).plusHours(2)
                .toInstant().toEpochMilli();
        assertEquals("Ready to log from Google Fit: Weigh In, Log Lunch", homeWith(
                point(DataType.TYPE_WEIGHT, "weight").setTimestamp(earlyInHerDay, TimeUnit.MILLISECONDS),
                point(DataType.TYPE_NUTRITION, "meals", Field.MEAL_TYPE_LUNCH).setTimestamp(earlyInHerDay, TimeUnit.MILLISECONDS)));
    }

    @Test
    public void stepsEarnedInFullTodayLeaveTheBannerAfterTheBackgroundPoll() {
        assertEquals("Ready to log from Google Fit: Count Steps, Weigh In",
                homeWith(point(STEPS, "estimated_steps", 4200), point(DataType.TYPE_WEIGHT, "weight")));
        backend.store().add("posts", stepsToday());
        Screens.waitUntil(() -> WCDatabase.getInstance().getActivity("Count Steps") != null);
        TimerThread.startNotificationTimerTask();
        Screens.waitUntil(() -> bannerText().equals("Ready to log from Google Fit: Weigh In"));
        assertEquals("0", WCPreferencesManager.getInstance().get("remainingAmountSteps", null));
    }

    @Test
    public void oneRowIsLoggedAloneAndWhatIsAlreadyEarnedTodayIsSaidSo() {
        signIn("alice", "alice123");
        Activity fit = Screens.launch(fitScreen("Weigh In", "Log Dinner"));
        ListView rows = (ListView) fit.findViewById(R.id.log_activity_google_fit_list);
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        awaitLogged();
        // Only that row goes; the screen stays.
        Screens.waitUntil(() -> rows.getAdapter().getCount() == 1);
        assertEquals("Log Dinner", ((GoogleFitData) rows.getAdapter().getItem(0)).getActivityName());
        assertNull(Shadows.shadowOf(fit).getNextStartedActivity());
        assertTrue(WCPreferencesManager.getInstance().get("isWeightLogged", false));

        // A second weigh-in, and steps past the day's most, earn nothing: said so, with no wellcoins.
        WCPreferencesManager.getInstance().set("isWeightLogged", false);
        backend.store().add("posts", stepsToday());
        Activity again = Screens.launch(fitScreen("Weigh In", "Count Steps"));
        again.findViewById(R.id.activity_log_google_fit_log).performClick();
        Dialog refused = awaitLogged();
        assertEquals("Nothing more to earn for these activities today.", text(refused.getWindow(), R.id.activity_logged_message));
        assertEquals(View.GONE, refused.findViewById(R.id.activity_logged_wellcoins).getVisibility());
        assertTrue(WCPreferencesManager.getInstance().get("isWeightLogged", false));
        assertEquals("0", WCPreferencesManager.getInstance().get("remainingAmountSteps", null));
    }

    /** Alice's home screen with Fit connected (as her login leaves it when the server names Fit linked), Fit holding these points; the banner text once shown. */
    private String homeWith(DataPoint... points) {
        signIn("alice", "alice123");
        WCPreferencesManager.getInstance().set("isGoogleFitConnected", true);
        Fitness.setDataPoints(Arrays.asList(points));
        return openHome();
    }

    /** A new home screen; the banner text once shown. */
    private String openHome() {
        home = Robolectric.buildActivity(WCHomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WCHomeActivity.class)).setup();
        return awaitBanner();
    }

    /** The Fit screen that the home screen's banner opens. */
    private Activity fitFromBanner() {
        home.get().findViewById(R.id.activity_home_log_google_fit_activity).performClick();
        return Screens.next(home.get());
    }

    /** The wellcoins that the Fit screen's rows show, by activity. */
    private static Map<String, String> shownWellcoins(Activity fit) {
        ListView rows = (ListView) fit.findViewById(R.id.log_activity_google_fit_list);
        Map<String, String> shown = new HashMap<>();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            View row = rows.getAdapter().getView(i, null, rows);
            shown.put(((TextView) row.findViewById(R.id.log_activity_list_item_activity_name)).getText().toString(),
                    ((TextView) row.findViewById(R.id.log_activity_list_item_activity_wellcoins)).getText().toString());
        }
        return shown;
    }

    private String awaitBanner() {
        Screens.waitUntil(() -> home.get().findViewById(R.id.activity_home_log_google_fit_activity).getVisibility() == View.VISIBLE);
        return bannerText();
    }

    private String bannerText() {
        return text(home.get().getWindow(), R.id.activity_home_log_google_fit_activities);
    }

    /** Alice's claim of the day's most steps (15,000), as logging them leaves it in the stand-in's store. */
    private static JsonObject stepsToday() {
        return JsonParser.parseString("{UserId: '1', Type: 3, ActivityId: '101', Amount: 15000, TimeCompleted: "
                + System.currentTimeMillis() + "}").getAsJsonObject();
    }

    /** The Google Fit screen as the home screen's banner starts it, with the named entries. */
    private static Intent fitScreen(String... activities) {
        ArrayList<GoogleFitData> entries = new ArrayList<>();
        for (String name : activities) {
            GoogleFitData entry = new GoogleFitData();
            entry.setActivityName(name);
            entry.setAmount(name.equals("Count Steps") ? 4200 : 0);
            entry.setSourceApp("Recorded via Google Fit");
            entry.setTimeCompleted("/Date(" + System.currentTimeMillis() + "+0000)/");
            entries.add(entry);
        }
        return new Intent(RuntimeEnvironment.getApplication(), WCLogActivityGoogleFitActivity.class)
                .putExtra(WCLogActivityGoogleFitActivity.GOOGLE_FIT_DATA, entries);
    }

    /** A point that Fit recorded now. */
    private static DataPoint point(DataType type, String stream, int... values) {
        return DataPoint.create(new DataSource.Builder().setDataType(type).setType(DataSource.TYPE_DERIVED)
                .setStreamName(stream).setAppPackageName("com.google.android.gms").build()).setIntValues(values)
                .setTimestamp(System.currentTimeMillis(), TimeUnit.MILLISECONDS);
    }

    /** The dialog with the server's answer that the Fit screen shows. */
    private static Dialog awaitLogged() {
        Screens.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.activity_logged_message) != null);
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Window window, int id) {
        return ((TextView) window.findViewById(id)).getText().toString();
    }
}
