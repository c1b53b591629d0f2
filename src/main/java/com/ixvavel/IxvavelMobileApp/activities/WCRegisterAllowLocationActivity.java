/*
 * Asks for location permission when the user taps the okay button, then connects a Google API
 * client and requests fused location updates. The first location fix, or a 5-second timeout,
 * triggers saveLocation, which posts the device id, user id and coordinates to the server. A
 * successful save triggers login, and the login response's next-step code picks the screen to
 * open. The Google API client, mMobileUser and mSavedLocation are shared across these callbacks.
 * The order is fixed: the client is built in onCreate and connected only after the tap.
 */
package com.ixvavel.IxvavelMobileApp.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.elravex.android.util.Util;
import com.ixvavel.IxvavelMobileApp.R;
import com.ixvavel.IxvavelMobileApp.api.WCApiManager;
import com.ixvavel.IxvavelMobileApp.api.model.request.LoginRequest;
import com.ixvavel.IxvavelMobileApp.api.model.response.LoginResponse;
import com.ixvavel.IxvavelMobileApp.api.model.response.MobileUser;
import com.ixvavel.IxvavelMobileApp.api.model.response.SaveLocationResponse;
import com.ixvavel.IxvavelMobileApp.api.volley.ResponseListener;
import com.ixvavel.IxvavelMobileApp.concurrent.TimerThread;
import com.ixvavel.IxvavelMobileApp.util.WCPreferencesManager;

/**
 * The activity itself is the connection callback, the connection-failure listener and the location
 * listener, so every registration below passes this.
 */
