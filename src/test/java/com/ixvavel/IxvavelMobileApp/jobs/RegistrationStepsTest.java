/*
 * Walks the registration steps after sign-in for the stored user whose phone is unconfirmed: phone
 * number, SMS code, welcome and location. Each test starts from splash(CAROL), and the step it
 * lands on depends on fields of her stored record, so tests edit that record first to begin at a
 * later step. The screens talk to the stub backend, whose store is read back to check what each
 * step saved, and error dialogs are read with clickForDialog.
 */
package com.ixvavel.IxvavelMobileApp.jobs;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.ixvavel.IxvavelMobileApp.BackendTestCase;
import com.ixvavel.IxvavelMobileApp.R;
import com.ixvavel.IxvavelMobileApp.Screens;
import com.ixvavel.IxvavelMobileApp.activities.WCHomeActivity;
import com.ixvavel.IxvavelMobileApp.activities.WCRegisterAllowLocationActivity;
import com.ixvavel.IxvavelMobileApp.activities.WCRegisterFifthActivity;
import com.ixvavel.IxvavelMobileApp.activities.WCRegisterPhoneActivity;
import com.ixvavel.IxvavelMobileApp.activities.WCRegisterSixthActivity;
import com.ixvavel.IxvavelMobileApp.activities.WCRegisterWellcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stubs.backend.Store;

import static com.ixvavel.IxvavelMobileApp.jobs.StartJobsSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Phone number, confirmation code, welcome and allow location. Carol's phone is not confirmed. */
public class RegistrationStepsTest extends BackendTestCase {

    /**
     * Tests both change this record before launching, to pick the step splash lands on, and read
     * it back afterwards.
     */
    private JsonObject carol() {
        return backend.store().byId("users", 3);
    }

    @Test
    public void phoneNumberAndCodeConfirmThePhone() {
        Activity phone = splash(CAROL);
        assertEquals(WCRegisterFifthActivity.class, phone.getClass());
        type(phone, R.id.register_phone_number, "3125550103");
        phone.findViewById(R.id.register_fifth_submit).performClick();

        // Submitting waits for the backend before the code step starts.
        Activity code = Screens.awaitNext(phone);
        assertEquals(WCRegisterSixthActivity.class, code.getClass());
        // The backend keeps the number formatted: 3125550103 becomes (312) 555-0103.
        assertEquals("(312) 555-0103", Store.text(carol(), "RegisterPhone"));
        // The right code is whatever the store holds under SmsCode.
        type(code, R.id.register_confirmation_code, Store.text(carol(), "SmsCode"));
        code.findViewById(R.id.register_confirmation_submit).performClick();

        assertEquals(WCRegisterWellcomeActivity.class, Screens.awaitNext(code).getClass());
        // Confirming copies RegisterPhone into Phone and sets PhoneConfirmed.
        assertEquals("true", Store.text(carol(), "PhoneConfirmed"));
        assertEquals("(312) 555-0103", Store.text(carol(), "Phone"));
    }

    @Test
    public void thePhoneStepChecksTheNumberExplainsWhyAndMayWait() {
        Activity phone = splash(CAROL);
        // The explanation is a separate screen; its okay button only finishes it.
        phone.findViewById(R.id.phone_explanation).performClick();
        Activity why = Screens.next(phone);
        assertEquals(WCRegisterPhoneActivity.class, why.getClass());
        why.findViewById(R.id.activity_register_phone_okay_button).performClick();
        assertTrue(why.isFinishing());

        // Checks run in this order: empty, then format, then the server's check that no other
        // account uses the number.
        assertEquals("Enter phone number.", clickForDialog(phone, R.id.register_fifth_submit));
        type(phone, R.id.register_phone_number, "12345");
        assertEquals("The format of the phone number is incorrect.", clickForDialog(phone, R.id.register_fifth_submit));
        type(phone, R.id.register_phone_number, "2125550101");
        assertEquals("This phone number is already used by another account.",
                clickForDialog(phone, R.id.register_fifth_submit));

        // "Later" is offered until the limit date, and leads home.
        assertTrue(text(phone, R.id.register_fifth_later_date).startsWith("Please confirm your phone number by "));
        phone.findViewById(R.id.register_fifth_later).performClick();
        // Home is not launched here; its intent is read from the phone step's shadow.
        assertEquals(WCHomeActivity.class.getName(), shadowOf(phone).getNextStartedActivity().getComponent().getClassName());

        // Moves her sign-up date 30 days back; 30L keeps the product long, since 30*24*3600*1000 =
        // 2,592,000,000 exceeds the int maximum of 2,147,483,647.
        carol().addProperty("RegisteredOn", System.currentTimeMillis() - 30L * 24 * 3600 * 1000);
        // A fresh splash still lands on the phone step, now without the later button.
        assertFalse(shown(splash(CAROL), R.id.register_fifth_later));
    }

