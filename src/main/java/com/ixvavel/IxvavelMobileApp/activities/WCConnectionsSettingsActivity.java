/*
 * Shows and edits the user's connections: sharing switches for three social networks and a list of
 * partner or device rows, all filled from one server call. Loading starts in onPostCreate, where
 * getConnectionSettingsCoordonates picks the coordinates. It reuses coordinates cached in
 * preferences for under 30 minutes, or gets a fresh fix from the fused location client (after a
 * runtime permission check on API 23 and later), or sends none; getConnectionsSettings then
 * rebuilds the views from the response. A switch reacts only after a user touch, tracked in the
 * static isTouched flag, and starts either a login through an SDK or a WebView dialog, or a
 * disconnect call. On a response, and on errors other than an authentication or connection
 * failure, the connect and disconnect calls reload through getConnectionSettingsCoordonates, so
 * the switches come back to the state the server reports. Saving compares the switches with a
 * snapshot of the last response and leaves without a call when nothing changed.
 */
package com.ixvavel.IxvavelMobileApp.activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.SwitchCompat;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.fitness.ConfigApi;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.gson.GsonBuilder;
import com.elravex.android.util.Util;
import com.ixvavel.IxvavelMobileApp.R;
import com.ixvavel.IxvavelMobileApp.api.WCApiManager;
import com.ixvavel.IxvavelMobileApp.api.model.request.ConnectToFacebookRequest;
import com.ixvavel.IxvavelMobileApp.api.model.request.ConnectToFoursquareRequest;
import com.ixvavel.IxvavelMobileApp.api.model.request.ConnectToTwitterRequest;
import com.ixvavel.IxvavelMobileApp.api.model.request.DeauthorizeFitbitRequest;
import com.ixvavel.IxvavelMobileApp.api.model.request.DeauthorizePartnerRequest;
import com.ixvavel.IxvavelMobileApp.api.model.request.DisconnectFromSocialMediaRequest;
import com.ixvavel.IxvavelMobileApp.api.model.request.DisconnectPartnerRequest;
import com.ixvavel.IxvavelMobileApp.api.model.request.FitBitCallbackRequest;
import com.ixvavel.IxvavelMobileApp.api.model.request.GetConnectionsSettingsRequest;
import com.ixvavel.IxvavelMobileApp.api.model.request.LinkUnlinkIxvavelApToAnotherMobileAppRequest;
import com.ixvavel.IxvavelMobileApp.api.model.request.RunkeeperTokenExchangeRequest;
import com.ixvavel.IxvavelMobileApp.api.model.request.SaveSocialMediaInfoForUserRequest;
import com.ixvavel.IxvavelMobileApp.api.model.request.StravaTokenExchangeRequest;
import com.ixvavel.IxvavelMobileApp.api.model.request.TokenBasedRequest;
import com.ixvavel.IxvavelMobileApp.api.model.request.VerifyPartnerCredentialsRequest;
import com.ixvavel.IxvavelMobileApp.api.model.response.AuthorizeResult;
import com.ixvavel.IxvavelMobileApp.api.model.response.ConnectToFacebookResponse;
import com.ixvavel.IxvavelMobileApp.api.model.response.ConnectToFoursquareResponse;
import com.ixvavel.IxvavelMobileApp.api.model.response.ConnectToTwitterResponse;
import com.ixvavel.IxvavelMobileApp.api.model.response.DeauthorizePartnerResponse;
import com.ixvavel.IxvavelMobileApp.api.model.response.GetConnectionsSettingsResponse;
import com.ixvavel.IxvavelMobileApp.api.model.response.LinkUnlinkIxvavelAppToAnotherMobileAppResponse;
import com.ixvavel.IxvavelMobileApp.api.model.response.PartnerOrDevice;
import com.ixvavel.IxvavelMobileApp.api.model.response.SaveSocialMediaInfoForUserResponse;
import com.ixvavel.IxvavelMobileApp.api.model.response.SucceededMessageResponse;
import com.ixvavel.IxvavelMobileApp.api.model.response.VerifyPartnerCredentialsResponse;
import com.ixvavel.IxvavelMobileApp.api.volley.ResponseListener;
import com.ixvavel.IxvavelMobileApp.util.Enums;
import com.ixvavel.IxvavelMobileApp.util.WCPreferencesManager;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.RequestToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

/**
 * Acts as its own callbacks for the location client: onConnected and onConnectionFailed come from
 * the client built in buildGoogleApiClient, and onLocationChanged receives the fixes requested in
 * startLocationUpdates. The Google Fit client uses separate anonymous callbacks instead.
 */
