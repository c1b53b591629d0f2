package com.ixvavel.IxvavelMobileApp.jobs;

import android.app.*;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.*;
import android.widget.*;

import com.google.gson.*;
import com.ixvavel.IxvavelMobileApp.Screens;
import com.ixvavel.IxvavelMobileApp.activities.WCHomeActivity;
import com.ixvavel.IxvavelMobileApp.util.WCPreferencesManager;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.*;
import java.util.function.Supplier;

import stubs.backend.*;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the post, logging, library, community and user list job tests. */
final class PostJobsSupport {

    private PostJobsSupport() {
    }

    static Intent screen(Class<? extends Activity> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    /** Home, once it has synced the catalogue into the local database as after login. */
    static WCHomeActivity syncedHome() {
        WCHomeActivity home = Screens.launch(screen(WCHomeActivity.class));
        Screens.waitUntil(() -> WCPreferencesManager.getInstance().get("lastSyncDateTyme", null) != null);
        return home;
    }

    static <T> T await(Supplier<T> value) {
        Screens.waitUntil(() -> value.get() != null);
        return value.get();
    }

    /** A claim made now as logging keeps it (option 1 community, 2 Bob to verify); its ID. */
    static String claim(BackendServer backend, String userId, String activityId, String text, int option, String photo) {
        JsonObject post = add(backend, "posts", String.format("{UserId:'%s',Type:3,ActivityId:'%s',AliasId:'%2$s',Amount:20,"
                + "Description:'%s',Photo:%s,ValidationOption:%d,ValidatorUserId:'2',WellcoinsEarned:9,TimeRecorded:%d}",
                userId, activityId, text, photo == null ? null : "'" + photo + "'", option, System.currentTimeMillis()));
        post.add("TimeCompleted", post.get("TimeRecorded"));
        return post.get("ID").getAsString();
    }

    /** Adds a record, written in lenient JSON, to the stand-in's store. */
    static JsonObject add(BackendServer backend, String collection, String json) {
        return backend.store().add(collection, JsonParser.parseString(json).getAsJsonObject());
    }

    static boolean is(JsonObject record, String key) {
        return "true".equals(Store.text(record, key));
    }

    static JsonObject find(BackendServer backend, String collection, String key, String value) {
        return backend.store().first(collection, r -> value.equals(Store.text(r, key)));
    }

    static long coins(BackendServer backend, int userId) {
        return backend.store().byId("users", userId).get("CurrentWellcoins").getAsLong();
    }

    /** The rows of the list, made as the list makes them, headers and footers left out. */
    static List<View> rows(Activity screen, int listId) {
        ListView list = (ListView) screen.findViewById(listId);
        List<View> rows = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) != null) {
                rows.add(list.getAdapter().getView(i, null, list));
            }
        }
        return rows;
    }

    /** The list's row with a text holding the given one, or null. */
    static View row(Activity screen, int listId, String text) {
        for (View row : rows(screen, listId)) {
            if (texts(row).contains(text)) {
                return row;
            }
        }
        return null;
    }

    /** The texts of the view and those within, each ending in "|". */
    static String texts(View view) {
        StringBuilder out = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() + "|" : "");
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static boolean shows(Activity screen, String text) {
        return Screens.texts(screen).toString().contains(text);
    }

    static String lastDialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? "" : String.valueOf(shadowOf(dialog).getMessage());
    }

    static void answer(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
    }

    /** A tap on the text's last link, as LinkMovementMethod passes it on. */
    static void tapLink(View view) {
        Spanned text = (Spanned) ((TextView) view).getText();
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        spans[spans.length - 1].onClick(view);
    }

    /** Hands the finished screen's result back to the one that started it. */
    static void returnTo(Activity parent, Activity child) {
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }
}