public class WCRegisterAllowLocationActivity extends BaseModalActivity
        implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener {

    /**
     * Intent extra key, used both to read the incoming user here and to pass the user to the
     * registration screens in login cases 2 and 3.
     */
    public static final String MOBILE_USER = "mobileUser";
    /**
     * Both tags come from pre-incrementing the same static counter during class initialisation, so
     * they get distinct consecutive values.
     */
    private static final long REQUEST_TAG_SAVE_LOCATION = ++REQUEST_TAG_GENERATOR;
    private static final long REQUEST_TAG_LOGIN = ++REQUEST_TAG_GENERATOR;
    private CoordinatorLayout mCoordinatorLayout;
    private GoogleApiClient mGoogleApiClient;
    private LocationRequest mLocationRequest;
    private Location mCurrentLocation;
    private MobileUser mMobileUser;
    /**
     * Not a separate listener: set to this when updates are requested and cleared when they are
     * removed, so onStart and onStop use it as an "updates active" flag.
     */
    private LocationListener locationListener;
    /**
     * Becomes true only after a non-null fix has been sent; the timeout runnable checks it to
     * avoid posting an empty location on top of a real one.
     */
    private boolean mSavedLocation;
    /**
     * Request code 0, passed to the permission request and matched again in
     * onRequestPermissionsResult.
     */
    private final int REQUEST_PERMISSION_ACCESS_LOCATION = 0;
    /**
     * Created in onConnected; onConnectionSuspended uses it to cancel the pending timeout.
     */
    private Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_allow_location);
        mCoordinatorLayout = (CoordinatorLayout) findViewById(R
                .id.coordinator_layout);

        Intent intent = getIntent();
        // The user extra is optional; when it is absent, saveLocation falls back to the copy
        // stored in preferences.
        if (intent.hasExtra(MOBILE_USER)) {
            mMobileUser = (MobileUser) intent.getSerializableExtra(MOBILE_USER);
        }

        findViewById(R.id.activity_register_wellcome_okay_button)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Runtime permission requests exist only from API 23; on older versions
                        // the permission is granted at install, so the client connects straight
                        // away.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // Marshmallow+
                            requestUserPermission(Manifest.permission
                                    .ACCESS_FINE_LOCATION, REQUEST_PERMISSION_ACCESS_LOCATION);
                        } else {
                            // Pre-Marshmallow
                            onButtonPlacePressed();
                        }

                    }
                });

        // The client is only built here; nothing connects until the button path calls
        // onButtonPlacePressed.
        setupLocationClient();

    }

    private void setupLocationClient() {
        mLocationRequest = new LocationRequest();
        // Values are in milliseconds: 100 s preferred interval and 50 s fastest. Both are far
        // longer than the 5-second timeout, so the first fix or the timeout decides the outcome.
        mLocationRequest.setInterval(100000);
        mLocationRequest.setFastestInterval(50000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        buildGoogleApiClient();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // On the first start the client is not yet connected, so this only resumes updates when
        // returning to a connected screen whose updates onStop removed.
        if (this.locationListener == null && mGoogleApiClient != null
                && mGoogleApiClient.isConnected()) {
            startLocationUpdates();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The check on mGoogleApiClient needs no null guard because onCreate always builds the
        // client before any stop.
        if (this.locationListener != null && mGoogleApiClient.isConnected()) {
            LocationManager locationManager = (LocationManager) this
                    .getSystemService(Context.LOCATION_SERVICE);
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            this.locationListener = null;
        }
    }

    /**
     * Empty override: the back key does nothing, so the user cannot leave this screen with it.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Starts updates, shows progress while waiting, then schedules mExpiredRunnable 5000 ms
        // later as a fallback in case no fix arrives.
        if (mGoogleApiClient.isConnected()) {
            startLocationUpdates();
            showProgressDialog();
            mHandler = new Handler();
            mHandler.postDelayed(mExpiredRunnable, 5000);
        }
    }

    private final Runnable mExpiredRunnable = new Runnable() {
        @Override
        public void run() {
            // If no non-null fix was saved within 5 s, the location is posted with null
            // coordinates. Updates are then removed and the client disconnected, so no later fix
            // is sent.
            if (!mSavedLocation) {
                saveLocation(null, null);
            }

            if (mGoogleApiClient.isConnected()) {
                LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient,
                        WCRegisterAllowLocationActivity.this);
                mGoogleApiClient.disconnect();
            }

        }
    };

    @Override
    public void onConnectionSuspended(int cause) {
        // Disconnecting also stops the flow, and removing the runnable prevents the timeout from
        // posting an empty location afterwards.
        mGoogleApiClient.disconnect();
        mHandler.removeCallbacks(mExpiredRunnable);
    }

    protected void startLocationUpdates() {
        // If neither fine nor coarse permission is granted, no updates are requested and
        // locationListener stays null.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this,
                Manifest.permission
                        .ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // No location permission; the timeout saves an empty location instead
            return;
        }
        LocationServices.FusedLocationApi.requestLocationUpdates(
                mGoogleApiClient, mLocationRequest, this);
        this.locationListener = this;
    }

    @Override
    public void onLocationChanged(Location location) {
        // A null fix is posted as empty coordinates but leaves mSavedLocation false, so the
        // timeout can still post again.
        mCurrentLocation = location;
        if (mCurrentLocation == null) {
            saveLocation(null, null);
        } else {
            saveLocation(String.valueOf(mCurrentLocation.getLatitude()), String.valueOf
                    (mCurrentLocation.getLongitude()));
            mSavedLocation = true;
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // A connection failure posts an empty location right away; no progress dialog was shown on
        // this path.
        saveLocation(null, null);
    }

    private void onButtonPlacePressed() {
        mGoogleApiClient.connect();
    }

    /**
     * Called from onCreate and again after a permission grant, each time replacing the previous
     * client instance.
     */
    protected synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    /**
     * Builds the location as a slash-separated path. For example, device id "abc", user id 7,
     * latitude "19.4", longitude "-99.1" and time 1000 give "/abc/7/19.4/-99.1/1000". Null
     * coordinates are appended by StringBuilder as the text "null", giving
     * "/abc/7/null/null/1000".
     */
    private void saveLocation(String latitude, String longitude) {
        String android_id = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);

        // Falls back to the user JSON stored under "mobileUser". If that preference is missing,
        // the result stays null and the else branch shows a generic alert instead of posting.
        if (null == mMobileUser) {
            mMobileUser = new GsonBuilder()
                    .create()
                    .fromJson(WCPreferencesManager.getInstance()
                            .get("mobileUser", null), MobileUser.class);
        }

        if (mMobileUser != null) {
        String userLocation = new StringBuilder()
                .append("/").append(android_id)
                .append("/").append(mMobileUser.getId())
                .append("/").append(latitude)
                .append("/").append(longitude)
                .append("/")
                .append(System.currentTimeMillis()).toString();
        WCApiManager.getInstance().saveLocation(userLocation,
                new ResponseListener<SaveLocationResponse>() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        dismissProgressDialog();
                        // Treats either an HTTP 401 or an error message containing the server's
                        // no-authentication text as an expired token.
                        if ((volleyError.networkResponse != null && volleyError
                                .networkResponse
                                .statusCode == 401) || (volleyError.getMessage() != null && volleyError
                                .getMessage
                                        ().contains(getString(
                                        R.string.KServerErrorNoAuthentication)))) {

                            // The filter returns true for every request, so every pending call on
                            // the shared queue is cancelled before the token dialog appears.
                            WCApiManager.getInstance().getRequestQueue().cancelAll(new RequestQueue
                                    .RequestFilter() {
                                @Override
                                public boolean apply(Request<?> request) {
                                    return true;
                                }
                            });
                            showAlertDialogTokenFailed();
                        } else if (volleyError.getClass().equals(NoConnectionError.class)) {
                            WCApiManager.getInstance().getRequestQueue().cancelAll(new RequestQueue
                                    .RequestFilter() {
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

                    @Override
                    public void onResponse(SaveLocationResponse saveLocationResponse) {
                        Gson g = new GsonBuilder().setPrettyPrinting().create();
                        Log.i("WCApplication", g.toJson(saveLocationResponse).toString());
                        // Login runs only after the location save succeeds, so a failed save never
                        // logs the user in.
                        login();

                    }
                }, REQUEST_TAG_SAVE_LOCATION);
        } else {
            showAlertDialog();
        }
    }

    /**
     * Logs in with the username and password of mMobileUser, which is non-null here because
     * saveLocation only reaches this on its success path. It also sends the current time, the
     * device id and any stored Facebook token, which can be null.
     */
    private void login() {
        String android_id = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
        String fbToken = WCPreferencesManager.getInstance().get("facebookToken",
                null);
        LoginRequest request = new LoginRequest(mMobileUser.getUsername(),
                mMobileUser.getPassword(), null, System.currentTimeMillis(), android_id, fbToken);

        WCApiManager.getInstance().login(request,
                new ResponseListener<LoginResponse>() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        dismissProgressDialog();
                        if ((volleyError.getClass().equals(NoConnectionError.class))) {
                            WCApiManager.getInstance().getRequestQueue().cancelAll(new RequestQueue
                                    .RequestFilter() {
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

                    @Override
                    public void onResponse(LoginResponse loginResponse) {
                        dismissProgressDialog();
                        Log.i("WCApplication", "Login response received");
                        if (loginResponse != null) {
                            // Stores the employer's reward type as an int and the activity types
                            // in preferences before routing, so the next screen can read them.
                            WCPreferencesManager.getInstance().set("sharedPrefferencesEmaployerTypeOfReward", loginResponse.getEmployerTypeOfRewards().intValue());
                            WCPreferencesManager.getInstance().set("sharedPrefferencesEmployerTypeOfActivities", loginResponse.getEmployerTypeOfActivities());
                            // Next-step codes route the user: 0 opens home, 1 the first
                            // registration screen, 2 the fifth, 3 the sixth, and any other value
                            // the sign-up screen.
                            switch (loginResponse.getNextStepToFollow()) {
                                case 0: {
                                    Intent intent = new Intent(WCRegisterAllowLocationActivity.this,
                                            WCHomeActivity.class);
                                    intent.putExtra("userDetails", new Gson().toJson(loginResponse
                                            .getMobileUser()).toString());
                                    intent.putExtra("isLogin", true);
                                    // The tutorial flag is the inverse of the completion flag, so
                                    // a user who has not finished the tutorial sees it.
                                    intent.putExtra("isTutorial", !loginResponse
                                            .isTutorialCompleted());
                                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    startActivity(intent);

                                    // The Google Fit flag is set only when the linked-app list is
                                    // non-empty and contains "GoogleFit"; it is never cleared
                                    // here.
                                    if (!Util.isNullOrEmpty(loginResponse.getLinkedMobileApps()) &&
                                            loginResponse.getLinkedMobileApps().contains("GoogleFit")) {
                                        WCPreferencesManager.getInstance().set("isGoogleFitConnected", true);
                                    }

                                    TimerThread.startNotificationTimerTask();

                                    // The signup event is logged to Facebook app events only for
                                    // users registered through Facebook.
                                    if (loginResponse.getMobileUser() != null &&
                                            loginResponse.getMobileUser().isFacebookRegistered()){
                                        AppEventsLogger logger = AppEventsLogger.newLogger
                                                (WCRegisterAllowLocationActivity.this);
                                        logger.logEvent("SignupCompleted");
                                    }
                                    break;
                                }

                                // This case has no braces, so its intent declaration stays in
                                // scope for the later cases, which assign to it instead of
                                // declaring a new variable. Case 0 uses its own braced variable.
                                case 1:
                                    Intent intent = new Intent(WCRegisterAllowLocationActivity
                                            .this, WCRegisterFirstActivity.class);
                                    if (loginResponse.getMobileUser().getEmail() != null) {
                                        intent.putExtra("email", loginResponse.getMobileUser()
                                                .getEmail());
                                    }
                                    startActivity(intent);
                                    break;
                                case 2: {
                                    intent = new Intent(WCRegisterAllowLocationActivity
                                            .this, WCRegisterFifthActivity.class);
                                    if (loginResponse.getMobileUser().getId() != null) {
                                        intent.putExtra("user_id", loginResponse.getMobileUser()
                                                .getId());
                                        intent.putExtra(MOBILE_USER, loginResponse.getMobileUser());
                                    }
                                    // Users who may activate later also get the formatted deadline
                                    // and a go_to_home flag that is true only when their wellcoin
                                    // total is above zero.
                                    if (loginResponse.getMobileUser()
                                            .isCanActivateAccountLater()) {
                                        intent.putExtra("can_activate_later", true);
                                        intent.putExtra("can_activate_later_date", loginResponse
                                                .getMobileUser().getConfirmAccountLimitDateFormatted());
                                        intent.putExtra("go_to_home",
                                                loginResponse.getMobileUser().getTotalWellcoins() >
                                                        0);
                                    }
                                    startActivity(intent);
                                    break;
                                }
                                case 3: {
                                    intent = new Intent(WCRegisterAllowLocationActivity
                                            .this, WCRegisterSixthActivity.class);
                                    if (loginResponse.getMobileUser().getId() != null) {
                                        intent.putExtra("user_id", loginResponse.getMobileUser()
                                                .getId());
                                        intent.putExtra(MOBILE_USER, loginResponse.getMobileUser());
                                    }
                                    // When a phone number exists, the user extra is put again
                                    // under the same key, which overwrites it with the same
                                    // object.
                                    if (loginResponse.getMobileUser().getRegisterPhone() != null) {
                                        intent.putExtra("phone_number",
                                                loginResponse.getMobileUser().getRegisterPhone());
                                        intent.putExtra(MOBILE_USER, loginResponse.getMobileUser());
                                    }
                                    startActivity(intent);
                                    break;
                                }
                                default:
                                    intent = new Intent(WCRegisterAllowLocationActivity
                                            .this, WCSignUpActivity.class);
                                    startActivity(intent);
                                    break;
                            }
                        } else {
                            showAlertDialog();
                        }
                    }
                }, REQUEST_TAG_LOGIN);
    }

    /**
     * Only an ungranted permission goes through the base class request with its explanation
     * message. An already granted one is dispatched by request code, and for location it connects
     * immediately.
     */
    private void requestUserPermission(String permission, int requestCode) {
        int selfPermission = ContextCompat.checkSelfPermission(this, permission);
        if (selfPermission != PackageManager.PERMISSION_GRANTED) {
            requestPermission(permission, requestCode, "Allow permissions to be able to add a location",
                    mCoordinatorLayout);
        } else {
            // If self permission is granted
            switch (requestCode) {
                case REQUEST_PERMISSION_ACCESS_LOCATION:
                    onButtonPlacePressed();
                    break;
            }

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PERMISSION_ACCESS_LOCATION:
                // On a grant, the client is rebuilt and then connected, so the client that reaches
                // onConnected is always the new one.
                if (grantResults.length > 0 && grantResults[0] ==
                        PackageManager.PERMISSION_GRANTED) {
                    setupLocationClient();
                    onButtonPlacePressed();
                    super.onRequestPermissionsResult(requestCode,
                            permissions, grantResults);
                } else {

                    // When permission is denied, only a snackbar with white text is shown. Nothing
                    // connects or saves until the user taps the button again.
                    Snackbar snackbar = Snackbar.make(mCoordinatorLayout, "Allow permissions to be able to add a location",
                            Snackbar.LENGTH_LONG);
                    View sbView = snackbar.getView();
                    TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
                    textView.setTextColor(Color.WHITE);
                    snackbar.show();
                }
                break;
        }
    }

}