    @Test
    public void theCodeStepChecksTheCodeAndGoesBackWhenNoneCame() {
        // With a pending number and code stored, splash opens the code step directly.
        carol().addProperty("RegisterPhone", "312-555-0103");
        carol().addProperty("SmsCode", "123456");
        Activity code = splash(CAROL);
        assertEquals(WCRegisterSixthActivity.class, code.getClass());

        // 1234567 fails the six-digit rule before the digit rule; 12a456 has six characters, so
        // only the digit rule fails; 654321 is well formed but differs from the stored 123456.
        assertEquals("Enter confirmation code.", clickForDialog(code, R.id.register_confirmation_submit));
        type(code, R.id.register_confirmation_code, "1234567");
        assertEquals("Confirmation code is a 6-digit code.", clickForDialog(code, R.id.register_confirmation_submit));
        type(code, R.id.register_confirmation_code, "12a456");
        assertEquals("Confirmation code is numeric.", clickForDialog(code, R.id.register_confirmation_submit));
        type(code, R.id.register_confirmation_code, "654321");
        assertEquals("The confirmation code is not correct. Please try again.",
                clickForDialog(code, R.id.register_confirmation_submit));

        // No code came: back to the phone step with the number.
        code.findViewById(R.id.text_code_not_recieved).performClick();
        Activity phone = Screens.next(code);
        assertEquals(WCRegisterFifthActivity.class, phone.getClass());
        // The number comes back as stored, dashes included.
        assertEquals("312-555-0103", text(phone, R.id.register_phone_number));
        assertTrue(code.isFinishing());
    }

    @Test
    public void aNumberTypedAfterNoCodeCameStaysWhenTheExplanationCloses() {
        carol().addProperty("RegisterPhone", "312-555-0103");
        carol().addProperty("SmsCode", "123456");
        Activity code = splash(CAROL);
        code.findViewById(R.id.text_code_not_recieved).performClick();
        // A controller rather than Screens.next, so the test can drive the lifecycle by hand.
        ActivityController<WCRegisterFifthActivity> phone = Robolectric.buildActivity(WCRegisterFifthActivity.class,
                shadowOf(code).getNextStartedActivity()).setup();
        type(phone.get(), R.id.register_phone_number, "3125550104");
        String typed = text(phone.get(), R.id.register_phone_number);
        phone.get().findViewById(R.id.phone_explanation).performClick();
        // Leaving for the explanation and coming back must keep the typed number rather than
        // restore the one in the intent.
        phone.pause().stop().restart().start().resume();
        assertEquals(typed, text(phone.get(), R.id.register_phone_number));
    }

    @Test
    public void welcomeAndAllowLocationSaveTheLocationAndGoHome() {
        // A confirmed phone sends splash to the welcome step.
        carol().addProperty("PhoneConfirmed", true);
        Activity welcome = splash(CAROL);
        assertEquals(WCRegisterWellcomeActivity.class, welcome.getClass());
        welcome.findViewById(R.id.activity_register_wellcome_okay_button).performClick();
        Activity allow = Screens.next(welcome);
        assertEquals(WCRegisterAllowLocationActivity.class, allow.getClass());

        // allowLocation answers the location step with these coordinates and returns the screen
        // that follows.
        assertEquals(WCHomeActivity.class, allowLocation(allow, 41.8781, -87.6298).getClass());
        assertEquals(41.8781, carol().get("Latitude").getAsDouble(), 1e-6);
        assertEquals(-87.6298, carol().get("Longitude").getAsDouble(), 1e-6);
        // WelcomeSeen keeps splash from showing the welcome step again.
        assertEquals("true", Store.text(carol(), "WelcomeSeen"));
    }
}
