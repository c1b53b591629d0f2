/*
 * Signs a user in either with an email and password or through a Facebook login, and then sends
 * them to the home screen or to a registration step. Both paths build a LoginRequest that carries
 * the device's ANDROID_ID and the current time, and send it through the shared WCApiManager under
 * the same request tag. The server's LoginResponse is cached in WCPreferencesManager, and its
 * nextStepToFollow code picks the next activity. Facebook results only arrive because
 * onActivityResult forwards them to the CallbackManager, which then calls the callback registered
 * in onCreate. Any existing Facebook token is logged out on create, on resume and after failed or
 * redirected logins, so each attempt needs a new Facebook login.
 */
package com.ixvavel.IxvavelMobileApp.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.gson.Gson;
import com.elravex.android.util.Util;
import com.ixvavel.IxvavelMobileApp.R;
import com.ixvavel.IxvavelMobileApp.api.WCApiManager;
import com.ixvavel.IxvavelMobileApp.api.model.request.LoginRequest;
import com.ixvavel.IxvavelMobileApp.api.model.response.LoginResponse;
import com.ixvavel.IxvavelMobileApp.api.volley.ResponseListener;
import com.ixvavel.IxvavelMobileApp.concurrent.TimerThread;
import com.ixvavel.IxvavelMobileApp.util.WCPreferencesManager;

import java.util.Arrays;

/**
 * Sign-in screen. Screen setup happens in onCreate, and the login requests start from the click
 * handlers and the Facebook callback.
 */
public class WCSignInActivity extends BaseSignInSignUpActivity {

    /**
     * Set once, when the class is initialised, to the next value of the inherited counter; if
     * REQUEST_TAG_GENERATOR held 5, it becomes 6 and this tag is 6. Both login requests below are
     * sent with this tag.
     */
    public static final long REQUEST_TAG_LOGIN = REQUEST_TAG_GENERATOR += 1;
    /////  FACEBOOK SECTION /////
    public static boolean isSignInWithFacebook;
    /**
     * Receives the Facebook login result through onActivityResult and hands it to the callback
     * registered on loginBtn.
     */
    CallbackManager callbackManager;
    private LoginButton loginBtn;

