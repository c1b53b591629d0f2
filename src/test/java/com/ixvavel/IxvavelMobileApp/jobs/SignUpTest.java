/*
 * Covers account creation from the sign-up screen, by e-mail form and by Facebook. The e-mail path
 * fills the first registration form, whose fields are checked locally and, for name and e-mail,
 * against the stub backend; a valid submit creates the user and opens the phone step with the new
 * id. The Facebook path answers two permission results and checks the profile fields saved.
 * Refusals are checked by the user count staying at 3.
 */
package com.ixvavel.IxvavelMobileApp.jobs;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.ixvavel.IxvavelMobileApp.BackendTestCase;
import com.ixvavel.IxvavelMobileApp.R;
import com.ixvavel.IxvavelMobileApp.Screens;
import com.ixvavel.IxvavelMobileApp.activities.WCRegisterFifthActivity;
import com.ixvavel.IxvavelMobileApp.activities.WCRegisterFirstActivity;
import com.ixvavel.IxvavelMobileApp.activities.WCRegisterTOSActivity;
import com.ixvavel.IxvavelMobileApp.activities.WCSignUpActivity;
import com.ixvavel.IxvavelMobileApp.util.WCPreferencesManager;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubs.backend.Store;

import static com.ixvavel.IxvavelMobileApp.jobs.StartJobsSupport.*;
import static org.junit.Assert.*;

/** Sign up by e-mail, and sign up with Facebook. */
public class SignUpTest extends BackendTestCase {

    /**
     * Clears any fake Facebook user so it cannot leak into the next test.
     */
    @After
    public void forgetFacebook() {
        forgetFacebookUser();
    }

    private static Activity signUpScreen() {
        return Screens.launch(new Intent(RuntimeEnvironment.getApplication(), WCSignUpActivity.class));
    }

    @Test
    public void signUpByEmailReachesThePhoneStep() {
        Activity signUp = signUpScreen();
        signUp.findViewById(R.id.sign_up_by_email).performClick();
        Activity form = Screens.next(signUp);
        assertEquals(WCRegisterFirstActivity.class, form.getClass());

        // The terms of service open and close.
        form.findViewById(R.id.terms_of_service).performClick();
        Activity terms = Screens.next(form);
        assertEquals(WCRegisterTOSActivity.class, terms.getClass());
        terms.findViewById(R.id.activity_register_TOS_okay_button).performClick();
        // Okay finishes the terms screen.
        assertTrue(terms.isFinishing());

        fillIn(form, "dave", "dave@example.com", "dave1234");
        // The special code is optional; the stored EmployerCode is not the typed code itself.
        type(form, R.id.edit_register_code, "GLOBEXFIT");
        form.findViewById(R.id.button_register_submit).performClick();

        Activity phone = Screens.awaitNext(form);
        assertEquals(WCRegisterFifthActivity.class, phone.getClass());
        // Found by name, since the backend assigns the id.
        JsonObject dave = backend.store().first("users", u -> "dave".equals(Store.text(u, "Username")));
        assertEquals("dave@example.com", Store.text(dave, "Email"));
        assertEquals("GLOBEX", Store.text(dave, "EmployerCode"));
        // The phone step gets the id the backend gave the new user.
        assertEquals(Store.text(dave, "ID"), phone.getIntent().getStringExtra("user_id"));
        assertEquals("dave", WCPreferencesManager.getInstance().get("username", null));
    }

    @Test
    public void theFormChecksEachFieldAndTheServerTakenNamesAndTheCode() {
        Activity form = Screens.launch(new Intent(RuntimeEnvironment.getApplication(), WCRegisterFirstActivity.class));
        // The name differs from the stored one only in case, yet the server check calls it taken;
        // the check is awaited.
        type(form, R.id.edit_register_name, "Alice");
        type(form, R.id.edit_register_email, "alice@");
        Screens.waitUntil(() -> shown(form, R.id.edit_register_name_error));
        assertEquals("Username taken", text(form, R.id.edit_register_name_error));
        // The e-mail is checked when focus leaves its field.
        focus(form, R.id.edit_register_password);
        assertEquals("Invalid email", text(form, R.id.edit_register_email_error));
        type(form, R.id.edit_register_email, "alice@acme.example");
        focus(form, R.id.edit_register_password);
        Screens.waitUntil(() -> text(form, R.id.edit_register_email_error).equals("Email taken"));

        // abc fails on length; abcdefg is long enough but lacks a digit or symbol; erin1234 meets
        // both and hides the error.
        type(form, R.id.edit_register_password, "abc");
        assertEquals("Too short", text(form, R.id.edit_register_password_error));
        type(form, R.id.edit_register_password, "abcdefg");
        assertEquals("Number or symbol", text(form, R.id.edit_register_password_error));
        type(form, R.id.edit_register_password, "erin1234");
        assertFalse(shown(form, R.id.edit_register_password_error));
        // Compared with the password erin1234, so the extra 5 makes it differ.
        type(form, R.id.edit_register_password_confirm, "erin12345");
        assertEquals("Doesn't match", text(form, R.id.edit_register_password_confirm_error));

        // With every field right, the special code is the server's to refuse.
        fillIn(form, "erin", "erin@example.com", "erin1234");
        // Every field valid enables the submit button.
        assertTrue(form.findViewById(R.id.button_register_submit).isEnabled());
        type(form, R.id.edit_register_code, "NOPE");
        assertEquals("The special code NOPE is not valid.", clickForDialog(form, R.id.button_register_submit));
        // A refused code creates no account.
        assertEquals(3, backend.store().all("users").size());
    }

    @Test
    public void signUpWithFacebookReachesThePhoneStep() {
        // Alternating keys and values for the fake Facebook profile.
        facebookUser("userId", "100000000000009", "name", "Frank Ode", "email", "frank@example.com", "gender", "male",
                "birthday", "08/21/1990");
        Activity signUp = signUpScreen();
        signUp.findViewById(R.id.facebook_register_button).performClick();
        // The read permissions, then the publish permission.
        answerFacebook(signUp, Activity.RESULT_OK, Activity.RESULT_OK);

        Activity phone = Screens.awaitNext(signUp);
        assertEquals(WCRegisterFifthActivity.class, phone.getClass());
        // Found by Facebook id, since the backend assigns the user id.
        JsonObject frank = backend.store().first("users", u -> "100000000000009".equals(Store.text(u, "FacebookId")));
        assertEquals("frank@example.com", Store.text(frank, "Email"));
        assertEquals("Frank Ode", Store.text(frank, "FullName"));
        // The gender male is saved capitalised.
        assertEquals("Male", Store.text(frank, "Sex"));
        // The birthday is saved as milliseconds since the epoch at midnight UTC of that day:
        // 651196800 seconds is 7537 days of 86400 seconds.
        assertEquals("/Date(651196800000+0000)/", Store.text(frank, "Birthdate"));
        // The Facebook id is also kept in preferences.
        assertEquals("100000000000009",
                WCPreferencesManager.getInstance().get("shared_preferences_facebook_identifier", null));
    }

    @Test
    public void aFacebookAccountSignsUpOnlyOnce() {
        // This id already belongs to bob in the store.
        facebookUser("userId", "100000000000002", "name", "Bob Stone", "gender", "male");
        Activity signUp = signUpScreen();
        signUp.findViewById(R.id.facebook_register_button).performClick();
        assertEquals("This Facebook account is already registered. Please sign in.",
                dialogAfter(() -> answerFacebook(signUp, Activity.RESULT_OK, Activity.RESULT_OK)));
        assertEquals(3, backend.store().all("users").size());
    }
}
