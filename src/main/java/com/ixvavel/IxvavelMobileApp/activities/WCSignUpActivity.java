/*
 * Offers three ways in: sign-up by email, sign-in, and registration through Facebook. A Facebook
 * sign-up runs in two login rounds, first the read permissions set on the button and then the
 * publish permission. The flags isSignedUpsWithFacebook, fromReadPermissions and
 * fromPublishPermissions are carried across onActivityResult to tell when both rounds are done. A
 * Graph "me" request then fetches the profile, which onFacebookButtonRegisterPressed turns into a
 * RegisterRequest; on success the user moves to WCRegisterFifthActivity and the Facebook id is
 * saved for later automatic login. Started with the LOGOUT extra set to true, the screen first
 * ends the stored session.
 */
package com.ixvavel.IxvavelMobileApp.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.elravex.android.util.Util;
import com.ixvavel.IxvavelMobileApp.R;
import com.ixvavel.IxvavelMobileApp.api.WCApiManager;
import com.ixvavel.IxvavelMobileApp.api.model.request.RegisterRequest;
import com.ixvavel.IxvavelMobileApp.api.model.request.SaveDeviceMessageServiceCredentialsRequest;
import com.ixvavel.IxvavelMobileApp.api.model.response.RegisterResponse;
import com.ixvavel.IxvavelMobileApp.api.model.response.SaveDeviceMessageServiceCredentialsResponse;
import com.ixvavel.IxvavelMobileApp.api.volley.ResponseListener;
import com.ixvavel.IxvavelMobileApp.util.WCPreferencesManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * Signup/sigin screen, here will be the initial options for new or existing users
 */
public class WCSignUpActivity extends BaseModalActivity {

    /**
     * Intent extra key; a true boolean stored under it makes onCreate call logout().
     */
    public static final String LOGOUT = "logout";

    /**
     * Each tag takes the next value of the counter shared through BaseModalActivity, so the two
     * tags differ from each other and from other tags drawn from that counter; they are passed
     * with the API calls below.
     */
    public static final long REQUEST_TAG_REGISTER = ++BaseModalActivity.REQUEST_TAG_GENERATOR;

    public static final long REQUEST_TAG_LOGOUT = ++BaseModalActivity.REQUEST_TAG_GENERATOR;

    /**
     * Receives the Facebook login results handed to it in onActivityResult and forwards them to
     * the callback registered in onCreate.
     */
    CallbackManager callbackManager;

    /**
     * Set when the Facebook button is pressed and cleared when a register response arrives;
     * onActivityResult starts the profile request only while it is true.
     */
    private boolean isSignedUpsWithFacebook;

    /**
     * True between the end of the read-permission round and the next onActivityResult, which stops
     * the profile request from firing after that first round.
     */
    boolean fromReadPermissions = false;

    /**
     * Marks that the publish-permission round has been started, so onSuccess asks for it only once
     * per button press.
     */
    boolean fromPublishPermissions = false;

