/*
 * Welcome step of registration that, on SDK versions below 23, gets a location fix, posts it to
 * the server, then logs the user in and opens the screen for the server's next-step code. On API
 * 23 and up, the button instead forwards the mobile user to WCRegisterAllowLocationActivity, and
 * no location work happens here. Below 23, the flow runs button press, then client connect, then
 * onConnected, which starts updates and schedules a 5-second expiry. A fix, the expiry or a
 * connection failure calls saveLocation, and its success callback calls login. mMobileUser comes
 * from the intent extra or from JSON in preferences and is shared by both requests.
 */
package com.ixvavel.IxvavelMobileApp.activities;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.facebook.FacebookSdk;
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

public class WCRegisterWellcomeActivity extends BaseModalActivity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener {

    /**
     * Each tag takes the next value of the inherited counter, so the save-location and login tags
     * differ.
     */
    private static final long REQUEST_TAG_SAVE_LOCATION = REQUEST_TAG_GENERATOR += 1;
    private static final long REQUEST_TAG_LOGIN = REQUEST_TAG_GENERATOR += 1;
    /**
     * Used both as the intent extra name and as the preferences key holding the user's JSON.
     */
    public final static String MOBILE_USER = "mobileUser";

    private GoogleApiClient mGoogleApiClient;
    private Location mCurrentLocation;
    /**
     * Set only after a non-null fix has been sent, and read by the expiry runnable to decide
     * whether an empty save is still needed.
     */
    private boolean mSavedLocation;
    private LocationRequest mLocationRequest;
    private MobileUser mMobileUser;
    private Handler mHandler;
    /**
     * Non-null exactly while updates are registered through startLocationUpdates, and cleared in
     * onStop; onStart and onStop use it to avoid registering or removing updates twice.
     */
    private LocationListener locationListener;

