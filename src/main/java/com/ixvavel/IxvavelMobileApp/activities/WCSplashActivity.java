/*
 * Shows the splash layout, waits two seconds, then tries an automatic login with what preferences
 * hold: a saved email and password, or a saved Facebook identifier. With neither, or when the
 * login fails, it goes to WCSignUpActivity. A successful or partly completed login first stores
 * the user and employer settings in preferences, then is routed by getNextStepToFollow to home,
 * profile completion, registration, code confirmation or the welcome page. onDestroy removes the
 * pending runnable so no login starts after the screen is gone.
 */
package com.ixvavel.IxvavelMobileApp.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.elravex.android.util.Util;
import com.ixvavel.IxvavelMobileApp.R;
import com.ixvavel.IxvavelMobileApp.api.WCApiManager;
import com.ixvavel.IxvavelMobileApp.api.model.request.LoginRequest;
import com.ixvavel.IxvavelMobileApp.api.model.response.LoginResponse;
import com.ixvavel.IxvavelMobileApp.api.volley.ResponseListener;
import com.ixvavel.IxvavelMobileApp.concurrent.TimerThread;
import com.ixvavel.IxvavelMobileApp.util.WCPreferencesManager;

/*
 * Splash Page
 */
public class WCSplashActivity extends Activity {

    /**
     * Request tag passed with the login call.
     */
    private static final long REQUEST_LOGIN = 0;

    /**
     * Delay in milliseconds before tryLogin runs.
     */
    private static final int TIMEOUT_TIME = 2000;

    private Handler loginHandler;

