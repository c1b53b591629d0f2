package com.ixvavel.IxvavelMobileApp.jobs;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvavel.IxvavelMobileApp.AppStart;
import com.ixvavel.IxvavelMobileApp.BackendTestCase;
import com.ixvavel.IxvavelMobileApp.R;
import com.ixvavel.IxvavelMobileApp.Screens;
import com.ixvavel.IxvavelMobileApp.activities.WCHomeActivity;
import com.ixvavel.IxvavelMobileApp.activities.WCLogActivityActivity;
import com.ixvavel.IxvavelMobileApp.activities.WCLogActivityStepThreeActivity;
import com.ixvavel.IxvavelMobileApp.activities.WCLogActivityStepTwoActivity;
import com.ixvavel.IxvavelMobileApp.activities.WCTutorialProfilePictureActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The tutorial after a first login: log an activity in tutorial mode, skip, finish, profile picture. */
public class TutorialTest extends BackendTestCase {

    /** Alice, with her tutorial not done, logs in: home shows the tutorial overlay. */
    private Activity homeInTutorial() {
        // She lets the app read her pictures, as the log screens ask.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Sign-in reports the tutorial as done only when this server flag is true. Setting it to
        // false before starting is what makes home open in tutorial mode.
        backend.store().byId("users", 1).addProperty("TutorialCompleted", false);
        Activity home = AppStart.start("alice", "alice123");
        View overlay = home.findViewById(R.id.tutorial_log_activity);
        // This is polled rather than asserted, because the overlay may not be visible yet when
        // start returns.
        Screens.waitUntil(() -> overlay.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, home.findViewById(R.id.tutorial_scroll_view).getVisibility());
        return home;
    }

    private boolean tutorialCompleted() {
        // Reads the flag that the tutorial's completion call sets. homeInTutorial writes the key
        // first, so it is present whenever a test that uses that helper reads it.
        return backend.store().byId("users", 1).get("TutorialCompleted").getAsBoolean();
    }

    /**
     * Blocks until the screen's tutorial overlay with that id is visible. Later clicks on the
     * overlay's buttons depend on it being shown.
     */
    private static void whenShown(Activity screen, int overlayId) {
        View overlay = screen.findViewById(overlayId);
        Screens.waitUntil(() -> overlay.getVisibility() == View.VISIBLE);
    }

    /** From the home overlay, "Log activity", then the activity the tutorial offers: its step two. */
    private WCLogActivityStepTwoActivity stepTwoInTutorial() {
        Activity home = homeInTutorial();
        home.findViewById(R.id.tutorial_log_activity_button).performClick();
        WCLogActivityActivity pick = Screens.next(home);
        whenShown(pick, R.id.tutorial_log_activity_layout);
        // The flag is already true as soon as the pick screen shows its overlay. So a later finish
        // or skip is not what sets it in this path.
        assertTrue(tutorialCompleted());
        pick.findViewById(R.id.tutorial_activity).performClick();
        WCLogActivityStepTwoActivity stepTwo = Screens.next(pick);
        whenShown(stepTwo, R.id.tutorial_log_activity_layout);
        // The tutorial offers the first default activity; step two shows it once loaded.
        TextView name = (TextView) stepTwo.findViewById(R.id.activity_log_two_activity_name);
        // Step two fills the name in only after loading. Clicking on before then would run on an
        // empty activity.
        Screens.waitUntil(() -> "Drink Water".equals(name.getText().toString()));
        // Dismisses the tutorial overlay of step two, so the screen's own next button can be used.
        stepTwo.findViewById(R.id.tutorial_log_activity_2_next).performClick();
        return stepTwo;
    }