    // Saves an empty location if no fix arrived in time, then stops location updates.
    private final Runnable mExpiredRunnable = new Runnable() {
        @Override
        public void run() {
            if (!mSavedLocation)
                saveLocation(null, null);

            // The client may already be disconnected when the delayed task runs, so updates are
            // removed only while it is connected.
            if (mGoogleApiClient.isConnected()) {
                LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, WCRegisterWellcomeActivity.this);
                mGoogleApiClient.disconnect();
            }
        }
    };

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Initialized before the AppEventsLogger calls in onResume, onPause and the login callback
        // use the SDK.
        FacebookSdk.sdkInitialize(getApplicationContext());
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_register_wellcome);

        Intent intent = getIntent();
        // The extra may be absent; saveLocation then falls back to the JSON stored in preferences.
        if (intent.hasExtra(MOBILE_USER)) {
            mMobileUser = (MobileUser) intent.getSerializableExtra(MOBILE_USER);
        }

        findViewById(R.id.activity_register_wellcome_okay_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Android 6.0 (API 23) introduced runtime permissions; on those versions this
                // screen connects nothing itself.
                if (Build.VERSION.SDK_INT < 23) {
                    onButtonPlacePressed();
                } else {
                    startActivity(new Intent(WCRegisterWellcomeActivity.this, WCRegisterAllowLocationActivity.class)
                            .putExtra(MOBILE_USER, mMobileUser));
                }

            }
        });

        // On API 23 and up the request and client are never built, so mGoogleApiClient stays null
        // and onStart's null check is required.
        if (Build.VERSION.SDK_INT < 23) {
            mLocationRequest = new LocationRequest();
            // Intervals are in milliseconds: 100 s normal and 50 s fastest, both far longer than
            // the 5-second expiry set in onConnected.
            mLocationRequest.setInterval(100000);
            mLocationRequest.setFastestInterval(50000);
            mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            buildGoogleApiClient();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppEventsLogger.activateApp(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppEventsLogger.deactivateApp(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Resumes updates when returning to the foreground after onStop removed them, provided the
        // client is still connected.
        if (locationListener == null && mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            startLocationUpdates();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // locationListener is set only by startLocationUpdates, which needs a built client, so
        // mGoogleApiClient is non-null once this check reaches isConnected.
        if (locationListener != null && mGoogleApiClient.isConnected()) {
            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            locationListener = null;
        }
    }

    /**
     * Empty override keeps the back button from closing this screen.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Starts updates, shows the progress dialog and arms the expiry task 5000 ms later, so
        // saveLocation runs even if no fix arrives.
        if (mGoogleApiClient.isConnected()) {
            startLocationUpdates();
            showProgressDialog();
            mHandler = new Handler();
            mHandler.postDelayed(mExpiredRunnable, 5000);
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        // A suspension follows a connection, so onConnected has already created mHandler before it
        // is used here.
        mGoogleApiClient.disconnect();
        mHandler.removeCallbacks(mExpiredRunnable);
    }

    protected void startLocationUpdates() {
        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
        locationListener = this;
    }

    @Override
    public void onLocationChanged(Location location) {
        mCurrentLocation = location;
        // This runs for every update, not only the first, so each non-null fix triggers another
        // save and login.
        if (mCurrentLocation != null) {
            saveLocation(String.valueOf(mCurrentLocation.getLatitude()), String.valueOf(mCurrentLocation.getLongitude()));
            mSavedLocation = true;
        } else {
            saveLocation(null, null);
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // A failed connection still saves with null coordinates, so the flow continues to login.
        saveLocation(null, null);
    }

    private void onButtonPlacePressed() {
        // connect returns at once; the outcome arrives in onConnected or onConnectionFailed.
        mGoogleApiClient.connect();
    }

    protected synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    private void saveLocation(String latitude, String longitude) {

        // Get the Android_Id by the Secure settings.
        String androidId = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);

        if (mMobileUser == null) {
            // Gson returns null for a null string, so mMobileUser stays null when nothing is
            // stored and the else branch shows an alert.
            mMobileUser = new GsonBuilder().create().fromJson(WCPreferencesManager.getInstance().get(MOBILE_USER, null), MobileUser.class);
        }

        if (mMobileUser != null) {
            // Build the url.
            String url = ("/" + androidId + "/" + mMobileUser.getId() + "/" + latitude + "/" + longitude + "/" + System.currentTimeMillis());

            WCApiManager.getInstance().saveLocation(url, new ResponseListener<SaveLocationResponse>() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    dismissProgressDialog();
                    // && binds tighter than ||, so either a 401 status or an error message
                    // containing the no-authentication text leads to the token dialog.
                    if (error.networkResponse != null && error.networkResponse.statusCode == 401 || error.getMessage() != null && error.getMessage().contains(getString(R.string.KServerErrorNoAuthentication))) {
                        // A filter returning true cancels every queued request, not only those
                        // with this activity's tags.
                        WCApiManager.getInstance().getRequestQueue().cancelAll(new RequestQueue.RequestFilter() {
                            @Override
                            public boolean apply(Request<?> request) {
                                return true;
                            }
                        });
                        showAlertDialogTokenFailed();
                    } else if (error.getClass().equals(NoConnectionError.class)) {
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

                @Override
                public void onResponse(SaveLocationResponse saveLocationResponse) {

                    Log.i("WCApplication",
                            new GsonBuilder()
                                    .setPrettyPrinting()
                                    .create()
                                    .toJson(saveLocationResponse)
                                    .toString());
                    // Login starts only after the server accepted the location, so a failed save
                    // stops the flow at an alert.
                    login();
                }
            }, REQUEST_TAG_SAVE_LOCATION);
        } else {
            showAlertDialog();
        }
    }

    /**
     * Called only from saveLocation's success callback, which runs only when mMobileUser is
     * non-null.
     */
    private void login() {

        // Get the Android_Id by the Secure settings.
        String androidId = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);

        // The Facebook token may be absent, in which case null goes into the request.
        String facebookToken = WCPreferencesManager.getInstance().get("facebookToken",
                null);
        // Build the request.
        LoginRequest request = new LoginRequest(mMobileUser.getUsername(), mMobileUser.getPassword(),
                null, System.currentTimeMillis(), androidId, facebookToken);

        WCApiManager.getInstance().login(request, new ResponseListener<LoginResponse>() {

            @Override
            public void onErrorResponse(VolleyError error) {
                dismissProgressDialog();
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

            @Override
            public void onResponse(LoginResponse loginResponse) {

                // The dialog is dismissed before routing, so each branch below, including the
                // null-response alert, starts without it.
                dismissProgressDialog();

                Log.i("WCApplication", "Login response received");

                if (loginResponse != null) {

                    WCPreferencesManager.getInstance().set("sharedPrefferencesEmaployerTypeOfReward", loginResponse.getEmployerTypeOfRewards().intValue());
                    WCPreferencesManager.getInstance().set("sharedPrefferencesEmployerTypeOfActivities", loginResponse.getEmployerTypeOfActivities());
                    // Code 0 opens home, 1 the first registration screen, 2 the fifth, 3 the
                    // sixth, and any other value the sign-up screen.
                    switch (loginResponse.getNextStepToFollow()) {
                        case 0:

                            // The user goes to home as a JSON string; isTutorial is the inverse of
                            // the server's tutorial-completed flag.
                            startActivity(new Intent(WCRegisterWellcomeActivity.this, WCHomeActivity.class).putExtra("userDetails", (new Gson().toJson(loginResponse.getMobileUser()).toString()))
                                    .putExtra("isLogin", true)
                                    .putExtra("isTutorial", !loginResponse.isTutorialCompleted())
                                    .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));

                            // Marks Google Fit as connected when the linked apps contain the
                            // "GoogleFit" entry.
                            if (!Util.isNullOrEmpty(loginResponse.getLinkedMobileApps())
                                    && loginResponse.getLinkedMobileApps().contains("GoogleFit")) {
                                // Google Fit
                                WCPreferencesManager.getInstance().set("isGoogleFitConnected", true);
                            }

                            TimerThread.startNotificationTimerTask();

                            // The signup event is logged only for users registered through
                            // Facebook.
                            if (loginResponse.getMobileUser() != null &&
                                    loginResponse.getMobileUser().isFacebookRegistered()) {
                                AppEventsLogger logger = AppEventsLogger.newLogger(WCRegisterWellcomeActivity.this);
                                logger.logEvent("SignupCompleted");
                            }
                            break;
                        case 1:

                            Intent intent = new Intent(WCRegisterWellcomeActivity.this, WCRegisterFirstActivity.class);
                            if (loginResponse.getMobileUser().getEmail() != null) {
                                intent.putExtra("email", loginResponse.getMobileUser().getEmail());
                            }

                            startActivity(intent);
                            break;

                        case 2:
                            Intent intentForActivate = new Intent(WCRegisterWellcomeActivity.this, WCRegisterFifthActivity.class);
                            // The id and user extras are added only when the server returned an
                            // id.
                            if (loginResponse.getMobileUser().getId() != null) {
                                intentForActivate.putExtra("user_id", loginResponse.getMobileUser().getId());
                                intentForActivate.putExtra(MOBILE_USER, loginResponse.getMobileUser());

                            }
                            if (loginResponse.getMobileUser().isCanActivateAccountLater()) {
                                intentForActivate.putExtra("can_activate_later", true);
                                intentForActivate.putExtra("can_activate_later_date", loginResponse.getMobileUser().getConfirmAccountLimitDateFormatted());
                                // For example, 5 wellcoins gives go_to_home true and 0 gives
                                // false.
                                intentForActivate.putExtra("go_to_home", loginResponse.getMobileUser().getTotalWellcoins() > 0);
                            }
                            startActivity(intentForActivate);
                            break;

                        case 3:
                            Intent intent6 = new Intent(WCRegisterWellcomeActivity.this, WCRegisterSixthActivity.class);
                            if (loginResponse.getMobileUser().getId() != null) {
                                intent6.putExtra("user_id", loginResponse.getMobileUser().getId());
                                intent6.putExtra(MOBILE_USER, loginResponse.getMobileUser());
                            }
                            if (loginResponse.getMobileUser().getRegisterPhone() != null) {
                                intent6.putExtra("phone_number", loginResponse.getMobileUser().getRegisterPhone());
                                // This puts the same user object under the same key again, so the
                                // extra holds one value either way.
                                intent6.putExtra(MOBILE_USER, loginResponse.getMobileUser());
                            }

                            startActivity(intent6);
                            break;

                        // Unrecognized step codes fall back to the sign-up screen.
                        default:
                            Intent intentSignUp = new Intent(WCRegisterWellcomeActivity.this, WCSignUpActivity.class);
                            startActivity(intentSignUp);
                            break;
                    }
                } else {
                    // A null body gets the generic alert, with the progress dialog already
                    // dismissed above.
                    showAlertDialog();
                }
            }
        }, REQUEST_TAG_LOGIN);

    }
}