    private Runnable loginRunnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);

        // Created in onCreate, so it posts to the main thread's looper and tryLogin runs on the UI
        // thread.
        loginHandler = new Handler();
        loginRunnable = new Runnable() {

            @Override
            public void run() {
                tryLogin();
            }
        };
        loginHandler.postDelayed(loginRunnable, TIMEOUT_TIME);
    }

    @Override
    protected void onDestroy() {
        // Removing the callback keeps a splash that closes within the two seconds from starting a
        // login and opening a new screen.
        if (loginHandler != null) {
            loginHandler.removeCallbacks(loginRunnable);
        }
        super.onDestroy();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    private void tryLogin() {

        // The device's ANDROID_ID is sent with the login request.
        String androidID = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
        String email = WCPreferencesManager.getInstance().get("username", null);
        String password = WCPreferencesManager.getInstance().get("password", null);

        String facebookToken = WCPreferencesManager.getInstance().get("shared_preferences_facebook_identifier", null);

        // && binds tighter than ||, so this reads as (email and password both set) or (Facebook id
        // set). Example: email set, password empty and Facebook id set gives true, as do email and
        // password with no Facebook id. Absent values go into the request as null.
        if (!Util.isNullOrEmpty(email) && !Util.isNullOrEmpty(password) || !Util.isNullOrEmpty(facebookToken)) {
            LoginRequest loginRequest = new LoginRequest(email, password, WCPreferencesManager.getInstance().get("token", null), System.currentTimeMillis(), androidID, facebookToken);
            WCApiManager.getInstance().login(loginRequest, new ResponseListener<LoginResponse>() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Sign-up opens on any error, but preferences are cleared only when the server
                    // answered (networkResponse not null), so a failure with no response keeps the
                    // saved credentials for the next launch.
                    startActivity(new Intent(WCSplashActivity.this, WCSignUpActivity.class));
                    if (error != null && error.networkResponse != null) {
                        WCPreferencesManager.getInstance().clear();
                    }
                    finish();
                }

                @Override
                public void onResponse(LoginResponse response) {
                    Log.i("WCApplication", "Login response received");

                    if (response != null && response.getMobileUser() != null) {
                        WCPreferencesManager.getInstance().set("mobileUser", new Gson().toJson(response.getMobileUser()));
                    }
                    if (response != null) {
                        // Stored for every non-null response, successful or not.
                        WCPreferencesManager.getInstance().set("sharedPrefferencesEmaployerTypeOfReward", response.getEmployerTypeOfRewards().intValue());
                        WCPreferencesManager.getInstance().set("sharedPrefferencesEmployerTypeOfActivities", response.getEmployerTypeOfActivities());
                    }

                    if (response != null && response.isSucceeded()) {

                        // Codes handled: 0 home, 1 complete profile, 2 complete registration, 3
                        // confirm code, 7 welcome page. Any other code starts no screen, yet
                        // finish() below still closes the splash.
                        switch (response.getNextStepToFollow()) {

                            // no further step
                            case 0:

                                // isTutorial is the inverse of isTutorialCompleted, so a user who
                                // has not finished the tutorial is shown it.
                                startActivity(new Intent(WCSplashActivity.this, WCHomeActivity.class)
                                        .putExtra("userDetails", new Gson().toJson(response.getMobileUser()))
                                        .putExtra("isLogin", true)
                                        .putExtra("isTutorial", !response.isTutorialCompleted()));
									
									/* if linked google fit set
									 * the shared preference
									 */
                                if (!Util.isNullOrEmpty(response.getLinkedMobileApps())) {
                                    // Only sets the flag; a response without GoogleFit leaves any
                                    // value stored earlier as it is.
                                    if (response.getLinkedMobileApps().contains("GoogleFit")) {
                                        WCPreferencesManager.getInstance().set("isGoogleFitConnected", true);
                                    }
                                }

                                TimerThread.startNotificationTimerTask();

                                break;

                            // complete profile
                            case 1:
                                Intent intent = new Intent(WCSplashActivity.this, WCRegisterFirstActivity.class);
                                if (response.getMobileUser().getEmail() != null) {
                                    intent.putExtra("email", response.getMobileUser().getEmail());
                                }
                                startActivity(intent);
                                break;

                            // complete registration
                            case 2:
                                Intent registrationIntent = new Intent(WCSplashActivity.this, WCRegisterFifthActivity.class);
                                registrationIntent.putExtra("mobileUser", response.getMobileUser());

                                if (response.getMobileUser().getId() != null) {
                                    registrationIntent.putExtra("user_id", response.getMobileUser().getId());
                                }

                                if (response.getMobileUser().isCanActivateAccountLater()) {
                                    registrationIntent.putExtra("can_activate_later", true);
                                    registrationIntent.putExtra("can_activate_later_date", response.getMobileUser().getConfirmAccountLimitDateFormatted());

                                    // go_to_home is true when the user holds at least one
                                    // Wellcoin, e.g. 5 gives true and 0 gives false; these extras
                                    // are added only when the account can be activated later.
                                    if (response.getMobileUser().getTotalWellcoins() > 0) {
                                        registrationIntent.putExtra("go_to_home", true);
                                    } else {
                                        registrationIntent.putExtra("go_to_home", false);
                                    }
                                }

                                startActivity(registrationIntent);
                                break;

                            // confirm code
                            case 3:
                                Intent confirmCodeIntent = new Intent(WCSplashActivity.this, WCRegisterSixthActivity.class);
                                confirmCodeIntent.putExtra("mobileUser", response.getMobileUser());

                                if (response.getMobileUser().getId() != null) {
                                    confirmCodeIntent.putExtra("user_id", response.getMobileUser().getId());
                                }

                                if (response.getMobileUser().getRegisterPhone() != null) {
                                    confirmCodeIntent.putExtra("phone_number", response.getMobileUser().getRegisterPhone());
                                }

                                startActivity(confirmCodeIntent);
                                break;

                            // view welcome page
                            case 7:

                                Intent welcomeIntent = new Intent(WCSplashActivity.this, WCRegisterWellcomeActivity.class);
                                welcomeIntent.putExtra("mobileUser", response.getMobileUser());

                                startActivity(welcomeIntent);

                                break;
                        }

                        finish();

                    } else if (response != null && response.getMobileUser() != null) {

                        // Reached when the login did not succeed but a user came back. Routing
                        // matches the branch above without case 0, and finish() runs inside each
                        // case, so code 0 or any unlisted code leaves the splash open with no new
                        // screen.
                        switch (response.getNextStepToFollow()) {

                            case 1:

                                Intent intent = new Intent(WCSplashActivity.this, WCRegisterFirstActivity.class);

                                if (response.getMobileUser().getEmail() != null) {
                                    intent.putExtra("email", response.getMobileUser().getEmail());
                                }

                                startActivity(intent);
                                finish();

                                break;

                            case 2:
                                Intent registrationIntent = new Intent(WCSplashActivity.this, WCRegisterFifthActivity.class);
                                registrationIntent.putExtra("mobileUser", response.getMobileUser());

                                if (response.getMobileUser().getId() != null) {
                                    registrationIntent.putExtra("user_id", response.getMobileUser().getId());
                                }

                                if (response.getMobileUser().isCanActivateAccountLater()) {
                                    registrationIntent.putExtra("can_activate_later", true);
                                    registrationIntent.putExtra("can_activate_later_date", response.getMobileUser().getConfirmAccountLimitDateFormatted());

                                    if (response.getMobileUser().getTotalWellcoins() > 0) {
                                        registrationIntent.putExtra("go_to_home", true);
                                    } else {
                                        registrationIntent.putExtra("go_to_home", false);
                                    }

                                }
                                startActivity(registrationIntent);
                                finish();
                                break;

                            case 3:
                                Intent confirmCodeIntent = new Intent(WCSplashActivity.this, WCRegisterSixthActivity.class);
                                confirmCodeIntent.putExtra("mobileUser", response.getMobileUser());

                                if (response.getMobileUser().getId() != null) {
                                    confirmCodeIntent.putExtra("user_id", response.getMobileUser().getId());
                                }

                                if (response.getMobileUser().getRegisterPhone() != null) {
                                    confirmCodeIntent.putExtra("phone_number", response.getMobileUser().getRegisterPhone());
                                }

                                startActivity(confirmCodeIntent);
                                finish();
                                break;

                            case 7:

                                Intent welcomeIntent = new Intent(WCSplashActivity.this, WCRegisterWellcomeActivity.class);
                                welcomeIntent.putExtra("mobileUser", response.getMobileUser());

                                startActivity(welcomeIntent);
                                finish();

                                break;
                        }

                    } else {

                        // No usable response: stored data is cleared and sign-up opens.
                        startActivity(new Intent(WCSplashActivity.this, WCSignUpActivity.class));
                        WCPreferencesManager.getInstance().clear();
                        finish();
                    }
                }
            }, REQUEST_LOGIN);

        } else {

            // Nothing is stored to log in with, so the user goes straight to sign-up.
            startActivity(new Intent(WCSplashActivity.this, WCSignUpActivity.class));
            finish();
        }
    }
}
