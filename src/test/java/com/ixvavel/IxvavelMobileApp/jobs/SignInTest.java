/*
 * Exercises the ways into an existing account: username and password, Facebook through a fake user
 * set by the start-job helpers, and the forgot-password form. signInScreen reaches the sign-in
 * screen through the sign-up screen's button; each test then clicks and reads the outcome from
 * saved preferences, the next started screen or an error dialog. A Facebook sign-in leads home or
 * to the registration step the account still needs, and the fake user is reset after every test.
 */
package com.ixvavel.IxvavelMobileApp.jobs;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;

import com.ixvavel.IxvavelMobileApp.BackendTestCase;
import com.ixvavel.IxvavelMobileApp.R;
import com.ixvavel.IxvavelMobileApp.Screens;
import com.ixvavel.IxvavelMobileApp.activities.WCForgotPasswordActivity;
import com.ixvavel.IxvavelMobileApp.activities.WCRegisterAllowLocationActivity;
import com.ixvavel.IxvavelMobileApp.activities.WCRegisterWellcomeActivity;
import com.ixvavel.IxvavelMobileApp.activities.WCHomeActivity;
import com.ixvavel.IxvavelMobileApp.activities.WCRegisterFifthActivity;
import com.ixvavel.IxvavelMobileApp.activities.WCSignInActivity;
import com.ixvavel.IxvavelMobileApp.activities.WCSignUpActivity;
import com.ixvavel.IxvavelMobileApp.concurrent.TimerThread;
import com.ixvavel.IxvavelMobileApp.util.WCPreferencesManager;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static com.ixvavel.IxvavelMobileApp.jobs.StartJobsSupport.*;
import static org.junit.Assert.*;

/** Sign in with Facebook, with username and password, and forgot password. */
public class SignInTest extends BackendTestCase {

    /**
     * Keeps a fake Facebook user set by one test from signing in during the next.
     */
    @After
    public void forgetFacebook() {
        forgetFacebookUser();
    }

    /**
     * Reaches sign-in as a user does, through the sign-up screen, and checks it opened.
     */
    private static Activity signInScreen() {
        Activity signUp = Screens.launch(new Intent(RuntimeEnvironment.getApplication(), WCSignUpActivity.class));
        signUp.findViewById(R.id.sign_in).performClick();
        Activity signIn = Screens.next(signUp);
        assertEquals(WCSignInActivity.class, signIn.getClass());
        return signIn;
    }

    @Test
    public void signInWithUsernameAndPasswordReachesHome() {
        Activity signIn = signInScreen();
        type(signIn, R.id.edit_username, "alice");
        type(signIn, R.id.edit_password, "alice123");
        signIn.findViewById(R.id.text_sign_in).performClick();

        // Home starts only after the backend replies, hence awaitNext.
        Activity home = Screens.awaitNext(signIn);
        assertEquals(WCHomeActivity.class, home.getClass());
        // A successful sign-in leaves the username and the backend's token in preferences.
        assertEquals("alice", WCPreferencesManager.getInstance().get("username", null));
        assertEquals("token-alice", WCPreferencesManager.getInstance().get("token", null));
    }

    @Test
    public void signInWithFacebookGoesToTheStepTheServerNames() {
        // This id belongs to bob in the store, so his token comes back.
        facebookUser("userId", "100000000000002");
        Activity signIn = signInScreen();
        signIn.findViewById(R.id.login_button).performClick();
        // Returns RESULT_OK to the screen as if the Facebook dialog had succeeded.
        answerFacebook(signIn, Activity.RESULT_OK);
        assertEquals(WCHomeActivity.class, Screens.awaitNext(signIn).getClass());
        assertEquals("token-bob", WCPreferencesManager.getInstance().get("token", null));
        // A non-null scheduler shows sign-in started the periodic notification poll.
        assertNotNull("the notification poll runs", TimerThread.mScheduler);

        // Carol's phone number is not confirmed yet: the phone step, and "later" goes home as her.
        JsonObject carol = backend.store().byId("users", 3);
        carol.addProperty("FacebookId", "100000000000003");
        carol.addProperty("TotalWellcoins", 10);
        facebookUser("userId", "100000000000003");
        // Clicks the same sign-in screen again, now as the second account.
        signIn.findViewById(R.id.login_button).performClick();
        answerFacebook(signIn, Activity.RESULT_OK);
        Activity phone = Screens.awaitNext(signIn);
        assertEquals(WCRegisterFifthActivity.class, phone.getClass());
        // The phone step receives her id (3) as a string extra.
        assertEquals("3", phone.getIntent().getStringExtra("user_id"));
        phone.findViewById(R.id.register_fifth_later).performClick();
        Activity home = Screens.next(phone);
        assertEquals(WCHomeActivity.class, home.getClass());
        // Home receives the user's details as a JSON string; only her username is checked.
        assertTrue(home.getIntent().getStringExtra("userDetails").contains("\"Username\":\"carol\""));
    }