    private LoginButton loginBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The SDK is initialised before super.onCreate and before the layout holding the Facebook
        // LoginButton is inflated.
        FacebookSdk.sdkInitialize(getApplicationContext());

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sign_up);

        //CALLBACK MANAGER TO GET FACEBOOK RESULTS
        this.callbackManager = CallbackManager.Factory.create();

        this.loginBtn = (LoginButton) findViewById(R.id.facebook_register_button);

        // Any Facebook session left over is ended, so each sign-up starts with a fresh login and
        // its permission prompts.
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken != null) {
            LoginManager.getInstance().logOut();
        }

        this.loginBtn.setBackgroundResource(R.drawable.facebook_button_background);
        // Dimension resources are floats in pixels, and the casts truncate them to whole pixels.
        this.loginBtn.setPadding((int) getResources().getDimension(R.dimen.KMarginExtraLarge),
                (int) getResources().getDimension(R.dimen.KMarginNormalMedium),
                (int) getResources().getDimension(R.dimen.KMarginExtraLarge),
                (int) getResources().getDimension(R.dimen.KMarginNormalMedium));

        this.loginBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.facebook_white, 0, 0, 0);

        this.loginBtn.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/CircularStdBook.otf"));


        // These are the first-round read permissions asked for when the button starts a login.
        this.loginBtn.setReadPermissions("public_profile", "email", "user_birthday", "user_friends", "user_location", "user_work_history", "user_education_history");
        this.loginBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each press marks a Facebook sign-up and clears fromPublishPermissions, so the
                // next successful login starts the publish round.
                isSignedUpsWithFacebook = true;
                fromPublishPermissions = false;
            }
        });

        //REGISTER CALLBACK SO THAT IT RETURNS FACEBOOK CREDENTIALS
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {

            @Override
            public void onSuccess(LoginResult loginResult) {

                System.out.println(loginResult.toString());

                // the publish permission is asked once, after the read permissions
                if (!fromPublishPermissions) {
                    fromReadPermissions = true;
                    fromPublishPermissions = true;

                    LoginManager.getInstance().logInWithPublishPermissions(WCSignUpActivity.this, Arrays.asList("publish_actions"));
                }
            }

            @Override
            public void onCancel() {
                System.out.println();
            }

            @Override
            public void onError(FacebookException exception) {
                System.out.println();
            }
        });

        // One listener serves both plain buttons, which it tells apart by view id.
        View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                int id = v.getId();

                switch (id) {
                    case R.id.sign_up_by_email:

                        Intent intent = new Intent(WCSignUpActivity.this, WCRegisterFirstActivity.class);
                        startActivity(intent);
                        break;

                    case R.id.sign_in:
                        startActivity(new Intent(WCSignUpActivity.this, WCSignInActivity.class));
                        break;
                }
            }
        };

        findViewById(R.id.sign_in).setOnClickListener(clickListener);
        findViewById(R.id.sign_up_by_email).setOnClickListener(clickListener);

        final Intent intent = getIntent();
        // Only an explicit true triggers logout; a missing extra or a false value does nothing.
        if (intent.hasExtra(WCSignUpActivity.LOGOUT) && intent.getBooleanExtra(WCSignUpActivity.LOGOUT, false)) {
            logout();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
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

        // Passes the result to the Facebook SDK, which reports it through the callback registered
        // in onCreate; the flags read below are the ones that callback sets.
        this.callbackManager.onActivityResult(requestCode, resultCode, data);

        // Trace of one sign-up: after the read round fromReadPermissions is true, so no request is
        // made and the flag is reset below; after the publish round it is false, so the profile is
        // fetched. A cancelled or failed round also leaves it false.
        if (this.isSignedUpsWithFacebook && !fromReadPermissions) {
            GraphRequest request = GraphRequest.newMeRequest(
                    AccessToken.getCurrentAccessToken(),
                    new GraphRequest.GraphJSONObjectCallback() {

                        @Override
                        public void onCompleted(JSONObject object, GraphResponse response) {
                            // This object includes the response of me endpoint
                            Log.v("LoginActivity", response.toString());

                            // Hands the profile to the registration path; that method does nothing
                            // when object is null.
                            onFacebookButtonRegisterPressed(object);

                            fromReadPermissions = false;
                        }
                    });
            Bundle parameters = new Bundle();
            // These field names are the keys read in onFacebookButtonRegisterPressed, where
            // picture is read nested as picture.data.
            parameters.putString("fields", "id,name,email,gender,birthday,location,education,work,picture,first_name,last_name");
            request.setParameters(parameters);
            request.executeAsync();
        }

        // Reset on every result, so the flag covers only the one activity result that follows the
        // read round.
        fromReadPermissions = false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);

    }

    /**
     * Turns the Graph profile JSON into a RegisterRequest and sends it. id, first_name, last_name
     * and gender are read with getString, which throws JSONException when a key is absent; that
     * exception goes to the outer catch and no request is sent. Optional fields stay null when
     * their key is absent.
     */
    private void onFacebookButtonRegisterPressed(final JSONObject object) {
        try {
            if (object != null) {
                showProgressDialog();

                boolean hasPicture = false;

                JSONObject pictureObject = null;

                if (object.has("picture")) {
                    pictureObject = object.getJSONObject("picture").getJSONObject("data");
                }

                if (pictureObject != null) {

                    // hasPicture is true only when picture.data exists and is_silhouette is false;
                    // it is sent as the string "true" or "false".
                    if (!pictureObject.getBoolean("is_silhouette")){
                        hasPicture = true;
                    }

                }

                String gender = object.getString("gender");

                //email
                String email = null;

                if (object.has("email")) {
                    if (object.getString("email") != null) {
                        email = object.getString("email");
                    }
                }

                //city
                String location = null;

                if (object.has("location")) {
                    if (object.getJSONObject("location") != null) {
                        JSONObject mLocation = object.getJSONObject("location");
                        location = mLocation.getString("name");

                    }
                }

                String education = null;

                if (object.has("education")) {
                    if (object.getJSONArray("education") != null) {
                        // The arrays are kept as JSON text here and parsed again with Gson below.
                        education = object.getJSONArray("education").toString();

                    }
                }

                //job/work
                String work = null;

                if (object.has("work")) {
                    if (object.getJSONArray("work") != null) {
                        work = object.getJSONArray("work").toString();
                    }
                }

                String jobTemp = null;
                String educationTemp = null;

                if (!Util.isNullOrEmpty(education)) {

                    // the school name of the last education entry
                    JsonArray json = new Gson().fromJson(education, JsonArray.class);
                    // Takes the entry at size() - 1; for an array of three schools that is index
                    // 2.
                    JsonObject jsonEducationObject = json.get(json.size() - 1).getAsJsonObject();
                    JsonObject jsonSchoolObject = jsonEducationObject.get("school").getAsJsonObject();
                    educationTemp = jsonSchoolObject.get("name").getAsString();
                    // Each occurrence of the character with code 8221 becomes a plain double
                    // quote.
                    educationTemp = educationTemp.replace(Character.toString((char) 8221), "\"");
                }

                if (!Util.isNullOrEmpty(work)) {

                    // the employer name of the last work entry
                    JsonArray json = new Gson().fromJson(work, JsonArray.class);
                    JsonObject jsonWorkObject = json.get(json.size() - 1).getAsJsonObject();
                    JsonObject jsonEmployerObject = jsonWorkObject.get("employer").getAsJsonObject();
                    jobTemp = jsonEmployerObject.get("name").getAsString();

                }

                String birthday = null;

                if (object.has("birthday")) {
                    birthday = object.getString("birthday");
                }

                if (!Util.isNullOrEmpty(birthday)) {

                    try {

                        // Example: "07/14/1990" parses and is reformatted to "1990-07-14"; on
                        // ParseException the original string is sent unchanged.
                        Date birthdayDate = new SimpleDateFormat("MM/dd/yyyy").parse(birthday);
                        String birthday_aux = new SimpleDateFormat("yyyy-MM-dd").format(birthdayDate);
                        birthday = birthday_aux;

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }

                String appVersion = null;

                try {
                    // versionName of this app's own package; appVersion stays null if the lookup
                    // fails.
                    PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                    appVersion = pInfo.versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                RegisterRequest registerRequest = new RegisterRequest(
                        email,
                        email,
                        null,
                        null,
                        object.getString("id"),
                        object.getString("first_name"),
                        object.getString("last_name"),
                        gender,
                        birthday,
                        String.valueOf(hasPicture),
                        location,
                        educationTemp,
                        jobTemp,
                        appVersion,
                        System.currentTimeMillis());

                WCApiManager.getInstance().register(registerRequest, new ResponseListener<RegisterResponse>() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dismissProgressDialog();

                        // Compares exact classes, so only a NoConnectionError itself, not a
                        // subclass, takes this branch. There every queued request is cancelled,
                        // since the filter accepts each request.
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

                        // The Facebook session is ended after any outcome, so a new attempt goes
                        // through both login rounds again.
                        AccessToken accessToken = AccessToken.getCurrentAccessToken();
                        if (accessToken != null) {
                            LoginManager.getInstance().logOut();
                        }
                    }

                    @Override
                    public void onResponse(RegisterResponse response) {
                        dismissProgressDialog();

                        Log.i("WCApplication", "Register response received");

                        if (response.getMobileUser() != null) {
                            // The user is kept as Gson JSON. The Facebook id is stored under two
                            // keys, and WCSplashActivity reads
                            // shared_preferences_facebook_identifier to log in automatically on
                            // later launches.
                            WCPreferencesManager.getInstance().set("mobileUser", new Gson().toJson(response.getMobileUser()));

                            try {
                                WCPreferencesManager.getInstance().set("facebookToken", object.getString("id"));
                                WCPreferencesManager.getInstance().set("shared_preferences_facebook_identifier", object.getString("id"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        // On success the user id and user object go to the next registration step;
                        // otherwise the server's message is shown in a dialog whose OK button only
                        // closes it.
                        if (response.isSuccedeed()) {
                            startActivity(new Intent(WCSignUpActivity.this, WCRegisterFifthActivity.class)
                                    .putExtra("user_id", response.getMobileUser().getId())
                                    .putExtra("mobileUser", response.getMobileUser()));
                        } else {

                            // Show alert dialog
                            AlertDialog.Builder alertDialog = new AlertDialog.Builder(WCSignUpActivity.this);
                            try {
                                alertDialog.setMessage(response.getMessage())
                                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int id) {

                                            }
                                        }).create().show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        AccessToken accessToken = AccessToken.getCurrentAccessToken();
                        if (accessToken != null) {
                            LoginManager.getInstance().logOut();
                        }

                        // Cleared so later activity results do not start another profile request
                        // until the button is pressed again.
                        isSignedUpsWithFacebook = false;
                    }
                }, REQUEST_TAG_REGISTER);
            }

        } catch (JSONException e) {

            e.printStackTrace();

        }
    }

    /**
     * Ends the stored session. The request is built first because it reads token and userId from
     * preferences, which clear() then erases. Both results of the API call are ignored, so
     * preferences and the Facebook session are gone whatever the server answers.
     */
    private void logout() {

        SaveDeviceMessageServiceCredentialsRequest saveDeviceMessageServiceCredentialsRequest = new SaveDeviceMessageServiceCredentialsRequest(
                WCPreferencesManager.getInstance().get("token", null),
                WCPreferencesManager.getInstance().get("userId", null),
                null,
                System.currentTimeMillis());

        WCPreferencesManager.getInstance().clear();

        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken != null) {
            LoginManager.getInstance().logOut();
        }

        WCApiManager.getInstance().saveDeviceMessageServiceCredentials(saveDeviceMessageServiceCredentialsRequest, new ResponseListener<SaveDeviceMessageServiceCredentialsResponse>() {

            @Override
            public void onErrorResponse(VolleyError error) {

            }

            @Override
            public void onResponse(SaveDeviceMessageServiceCredentialsResponse response) {

            }
        }, REQUEST_TAG_LOGOUT);
    }
}