    @Test
    public void logAnActivityInTutorialModeThenFinish() {
        WCLogActivityStepTwoActivity stepTwo = stepTwoInTutorial();
        ((EditText) stepTwo.findViewById(R.id.activity_log_two_description)).setText("My first activity");
        stepTwo.findViewById(R.id.activity_log_two_next).performClick();
        // After a valid description, step two moves on to step three.
        WCLogActivityStepThreeActivity stepThree = Screens.awaitNext(stepTwo);
        whenShown(stepThree, R.id.tutorial_log_activity_layout);
        // The overlay's OK is tapped before the log button, as a user must do.
        stepThree.findViewById(R.id.tutorial_log_activity_3_ok).performClick();
        // Read just before the log click, so the strict comparison further down covers only the
        // wellcoins that this log earned.
        long before = backend.store().byId("users", 1).get("CurrentWellcoins").getAsLong();
        stepThree.findViewById(R.id.activity_log_three_log).performClick();

        // Logged: the post is kept and earns wellcoins; home shows the finish layout.
        Activity finished = Screens.awaitNext(stepThree);
        assertEquals(WCHomeActivity.class, finished.getClass());
        // Exactly one post by user 1 with this description: the log was stored once, not twice.
        assertEquals(1, backend.store().where("posts", p -> "1".equals(p.get("UserId").getAsString())
                && p.has("Description") && "My first activity".equals(p.get("Description").getAsString())).size());
        assertTrue(backend.store().byId("users", 1).get("CurrentWellcoins").getAsLong() > before);
        assertEquals(View.VISIBLE, finished.findViewById(R.id.tutorial_finish_layout).getVisibility());
        // While the finish layout is shown, the tutorial's scroll view is hidden.
        assertEquals(View.GONE, finished.findViewById(R.id.tutorial_scroll_view).getVisibility());
        finished.findViewById(R.id.tutorial_finish).performClick();
        WCTutorialProfilePictureActivity picture = Screens.next(finished);
        // Tapping finish on home hides its finish layout as it opens the picture screen.
        assertEquals(View.GONE, finished.findViewById(R.id.tutorial_finish_layout).getVisibility());
        // No photo was logged: the screen says the tutorial is done, and "OK" closes it.
        assertEquals(List.of("Nice work! You have finished the tutorial.", "OK"), Screens.texts(picture));
        picture.findViewById(R.id.tutorial_profile_picture_not_now).performClick();
        assertTrue(picture.isFinishing());
    }

    @Test
    public void aMarkedUpDescriptionStopsTheTutorialsLog() {
        WCLogActivityStepTwoActivity stepTwo = stepTwoInTutorial();
        ((EditText) stepTwo.findViewById(R.id.activity_log_two_description)).setText("Done <3");
        stepTwo.findViewById(R.id.activity_log_two_next).performClick();
        // The description contains markup, so step two refuses it with the comment error dialog.
        // The dialog is read straight after the click, with no wait.
        assertEquals(stepTwo.getString(R.string.KTextCommentError),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // No screen was started: the log stopped at step two.
        assertNull(shadowOf(stepTwo).getNextStartedActivity());
    }

    @Test
    public void skipTheTutorial() {
        Activity home = homeInTutorial();
        home.findViewById(R.id.tutorial_skip).performClick();
        assertEquals(View.GONE, home.findViewById(R.id.tutorial_scroll_view).getVisibility());
        // The skip reaches the server through a call, so the flag is awaited rather than read at
        // once.
        Screens.waitUntil(this::tutorialCompleted);
    }

    @Test
    public void useTheTutorialPhotoAsProfilePicture() throws Exception {
        // Here alice's tutorial flag is left as seeded; this test only needs a signed-in user for
        // the picture upload.
        AppStart.start("alice", "alice123");
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "tutorial.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // Writes a small 40 by 40 JPEG into the app's cache, which the picture screen receives
            // as its tutorial photo path.
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WCTutorialProfilePictureActivity.class)
                .putExtra(WCTutorialProfilePictureActivity.TUTORIAL_PHOTO_PATH, photo.getAbsolutePath());
        WCTutorialProfilePictureActivity picture = Screens.launch(intent);
        assertTrue(Screens.texts(picture).contains("Use as profile picture"));
        picture.findViewById(R.id.tutorial_profile_picture_use).performClick();
        Screens.waitUntil(picture::isFinishing);
        // The chosen photo became user 1's PhotoPath on the server, as a .jpg file.
        assertTrue(backend.store().byId("users", 1).get("PhotoPath").getAsString().endsWith(".jpg"));
    }
}