public class WCConnectionsSettingsActivity extends BaseMenuActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

    /**
     * Takes the next value of REQUEST_TAG_GENERATOR once, when the class is initialised; every
     * request this activity sends carries this same tag, not only the settings load.
     */
    private static final long REQUEST_TAG_GET_CONNECTION_SETTINGS = ++REQUEST_TAG_GENERATOR;
    /**
     * Request code for the location permission prompt; requestUserPermission and
     * onRequestPermissionsResult both switch on it. It shares the value 1 with REQUEST_OAUTH,
     * which comes back through onActivityResult instead, so the two never meet in one callback.
     */
    private final int REQUEST_PERMISSION_ACCESS_LOCATION = 1;
    /**
     * Cache lifetime in minutes for stored coordinates: TimeUnit.MINUTES.toMillis(30) gives
     * 1,800,000 ms, and getConnectionSettingsCoordonates reuses the cache only while mTimeOffset
     * is below that.
     */
    private static final int LOCATION_REFRESH_TIME = 30; // 30 minutes
    /**
     * Latitude and longitude are kept as the strings sent to the server, and are static, so they
     * stay set across instances of this activity; null means no usable fix.
     */
    private static String mLatitude;
    private static String mLongitude;
    /**
     * onCreate sets this to the milliseconds elapsed since the stored last-location time, which is
     * the value the 30-minute check reads. The location callbacks instead put the current epoch
     * time in it before writing it to preferences.
     */
    private static long mTimeOffset;
    /**
     * Google Fit client, rebuilt by each buildFitnessClient call and connected by the partner
     * dialog, or again by onActivityResult after a sign-in resolution; null until a Fit row is
     * first used.
     */
    private GoogleApiClient mClient = null;
    /**
     * Becomes true when the user backs out of the Fit sign-in resolution; from then on
     * onConnectionFailed neither starts another resolution nor shows an alert, for as long as this
     * instance lives.
     */
    private boolean googleFitConnectionRefuzed;

    /**
     * Request code for the Fit sign-in resolution started in onConnectionFailed and matched in
     * onActivityResult.
     */
    private static final int REQUEST_OAUTH = 1;

    /**
     * Created in onConnected, so it stays null until the location client has connected once;
     * onStop, onConnectionSuspended and onLocationChanged use it to remove the pending timeout.
     */
    private Handler mHandler;

    /**
     * Built in setupLocationClient and passed to requestLocationUpdates.
     */
    private LocationRequest mLocationRequest;

    /**
     * Location client; setupLocationClient replaces it with a new, unconnected client, and
     * onButtonPlacePressed connects it.
     */
    private GoogleApiClient mGoogleApiClient;

    /**
     * Set to this activity in onConnected and cleared when a fix or the timeout ends the wait, so
     * non-null means a location wait is running. onStop uses it to stop that wait and onRestart to
     * start it again.
     */
    private LocationListener locationListener;

    /**
     * Runs 5 s after the location client connects when no fix has arrived. It clears the stored
     * and in-memory coordinates, stores the current time as the last-location time, stops
     * updates and loads the settings without coordinates. onLocationChanged removes this callback
     * when a fix arrives first.
     */
    private final Runnable mExpiredRunnable = new Runnable() {
        @Override
        public void run() {
            WCPreferencesManager.getInstance().set("sharedPreferencesLocationLatitude", null);
            WCPreferencesManager.getInstance().set("sharedPreferencesLocationLongitude", null);
            mTimeOffset = new Date().getTime();
            WCPreferencesManager.getInstance().set("sharedPreferencesLastLocationTime", mTimeOffset);
            mLatitude = null;
            mLongitude = null;
            // Clearing it marks the wait as over, so a later onStop or onRestart leaves the
            // location client alone.
            locationListener = null;

            // Updates are removed only from a connected client; if the client has already dropped,
            // only the settings load below still runs.
            if(mGoogleApiClient.isConnected()){
                LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, WCConnectionsSettingsActivity.this);
                mGoogleApiClient.disconnect();
            }
            // Loads without coordinates so the screen still fills in when no fix arrived in time.
            getConnectionsSettings(null, null);
        }
    };
    /**
     * Snapshot of the sharing flags from the last settings response, built with null token and
     * user id. saveSocialMediaInfoForUser builds a request from the switches and compares it with
     * this through equals; equal means nothing to send. It stays null until a response carrying
     * social media data has arrived.
     */
    private SaveSocialMediaInfoForUserRequest mInitialSocialMediaSettings;

    /**
     * Shared flag that tells user toggles from setChecked calls made by code: onTouchListener sets
     * it, the checked-change listeners act only while it is true, and getConnectionsSettings,
     * foursquareAuthorize, the Fitbit denial and the partner cancel button clear it before
     * changing switches themselves. The listeners do not clear it after acting, so it stays true
     * until one of those paths runs.
     */
    static  Boolean isTouched = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Initialised before callbackManager is created and before facebookAuthorize or onResume
        // use LoginManager.
        FacebookSdk.sdkInitialize(getApplicationContext());
        isMenuButtonEnabled = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connections_settings);
        // Must exist before facebookAuthorize registers its callback; onActivityResult forwards
        // every result to it, including the one meant for the Fit resolution.
        callbackManager = CallbackManager.Factory.create();

        // Handles only the save and cancel buttons: save may leave the screen after the server
        // answers, cancel goes home at once.
        View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.connections_social_media_save:
                        saveSocialMediaInfoForUser();
                        break;
                    case R.id.connections_social_media_cancel:
                        // Cancel starts the home screen without finish(), so this activity stays
                        // on the back stack, unlike the save paths, which add
                        // FLAG_ACTIVITY_SINGLE_TOP and finish.
                        Intent intent = new Intent(WCConnectionsSettingsActivity.this, WCHomeActivity.class);
                        startActivity(intent);
                        break;
                }
            }
        };
        findViewById(R.id.connections_social_media_save).setOnClickListener(clickListener);
        findViewById(R.id.connections_social_media_cancel).setOnClickListener(clickListener);
        // Only builds the location client here; connecting waits until
        // getConnectionSettingsCoordonates decides a fresh fix is needed.
        setupLocationClient();
        // Cached coordinates from an earlier fix; the timeout, a failed connection and a denied
        // permission set them back to null.
        mLatitude = WCPreferencesManager.getInstance().get("sharedPreferencesLocationLatitude", null);
        mLongitude = WCPreferencesManager.getInstance().get("sharedPreferencesLocationLongitude", null);

        // A missing time defaults to 0, so the offset becomes the whole current epoch time, far
        // above 1,800,000 ms, and the cache counts as stale. Example: a fix stored 10 minutes ago
        // gives 600,000 ms and is reused; one 40 minutes old gives 2,400,000 ms and is not.
        long lastTimeLocationTaken = WCPreferencesManager.getInstance().get("sharedPreferencesLastLocationTime", 0L);
        mTimeOffset = (new Date().getTime() - lastTimeLocationTaken);
    }

    /**
     * Asks for high-accuracy fixes every 100,000 ms, at most every 50,000 ms; in practice the
     * first fix decides, because onLocationChanged removes the updates after it.
     * buildGoogleApiClient then swaps in a new client that is not yet connected.
     */
    private void setupLocationClient(){
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(100000);
        mLocationRequest.setFastestInterval(50000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        buildGoogleApiClient();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The first load runs here, after onCreate has read the cache and set up the location
        // client.
        getConnectionSettingsCoordonates();
    }

    /**
     * Chooses where the coordinates come from. When both cached values are present and younger
     * than 30 minutes, they go straight to the request. Otherwise, if a GPS or network provider is
     * on, a fresh fix is sought: through the runtime permission check on API 23 and later, or by
     * connecting right away below it, where the permission is granted at install. With no provider
     * on, the request goes without coordinates. Reloads after connect and disconnect calls pass
     * through here too, so a stale cache can start a new location wait.
     */
    private void getConnectionSettingsCoordonates(){
        if (!Util.isNullOrEmpty(mLatitude) && !Util.isNullOrEmpty(mLongitude) && mTimeOffset < TimeUnit.MINUTES.toMillis(LOCATION_REFRESH_TIME)) {
            getConnectionsSettings(mLatitude, mLongitude);
        } else if(isLocationAvailable()) {
            if (Build.VERSION.SDK_INT >= 23) {
                requestUserPermission(Manifest.permission.ACCESS_FINE_LOCATION, REQUEST_PERMISSION_ACCESS_LOCATION);
            } else {
                onButtonPlacePressed();
            }
        }else {
            getConnectionsSettings(null,null);
        }
    }

    /**
     * Handles three cases. Not granted with no rationale due shows the system prompt, whose answer
     * comes to onRequestPermissionsResult. Not granted with a rationale due skips the prompt and
     * loads without coordinates. Already granted goes straight to the action for the request code.
     * Only the location code has an action, so any other code does nothing when granted.
     */
    private void requestUserPermission(String permission, int permissionRequestCode){
        int permissionCheck = ContextCompat.checkSelfPermission(this,
               permission);

        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                    permission)) {

                // The answer arrives later in onRequestPermissionsResult with the same request
                // code.
                ActivityCompat.requestPermissions(this,
                        new String[]{permission},
                        permissionRequestCode);
            } else {
                getConnectionsSettings(null,null);
            }
        }else {
            switch (permissionRequestCode){
                case REQUEST_PERMISSION_ACCESS_LOCATION:{
                    onButtonPlacePressed();
                    break;
                }
            }
        }
    }

    /**
     * A grant rebuilds the location client and connects it, so onConnected or onConnectionFailed
     * continues the load. A denial, or an empty result when the prompt was dismissed, clears the
     * stored coordinates and loads without them; the stored last-location time is left as it was.
     * Other request codes are ignored here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PERMISSION_ACCESS_LOCATION: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // A new client replaces the one built in onCreate before connecting.
                    setupLocationClient();
                    onButtonPlacePressed();
                    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }else {
                    WCPreferencesManager.getInstance().set("sharedPreferencesLocationLatitude", null);
                    WCPreferencesManager.getInstance().set("sharedPreferencesLocationLongitude", null);
                    getConnectionsSettings(null, null);
                }
                break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        className = getClass();
        // Any current Facebook session is logged out each time the screen resumes, so a later
        // facebookAuthorize starts a login with no current access token.
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken != null) {
            LoginManager.getInstance().logOut();
        }
    }

    /**
     * True when either the GPS or the network provider is enabled. Each check has its own try, so
     * an exception from one still lets the other be checked, and a check that throws counts as
     * disabled.
     */
    private boolean isLocationAvailable(){
        LocationManager lm = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = false;
        boolean network_enabled = false;

        try {
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return gps_enabled || network_enabled;
    }

    /**
     * Stops a running location wait: removes updates, disconnects and cancels the timeout.
     * locationListener is left set, which is how onRestart knows to start the wait again when the
     * user returns.
     */
    @Override
    protected void onStop() {
        super.onStop();

        if (locationListener != null) {
            LocationManager systemService = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            if (mGoogleApiClient.isConnected()) {
                LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
                mGoogleApiClient.disconnect();
            }
            mHandler.removeCallbacks(mExpiredRunnable);
        }
    }

    /**
     * Restarts a wait that onStop interrupted; the flag is cleared first, and onConnected sets it
     * again once the client reconnects.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (locationListener != null) {
            locationListener = null;
            onButtonPlacePressed();
        }
    }

    /**
     * Each connection starts updates, shows the progress dialog and posts mExpiredRunnable 5,000
     * ms ahead. A fix before then cancels it in onLocationChanged; otherwise the runnable loads
     * without coordinates.
     */
    @Override
    public void onConnected(Bundle bundle) {
        if(mGoogleApiClient.isConnected()){
            startLocationUpdates();
            showProgressDialog();
            mHandler = new Handler();
            mHandler.postDelayed(mExpiredRunnable, 5000);
            locationListener = this;
        }
    }

    /**
     * A suspended connection ends the wait without loading; the pending timeout is removed so it
     * does not fire against a disconnected client.
     */
    @Override
    public void onConnectionSuspended(int i) {
        mGoogleApiClient.disconnect();
        mHandler.removeCallbacks(mExpiredRunnable);
    }

    /**
     * Registers this activity as the listener, so fixes arrive in onLocationChanged at the
     * intervals set in setupLocationClient.
     */
    protected void startLocationUpdates() {
        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
    }

    /**
     * A null location is ignored and the timeout keeps running. A real fix is turned into strings,
     * cached with the current time and sent with the settings request; then, on a connected
     * client, updates are removed, the client is disconnected and the timeout is cancelled.
     */
    @Override
    public void onLocationChanged(Location location) {
        Location mCurrentLocation = location;
        if (mCurrentLocation != null) {
            mLatitude = String.valueOf(mCurrentLocation.getLatitude());
            mLongitude = String.valueOf(mCurrentLocation.getLongitude());
            WCPreferencesManager.getInstance().set("sharedPreferencesLocationLatitude", mLatitude);
            WCPreferencesManager.getInstance().set("sharedPreferencesLocationLongitude", mLongitude);
            mTimeOffset = new Date().getTime();
            WCPreferencesManager.getInstance().set("sharedPreferencesLastLocationTime", mTimeOffset);
            // The load is sent before the connection check, so it goes out even when the client
            // has already dropped.
            getConnectionsSettings(mLatitude, mLongitude);
            if(mGoogleApiClient.isConnected()) {
                LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
                mGoogleApiClient.disconnect();
                locationListener = null;
                mHandler.removeCallbacks(mExpiredRunnable);
            }
        }
    }

    /**
     * A client that cannot connect counts like a timeout: coordinates are cleared in memory and in
     * preferences, the time is recorded, and the settings load without coordinates.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        mLatitude = null;
        mLongitude = null;
        WCPreferencesManager.getInstance().set("sharedPreferencesLocationLatitude", null);
        WCPreferencesManager.getInstance().set("sharedPreferencesLocationLongitude", null);
        mTimeOffset = new Date().getTime();
        WCPreferencesManager.getInstance().set("sharedPreferencesLastLocationTime", mTimeOffset);
        getConnectionsSettings(null, null);
    }

    /**
     * Only starts the connection; the rest of the location flow continues in onConnected or
     * onConnectionFailed.
     */
    private void onButtonPlacePressed() {
        mGoogleApiClient.connect();
    }

    /**
     * Registers this activity for both connection callbacks and requests only the location
     * services API; the client is returned unconnected.
     */
    protected synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    /**
     * Sends the settings request with the stored token, user id and timezone plus the coordinates,
     * which may both be null, then rebuilds the social toggles and partner rows from the answer.
     * isTouched is cleared first because on a reload the toggles still carry the listeners from
     * the previous load, and the setChecked calls below would otherwise start connect or
     * disconnect flows.
     */
    private void getConnectionsSettings(String latitude, String longitude){

        isTouched = false;
        showProgressDialog();
        String userId = WCPreferencesManager.getInstance().get("userId", null);
        String token = WCPreferencesManager.getInstance().get("token", null);
        String timezone = WCPreferencesManager.getInstance().get("timezone", null);
        // Like the other request objects built in this activity, it carries the current time in
        // milliseconds; token and user id come from preferences and are null when not stored.
        GetConnectionsSettingsRequest getConnectionsSettingsRequest = new GetConnectionsSettingsRequest(token, userId, timezone, latitude, longitude, System.currentTimeMillis());
        WCApiManager.getInstance().getConnectionsSettings(getConnectionsSettingsRequest, new ResponseListener<GetConnectionsSettingsResponse>() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dismissProgressDialog();
                // A 401 status, or an error message containing the server's no-authentication
                // text, means the token is not accepted: the whole request queue is cancelled and
                // the token-failure dialog is shown. A NoConnectionError, matched by exact class,
                // also cancels the queue; anything else shows the generic alert. The other calls
                // in this activity use the same split, most of them also reloading after the
                // generic alert.
                if (( volleyError.networkResponse != null && volleyError.networkResponse.statusCode == 401) || (volleyError.getMessage() != null && volleyError.getMessage().contains(getString(R.string.KServerErrorNoAuthentication)))) {
                    WCApiManager.getInstance().cancelRequestQueue();
                    showAlertDialogTokenFailed();
                } else if (volleyError.getClass().equals(NoConnectionError.class)) {
                    WCApiManager.getInstance().cancelRequestQueue();
                    showAlertDialogNoConnection();
                } else {
                    showAlertDialog();
                }
            }

            @Override
            public void onResponse(GetConnectionsSettingsResponse getConnectionsSettingsResponse) {
                // The response carries social media tokens, so its content is not logged
                Log.i("WCApplication", "Connection settings response received");
                // A null body counts as a failure and shows the generic alert; the views keep
                // whatever they showed before.
                if(getConnectionsSettingsResponse != null) {
                    // The settings layout is made visible only here, once a non-null response has
                    // arrived.
                    findViewById(R.id.activity_connections_settings_layout).setVisibility(View.VISIBLE);
                    if(getConnectionsSettingsResponse.getSocialMedia() != null) {
                        // The flags go in the same order saveSocialMediaInfoForUser uses: activity
                        // sharing for Twitter, Facebook and Foursquare, then reward sharing for
                        // Facebook and Twitter, then status sharing for Facebook and Twitter.
                        mInitialSocialMediaSettings = new SaveSocialMediaInfoForUserRequest(null, null, getConnectionsSettingsResponse.getSocialMedia().isShareSelectedActivityWithTwitter(),
                                getConnectionsSettingsResponse.getSocialMedia().isShareSelectedActivityWithFacebook(), getConnectionsSettingsResponse.getSocialMedia().isShareSelectedActivityWithFoursquare(),
                                getConnectionsSettingsResponse.getSocialMedia().isSharePurchasedRewardWithFacebook(), getConnectionsSettingsResponse.getSocialMedia().isSharePurchasedRewardWithTwitter(),
                                getConnectionsSettingsResponse.getSocialMedia().isShareStatusUpdateWithFacebook(), getConnectionsSettingsResponse.getSocialMedia().isShareStatusUpdateWithTwitter(), false, System.currentTimeMillis());
                        // The server's tokens and flags are mirrored into preferences under these
                        // keys, replacing earlier values with whatever the response holds, even a
                        // null or empty token.
                        WCPreferencesManager.getInstance().set("facebookToken", getConnectionsSettingsResponse.getSocialMedia().getFacebookToken());
                        WCPreferencesManager.getInstance().set("forsquareToken", getConnectionsSettingsResponse.getSocialMedia().getFoursquareToken());
                        WCPreferencesManager.getInstance().set("twitterToken", getConnectionsSettingsResponse.getSocialMedia().getTwitterToken());
                        WCPreferencesManager.getInstance().set("sharePurchasedRewardWithFacebook", getConnectionsSettingsResponse.getSocialMedia().isSharePurchasedRewardWithFacebook());
                        WCPreferencesManager.getInstance().set("sharePurchasedRewardWithTwitter", getConnectionsSettingsResponse.getSocialMedia().isSharePurchasedRewardWithTwitter());
                        WCPreferencesManager.getInstance().set("shareStatusUpdateWithFacebook", getConnectionsSettingsResponse.getSocialMedia().isShareStatusUpdateWithFacebook());
                        WCPreferencesManager.getInstance().set("shareStatusUpdateWithTwitter", getConnectionsSettingsResponse.getSocialMedia().isShareStatusUpdateWithTwitter());
                        WCPreferencesManager.getInstance().set("shareWithFacebook", getConnectionsSettingsResponse.getSocialMedia().isShareSelectedActivityWithFacebook());
                        WCPreferencesManager.getInstance().set("shareWithFoursquare", getConnectionsSettingsResponse.getSocialMedia().isShareSelectedActivityWithFoursquare());
                        WCPreferencesManager.getInstance().set("shareWithTwitter", getConnectionsSettingsResponse.getSocialMedia().isShareSelectedActivityWithTwitter());
                        LinearLayout linearLayoutConnectedTwitter =(LinearLayout) findViewById(R.id.connection_social_media_connected_twitter);
                        SwitchCompat connectTwitterToggle = (SwitchCompat) findViewById(R.id.connections_social_media_toggle_twitter);
                        // The tag names the network for onCheckedChangeListener, "1" Twitter, "2"
                        // Facebook, "3" Foursquare, and is also sent as the name in
                        // disconnectFromSocialMedia.
                        connectTwitterToggle.setTag("1");
                        // A null or empty token means not connected: the sharing row is hidden and
                        // the main toggle is turned off. Otherwise the toggle is on and the three
                        // sharing switches show the server flags.
                        if(Util.isNullOrEmpty(getConnectionsSettingsResponse.getSocialMedia().getTwitterToken())) {
                            linearLayoutConnectedTwitter.setVisibility(View.GONE);
                            connectTwitterToggle.setChecked(false);
                        } else {
                            connectTwitterToggle.setChecked(true);
                            linearLayoutConnectedTwitter.setVisibility(View.VISIBLE);
                            SwitchCompat switchCompatTwitter = (SwitchCompat) findViewById(R.id.connections_social_media_share_activities_twitter);
                            switchCompatTwitter.setChecked(getConnectionsSettingsResponse.getSocialMedia().isShareSelectedActivityWithTwitter());
                            ((SwitchCompat) findViewById(R.id.connections_social_media_share_purchase_twitter)).setChecked(getConnectionsSettingsResponse.getSocialMedia().isSharePurchasedRewardWithTwitter());
                            ((SwitchCompat) findViewById(R.id.connections_social_media_share_status_twitter)).setChecked(getConnectionsSettingsResponse.getSocialMedia().isShareStatusUpdateWithTwitter());
                        }
                        // The listeners are attached after setChecked, so on the first load
                        // setting the initial state cannot trigger them; on later loads the
                        // cleared isTouched keeps them idle.
                        connectTwitterToggle.setOnCheckedChangeListener(onCheckedChangeListener);
                        connectTwitterToggle.setOnTouchListener(onTouchListener);

                        LinearLayout linearLayoutConnectedFacebook =(LinearLayout) findViewById(R.id.connection_social_media_connected_facebook);
                        SwitchCompat connectFacebookToggle = (SwitchCompat) findViewById(R.id.connections_social_media_toggle_facebook);
                        connectFacebookToggle.setTag("2");
                        if(Util.isNullOrEmpty(getConnectionsSettingsResponse.getSocialMedia().getFacebookToken())) {
                            linearLayoutConnectedFacebook.setVisibility(View.GONE);
                            connectFacebookToggle.setChecked(false);
                        } else {
                            connectFacebookToggle.setChecked(true);
                            linearLayoutConnectedFacebook.setVisibility(View.VISIBLE);
                            ((SwitchCompat) findViewById(R.id.connections_social_media_share_activities_facebook)).setChecked(getConnectionsSettingsResponse.getSocialMedia().isShareSelectedActivityWithFacebook());
                            ((SwitchCompat) findViewById(R.id.connections_social_media_share_purchase_facebook)).setChecked(getConnectionsSettingsResponse.getSocialMedia().isSharePurchasedRewardWithFacebook());
                            ((SwitchCompat) findViewById(R.id.connections_social_media_share_status_facebook)).setChecked(getConnectionsSettingsResponse.getSocialMedia().isShareStatusUpdateWithFacebook());
                        }
                        connectFacebookToggle.setOnCheckedChangeListener(onCheckedChangeListener);
                        connectFacebookToggle.setOnTouchListener(onTouchListener);

                        LinearLayout linearLayoutConnectedFoursquare =(LinearLayout) findViewById(R.id.connection_social_media_connected_foursquare);
                        SwitchCompat connectFoursquareToggle = (SwitchCompat) findViewById(R.id.connections_social_media_toggle_foursquare);
                        connectFoursquareToggle.setTag("3");
                        // Foursquare has only the activity-sharing switch; reward and status
                        // switches exist for Twitter and Facebook only.
                        if(Util.isNullOrEmpty(getConnectionsSettingsResponse.getSocialMedia().getFoursquareToken())) {
                            linearLayoutConnectedFoursquare.setVisibility(View.GONE);
                            connectFoursquareToggle.setChecked(false);
                        } else {
                            connectFoursquareToggle.setChecked(true);
                            linearLayoutConnectedFoursquare.setVisibility(View.VISIBLE);
                            ((SwitchCompat) findViewById(R.id.connections_social_media_share_activities_foursquare)).setChecked(getConnectionsSettingsResponse.getSocialMedia().isShareSelectedActivityWithFoursquare());
                        }
                        connectFoursquareToggle.setOnCheckedChangeListener(onCheckedChangeListener);
                        connectFoursquareToggle.setOnTouchListener(onTouchListener);
                    }
                    // Rows are rebuilt from scratch on each load: the container is emptied, then
                    // each item is inflated through ListAdapter.getView with no view to reuse and
                    // added to a plain LinearLayout, so every row exists at once. An empty list
                    // leaves the container empty; a null list leaves the old rows in place.
                    if(getConnectionsSettingsResponse.getPartnersAndDevices() != null){
                        LinearLayout partnersAndDevicesListView = (LinearLayout) findViewById(R.id.connections_partners_and_devices_list);
                        partnersAndDevicesListView.removeAllViews();
                        ListAdapter listAdapter = new ListAdapter(WCConnectionsSettingsActivity.this, R.layout.partners_and_devices_list_item, getConnectionsSettingsResponse.getPartnersAndDevices());

                        for (int i = 0, count = listAdapter.getCount(); i < count; i++) {
                            View item = listAdapter.getView(i, null,null);
                            partnersAndDevicesListView.addView(item);
                        }
                    }
                }else {
                    showAlertDialog();
                }
                // Dismissed on both branches, after the views are built.
                dismissProgressDialog();
            }
        }, REQUEST_TAG_GET_CONNECTION_SETTINGS);
    }

    /**
     * Builds a request from the seven sharing switches, reading each one whether or not its row is
     * visible. If the request differs from mInitialSocialMediaSettings it is sent; otherwise the
     * screen goes home without a call.
     */
    private void saveSocialMediaInfoForUser(){
        showProgressDialog();
        String userId = WCPreferencesManager.getInstance().get("userId", null);
        String token = WCPreferencesManager.getInstance().get("token", null);

        boolean shareWithTwitter = ((SwitchCompat) findViewById(R.id.connections_social_media_share_activities_twitter)).isChecked();
        boolean shareWithFacebook = ((SwitchCompat) findViewById(R.id.connections_social_media_share_activities_facebook)).isChecked();
        boolean shareWithFoursquare = ((SwitchCompat) findViewById(R.id.connections_social_media_share_activities_foursquare)).isChecked();
        boolean sharePurchaseRewardWithFacebook = ((SwitchCompat) findViewById(R.id.connections_social_media_share_purchase_facebook)).isChecked();
        boolean sharePurchaseRewardWithTwitter = ((SwitchCompat) findViewById(R.id.connections_social_media_share_purchase_twitter)).isChecked();
        boolean shareStatusUpdateWithFacebook = ((SwitchCompat) findViewById(R.id.connections_social_media_share_status_facebook)).isChecked();
        boolean shareStatusUpdateWithTwitter = ((SwitchCompat) findViewById(R.id.connections_social_media_share_status_twitter)).isChecked();
        SaveSocialMediaInfoForUserRequest saveSocialMediaInfoForUserRequest = new SaveSocialMediaInfoForUserRequest(token, userId, shareWithTwitter, shareWithFacebook,
                shareWithFoursquare, sharePurchaseRewardWithFacebook, sharePurchaseRewardWithTwitter,
                shareStatusUpdateWithFacebook, shareStatusUpdateWithTwitter, true, System.currentTimeMillis());

        // equals decides whether anything changed; by the equals contract, a null snapshot, the
        // settings never having loaded, counts as different and the request is sent.
        if(!saveSocialMediaInfoForUserRequest.equals(mInitialSocialMediaSettings)) {
            WCApiManager.getInstance().saveSocialMediaInfoForUser(saveSocialMediaInfoForUserRequest, new ResponseListener<SaveSocialMediaInfoForUserResponse>() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    dismissProgressDialog();
                    if (( volleyError.networkResponse != null && volleyError.networkResponse.statusCode == 401) || (volleyError.getMessage() != null && volleyError.getMessage().contains(getString(R.string.KServerErrorNoAuthentication)))) {
                        WCApiManager.getInstance().cancelRequestQueue();
                        showAlertDialogTokenFailed();
                    } else if (volleyError.getClass().equals(NoConnectionError.class)) {
                        WCApiManager.getInstance().cancelRequestQueue();
                        showAlertDialogNoConnection();
                    } else {
                        showAlertDialog();
                    }
                }

                @Override
                public void onResponse(SaveSocialMediaInfoForUserResponse saveSocialMediaInfoForUserResponse) {
                    Log.i("WCApplication", new GsonBuilder().setPrettyPrinting().create().toJson(saveSocialMediaInfoForUserResponse).toString());
                    // Success shows a confirmation whose Ok goes home and finishes, while the
                    // settings reload at once behind the dialog. Failure shows the server's
                    // message and reloads. Errors in this call do not reload.
                    if (saveSocialMediaInfoForUserResponse.isSucceeded()) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(WCConnectionsSettingsActivity.this)
                                .setMessage(getString(R.string.text_settings_saved))
                                        // Set up the buttons
                                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        Intent intent = new Intent(WCConnectionsSettingsActivity.this, WCHomeActivity.class);
                                        // FLAG_ACTIVITY_SINGLE_TOP reuses a home activity already
                                        // at the top of the stack instead of stacking another.
                                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                        startActivity(intent);
                                        finish();
                                    }
                                });
                        AlertDialog alertdialog = builder.create();
                        alertdialog.show();
                        getConnectionSettingsCoordonates();
                    } else {
                        showAlertDialog(saveSocialMediaInfoForUserResponse.getMessage());
                        getConnectionSettingsCoordonates();
                    }
                    dismissProgressDialog();
                }
            }, REQUEST_TAG_GET_CONNECTION_SETTINGS);
        }else {
            // Nothing changed: no call is made, and the screen goes home and finishes as after a
            // save.
            dismissProgressDialog();
            Intent intent = new Intent(this, WCHomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Marks that the user touched a switch, then returns false so the touch is not consumed and
     * the switch still toggles, which runs its checked-change listener with isTouched true.
     */
    View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            isTouched = true;
            return false;
        }
    };

    /**
     * Acts only after a touch. Turning a toggle off sends a disconnect named by its tag; turning
     * it on starts that network's login, tag "2" Facebook, "3" Foursquare, "1" Twitter. Any other
     * tag does nothing when turned on.
     */
    CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(final CompoundButton buttonView, boolean isChecked) {
            if(isTouched) {
                if (!isChecked) {
                    disconnectFromSocialMedia(buttonView.getTag().toString());
                } else {
                    if (buttonView.getTag().toString().equals("2")) {
                        facebookAuthorize();
                    } else if (buttonView.getTag().toString().equals("3")) {
                        foursquareAuthorize();
                    } else if (buttonView.getTag().toString().equals("1")) {
                        loginTwiter();
                    }
                }
            }
        }
    };

    /**
     * Builds, without connecting, a Fit client with the history and config APIs, read scopes for
     * activity, nutrition and body data, and the default account. Callers then call
     * mClient.connect(). On connect, the server link or unlink runs and the client disconnects; on
     * failure, a sign-in resolution may start instead. The progress dialog shown here is dismissed
     * on suspension, on failure or by the link call.
     */
    private void buildFitnessClient(final Dialog dialog, final boolean disconnect) {
        showProgressDialog();
        mClient = new GoogleApiClient.Builder(this)
                .addApi(Fitness.HISTORY_API)
                .addApi(Fitness.CONFIG_API)
                .addScope(new Scope("https://www.googleapis.com/auth/fitness.activity.read"))
                .addScope(new Scope("https://www.googleapis.com/auth/fitness.nutrition.read"))
                .addScope(new Scope("https://www.googleapis.com/auth/fitness.body.read"))
                .useDefaultAccount()
                .addConnectionCallbacks(
                        new GoogleApiClient.ConnectionCallbacks() {

                            @Override
                            public void onConnected(Bundle bundle) {

                                // For a disconnect, Fit access is turned off on the device before
                                // the server is told; disableFit is issued without waiting for its
                                // result.
                                if (disconnect) {
                                    ConfigApi configApi = Fitness.ConfigApi;
                                    configApi.disableFit(mClient);

                                }
                                linkIxvavelAppToAnotherMobileApp(disconnect, dialog);
                                // The client is disconnected right after the server call is sent,
                                // not after it answers.
                                mClient.disconnect();
                            }

                            @Override
                            public void onConnectionSuspended(int i) {
                                dismissProgressDialog();
                            }
                        }
                )
                .addOnConnectionFailedListener(
                        new GoogleApiClient.OnConnectionFailedListener() {

                            @Override
                            public void onConnectionFailed(ConnectionResult result) {

                                // SIGN_IN_REQUIRED starts the account resolution unless the user
                                // already refused it; the answer comes back to onActivityResult
                                // with REQUEST_OAUTH, which reconnects on success. Errors other
                                // than SIGN_IN_REQUIRED and SERVICE_MISSING_PERMISSION show the
                                // generic alert, also only while not refused.
                                // SERVICE_MISSING_PERMISSION shows nothing in this listener.
                                if (result.getErrorCode() == ConnectionResult.SIGN_IN_REQUIRED && !googleFitConnectionRefuzed) {

                                    try {
                                        result.startResolutionForResult(WCConnectionsSettingsActivity.this, REQUEST_OAUTH);
                                    } catch (IntentSender.SendIntentException e) {
                                        e.printStackTrace();
                                        showAlertDialog();
                                    }
                                } else if (result.getErrorCode() != ConnectionResult.SERVICE_MISSING_PERMISSION && result.getErrorCode() != ConnectionResult.SIGN_IN_REQUIRED && !googleFitConnectionRefuzed) {
                                    showAlertDialog();
                                }
                                dismissProgressDialog();
                            }
                        }
                )
                .build();
    }

    /**
     * Tells the server to link or unlink the "GoogleFit" provider for this device. The unlink
     * branch stores isGoogleFitConnected false and the link branch true. In both, the connect
     * dialog is dismissed only for a non-null response, and the settings reload either way, which
     * redraws the Fit row from the server.
     */
    private void linkIxvavelAppToAnotherMobileApp(boolean disconnect, final Dialog dialog){
        showProgressDialog();
        String userId = WCPreferencesManager.getInstance().get("userId", null);
        String token = WCPreferencesManager.getInstance().get("token", null);
        // ANDROID_ID from secure settings identifies the device to the server in this and most
        // other partner and social calls here.
        String androidId = android.provider.Settings.Secure.getString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        LinkUnlinkIxvavelApToAnotherMobileAppRequest linkUnlinkIxvavelApToAnotherMobileAppRequest = new LinkUnlinkIxvavelApToAnotherMobileAppRequest("GoogleFit", token, userId, System.currentTimeMillis(), androidId);

        if(disconnect){

            WCApiManager.getInstance().unlinkIxvavelAppFromAnotherMobileApp(linkUnlinkIxvavelApToAnotherMobileAppRequest, new ResponseListener<LinkUnlinkIxvavelAppToAnotherMobileAppResponse>() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    dismissProgressDialog();
                    if (( volleyError.networkResponse != null && volleyError.networkResponse.statusCode == 401) || (volleyError.getMessage() != null && volleyError.getMessage().contains(getString(R.string.KServerErrorNoAuthentication)))) {
                        WCApiManager.getInstance().cancelRequestQueue();
                        showAlertDialogTokenFailed();
                    } else if (volleyError.getClass().equals(NoConnectionError.class)) {
                        WCApiManager.getInstance().cancelRequestQueue();
                        showAlertDialogNoConnection();
                    } else {
                        showAlertDialog();
                        getConnectionSettingsCoordonates();
                    }
                }

                @Override
                public void onResponse(LinkUnlinkIxvavelAppToAnotherMobileAppResponse linkUnlinkIxvavelAppToAnotherMobileAppResponse) {
                    Log.i("WCApplication", new GsonBuilder().setPrettyPrinting().create().toJson(linkUnlinkIxvavelAppToAnotherMobileAppResponse).toString());
                    // Any non-null body counts as success here; no succeeded flag is read, unlike
                    // the partner calls below.
                    if(linkUnlinkIxvavelAppToAnotherMobileAppResponse != null) {
                        WCPreferencesManager.getInstance().set("isGoogleFitConnected", false);
                        dialog.dismiss();
                    } else {
                        showAlertDialog();
                    }
                    getConnectionSettingsCoordonates();
                    dismissProgressDialog();
                }
            }, REQUEST_TAG_GET_CONNECTION_SETTINGS);
        } else {
            WCApiManager.getInstance().linkIxvavelAppToAnotherMobileApp(linkUnlinkIxvavelApToAnotherMobileAppRequest, new ResponseListener<LinkUnlinkIxvavelAppToAnotherMobileAppResponse>() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    dismissProgressDialog();
                    if ((volleyError.networkResponse != null && volleyError.networkResponse.statusCode == 401) || (volleyError.getMessage() != null && volleyError.getMessage().contains(getString(R.string.KServerErrorNoAuthentication)))) {
                        WCApiManager.getInstance().cancelRequestQueue();
                        showAlertDialogTokenFailed();
                    } else if (volleyError.getClass().equals(NoConnectionError.class)) {
                        WCApiManager.getInstance().cancelRequestQueue();
                        showAlertDialogNoConnection();
                    } else {
                        showAlertDialog();
                        getConnectionSettingsCoordonates();
                    }
                }

                @Override
                public void onResponse(LinkUnlinkIxvavelAppToAnotherMobileAppResponse linkUnlinkIxvavelAppToAnotherMobileAppResponse) {
                    Log.i("WCApplication", new GsonBuilder().setPrettyPrinting().create().toJson(linkUnlinkIxvavelAppToAnotherMobileAppResponse).toString());
                    if (linkUnlinkIxvavelAppToAnotherMobileAppResponse != null) {
                        WCPreferencesManager.getInstance().set("isGoogleFitConnected", true);
                        dialog.dismiss();
                    } else {
                        showAlertDialog();
                    }
                    getConnectionSettingsCoordonates();
                    dismissProgressDialog();
                }
            }, REQUEST_TAG_GET_CONNECTION_SETTINGS);
        }
    }

    /**
     * Sends the credentials typed in the partner dialog: the entered id number, the partner's site
     * id and the partner id, with null for the argument between id number and site id. Success and
     * failure both reload; failure first shows the server's message.
     */
    private void verifyPartnerCredentials(String idNumber, String siteId, String partnerId){
        showProgressDialog();
        String userId = WCPreferencesManager.getInstance().get("userId", null);
        String token = WCPreferencesManager.getInstance().get("token", null);
        String androidId = android.provider.Settings.Secure.getString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        VerifyPartnerCredentialsRequest verifyPartnerCredentialsRequest = new VerifyPartnerCredentialsRequest(token, androidId, userId, idNumber, null, siteId,  partnerId,  System.currentTimeMillis());

        WCApiManager.getInstance().verifyPartnerCredentials(verifyPartnerCredentialsRequest, new ResponseListener<VerifyPartnerCredentialsResponse>() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dismissProgressDialog();
                if (( volleyError.networkResponse != null && volleyError.networkResponse.statusCode == 401) || (volleyError.getMessage() != null && volleyError.getMessage().contains(getString(R.string.KServerErrorNoAuthentication)))) {
                    WCApiManager.getInstance().cancelRequestQueue();
                    showAlertDialogTokenFailed();
                } else if (volleyError.getClass().equals(NoConnectionError.class)) {
                    WCApiManager.getInstance().cancelRequestQueue();
                    showAlertDialogNoConnection();
                } else {
                    showAlertDialog();
                    getConnectionSettingsCoordonates();
                }
            }

            @Override
            public void onResponse(VerifyPartnerCredentialsResponse verifyPartnerCredentialsResponse) {
                Log.i("WCApplication", new GsonBuilder().setPrettyPrinting().create().toJson(verifyPartnerCredentialsResponse).toString());
                dismissProgressDialog();
                if(verifyPartnerCredentialsResponse.isSucceeded()){
                    getConnectionSettingsCoordonates();
                } else {
                    showAlertDialog(verifyPartnerCredentialsResponse.getMessage());
                    getConnectionSettingsCoordonates();
                }
            }
        }, REQUEST_TAG_GET_CONNECTION_SETTINGS);
    }

    /**
     * Removes the partner connection identified by its site id; the reload afterwards redraws the
     * switch from the server.
     */
    private void deauthorizePartner(String siteId){
        showProgressDialog();
        String userId = WCPreferencesManager.getInstance().get("userId", null);
        String token = WCPreferencesManager.getInstance().get("token", null);
        String androidId = android.provider.Settings.Secure.getString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        DeauthorizePartnerRequest deauthorizePartnerRequest = new DeauthorizePartnerRequest(token, androidId, userId, siteId, System.currentTimeMillis());

        WCApiManager.getInstance().deauthorizePartner(deauthorizePartnerRequest, new ResponseListener<DeauthorizePartnerResponse>() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dismissProgressDialog();
                if (( volleyError.networkResponse != null && volleyError.networkResponse.statusCode == 401) || (volleyError.getMessage() != null && volleyError.getMessage().contains(getString(R.string.KServerErrorNoAuthentication)))) {
                    WCApiManager.getInstance().cancelRequestQueue();
                    showAlertDialogTokenFailed();
                } else if (volleyError.getClass().equals(NoConnectionError.class)) {
                    WCApiManager.getInstance().cancelRequestQueue();
                    showAlertDialogNoConnection();
                } else {
                    showAlertDialog();
                    getConnectionSettingsCoordonates();
                }
            }

            @Override
            public void onResponse(DeauthorizePartnerResponse deauthorizePartnerResponse) {
                Log.i("WCApplication", new GsonBuilder().setPrettyPrinting().create().toJson(deauthorizePartnerResponse).toString());
                dismissProgressDialog();
                if(deauthorizePartnerResponse.isSucceeded()){
                    getConnectionSettingsCoordonates();
                } else {
                    showAlertDialog(deauthorizePartnerResponse.getMessage());
                    getConnectionSettingsCoordonates();
                }
            }
        }, REQUEST_TAG_GET_CONNECTION_SETTINGS);
    }

    /**
     * Asks the server for a Fitbit authorization URL and opens it in a full-screen WebView dialog
     * with JavaScript on. A null result or an empty URL shows the generic alert and reloads
     * instead.
     */
    private void fitbitAuthorize(final SwitchCompat switchButton){
        showProgressDialog();
        String token = WCPreferencesManager.getInstance().get("token", null);
        TokenBasedRequest tokenBasedRequest = new TokenBasedRequest(token, System.currentTimeMillis());

        WCApiManager.getInstance().fitbitAuthorize(tokenBasedRequest, new ResponseListener<AuthorizeResult>() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dismissProgressDialog();
                if (( volleyError.networkResponse != null && volleyError.networkResponse.statusCode == 401) || (volleyError.getMessage() != null && volleyError.getMessage().contains(getString(R.string.KServerErrorNoAuthentication)))) {
                    WCApiManager.getInstance().cancelRequestQueue();
                    showAlertDialogTokenFailed();
                } else if (volleyError.getClass().equals(NoConnectionError.class)) {
                    WCApiManager.getInstance().cancelRequestQueue();
                    showAlertDialogNoConnection();
                } else {
                    showAlertDialog();
                    getConnectionSettingsCoordonates();
                }
            }

            @Override
            public void onResponse(final AuthorizeResult authorizeResult) {
                Log.i("WCApplication", new GsonBuilder().setPrettyPrinting().create().toJson(authorizeResult).toString());
                if(authorizeResult != null && !Util.isNullOrEmpty(authorizeResult.getUrl())) {
                    final Dialog dialog = new Dialog(WCConnectionsSettingsActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
                    final WebView webView = new WebView(WCConnectionsSettingsActivity.this);
                    webView.loadUrl(authorizeResult.getUrl());
                    webView.getSettings().setJavaScriptEnabled(true);
                    webView.setWebViewClient(new WebViewClient() {
                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {

                            // A denied grant closes the dialog and unchecks the switch passed in
                            // by the partner row. isTouched is cleared first, so that uncheck does
                            // not open the partner dialog again.
                            if (url.contains("access_denied")) {
                                showAlertDialog("Access denied");
                                dialog.cancel();
                                isTouched = false;
                                switchButton.setChecked(false);
                            } else if ((!Util.isNullOrEmpty(authorizeResult.getFitbitCallback()) && url.startsWith(authorizeResult.getFitbitCallback())) || (Util.isNullOrEmpty(authorizeResult.getFitbitCallback()) && url.contains("/FitbitCallback?"))) {
                                // The callback is recognised either by the prefix the server
                                // supplied or, when it supplied none, by the path text above. The
                                // code is the value of the first query parameter: for a callback
                                // ending in ?code=abc&state=x, the text from the '?' is
                                // ?code=abc&state=x, its first '&' piece is ?code=abc, and the
                                // part after '=' is abc.
                                String substring = url.substring(url.indexOf('?'));
                                String[] params = substring.split("&");
                                if(params.length > 0) {
                                    String code = params[0].split("=")[1];
                                    fitbitCallback(code);
                                } else {
                                    switchButton.setChecked(false);
                                }
                                // The dialog closes once the code is taken, and fitbitCallback
                                // finishes the link on the server.
                                dialog.cancel();
                            }
                            // Returning the default lets the WebView keep loading every URL,
                            // including the callback page, while the dialog closes.
                            return super.shouldOverrideUrlLoading(view, url);
                        }

                        @Override
                        public void onPageFinished(WebView view, String url) {
                            super.onPageFinished(view, url);
                        }
                    });
                    dialog.setContentView(webView);
                    dialog.show();
                } else {
                    showAlertDialog();
                    getConnectionSettingsCoordonates();
                }
                // The progress dialog is dismissed once the WebView dialog is up, so the Fitbit
                // page is not covered by it.
                dismissProgressDialog();
            }
        }, REQUEST_TAG_GET_CONNECTION_SETTINGS);
    }

    /**
     * Sends the Fitbit code with the token, user id and ANDROID_ID; the settings reload after any
     * response, showing the server's message first when it reports failure.
     */
    private void fitbitCallback(String code){
        showProgressDialog();
        String token = WCPreferencesManager.getInstance().get("token", null);
        String userId = WCPreferencesManager.getInstance().get("userId", null);
        String androidId = android.provider.Settings.Secure.getString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        FitBitCallbackRequest fitBitCallbackRequest = new FitBitCallbackRequest(token, androidId, userId, code, System.currentTimeMillis());

        WCApiManager.getInstance().fitbitCallback(fitBitCallbackRequest, new ResponseListener<SucceededMessageResponse>() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dismissProgressDialog();
                if (( volleyError.networkResponse != null && volleyError.networkResponse.statusCode == 401) || (volleyError.getMessage() != null && volleyError.getMessage().contains(getString(R.string.KServerErrorNoAuthentication)))) {
                    WCApiManager.getInstance().cancelRequestQueue();
                    showAlertDialogTokenFailed();
                } else if (volleyError.getClass().equals(NoConnectionError.class)) {
                    WCApiManager.getInstance().cancelRequestQueue();
                    showAlertDialogNoConnection();
                } else {
                    showAlertDialog();
                    getConnectionSettingsCoordonates();
                }
            }

            @Override
            public void onResponse(SucceededMessageResponse succeededMessageResponse) {
                Log.i("WCApplication", new GsonBuilder().setPrettyPrinting().create().toJson(succeededMessageResponse).toString());
                if(!succeededMessageResponse.isSucceeded()) {
                    showAlertDialog(succeededMessageResponse.getMessage());
                }
                getConnectionSettingsCoordonates();
                dismissProgressDialog();
            }
        }, REQUEST_TAG_GET_CONNECTION_SETTINGS);
    }

    /**
     * Removes the Fitbit link on the server; both outcomes reload, a failure first showing the
     * server's message.
     */
    private void deauthorizeFitbit() {
        showProgressDialog();
        String token = WCPreferencesManager.getInstance().get("token", null);
        String userId = WCPreferencesManager.getInstance().get("userId", null);
        String androidId = android.provider.Settings.Secure.getString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        DeauthorizeFitbitRequest deauthorizeFitbitRequest = new DeauthorizeFitbitRequest(token, androidId, userId, System.currentTimeMillis());

        WCApiManager.getInstance().deauthorizeFitbit(deauthorizeFitbitRequest, new ResponseListener<DeauthorizePartnerResponse>() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dismissProgressDialog();
                if (( volleyError.networkResponse != null && volleyError.networkResponse.statusCode == 401) || (volleyError.getMessage() != null && volleyError.getMessage().contains(getString(R.string.KServerErrorNoAuthentication)))) {
                    WCApiManager.getInstance().cancelRequestQueue();
                    showAlertDialogTokenFailed();
                } else if (volleyError.getClass().equals(NoConnectionError.class)) {
                    WCApiManager.getInstance().cancelRequestQueue();
                    showAlertDialogNoConnection();
                } else {
                    showAlertDialog();
                    getConnectionSettingsCoordonates();
                }
            }

            @Override
            public void onResponse(DeauthorizePartnerResponse deauthorizePartnerResponse) {
                Log.i("WCApplication", new GsonBuilder().setPrettyPrinting().create().toJson(deauthorizePartnerResponse).toString());
                if(!deauthorizePartnerResponse.isSucceeded()) {
                    showAlertDialog(deauthorizePartnerResponse.getMessage());
                    getConnectionSettingsCoordonates();
                } else {
                    getConnectionSettingsCoordonates();
                }
                dismissProgressDialog();
            }
        }, REQUEST_TAG_GET_CONNECTION_SETTINGS);
    }

    /**
     * Opens Strava's authorization page in a full-screen WebView dialog with the client id and
     * redirect URI from Enums.StravaOptions, forcing the approval prompt each time. A denial
     * closes the dialog with an alert; a redirect carrying a code hands it to stravaTokenExchange.
     */
    private void stravaAuthorize(){

        final Dialog dialog = new Dialog(WCConnectionsSettingsActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
        final WebView webView = new WebView(WCConnectionsSettingsActivity.this);
        webView.loadUrl("https://www.strava.com/oauth/authorize?client_id=" + Enums.StravaOptions.clientId + "&response_type=code&redirect_uri=" + Enums.StravaOptions.callbackUrl + "&approval_prompt=force");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                if (url.contains("=access_denied")){
                    showAlertDialog("Access denied");
                    dialog.cancel();
                } else if (url.contains("&code=")) {
                    // The code is the text between the first and second '=' after the first '&',
                    // so it must be the parameter right after the first '&'. Example: a redirect
                    // ending in ?state=s&code=XYZ gives &code=XYZ, then XYZ.
                    String substring = url.substring(url.indexOf('&'));
                    String code = substring.split("=")[1];
                    stravaTokenExchange(code);
                    dialog.cancel();
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
        dialog.setContentView(webView);
        dialog.show();
    }

    /**
     * Sends the Strava code for the server to exchange; both outcomes reload, a failure first
     * showing the server's message.
     */
    private void stravaTokenExchange(String code){
        showProgressDialog();
        String token = WCPreferencesManager.getInstance().get("token", null);
        String userId = WCPreferencesManager.getInstance().get("userId", null);
        String androidId = android.provider.Settings.Secure.getString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        StravaTokenExchangeRequest stravaTokenExchangeRequest = new StravaTokenExchangeRequest(token, androidId, userId, code, System.currentTimeMillis());

        WCApiManager.getInstance().stravaTokenExchange(stravaTokenExchangeRequest, new ResponseListener<SucceededMessageResponse>() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dismissProgressDialog();
                if (( volleyError.networkResponse != null && volleyError.networkResponse.statusCode == 401) || (volleyError.getMessage() != null && volleyError.getMessage().contains(getString(R.string.KServerErrorNoAuthentication)))) {
                    WCApiManager.getInstance().cancelRequestQueue();
                    showAlertDialogTokenFailed();
                } else if (volleyError.getClass().equals(NoConnectionError.class)) {
                    WCApiManager.getInstance().cancelRequestQueue();
                    showAlertDialogNoConnection();
                } else {
                    showAlertDialog();
                    getConnectionSettingsCoordonates();
                }
            }

            @Override
            public void onResponse(SucceededMessageResponse succeededMessageResponse) {
                Log.i("WCApplication", new GsonBuilder().setPrettyPrinting().create().toJson(succeededMessageResponse).toString());
                if(!succeededMessageResponse.isSucceeded()) {
                    showAlertDialog(succeededMessageResponse.getMessage());
                    getConnectionSettingsCoordonates();
                } else {
                    getConnectionSettingsCoordonates();
                }
                dismissProgressDialog();
            }
        }, REQUEST_TAG_GET_CONNECTION_SETTINGS);
    }

    /**
     * Unlinks Strava on the server with the token, user id and ANDROID_ID; the reload afterwards
     * redraws the row.
     */
    private void disconnectStrava(){
        showProgressDialog();
        String token = WCPreferencesManager.getInstance().get("token", null);
        String userId = WCPreferencesManager.getInstance().get("userId", null);
        String androidId = android.provider.Settings.Secure.getString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        DisconnectPartnerRequest disconnectStravaRequest = new DisconnectPartnerRequest(token, androidId, userId, System.currentTimeMillis());

        WCApiManager.getInstance().disconnectStrava(disconnectStravaRequest, new ResponseListener<DeauthorizePartnerResponse>() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dismissProgressDialog();
                if (( volleyError.networkResponse != null && volleyError.networkResponse.statusCode == 401) || (volleyError.getMessage() != null && volleyError.getMessage().contains(getString(R.string.KServerErrorNoAuthentication)))) {
                    WCApiManager.getInstance().cancelRequestQueue();
                    showAlertDialogTokenFailed();
                } else if (volleyError.getClass().equals(NoConnectionError.class)) {
                    WCApiManager.getInstance().cancelRequestQueue();
                    showAlertDialogNoConnection();
                } else {
                    showAlertDialog();
                    getConnectionSettingsCoordonates();
                }
            }

            @Override
            public void onResponse(DeauthorizePartnerResponse deauthorizePartnerResponse) {
                Log.i("WCApplication", new GsonBuilder().setPrettyPrinting().create().toJson(deauthorizePartnerResponse).toString());
                if(!deauthorizePartnerResponse.isSucceeded()) {
                    showAlertDialog(deauthorizePartnerResponse.getMessage());
                    getConnectionSettingsCoordonates();
                } else {
                    getConnectionSettingsCoordonates();
                }
                dismissProgressDialog();
            }
        }, REQUEST_TAG_GET_CONNECTION_SETTINGS);
    }

    /**
     * Opens Runkeeper's authorization page in a WebView dialog, using the authorization page
     * itself as the redirect URI, so the code arrives on a URL starting with that same page.
     */
    private void runkeeperAuthorize(){

        final Dialog dialog = new Dialog(WCConnectionsSettingsActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
        final WebView webView = new WebView(WCConnectionsSettingsActivity.this);
        webView.loadUrl("https://runkeeper.com/apps/authorize?client_id=" + Enums.RunKeeperOptions.clientId + "&response_type=code&redirect_uri=https://runkeeper.com/apps/authorize");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                if (url.contains("?denied")){
                    showAlertDialog("Access denied");
                    dialog.cancel();
                } else if (url.contains("https://runkeeper.com/apps/authorize?code")) {
                    // The code is the text after the first '=' following the first '?', up to any
                    // next '=': a redirect ending in authorize?code=XYZ gives ?code=XYZ, then XYZ.
                    String substring = url.substring(url.indexOf('?'));
                    String code = substring.split("=")[1];
                    runkeeperTokenExchange(code);
                    dialog.cancel();
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
        dialog.setContentView(webView);
        dialog.show();
    }

    /**
     * Sends the code with the same redirect URI the authorize request used, which the OAuth 2.0
     * code exchange requires to match.
     */
    private void runkeeperTokenExchange(String code){
        showProgressDialog();
        String token = WCPreferencesManager.getInstance().get("token", null);
        String userId = WCPreferencesManager.getInstance().get("userId", null);
        String androidId = android.provider.Settings.Secure.getString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        RunkeeperTokenExchangeRequest runkeeperTokenExchangeRequest = new RunkeeperTokenExchangeRequest(token, androidId, userId, code, "https://runkeeper.com/apps/authorize", System.currentTimeMillis());

        WCApiManager.getInstance().runkeeperTokenExchange(runkeeperTokenExchangeRequest, new ResponseListener<SucceededMessageResponse>() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dismissProgressDialog();
                if (( volleyError.networkResponse != null && volleyError.networkResponse.statusCode == 401) || (volleyError.getMessage() != null && volleyError.getMessage().contains(getString(R.string.KServerErrorNoAuthentication)))) {
                    WCApiManager.getInstance().cancelRequestQueue();
                    showAlertDialogTokenFailed();
                } else if (volleyError.getClass().equals(NoConnectionError.class)) {
                    WCApiManager.getInstance().cancelRequestQueue();
                    showAlertDialogNoConnection();
                } else {
                    showAlertDialog();
                    getConnectionSettingsCoordonates();
                }
            }

            @Override
            public void onResponse(SucceededMessageResponse succeededMessageResponse) {
                Log.i("WCApplication", new GsonBuilder().setPrettyPrinting().create().toJson(succeededMessageResponse).toString());
                if(!succeededMessageResponse.isSucceeded()) {
                    showAlertDialog(succeededMessageResponse.getMessage());
                    getConnectionSettingsCoordonates();
                } else {
                    getConnectionSettingsCoordonates();
                }
                dismissProgressDialog();
            }
        }, REQUEST_TAG_GET_CONNECTION_SETTINGS);
    }

    /**
     * Unlinks Runkeeper on the server; both outcomes reload, which redraws its row.
     */
    private void disconnectRunkeeper(){
        showProgressDialog();
        String token = WCPreferencesManager.getInstance().get("token", null);
        String userId = WCPreferencesManager.getInstance().get("userId", null);
        String androidId = android.provider.Settings.Secure.getString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        DisconnectPartnerRequest disconnectPartnerRequest = new DisconnectPartnerRequest(token, androidId, userId, System.currentTimeMillis());

        WCApiManager.getInstance().disconnectRunkeeper(disconnectPartnerRequest, new ResponseListener<DeauthorizePartnerResponse>() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dismissProgressDialog();
                if (( volleyError.networkResponse != null && volleyError.networkResponse.statusCode == 401) || (volleyError.getMessage() != null && volleyError.getMessage().contains(getString(R.string.KServerErrorNoAuthentication)))) {
                    WCApiManager.getInstance().cancelRequestQueue();
                    showAlertDialogTokenFailed();
                } else if (volleyError.getClass().equals(NoConnectionError.class)) {
                    WCApiManager.getInstance().cancelRequestQueue();
                    showAlertDialogNoConnection();
                } else {
                    showAlertDialog();
                    getConnectionSettingsCoordonates();
                }
            }

            @Override
            public void onResponse(DeauthorizePartnerResponse deauthorizePartnerResponse) {
                Log.i("WCApplication", new GsonBuilder().setPrettyPrinting().create().toJson(deauthorizePartnerResponse).toString());
                if(!deauthorizePartnerResponse.isSucceeded()) {
                    showAlertDialog(deauthorizePartnerResponse.getMessage());
                    getConnectionSettingsCoordonates();
                } else {
                    getConnectionSettingsCoordonates();
                }
                dismissProgressDialog();
            }
        }, REQUEST_TAG_GET_CONNECTION_SETTINGS);
    }

    /**
     * Disconnects the social network named by a toggle's tag. On an authentication or connection
     * error it cancels every queued request through a filter that accepts all, then shows the
     * matching dialog. Other errors and both response outcomes reload, which turns the toggle back
     * on if the server still reports a token.
     */
    private void disconnectFromSocialMedia(String name){

        showProgressDialog();
        String token = WCPreferencesManager.getInstance().get("token", null);
        String userId = WCPreferencesManager.getInstance().get("userId", null);
        String androidId = android.provider.Settings.Secure.getString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        DisconnectFromSocialMediaRequest disconnectFromSocialMediaRequest = new DisconnectFromSocialMediaRequest(token, androidId, userId, name, System.currentTimeMillis());

        WCApiManager.getInstance().disconnectFromSocialMedia(disconnectFromSocialMediaRequest, new ResponseListener<DeauthorizePartnerResponse>() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dismissProgressDialog();
                if (( volleyError.networkResponse != null && volleyError.networkResponse.statusCode == 401) || (volleyError.getMessage() != null && volleyError.getMessage().contains(getString(R.string.KServerErrorNoAuthentication)))) {
                    WCApiManager.getInstance().getRequestQueue().cancelAll(new RequestQueue.RequestFilter() {
                        @Override
                        public boolean apply(Request<?> request) {
                            return true;
                        }
                    });
                    showAlertDialogTokenFailed();
                } else if (volleyError.getClass().equals(NoConnectionError.class)) {
                    WCApiManager.getInstance().getRequestQueue().cancelAll(new RequestQueue.RequestFilter() {
                        @Override
                        public boolean apply(Request<?> request) {
                            return true;
                        }
                    });
                    showAlertDialogNoConnection();
                } else {
                    showAlertDialog();
                    getConnectionSettingsCoordonates();
                }
            }

            @Override
            public void onResponse(DeauthorizePartnerResponse deauthorizePartnerResponse) {
                Log.i("WCApplication", new GsonBuilder().setPrettyPrinting().create().toJson(deauthorizePartnerResponse).toString());
                if(!deauthorizePartnerResponse.isSucceeded()) {
                    showAlertDialog(deauthorizePartnerResponse.getMessage());
                    getConnectionSettingsCoordonates();
                } else {
                    getConnectionSettingsCoordonates();
                }
                dismissProgressDialog();
            }
        }, REQUEST_TAG_GET_CONNECTION_SETTINGS);
    }

    /**
     * *********************************
     * Register with facebook
     * *********************************
     */
    CallbackManager callbackManager;

    /**
     * Registers a fresh callback on the shared LoginManager and starts a login asking for
     * publish_actions. The result reaches the callback through onActivityResult and
     * callbackManager: success passes the Facebook user id to connectToFacebook, while cancel and
     * error leave the toggle as it is until the next reload.
     */
    private void facebookAuthorize() {
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        connectToFacebook(loginResult.getAccessToken().getUserId());
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onError(FacebookException exception) {
                    }
                }
        );
        LoginManager.getInstance().logInWithPublishPermissions(this, Arrays.asList("publish_actions"));
    }

    /**
     * Every result goes to callbackManager first, so Facebook logins complete here. For the Fit
     * resolution, RESULT_OK reconnects mClient unless it is already connecting or connected, which
     * leads to the onConnected set in buildFitnessClient. Any other result marks the connection as
     * refused, which stops further resolution prompts and alerts.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_OAUTH) {
            if (resultCode == Activity.RESULT_OK) {
                if (!mClient.isConnecting() && !mClient.isConnected()) {
                    mClient.connect();
                }
            } else {
                googleFitConnectionRefuzed = true;
            }
        }
    }

    /**
     * Sends the Facebook user id from the login result; both outcomes reload, a failure first
     * showing the server's message.
     */
    private void connectToFacebook(String facebookIdentifier){
        showProgressDialog();
        String token = WCPreferencesManager.getInstance().get("token", null);
        String userId = WCPreferencesManager.getInstance().get("userId", null);
        String androidId = android.provider.Settings.Secure.getString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        ConnectToFacebookRequest connectToFacebookRequest = new ConnectToFacebookRequest(token, androidId, userId, facebookIdentifier, System.currentTimeMillis());

        WCApiManager.getInstance().connectToFacebook(connectToFacebookRequest, new ResponseListener<ConnectToFacebookResponse>() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dismissProgressDialog();
                if (( volleyError.networkResponse != null && volleyError.networkResponse.statusCode == 401) || (volleyError.getMessage() != null && volleyError.getMessage().contains(getString(R.string.KServerErrorNoAuthentication)))) {
                    WCApiManager.getInstance().cancelRequestQueue();
                    showAlertDialogTokenFailed();
                } else if (volleyError.getClass().equals(NoConnectionError.class)) {
                    WCApiManager.getInstance().cancelRequestQueue();
                    showAlertDialogNoConnection();
                } else {
                    showAlertDialog();
                    getConnectionSettingsCoordonates();
                }
            }

            @Override
            public void onResponse(ConnectToFacebookResponse connectToFacebookResponse) {
                Log.i("WCApplication", new GsonBuilder().setPrettyPrinting().create().toJson(connectToFacebookResponse).toString());
                if (!connectToFacebookResponse.isSuccess()) {
                    showAlertDialog(connectToFacebookResponse.getMessage());
                    getConnectionSettingsCoordonates();
                } else {
                    getConnectionSettingsCoordonates();
                }
                dismissProgressDialog();
            }
        }, REQUEST_TAG_GET_CONNECTION_SETTINGS);
    }

    /**
     * *********************************
     * Register with foursquare
     * *********************************
     */
    private void foursquareAuthorize() {
        // The toggle is turned back off with isTouched cleared, so this setChecked does not start
        // a disconnect; the toggle turns on only through the reload after the server accepts the
        // token.
        isTouched = false;
        ((SwitchCompat) findViewById(R.id.connections_social_media_toggle_foursquare)).setChecked(false);
        final Dialog dialog = new Dialog(WCConnectionsSettingsActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
        final WebView webView = new WebView(WCConnectionsSettingsActivity.this);
        // Asks for an implicit grant, response_type token, with the authenticate page as redirect,
        // so the access token comes back in the URL fragment after '#'.
        webView.loadUrl("https://foursquare.com/oauth2/authenticate?client_id=" + Enums.FoursquareOptions.clientId + "&response_type=token&redirect_uri=https://foursquare.com/oauth2/authenticate");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // A URL containing ?denied returns false: the WebView keeps loading and the dialog
                // stays open. A redirect with the fragment yields the token as the text between
                // the first and second '=': for authenticate#access_token=TOK that is TOK.
                if (!url.contains("?denied")) {
                    if (url.contains("https://foursquare.com/oauth2/authenticate#")) {
                        String accessToken = url.split("=")[1];
                        saveFoursquareInformation(accessToken);
                        dialog.cancel();
                    }else {
                        return super.shouldOverrideUrlLoading(view, url);
                    }
                }
                // After the token is taken this also returns false, so the WebView still loads the
                // redirect as the dialog closes.
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
        dialog.setContentView(webView);
        dialog.show();
    }

    /**
     * Sends the Foursquare access token to the server; both outcomes reload, which turns the
     * toggle on when the server now holds a token.
     */
    private void saveFoursquareInformation(String accessToken){

        showProgressDialog();
        String token = WCPreferencesManager.getInstance().get("token", null);
        String userId = WCPreferencesManager.getInstance().get("userId", null);
        String androidId = android.provider.Settings.Secure.getString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        ConnectToFoursquareRequest connectToFoursquareRequest = new ConnectToFoursquareRequest(token, androidId, userId, accessToken, System.currentTimeMillis());

        WCApiManager.getInstance().connectToFoursquare(connectToFoursquareRequest, new ResponseListener<ConnectToFoursquareResponse>() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dismissProgressDialog();
                if (( volleyError.networkResponse != null && volleyError.networkResponse.statusCode == 401) || (volleyError.getMessage() != null && volleyError.getMessage().contains(getString(R.string.KServerErrorNoAuthentication)))) {
                    WCApiManager.getInstance().cancelRequestQueue();
                    showAlertDialogTokenFailed();
                } else if (volleyError.getClass().equals(NoConnectionError.class)) {
                    WCApiManager.getInstance().cancelRequestQueue();
                    showAlertDialogNoConnection();
                } else {
                    showAlertDialog();
                    getConnectionSettingsCoordonates();
                }
            }

            @Override
            public void onResponse(ConnectToFoursquareResponse connectToFoursquareResponse) {
                Log.i("WCApplication", new GsonBuilder().setPrettyPrinting().create().toJson(connectToFoursquareResponse).toString());
                if (!connectToFoursquareResponse.isSuccess()) {
                    showAlertDialog(connectToFoursquareResponse.getMessage());
                    getConnectionSettingsCoordonates();
                } else {
                    getConnectionSettingsCoordonates();
                }
                dismissProgressDialog();
            }
        }, REQUEST_TAG_GET_CONNECTION_SETTINGS);
    }

    /**
     * *********************************
     * Register with twitter
     * *********************************
     */

    private void loginTwiter() {

        // Gets a request token off the main thread, since twitter4j makes a network call there,
        // using the consumer key and secret from Enums.TwitterOptions and the authorize URL as
        // callback. A TwitterException leaves the token null.
        new AsyncTask<Void, String, RequestToken>() {
            // Kept as a field so the access-token step runs on the same instance, configured with
            // the same consumer key and secret.
            Twitter twitter;
            @Override
            protected RequestToken doInBackground(Void... params) {
                ConfigurationBuilder configurationBuilder = new ConfigurationBuilder();
                configurationBuilder.setOAuthConsumerKey(Enums.TwitterOptions.clientId);
                configurationBuilder.setOAuthConsumerSecret(Enums.TwitterOptions.clientSecret);
                Configuration configuration = configurationBuilder.build();
                RequestToken oAuthRequestToken = null;
                twitter = new TwitterFactory(configuration).getInstance();
                try {
                    oAuthRequestToken = twitter.getOAuthRequestToken("https://api.twitter.com/oauth/authorize");
                } catch (TwitterException e) {
                    e.printStackTrace();
                }
                return oAuthRequestToken;
            }

            @Override
            protected void onPostExecute(final RequestToken requestToken) {
                super.onPostExecute(requestToken);
                if (requestToken == null) {
                    // No request token could be obtained, so the login page cannot be shown
                    ((SwitchCompat) findViewById(R.id.connections_social_media_toggle_twitter)).setChecked(false);
                    return;
                }
                final Dialog dialog = new Dialog(WCConnectionsSettingsActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
                final WebView webView = new WebView(WCConnectionsSettingsActivity.this);
                // The page shown is the request token's authentication URL; the WebView client
                // below watches for the redirect to the callback URL.
                webView.loadUrl(requestToken.getAuthenticationURL());
                webView.getSettings().setJavaScriptEnabled(true);
                webView.setWebViewClient(new WebViewClient()
                {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {

                        // After the user approves, the callback URL carries oauth_verifier. With a
                        // verifier, a second background task trades it and the request token for
                        // an access token, and true is returned so the WebView does not load the
                        // callback. Without one, the toggle is turned off.
                        if (url.contains("https://api.twitter.com/oauth/authorize")) {
                            Uri uri = Uri.parse(url);
                            final String verifier = uri.getQueryParameter("oauth_verifier");
                            if (requestToken != null && verifier != null) {
                                new AsyncTask<Void, String, twitter4j.auth.AccessToken>() {

                                    protected twitter4j.auth.AccessToken doInBackground(Void... params) {
                                        try {
                                            twitter4j.auth.AccessToken oAuthAccessToken = twitter.getOAuthAccessToken(requestToken, verifier);
                                            // A null access token and a TwitterException both end
                                            // in null, which onPostExecute treats as failure.
                                            if (oAuthAccessToken != null) {
                                                return oAuthAccessToken;
                                            }
                                        } catch (TwitterException e) {
                                            e.printStackTrace();
                                        }
                                        return null;
                                    }

                                    @Override
                                    protected void onPostExecute(twitter4j.auth.AccessToken accessToken) {
                                        // The dialog closes when the exchange ends, whatever the
                                        // result. Success passes the token, its secret and the
                                        // screen name to connectToTwitter; a null token turns the
                                        // toggle off.
                                        dialog.cancel();
                                        if (accessToken != null) {
                                            connectToTwitter(accessToken.getToken(), accessToken.getTokenSecret(), accessToken.getScreenName());
                                        } else {
                                            ((SwitchCompat) findViewById(R.id.connections_social_media_toggle_twitter)).setChecked(false);
                                        }
                                        super.onPostExecute(accessToken);
                                    }
                                }.execute();
                                return true;
                            } else {
                                ((SwitchCompat) findViewById(R.id.connections_social_media_toggle_twitter)).setChecked(false);
                            }
                        }else if (url.contains("error")){
                            // Any other URL containing error counts as a refusal: an alert shows
                            // and the toggle is turned off, while the dialog stays open.
                            showAlertDialog("Access denied");
                            ((SwitchCompat) findViewById(R.id.connections_social_media_toggle_twitter)).setChecked(false);
                        }
                        // Other URLs return false, so the WebView loads them normally.
                        return false;
                    }
                    @Override
                    public void onPageFinished(WebView view, String url)
                    {
                        super.onPageFinished(view, url);
                    }
                });
                dialog.setContentView(webView);
                // show() is wrapped so that an exception, for example when the activity's window
                // is gone by the time the task finishes, is only printed.
                try{
                    dialog.show();
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        }.execute();
    }

    /**
     * Sends the Twitter access token, secret and screen name to the server; both outcomes reload,
     * a failure first showing the server's message.
     */
    private void connectToTwitter(String accessToken, String accessTokenSecret, String twitterScreenName) {
        showProgressDialog();
        String token = WCPreferencesManager.getInstance().get("token", null);
        String userId = WCPreferencesManager.getInstance().get("userId", null);
        String androidId = android.provider.Settings.Secure.getString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        ConnectToTwitterRequest connectToTwitterRequest = new ConnectToTwitterRequest(token, androidId, userId,
                accessToken, accessTokenSecret, twitterScreenName, System.currentTimeMillis());

        WCApiManager.getInstance().connectToTwitter(connectToTwitterRequest, new ResponseListener<ConnectToTwitterResponse>() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dismissProgressDialog();
                if (( volleyError.networkResponse != null && volleyError.networkResponse.statusCode == 401) || (volleyError.getMessage() != null && volleyError.getMessage().contains(getString(R.string.KServerErrorNoAuthentication)))) {
                    WCApiManager.getInstance().cancelRequestQueue();
                    showAlertDialogTokenFailed();
                } else if (volleyError.getClass().equals(NoConnectionError.class)) {
                    WCApiManager.getInstance().cancelRequestQueue();
                    showAlertDialogNoConnection();
                } else {
                    showAlertDialog();
                    getConnectionSettingsCoordonates();
                }
            }

            @Override
            public void onResponse(ConnectToTwitterResponse connectToTwitterResponse) {
                Log.i("WCApplication", new GsonBuilder().setPrettyPrinting().create().toJson(connectToTwitterResponse).toString());
                if (!connectToTwitterResponse.isSuccess()) {
                    showAlertDialog(connectToTwitterResponse.getMessage());
                    getConnectionSettingsCoordonates();
                } else {
                    getConnectionSettingsCoordonates();
                }
                dismissProgressDialog();
            }
        }, REQUEST_TAG_GET_CONNECTION_SETTINGS);
    }

    /**
     * ArrayAdapter used only to inflate and bind partner rows, which getConnectionsSettings adds
     * one by one to a LinearLayout.
     */
    public class ListAdapter extends ArrayAdapter<PartnerOrDevice> {
        public ListAdapter(Context context, int textViewResourceId) {
            super(context, textViewResourceId);
        }

        public ListAdapter(Context context, int resource, List<PartnerOrDevice> items) {
            super(context, resource, items);
        }

        /**
         * Inflates the row layout when no view is passed, then binds the partner id, the main
         * description and a switch checked from isConnected. The switch state is set before this
         * row's listener is attached, so binding does not open the connect dialog.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            if (v == null) {
                LayoutInflater vi;
                vi = LayoutInflater.from(getContext());
                v = vi.inflate(R.layout.partners_and_devices_list_item, null);
            }
            // A null item leaves the row as inflated, with no switch listener.
            final PartnerOrDevice p = getItem(position);
            if (p != null) {
                TextView partnerId = (TextView) v.findViewById(R.id.partners_and_devices_list_item_id);
                TextView partnerDescription = (TextView) v.findViewById(R.id.partners_and_devices_list_item_text);
                final SwitchCompat isActiveSwitch = (SwitchCompat) v.findViewById(R.id.partners_and_devices_list_item_switch);

                if (partnerId != null) {
                    partnerId.setText(p.getPartnerId());
                }

                if (partnerDescription != null) {
                    partnerDescription.setText(p.getPartnerMainDescription());
                }
                if (isActiveSwitch != null) {
                   isActiveSwitch.setChecked(p.isConnected());
                    // The tag holds the partner id; the touch listener is the shared one that sets
                    // isTouched.
                    isActiveSwitch.setTag(p.getPartnerId());
                    isActiveSwitch.setOnTouchListener(onTouchListener);
                    isActiveSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                             // After a touch, the switch is held at the opposite of the partner's
                             // connected state, the value the toggle moved to, while a full-screen
                             // dialog asks to confirm. Title and button read Disconnect when
                             // connected and Connect otherwise, and the description is rendered
                             // from HTML.
                             if(isTouched) {
                                isActiveSwitch.setChecked(!p.isConnected());
                                 final Dialog dialog = new Dialog(WCConnectionsSettingsActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
                                 final View dialogLayout = getLayoutInflater().inflate(R.layout.partner_dialog_layout, null);
                                 ((TextView)dialogLayout.findViewById(R.id.partner_dialog_id)).setText(p.getPartnerId());
                                 ((TextView) dialogLayout.findViewById(R.id.partner_dialog_title)).setText((p.isConnected() ? "Disconnect from " : "Connect to ") + p.getPartnerShortName());
                                 ((TextView) dialogLayout.findViewById(R.id.partner_dialog_description)).setText(Html.fromHtml(p.getPartnerManageConnectionDescription()));
                                 ((TextView) dialogLayout.findViewById(R.id.partner_dialog_connect_button)).setText(p.isConnected() ? "Disconnect" : "Connect");

                                 // Cancel clears isTouched before restoring the switch, so that
                                 // setChecked does not reopen this dialog.
                                 TextView cancelConnectView = (TextView) dialogLayout.findViewById(R.id.partner_dialog_cancel_button);
                                 cancelConnectView.setOnClickListener(new View.OnClickListener() {

                                     @Override
                                     public void onClick(View v) {
                                         dialog.cancel();
                                         isTouched = false;
                                         isActiveSwitch.setChecked(p.isConnected());
                                     }
                                 });

                                 TextView connectTextView = (TextView) dialogLayout.findViewById(R.id.partner_dialog_connect_button);
                                 connectTextView.setOnClickListener(new View.OnClickListener() {

                                     @Override
                                     public void onClick(View v) {
                                         // The provider code picks the flow. For "MBO", a partner
                                         // not yet connected swaps the dialog to a credential form
                                         // whose connect button verifies the entered id with the
                                         // partner's site id and the shown partner id; a connected
                                         // one is deauthorized by site id at once. Codes matching
                                         // none of the branches do nothing, and the dialog stays
                                         // open.
                                         if(p.getThirdPartyProviderCode().equals("MBO")) {
                                             ((TextView) dialogLayout.findViewById(R.id.partner_dialog_title_mbo)).setText((p.isConnected() ? "Disconnect from " : "Connect to ") + p.getPartnerShortName());
                                             if(!p.isConnected()) {
                                                 ((LinearLayout) dialogLayout.findViewById(R.id.partner_dialog_connect)).setVisibility(View.GONE);
                                                 LinearLayout connectMBOLinearLayout = (LinearLayout) dialogLayout.findViewById(R.id.partner_dialog_connect_to_mbo);
                                                 connectMBOLinearLayout.setVisibility(View.VISIBLE);
                                                 ((TextView) dialogLayout.findViewById(R.id.partner_dialog_id_mbo)).setText(p.getPartnerId());
                                                 ((TextView) dialogLayout.findViewById(R.id.partner_dialog_description_mbo)).setText(p.getPartnerConnectWithDescription());
                                                 TextView cancelConnectMBOView = (TextView) dialogLayout.findViewById(R.id.partner_dialog_cancel_button_mbo);
                                                 cancelConnectMBOView.setOnClickListener(new View.OnClickListener() {
                                                     @Override
                                                     public void onClick(View v) {
                                                         dialog.cancel();
                                                     }
                                                 });
                                                 TextView connectMBOTextView = (TextView) dialogLayout.findViewById(R.id.partner_dialog_connect_button_mbo);
                                                 connectMBOTextView.setOnClickListener(new View.OnClickListener() {
                                                     @Override
                                                     public void onClick(View v) {
                                                         final String idNumber = ((EditText) dialogLayout.findViewById(R.id.partner_dialog_connect_mbo_id_input)).getText().toString();
                                                         // The partner id is read back from the form text,
                                                         // which was set from p.getPartnerId() above.
                                                         final String partnerId = ((TextView) dialogLayout.findViewById(R.id.partner_dialog_id_mbo)).getText().toString();
                                                         verifyPartnerCredentials(idNumber, p.getSiteId(), partnerId);
                                                         dialog.cancel();
                                                     }
                                                 });
                                             } else if (p.isConnected()) {
                                                 deauthorizePartner(p.getSiteId());
                                                 dialog.cancel();
                                             }

                                         }else if(p.getThirdPartyProviderCode().equals("GoogleFit")){
                                             if(!p.isConnected()) {
                                                 buildFitnessClient(dialog, false);
                                                 // The connect dialog stays open while Fit connects.
                                                 // linkIxvavelAppToAnotherMobileApp dismisses it
                                                 // when the link succeeds.
                                                 mClient.connect();
                                             } else {
                                                 // Disconnecting Fit builds the client in disconnect
                                                 // mode, connects it and closes the dialog at once;
                                                 // the unlink runs when the client connects.
                                                 buildFitnessClient(dialog, true);
                                                 mClient.connect();
                                                 dialog.dismiss();
                                             }
                                         } else if(p.getThirdPartyProviderCode().equals("Fitbit")){
                                             // Fitbit, Strava and RunKeeper follow one pattern:
                                             // connected partners are unlinked on the server,
                                             // others start authorization, and the confirm dialog
                                             // closes either way. Only fitbitAuthorize is given
                                             // the row's switch.
                                             if(p.isConnected()){
                                                 deauthorizeFitbit();
                                                 dialog.cancel();
                                             } else {
                                                 fitbitAuthorize(isActiveSwitch);
                                                 dialog.cancel();
                                             }
                                         }else if(p.getThirdPartyProviderCode().equals("Strava")){
                                             if(p.isConnected()){
                                                 disconnectStrava();
                                                 dialog.cancel();
                                             } else {
                                                 stravaAuthorize();
                                                 dialog.cancel();
                                             }
                                         }else if(p.getThirdPartyProviderCode().equals("RunKeeper")){
                                             if(p.isConnected()){
                                                 disconnectRunkeeper();
                                                 dialog.cancel();
                                             } else {
                                                 runkeeperAuthorize();
                                                 dialog.cancel();
                                             }
                                         }
                                     }
                                 });

                                 dialog.setContentView(dialogLayout);
                                 // A transparent window background lets only the inflated layout
                                 // show over the screen.
                                 dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                                 dialog.show();
                            }
                        }
                    });
                }
            }
            return v;
        }
    }
}