    /////  END FACEBOOK SECTION/////

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so the SDK is set up before the base class's creation logic
        // runs and before setContentView inflates the layout that holds the LoginButton.
        FacebookSdk.sdkInitialize(getApplicationContext());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);
        setTitle(R.string.KTitleActivitySignIn);


        ///// SETUP FACEBOOK BUTTON /////

        callbackManager = CallbackManager.Factory.create();
        // The Facebook LoginButton from the layout, restyled here with a custom background,
        // padding, left icon and font.
        loginBtn = (LoginButton) findViewById(R.id.login_button);
        loginBtn.setBackgroundResource(R.drawable.facebook_button_background);

        // Dimension resources are floats in pixels and are cast down to int for setPadding, so any
        // fractional part is dropped.
        loginBtn.setPadding((int) getResources().getDimension(R.dimen.KMarginExtraLarge),
                (int) getResources().getDimension(R.dimen.KMarginNormalMedium),
                (int) getResources().getDimension(R.dimen.KMarginExtraLarge),
                (int) getResources().getDimension(R.dimen.KMarginNormalMedium));

        loginBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.facebook_white, 0, 0, 0);
        loginBtn.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/CircularStdBook.otf"));
        // Makes the button ask for the publish_actions permission when the user logs in.
        loginBtn.setPublishPermissions(Arrays.asList("publish_actions"));
        // Drops any token left from an earlier session, so pressing the button always leads to a
        // new login and a new onSuccess call, not a reuse of the old token.
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken != null) {
            LoginManager.getInstance().logOut();
        }

        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Marks the Facebook flow as active; the static flag lives on after this activity
                // instance and is read only as a class field.
                isSignInWithFacebook = true;
            }
        });

        // Registered against callbackManager, so these callbacks only fire after onActivityResult
        // forwards the login activity's result.
        loginBtn.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {


            @Override
            public void onSuccess(LoginResult loginResult) {
                System.out.println(loginResult.toString());
                // The Facebook user id from the new access token becomes the identifier sent to
                // the server. It is passed where an email or password would normally go.
                onFacebookButtonSignInPressed(loginResult.getAccessToken().getUserId());


            }


            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException exception) {
            }

        });

        ///// END FACEBOOK BUTTON /////

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Sends each click to a handler by view id; views not listed in the cases are
                // ignored.
                switch (view.getId()) {
                    case R.id.text_sign_in:
                        onButtonSignInPressed();
                        break;


                    case R.id.text_forgot_password:
                        onButtonForgotPasswordPressed();
                        break;

                    default:
                        break;
                }
            }
        };

        findViewById(R.id.text_sign_in).setOnClickListener(clickListener);

        findViewById(R.id.text_forgot_password).setOnClickListener(clickListener);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Repeats the logout from onCreate each time the screen comes back to the front. This
        // clears a token that a completed Facebook login left behind before the user returns here.
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken != null) {
            LoginManager.getInstance().logOut();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Needed so the Facebook SDK's login result reaches loginBtn's registered callback;
        // without this forwarding neither onSuccess, onCancel nor onError would run.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    //region <Overrides>
    @Override
    protected void setup() {
        super.setup();
    }
    //endregion




    //region <Events>

    private void onFacebookButtonSignInPressed(final String usernme) {
        // The dialog stays up until one of the two listener methods below dismisses it.
        showProgressDialog();

        // Device identifier sent with every login request, read from the system settings provider.
        String android_id = Settings.Secure.getString(WCSignInActivity.this.getContentResolver(),
                Settings.Secure.ANDROID_ID);


        // Facebook login: the first three request fields are null, and the Facebook user id goes
        // in the last field instead.
        final LoginRequest request = new LoginRequest(null, null, null, System.currentTimeMillis(), android_id, usernme);
        WCApiManager.getInstance().login(request, new ResponseListener<LoginResponse>() {
            @Override
            public void onResponse(LoginResponse response) {
                // Dismissed first, before any branch, so the dialog is gone whichever outcome
                // follows, including the null-response alert.
                dismissProgressDialog();
                Log.i("WCApplication", "Login response received");
                if (response != null) {
                    // The Facebook user id is stored under two keys, the identifier key and the
                    // token key. Both hold the same value.
                    WCPreferencesManager.getInstance().set("shared_preferences_facebook_identifier", usernme);
                    WCPreferencesManager.getInstance().set("facebookToken", usernme);
                    // Read and stored before the success check, so these values are cached even
                    // when the server reports a failed login.
                    WCPreferencesManager.getInstance().set("sharedPrefferencesEmaployerTypeOfReward", response.getEmployerTypeOfRewards().intValue());
                    WCPreferencesManager.getInstance().set("sharedPrefferencesEmployerTypeOfActivities", response.getEmployerTypeOfActivities());

                    if (response.getMobileUser() != null) {
                        // The user is cached as a Gson JSON string; other screens can read it back
                        // from this key.
                        WCPreferencesManager.getInstance().set("mobileUser", new Gson().toJson(response.getMobileUser()));
                    }
                    if (response.isSucceeded()) {
                        // Goes to home with the user as JSON. isTutorial is the negation of
                        // isTutorialCompleted, so a user who finished the tutorial gets false and
                        // one who has not gets true.
                        startActivity(new Intent(WCSignInActivity.this, WCHomeActivity.class).putExtra("userDetails", new Gson().toJson(response.getMobileUser()).toString())
                                .putExtra("isLogin", true).putExtra("isTutorial", response.isTutorialCompleted() ? false : true));

                        // Only ever sets the flag to true when the linked-apps list contains the
                        // exact entry "GoogleFit". A value that an earlier login set to true is
                        // never cleared here.
                        if (!Util.isNullOrEmpty(response.getLinkedMobileApps()) && response.getLinkedMobileApps().contains("GoogleFit"))
                            WCPreferencesManager.getInstance().set("isGoogleFitConnected", true);

                        // Started only on this successful path, after the home screen has been
                        // launched.
                        TimerThread.startNotificationTimerTask();

                    } else {
                        // A failed login with a non-zero step code sends the user to finish
                        // registration, while step code 0 shows the server's message instead.
                        if (response.getNextStepToFollow() != 0) {
                            // Maps step codes to screens: 1 to the first registration screen, 2 to
                            // the fifth, 3 to the sixth and 7 to the welcome screen. Any other
                            // non-zero code starts no activity, but it still runs the logout and
                            // flag reset below.
                            switch (response.getNextStepToFollow()) {
                                case 1: {
                                    Intent intent = new Intent(WCSignInActivity.this, WCRegisterFirstActivity.class);
                                    // Step 1 passes only the email, and only when the server sent
                                    // one. The activity is started either way.
                                    if (response.getMobileUser().getEmail() != null)
                                        intent.putExtra("email", response.getMobileUser().getEmail());
                                    startActivity(intent);
                                }
                                break;
                                case 2: {
                                    Intent intent = new Intent(WCSignInActivity.this, WCRegisterFifthActivity.class);
                                    // Passes the user object itself as an extra, which putExtra
                                    // accepts only for a Serializable or Parcelable type.
                                    intent.putExtra("mobileUser", response.getMobileUser());
                                    if (response.getMobileUser().getId() != null)
                                        intent.putExtra("user_id", response.getMobileUser().getId()); //idUser

                                    // The activate-later extras are added only when the account
                                    // allows later activation. Otherwise the fifth screen gets
                                    // just the user and its id.
                                    if (response.getMobileUser().isCanActivateAccountLater()) {
                                        intent.putExtra("can_activate_later", true);
                                        intent.putExtra("can_activate_later_date", response.getMobileUser().getConfirmAccountLimitDateFormatted());
                                        // go_to_home is true only for a positive balance, so 0
                                        // wellcoins gives false and 15 gives true.
                                        intent.putExtra("go_to_home", response.getMobileUser().getTotalWellcoins() > 0);
                                    }
                                    startActivity(intent);
                                }
                                break;
                                case 3: {
                                    Intent intent = new Intent(WCSignInActivity.this, WCRegisterSixthActivity.class);
                                    intent.putExtra("mobileUser", response.getMobileUser());
                                    if (response.getMobileUser().getId() != null)
                                        intent.putExtra("user_id", response.getMobileUser().getId()); //idUser
                                    // Step 3 also forwards the registered phone number when there
                                    // is one.
                                    if (response.getMobileUser().getRegisterPhone() != null)
                                        intent.putExtra("phone_number", response.getMobileUser().getRegisterPhone());
                                    startActivity(intent);
                                }
                                break;
                                case 7: {
                                    Intent intent = new Intent(WCSignInActivity.this, WCRegisterWellcomeActivity.class);
                                    intent.putExtra("mobileUser", response.getMobileUser());
                                    startActivity(intent);
                                }
                                break;
                            }

                            // After a redirect the Facebook token is dropped, so coming back here
                            // needs a new Facebook login.
                            AccessToken accessToken = AccessToken.getCurrentAccessToken();
                            if (accessToken != null) {
                                LoginManager.getInstance().logOut();
                            }

                            // Only this redirect branch clears the flag. The success path and the
                            // error-dialog path leave it as the button click set it.
                            isSignInWithFacebook = false;

                        } else {

                            //Show Error Pop Up
                            AlertDialog.Builder builder = new AlertDialog.Builder(WCSignInActivity.this);
                            // Shows the server's own message. The OK button only closes the
                            // dialog.
                            builder.setMessage(response.getMessage())
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {

                                        }
                                    })
                                    .create()
                                    .show();


                            // Drops the Facebook token after a rejected login, so the next attempt
                            // starts a new Facebook login.
                            AccessToken accessToken = AccessToken.getCurrentAccessToken();
                            if (accessToken != null) {
                                LoginManager.getInstance().logOut();
                            }

                        }
                    }
                } else {
                    // A null response gets the base class's generic alert, and nothing is written
                    // to preferences.
                    showAlertDialog();
                }

            }

            @Override
            public void onErrorResponse(VolleyError error) {
                dismissProgressDialog();
                // Uses an exact class match, so only a NoConnectionError itself counts as offline;
                // any other VolleyError, including subclasses, gets the generic alert.
                if (error.getClass().equals(NoConnectionError.class)) {
                    // The filter accepts every request, so every pending request in the shared
                    // queue is cancelled, not only the ones tagged with REQUEST_TAG_LOGIN.
                    WCApiManager.getInstance().getRequestQueue().cancelAll(new RequestQueue.RequestFilter() {
                        @Override
                        public boolean apply(Request<?> request) {
                            return true;
                        }
                    });
                    showAlertDialogNoConnection();
                } else {
                    showAlertDialog();
                }
            }
        }, REQUEST_TAG_LOGIN);

    }


    /**
     * Email/password login. Unlike the Facebook flow, its success path also checks
     * nextStepToFollow, and it also handles authentication errors.
     */
    private void onButtonSignInPressed() {

        String android_id = Settings.Secure.getString(WCSignInActivity.this.getContentResolver(),
                Settings.Secure.ANDROID_ID);

        // The email is trimmed, but the password is sent exactly as typed, so leading or trailing
        // spaces in it are kept.
        final String email = ((TextView) findViewById(R.id.edit_username)).getText().toString().trim();
        final String password = ((EditText) findViewById(R.id.edit_password)).getText().toString();


        showProgressDialog();


        // Here the Facebook identifier field is null and the email and password are filled in.
        final LoginRequest request = new LoginRequest(email, password, null, System.currentTimeMillis(), android_id, null);
        WCApiManager.getInstance().login(request, new ResponseListener<LoginResponse>() {
            @Override
            public void onResponse(LoginResponse response) {

                Log.i("WCApplication", "Login response received");
                // Preferences are written only when a user object came back. A response without
                // one still goes through the branches below but leaves the cached values as they
                // were.
                if (response != null && response.getMobileUser() != null) {
                    WCPreferencesManager.getInstance().set("sharedPrefferencesEmaployerTypeOfReward", response.getEmployerTypeOfRewards().intValue());
                    WCPreferencesManager.getInstance().set("sharedPrefferencesEmployerTypeOfActivities", response.getEmployerTypeOfActivities());
                    WCPreferencesManager.getInstance().set("mobileUser", new Gson().toJson(response.getMobileUser()));
                }
                if (response != null) {
                    if (response.isSucceeded()) {

                        // Even on success, the step code decides the screen: 0 means home and 1,
                        // 2, 3 and 7 mean registration screens. Any other code starts nothing, and
                        // the user stays here with the dialog dismissed.
                        switch (response.getNextStepToFollow()) {
                            case 0:

                                // Same home launch as the Facebook path: user JSON, isLogin true,
                                // and isTutorial true only when the tutorial is not completed.
                                startActivity(new Intent(WCSignInActivity.this, WCHomeActivity.class).putExtra("userDetails", new Gson().toJson(response.getMobileUser()).toString())
                                        .putExtra("isLogin", true).putExtra("isTutorial", response.isTutorialCompleted() ? false : true));

                                if (!Util.isNullOrEmpty(response.getLinkedMobileApps()) && response.getLinkedMobileApps().contains("GoogleFit"))
                                    WCPreferencesManager.getInstance().set("isGoogleFitConnected", true);

                                TimerThread.startNotificationTimerTask();


                                break;
                            case 1: {
                                Intent intent = new Intent(WCSignInActivity.this, WCRegisterFirstActivity.class);
                                // Like the other step branches, this reads getMobileUser()
                                // directly, so it relies on the server sending a user whenever it
                                // sends a step code.
                                if (response.getMobileUser().getEmail() != null)
                                    intent.putExtra("email", response.getMobileUser().getEmail());
                                startActivity(intent);
                            }
                            break;
                            case 2: {
                                Intent intent = new Intent(WCSignInActivity.this, WCRegisterFifthActivity.class);
                                intent.putExtra("mobileUser", response.getMobileUser());
                                if (response.getMobileUser().getId() != null)
                                    intent.putExtra("user_id", response.getMobileUser().getId());

                                if (response.getMobileUser().isCanActivateAccountLater()) {
                                    intent.putExtra("can_activate_later", true);
                                    intent.putExtra("can_activate_later_date", response.getMobileUser().getConfirmAccountLimitDateFormatted());
                                    intent.putExtra("go_to_home", response.getMobileUser().getTotalWellcoins() > 0);
                                }
                                startActivity(intent);
                            }
                            break;
                            case 3: {
                                Intent intent = new Intent(WCSignInActivity.this, WCRegisterSixthActivity.class);
                                intent.putExtra("mobileUser", response.getMobileUser());
                                if (response.getMobileUser().getId() != null)
                                    intent.putExtra("user_id", response.getMobileUser().getId());
                                if (response.getMobileUser().getRegisterPhone() != null)
                                    intent.putExtra("phone_number", response.getMobileUser().getRegisterPhone());
                                startActivity(intent);
                            }
                            break;
                            case 7: {
                                Intent intent = new Intent(WCSignInActivity.this, WCRegisterWellcomeActivity.class);
                                intent.putExtra("mobileUser", response.getMobileUser());
                                startActivity(intent);
                            }
                            break;
                        }

                    } else {
                        // A failed login with a non-zero step code takes the same routes as the
                        // success switch. Step code 0 shows the server's message.
                        if (response.getNextStepToFollow() != 0) {
                            switch (response.getNextStepToFollow()) {
                                case 1: {
                                    Intent intent = new Intent(WCSignInActivity.this, WCRegisterFirstActivity.class);
                                    if (response.getMobileUser().getEmail() != null)
                                        intent.putExtra("email", response.getMobileUser().getEmail());
                                    startActivity(intent);
                                }
                                break;
                                case 2: {
                                    Intent intent = new Intent(WCSignInActivity.this, WCRegisterFifthActivity.class);
                                    intent.putExtra("mobileUser", response.getMobileUser());
                                    if (response.getMobileUser().getId() != null)
                                        intent.putExtra("user_id", response.getMobileUser().getId()); //idUser

                                    if (response.getMobileUser().isCanActivateAccountLater()) {
                                        intent.putExtra("can_activate_later", true);
                                        intent.putExtra("can_activate_later_date", response.getMobileUser().getConfirmAccountLimitDateFormatted());
                                        intent.putExtra("go_to_home", response.getMobileUser().getTotalWellcoins() > 0);
                                    }
                                    startActivity(intent);
                                }
                                break;
                                case 3: {
                                    Intent intent = new Intent(WCSignInActivity.this, WCRegisterSixthActivity.class);
                                    intent.putExtra("mobileUser", response.getMobileUser());
                                    if (response.getMobileUser().getId() != null)
                                        intent.putExtra("user_id", response.getMobileUser().getId());
                                    if (response.getMobileUser().getRegisterPhone() != null)
                                        intent.putExtra("phone_number", response.getMobileUser().getRegisterPhone());
                                    startActivity(intent);
                                }
                                break;
                                case 7: {
                                    Intent intent = new Intent(WCSignInActivity.this, WCRegisterWellcomeActivity.class);
                                    intent.putExtra("mobileUser", response.getMobileUser());
                                    startActivity(intent);
                                }
                                break;
                            }

                        } else {

                            //Show Error Pop Up
                            AlertDialog.Builder builder = new AlertDialog.Builder(WCSignInActivity.this);
                            // Server error text with an OK button that only closes the dialog. No
                            // Facebook logout here, because this flow does not use a token.
                            builder.setMessage(response.getMessage())
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                        }
                                    })
                                    .create()
                                    .show();

                        }
                    }
                } else {
                    showAlertDialog();
                }
                // Dismissed last here, after any activity or dialog has been started, unlike the
                // Facebook listener, which dismisses first.
                dismissProgressDialog();
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                dismissProgressDialog();

                // Counts as an authentication failure when the HTTP status is 401, or when the
                // error message contains the no-authentication string resource. For example, a 401
                // response goes here even when the message is null.
                if ((error.networkResponse != null && error.networkResponse.statusCode == 401) || (error.getMessage() != null && error.getMessage().contains(getString(R.string.KServerErrorNoAuthentication)))) {
                    // Cancels every pending request in the shared queue before the token-failed
                    // alert is shown.
                    WCApiManager.getInstance().getRequestQueue().cancelAll(new RequestQueue.RequestFilter() {
                        @Override
                        public boolean apply(Request<?> request) {
                            return true;
                        }
                    });
                    showAlertDialogTokenFailed();
                } else {
                    // Same exact-class offline check and full-queue cancel as the Facebook
                    // listener. Every other error shows the generic alert.
                    if (error.getClass().equals(NoConnectionError.class)) {
                        WCApiManager.getInstance().getRequestQueue().cancelAll(new RequestQueue.RequestFilter() {
                            @Override
                            public boolean apply(Request<?> request) {
                                return true;
                            }
                        });
                        showAlertDialogNoConnection();
                    } else {
                        showAlertDialog();
                    }
                }
            }
        }, REQUEST_TAG_LOGIN);
    }

    /**
     * Opens the forgot-password screen. This activity stays on the back stack beneath it.
     */
    private void onButtonForgotPasswordPressed() {
        Intent intent = new Intent(this, WCForgotPasswordActivity.class);
        startActivity(intent);
    }
    //endregion
}
