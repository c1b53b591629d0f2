package com.ixvavel.IxvavelMobileApp.jobs;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.ixvavel.IxvavelMobileApp.BackendTestCase;
import com.ixvavel.IxvavelMobileApp.R;
import com.ixvavel.IxvavelMobileApp.Screens;
import com.ixvavel.IxvavelMobileApp.activities.WCHomeActivity;
import com.ixvavel.IxvavelMobileApp.activities.WCRegisterFifthActivity;
import com.ixvavel.IxvavelMobileApp.activities.WCRegisterFirstActivity;
import com.ixvavel.IxvavelMobileApp.activities.WCRegisterSixthActivity;
import com.ixvavel.IxvavelMobileApp.activities.WCRegisterWellcomeActivity;
import com.ixvavel.IxvavelMobileApp.activities.WCSignUpActivity;
import com.ixvavel.IxvavelMobileApp.util.WCPreferencesManager;

import org.junit.Test;

import static com.ixvavel.IxvavelMobileApp.jobs.StartJobsSupport.*;
import static org.junit.Assert.*;

/** The splash logs in with what a former sign-in saved and routes by the server's next step. */
public class StartJobsTest extends BackendTestCase {

    @Test
    public void aSavedLoginIsRoutedToTheStepTheServerNames() {
        JsonObject carol = backend.store().byId("users", 3);

        // Phone number not confirmed: the phone step, where "later" is offered.
        Activity phone = splash(CAROL);
        assertEquals(WCRegisterFifthActivity.class, phone.getClass());
        assertEquals(View.VISIBLE, phone.findViewById(R.id.register_fifth_later).getVisibility());

        // A code was sent: the code step, for her number.
        carol.addProperty("SmsCode", "123456");
        carol.addProperty("RegisterPhone", "312-555-0103");
        Activity code = splash(CAROL);
        assertEquals(WCRegisterSixthActivity.class, code.getClass());
        assertEquals("312-555-0103", code.getIntent().getStringExtra("phone_number"));

        // Phone confirmed, welcome not seen: the welcome step.
        carol.remove("SmsCode");
        carol.addProperty("PhoneConfirmed", true);
        assertEquals(WCRegisterWellcomeActivity.class, splash(CAROL).getClass());

        // A Facebook login of a user without a username: the profile step, with the e-mail filled in.
        carol.remove("Username");
        carol.addProperty("PhoneConfirmed", false);
        carol.addProperty("FacebookId", "100000000000003");
        Activity profile = splash("shared_preferences_facebook_identifier", "100000000000003");
        assertEquals(WCRegisterFirstActivity.class, profile.getClass());
        assertEquals("carol@example.com",
                ((EditText) profile.findViewById(R.id.edit_register_email)).getText().toString());

        // Registering there completes her account, not a second one: the phone step, then home as her.
        int users = backend.store().all("users").size();
        fillIn(profile, "carol", "carol@example.com", "carol123");
        profile.findViewById(R.id.button_register_submit).performClick();
        phone = Screens.awaitNext(profile);
        assertEquals(WCRegisterFifthActivity.class, phone.getClass());
        phone.findViewById(R.id.register_fifth_later).performClick();
        Activity home = Screens.next(phone);
        assertEquals(WCHomeActivity.class, home.getClass());
        assertTrue(home.getIntent().getStringExtra("userDetails").contains("\"Username\":\"carol\""));
        assertEquals(users, backend.store().all("users").size());
        assertEquals(WCRegisterFifthActivity.class,
                splash("shared_preferences_facebook_identifier", "100000000000003").getClass());
    }

    @Test
    public void aRefusedLoginGoesToSignUpAndIsForgotten() {
        Activity screen = splash("username", "alice", "password", "wrong-password");
        assertEquals(WCSignUpActivity.class, screen.getClass());
        assertNull(WCPreferencesManager.getInstance().get("username", null));
    }

    @Test
    public void aLoginThatCannotReachTheServerGoesToSignUpAndIsKept() {
        backend.stop();
        assertEquals(WCSignUpActivity.class, splash(CAROL).getClass());
        assertEquals("carol", WCPreferencesManager.getInstance().get("username", null));
    }
}