    @Test
    public void afterAFacebookSignInWelcomeAndAllowLocationSignInAgainAndGoHome() {
        // Carol signed up with Facebook alone: she has no password.
        JsonObject carol = backend.store().byId("users", 3);
        carol.addProperty("FacebookId", "100000000000003");
        carol.addProperty("PhoneConfirmed", true);
        // Without a password the account exists through Facebook alone.
        carol.remove("Password");
        facebookUser("userId", "100000000000003");
        Activity signIn = signInScreen();
        signIn.findViewById(R.id.login_button).performClick();
        answerFacebook(signIn, Activity.RESULT_OK);
        Activity welcome = Screens.awaitNext(signIn);
        // A confirmed phone skips the phone step and goes to welcome.
        assertEquals(WCRegisterWellcomeActivity.class, welcome.getClass());
        welcome.findViewById(R.id.activity_register_wellcome_okay_button).performClick();
        Activity allow = Screens.next(welcome);
        assertEquals(WCRegisterAllowLocationActivity.class, allow.getClass());

        Activity home = allowLocation(allow, 41.8781, -87.6298);
        assertEquals(WCHomeActivity.class, home.getClass());
        assertTrue(home.getIntent().getStringExtra("userDetails").contains("\"Username\":\"carol\""));
    }

    @Test
    public void aWrongPasswordOrAnUnknownFacebookUserIsRefusedWithTheServersMessage() {
        Activity signIn = signInScreen();
        type(signIn, R.id.edit_username, "alice");
        type(signIn, R.id.edit_password, "alice124");
        // The message is the server's, shown in a dialog.
        assertEquals("The username or password is incorrect.", clickForDialog(signIn, R.id.text_sign_in));

        facebookUser("userId", "100000000000077");
        signIn.findViewById(R.id.login_button).performClick();
        assertEquals("There is no account for this Facebook user. Please sign up first.",
                dialogAfter(() -> answerFacebook(signIn, Activity.RESULT_OK)));
        // A refused sign-in starts no screen.
        assertNull(Screens.next(signIn));
    }

    @Test
    public void forgotPasswordChecksTheEmailAndSendsTheLink() {
        Activity signIn = signInScreen();
        signIn.findViewById(R.id.text_forgot_password).performClick();
        Activity forgot = Screens.next(signIn);
        assertEquals(WCForgotPasswordActivity.class, forgot.getClass());

        // Checked in order: empty, then address format, then the server's lookup.
        assertEquals("The email must be filled in.", clickForDialog(forgot, R.id.forgot_password_button));
        type(forgot, R.id.edit_email_forgot_password, "alice@");
        assertEquals("The email address provided is invalid. Please check the value and try again.",
                clickForDialog(forgot, R.id.forgot_password_button));
        type(forgot, R.id.edit_email_forgot_password, "nobody@example.com");
        assertEquals("There is no account with this e-mail address.", clickForDialog(forgot, R.id.forgot_password_button));

        // A known address: the link is sent, and the screen closes after its success note.
        type(forgot, R.id.edit_email_forgot_password, "alice@acme.example");
        forgot.findViewById(R.id.forgot_password_button).performClick();
        // The request and the success note come first, so finishing is awaited.
        Screens.waitUntil(forgot::isFinishing);
    }
}
