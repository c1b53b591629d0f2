/*
 * Final logging screen for an activity: it collects when the activity happened, an optional place,
 * tagged friends, a verification choice, a privacy switch and three share toggles, then optionally
 * uploads the photo and submits a SelectActivityRequest. onCreate reads the extras passed in,
 * wires one click listener for the main buttons, and then calls getCustomActivityLocation,
 * setTimeData, setShareData and setPrivacyAndVerification in that order. The place, friends and
 * verification pickers are separate screens started for result and merged back in
 * onActivityResult. When no coordinates came with the photo, a fused location client fetches one
 * fix, with a 15 second timeout, before opening the places list. Logging runs uploadActivityPhoto,
 * then logActivity, and is guarded by mLogActivityPending and by disabling the log button until a
 * failure enables it again.
 */
package com.ixvavel.IxvavelMobileApp.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.gson.GsonBuilder;
import com.elravex.android.util.Util;
import com.ixvavel.IxvavelMobileApp.R;
import com.ixvavel.IxvavelMobileApp.api.WCApiManager;
import com.ixvavel.IxvavelMobileApp.api.model.request.SelectActivityRequest;
import com.ixvavel.IxvavelMobileApp.api.model.request.UserOrChildFileUploadRequest;
import com.ixvavel.IxvavelMobileApp.api.model.response.SelectActivityResponse;
import com.ixvavel.IxvavelMobileApp.api.model.response.UserOrChildFileUploadResponse;
import com.ixvavel.IxvavelMobileApp.api.volley.ResponseListener;
import com.ixvavel.IxvavelMobileApp.util.BitmapExifUtil;
import com.ixvavel.IxvavelMobileApp.util.BitmapUtil;
import com.ixvavel.IxvavelMobileApp.util.Enums;
import com.ixvavel.IxvavelMobileApp.util.TimeZonesUtil;
import com.ixvavel.IxvavelMobileApp.util.WCPreferencesManager;
import com.ixvavel.IxvavelMobileApp.widget.CustomDialog;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Implements the fused location callbacks itself, so the activity is both the client's connection
 * and failure listener and the listener passed to requestLocationUpdates and
 * removeLocationUpdates.
 */
public class WCLogActivityStepThreeActivity extends BaseModalActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

    /**
     * Each ++ takes the next value of the inherited counter, so the two tags differ from each
     * other and from any tag taken from that counter earlier. REQUEST_TAG_LOG_ACTIVITY marks the
     * log request so that logActivity can cancel a queued earlier one.
     */
    private static final long REQUEST_TAG_GET_PLACES = ++REQUEST_TAG_GENERATOR;
    private static final long REQUEST_TAG_LOG_ACTIVITY = ++REQUEST_TAG_GENERATOR;
    /**
     * Extra keys shared by the intent that opens this screen and by the result intents of the
     * places, friends and verification screens read in onActivityResult.
     */
    public static final String ACTIVITY_NAME = "activityName";
    public static final String ACTIVITY_ID = "activityId";
    public static final String ACTIVITY_DESCRIPTION = "activityDescription";
    public static final String ACTIVITY_WELLCOINS = "activityWellcoins";
    public static final String ACTIVITY_THIRD_PARTY_PROVIDER = "thirdPartyProvider";
    public static final String SELECTED_FRIEND_USERNAME = "selectedFriendUsername";
    public static final String SELECTED_VERIFICATION_OPTION = "selectedVerificationOption";
    public static final String ACTIVITY_PHOTO = "activityPhoto";
    public static final String ACTIVITY_HAS_PHOTO = "activityHasPhoto";
    public static final String LOCATION_NAME = "locationName";
    public static final String LOCATION_IS_PARTNER = "locationIsPartner";
    public static final String LOCATION_ID = "locationId";
    public static final String LOCATION_FOURSQUARE_ID = "locationFoursquareId";
    public static final String TAGGED_FRIEND_NAME = "taggedFriendName";
    public static final String TAGGED_FRISNDS_IDS = "taggedFriendsIds";
    public static final String IMAGE_LATITUDE = "imageLatitude";
    public static final String IMAGE_LONGITUDE = "imageLongitude";
    public static final String ACTIVITY_AMOUNT = "activityAmount";
    public static final String IS_TUTORIAL = "isTutorial";

    /**
     * Counter for startActivityForResult request codes. Starting at 0, it gives PLACES_TAG 1,
     * FRIENDS_TAG 2 and VERIFICATION_TAG 3, which lets onActivityResult tell the three pickers
     * apart.
     */
    public static int TAG_GENERATOR = 0;
    private static final int PLACES_TAG = ++TAG_GENERATOR;
    private static final int FRIENDS_TAG = ++TAG_GENERATOR;
    private static final int VERIFICATION_TAG = ++TAG_GENERATOR;

    /**
     * Social-share bonus shown in the share row, kept between 0 and 3 by the toggle handlers.
     * Because it is static it outlives a single instance, so onCreate resets it to 0 before
     * setShareData counts the connected accounts.
     */
    private static int mShareWellcoins = 0;

    private GoogleApiClient mGoogleApiClient;

    /**
     * Coordinates passed in from the photo. When both are set and neither is the literal text
     * null, the place picker opens with them and the location client is skipped.
     */
    private String mLatitude;
    private String mLongitude;
    private String mActivityId;
    private String mLocationName;
    private String mLocationId;
    private String mLocationFoursquareId;
    private String mDescription;
    private String mVerificationUsername;
    /**
     * Verification choice as a display string. setPrivacyAndVerification always assigns it during
     * onCreate, and validationOption maps it to the numeric code sent to the server.
     */
    private String mSelectedVerificationOption;
    /**
     * True when the third-party provider extra allows that provider to verify the activity; it
     * then becomes the default verification unless the community default applies first.
     */
    private boolean mIsFitbitValid;
    /**
     * Path or Uri string of the chosen photo. uploadActivityPhoto decodes it, and on a tutorial
     * success it is compared with mImagesToDelete and handed to the home screen.
     */
    private String mSelectedPhotoPath;
    private boolean mHasPhoto;
    private boolean mIsTutorial;
    /**
     * While true, tagging and the verification picker are blocked, and validationOption sends 3
     * whatever mSelectedVerificationOption holds.
     */
    private boolean mIsPrivate;
    /**
     * Moment the activity happened. It is set in setTimeData and clamped in logActivity to the
     * last 24 hours before being formatted as UTC.
     */
    private Calendar mSelectedDate;
    private CoordinatorLayout mCoordinatorLayout;
    private Location mCurrentLocation;
    private LocationListener locationListener;
    private Handler mHandler;
    private long mAmount;
    private LocationRequest mLocationRequest;
    private ArrayList<String> mTaggedIds;
    /**
     * Uris of images deleted after a successful log. In the tutorial the selected photo is kept
     * out of that deletion.
     */
    public static ArrayList<Uri> mImagesToDelete;
    /**
     * Set while a log request is in flight, so a second call to logActivity sends nothing. It is
     * cleared on every failure path but stays set after success, when the screen navigates away.
     */
    private boolean mLogActivityPending;
    /**
     * Set by onStop when it tears down a connecting or connected location client, so that onResume
     * restarts the location request.
     */
    private boolean mLocationRequestPending;

    /**
     * Permission request codes, routed through onRequestPermissionsResult. They are kept separate
     * from the activity-result codes above, which arrive in onActivityResult instead.
     */
    private final int REQUEST_PERMISSION_READ_EXTERNAL_STORAGE = 0;
    private final int REQUEST_PERMISSION_ACCESS_LOCATION = 1;

    /**
     * Timeout posted 15 seconds after onConnected. If no fix has cancelled it by then, it closes
     * progress, tells the user, stops updates and disconnects. The isConnected check makes it do
     * nothing once onLocationChanged or onStop has already disconnected.
     */
    private final Runnable mExpiredRunnable = new Runnable() {
        @Override
        public void run() {
            if (mGoogleApiClient.isConnected()) {
                dismissProgressDialog();
                showAlertDialog("Unable to get location.");

                LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, WCLogActivityStepThreeActivity.this);
                mGoogleApiClient.disconnect();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log_activity_step_three);

        mCoordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);

        Intent intent = getIntent();

        mIsPrivate = false;
        mShareWellcoins = 0;

        if (intent.hasExtra(ACTIVITY_NAME)) {
            ((TextView) findViewById(R.id.activity_log_three_activity_name)).setText(intent.getStringExtra(ACTIVITY_NAME));
        }

        // Empty strings are ignored, so the fields stay null and tapping the location row falls
        // back to fetching a fix.
        if (intent.hasExtra(IMAGE_LATITUDE) && !Util.isNullOrEmpty(intent.getStringExtra(IMAGE_LATITUDE))) {
            mLatitude = intent.getStringExtra(IMAGE_LATITUDE);
        }

        if (intent.hasExtra(IMAGE_LONGITUDE) && !Util.isNullOrEmpty(intent.getStringExtra(IMAGE_LONGITUDE))) {
            mLongitude = intent.getStringExtra(IMAGE_LONGITUDE);
        }

        if (intent.hasExtra(ACTIVITY_ID)) {
            mActivityId = intent.getStringExtra(ACTIVITY_ID);
        }

        if (intent.hasExtra(ACTIVITY_AMOUNT)) {
            // The extra must be a decimal string, because Long.valueOf throws
            // NumberFormatException for a null or non-numeric value.
            mAmount = Long.valueOf(intent.getStringExtra(ACTIVITY_AMOUNT));
        }

        TextView descriptionTextView = ((TextView) findViewById(R.id.activity_log_three_activity_description));
        // With no description the text view is hidden and mDescription stays null in the request.
        if (intent.hasExtra(ACTIVITY_DESCRIPTION) && !Util.isNullOrEmpty(intent.getStringExtra(ACTIVITY_DESCRIPTION))) {
            descriptionTextView.setText(intent.getStringExtra(ACTIVITY_DESCRIPTION));
            mDescription = intent.getStringExtra(ACTIVITY_DESCRIPTION);
        } else {
            descriptionTextView.setVisibility(View.GONE);
        }

        if (intent.hasExtra(ACTIVITY_WELLCOINS)) {
            ((TextView) findViewById(R.id.activity_log_three_activity_wellcoins)).setText(intent.getStringExtra(ACTIVITY_WELLCOINS));
        }

        if (intent.hasExtra(ACTIVITY_THIRD_PARTY_PROVIDER)) {
            mIsFitbitValid = intent.getBooleanExtra(ACTIVITY_THIRD_PARTY_PROVIDER,false);
        }

        if (intent.hasExtra(ACTIVITY_PHOTO)) {
            mSelectedPhotoPath = intent.getStringExtra(ACTIVITY_PHOTO);
        }

        LinearLayout imageLayout = (LinearLayout) findViewById(R.id.activity_log_image_layout);

        if (intent.hasExtra(ACTIVITY_HAS_PHOTO)) {
            mHasPhoto= intent.getBooleanExtra(ACTIVITY_HAS_PHOTO,false);
        } else {
            mHasPhoto = false;
        }

        if (intent.hasExtra(IS_TUTORIAL)) {
            mIsTutorial = intent.getBooleanExtra(IS_TUTORIAL,false);
        }

        // mHasPhoto stays true only when step two's static bitmap also exists. Otherwise the
        // thumbnail row is hidden and logging skips the upload.
        if (WCLogActivityStepTwoActivity.mPhoto != null && mHasPhoto) {
            // From API 23 reading storage needs a runtime grant, so the thumbnail appears only
            // once requestUserPermission finds that grant or obtains it.
            if (Build.VERSION.SDK_INT >= 23) {
                requestUserPermission(Manifest.permission.READ_EXTERNAL_STORAGE, REQUEST_PERMISSION_READ_EXTERNAL_STORAGE);
            } else {
                setImageThumbnail();
            }
        } else {
            mHasPhoto = false;
            imageLayout.setVisibility(View.GONE);
        }

        // One listener serves six buttons and dispatches on the view id.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.activity_log_three_location_layout:
                        // A coordinate equal to the text null counts as missing, just like an
                        // empty one. Without coordinates a fix is fetched instead: the location
                        // permission is checked on API 23 and later, then onButtonPlacePressed
                        // connects the client, and onLocationChanged opens the same places screen.
                        if (!Util.isNullOrEmpty(mLatitude) && !mLatitude.equals("null") && !Util.isNullOrEmpty(mLongitude) && !mLongitude.equals("null")) {
                            Intent locationIntent = new Intent(WCLogActivityStepThreeActivity.this, WCPlacesListActivity.class);
                            locationIntent.putExtra("latitude", mLatitude);
                            locationIntent.putExtra("longitude", mLongitude);
                            locationIntent.putExtra("activityId", mActivityId);
                            startActivityForResult(locationIntent, PLACES_TAG);
                        } else {
                            if (Build.VERSION.SDK_INT >= 23) {
                                requestUserPermission(Manifest.permission.ACCESS_FINE_LOCATION, REQUEST_PERMISSION_ACCESS_LOCATION);
                            } else {
                                onButtonPlacePressed();
                            }
                        }
                        break;
                    case R.id.activity_log_three_people_layout:
                        // Tagging is refused while the activity is private. This mirrors the
                        // privacy switch, which refuses to turn on while anyone is tagged.
                        if (!mIsPrivate) {
                            Intent friendsIntent = new Intent(WCLogActivityStepThreeActivity.this, WCFriendsListActivity.class);
                            friendsIntent.putStringArrayListExtra("taggedFriendsIds", mTaggedIds);
                            friendsIntent.putExtra("activityId", mActivityId);
                            startActivityForResult(friendsIntent, FRIENDS_TAG);
                        } else {
                            showAlertDialog("You can't tag people if the activity is private.");
                        }
                        break;
                    case R.id.activity_log_three_verification_button:
                        // While the activity is private the verification picker does not open, and
                        // no message is shown.
                        if (!mIsPrivate) {
                            Intent verificationIntent = new Intent(WCLogActivityStepThreeActivity.this, WCActivityVerificationActivity.class);
                            verificationIntent.putExtra("vitbitValid",mIsFitbitValid);
                            verificationIntent.putExtra("hasPhoto",mHasPhoto);
                            verificationIntent.putExtra("selectedVerificationOption", mSelectedVerificationOption);
                            if (mTaggedIds != null && !mTaggedIds.isEmpty()) {
                                verificationIntent.putStringArrayListExtra("taggedFriends", mTaggedIds);
                            }
                            startActivityForResult(verificationIntent, VERIFICATION_TAG);
                        }
                        break;
                    case R.id.activity_log_three_log:
                        // The button is disabled first so repeated taps cannot start a second
                        // upload. Every path that ends without success enables it again.
                        v.setEnabled(false);
                        ImageView swarmImage = (ImageView) findViewById(R.id.activity_log_three_share_swarm);
                        // With the swarm toggle on, a place is required; any one of the location
                        // id, its external id or its name is enough.
                        if (swarmImage.getTag().equals(true)) {
                            if (mLocationId != null || mLocationFoursquareId != null || mLocationName != null) {
                                // With a photo, the upload runs first and its result supplies the
                                // file name and hash to logActivity. Without a photo, logActivity
                                // is called with nulls.
                                if (mHasPhoto) {
                                    uploadActivityPhoto();
                                } else {
                                    logActivity(null, null);
                                }
                            } else {
                                showAlertDialog("Please add a location for this activity to share on Swarm!");
                                findViewById(R.id.activity_log_three_log).setEnabled(true);
                            }
                        } else {
                            if (mHasPhoto) {
                                uploadActivityPhoto();
                            } else {
                                logActivity(null, null);
                            }
                        }
                        break;
                    case R.id.activity_log_three_back:
                        finish();
                        break;
                    case R.id.activity_log_three_cancel:
                        // Cancel leaves through CLEAR_TOP and SINGLE_TOP, which bring back an
                        // existing instance of the target and finish the screens above it in the
                        // task, including this one. In tutorial mode the home screen's tutorial
                        // flags are cleared first. Otherwise the target is
                        // BaseMenuActivity.className, or home when that is null.
                        Intent intent = null;
                        if (mIsTutorial) {
                            WCHomeActivity.mIsTutorial = false;
                            WCHomeActivity.mIsTutorialFinished = false;
                            intent = new Intent(WCLogActivityStepThreeActivity.this, WCHomeActivity.class);
                        } else {
                            if (BaseMenuActivity.className != null) {
                                intent = new Intent(WCLogActivityStepThreeActivity.this, BaseMenuActivity.className);
                            } else {
                                intent = new Intent(WCLogActivityStepThreeActivity.this, WCHomeActivity.class);
                            }
                        }
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                        break;
                    default:
                        break;
                }
            }
        };

        findViewById(R.id.activity_log_three_location_layout).setOnClickListener(onClickListener);
        findViewById(R.id.activity_log_three_people_layout).setOnClickListener(onClickListener);
        findViewById(R.id.activity_log_three_verification_button).setOnClickListener(onClickListener);
        findViewById(R.id.activity_log_three_log).setOnClickListener(onClickListener);
        findViewById(R.id.activity_log_three_back).setOnClickListener(onClickListener);
        findViewById(R.id.activity_log_three_cancel).setOnClickListener(onClickListener);

        // Order matters here: setPrivacyAndVerification reads mHasPhoto, mIsFitbitValid and
        // mIsTutorial, all of which are set above.
        getCustomActivityLocation(intent);

        setTimeData();

        setShareData();

        setPrivacyAndVerification();

        // The tutorial overlay appears after a 500 ms delay. Skip goes home with isTutorial false,
        // while OK only hides the overlay.
        if (mIsTutorial) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    findViewById(R.id.tutorial_log_activity_layout).setVisibility(View.VISIBLE);
                    findViewById(R.id.tutorial_skip).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(WCLogActivityStepThreeActivity.this, WCHomeActivity.class);
                            intent.putExtra("isTutorial", false);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(intent);
                            WCHomeActivity.mIsTutorial = false;
                        }
                    });

                    findViewById(R.id.tutorial_log_activity_3_ok).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            findViewById(R.id.tutorial_log_activity_layout).setVisibility(View.GONE);
                        }
                    });
                }
            }, 500);
        }
    }

    /**
     * Shows the bitmap held in step two's static field. It runs only after the storage permission
     * check passes, or directly on API levels below 23.
     */
    private void setImageThumbnail() {
        LinearLayout imageLayout = (LinearLayout) findViewById(R.id.activity_log_image_layout);
        ImageView activityPhoto = (ImageView) findViewById(R.id.activity_log_three_activity_photo);
        activityPhoto.setImageBitmap(WCLogActivityStepTwoActivity.mPhoto);
        activityPhoto.setVisibility(View.VISIBLE);
        imageLayout.setVisibility(View.VISIBLE);
    }

    /**
     * When the permission is already granted, the action for requestCode runs at once: the
     * thumbnail for storage, the client connect for location. Otherwise the inherited
     * requestPermission helper asks the user, and the action waits for onRequestPermissionsResult.
     */
    private void requestUserPermission(String permission, int requestCode) {
        int permissionCheck = ContextCompat.checkSelfPermission(this,
                permission);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            requestPermission(permission, requestCode, "Allow permissions to be able to add a location", mCoordinatorLayout);
        } else {
            switch (requestCode) {
                case REQUEST_PERMISSION_READ_EXTERNAL_STORAGE:
                    setImageThumbnail();
                    break;
                case REQUEST_PERMISSION_ACCESS_LOCATION:
                    onButtonPlacePressed();
                    break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PERMISSION_READ_EXTERNAL_STORAGE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setImageThumbnail();
                } else {
                    mHasPhoto = false;
                }
                break;
            case REQUEST_PERMISSION_ACCESS_LOCATION:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // The client is rebuilt before connecting, so onButtonPlacePressed connects a
                    // fresh client.
                    setupLocationClient();
                    onButtonPlacePressed();
                    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                } else {
                    // On denial no fix can be fetched, so only a snackbar with white text is
                    // shown.
                    final Snackbar snackbar = Snackbar.make(mCoordinatorLayout, "Allow permissions to be able to add a location", Snackbar.LENGTH_LONG);
                    View snackbarView = snackbar.getView();
                    TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
                    textView.setTextColor(Color.WHITE);
                    snackbar.show();
                }
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Only a client that is connecting or connected is torn down. Updates are removed if it is
        // connected, the client is disconnected, the timeout is cancelled and progress is closed.
        // mLocationRequestPending then makes onResume start over, so leaving the app mid-request
        // does not lose the request.
        if (mGoogleApiClient != null && (mGoogleApiClient.isConnected() || mGoogleApiClient.isConnecting())) {
            LocationManager locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
            if (mGoogleApiClient.isConnected()) {
                LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            }
            mGoogleApiClient.disconnect();
            if (mHandler != null) {
                mHandler.removeCallbacks(mExpiredRunnable);
            }
            dismissProgressDialog();
            mLocationRequestPending = true;
            this.locationListener = null;
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Starts the fix request, shows progress and arms the 15 second timeout. mHandler is
        // recreated on each connection, so only the latest timeout is tracked for cancelling.
        if (mGoogleApiClient.isConnected()) {
            startLocationUpdates();
            showProgressDialog();

            mHandler = new Handler();
            mHandler.postDelayed(mExpiredRunnable, 15000);
        } else if (mGoogleApiClient.isConnecting()) {
            Log.i("Location", "connecting..");
        } else {
            mGoogleApiClient.connect();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        dismissProgressDialog();
        mGoogleApiClient.disconnect();

        mHandler.removeCallbacks(mExpiredRunnable);
    }

    protected void startLocationUpdates() {
        // Uses mLocationRequest from setupLocationClient, with this activity as the listener. The
        // client must already be connected, which onConnected checks before calling this.
        LocationServices.FusedLocationApi.requestLocationUpdates(
                mGoogleApiClient, mLocationRequest, this);
    }

    @Override
    public void onLocationChanged(Location location) {
        mCurrentLocation = location;

        if (mCurrentLocation != null) {
            Intent locationIntent = new Intent(WCLogActivityStepThreeActivity.this, WCPlacesListActivity.class);
            locationIntent.putExtra("latitude", String.valueOf(mCurrentLocation.getLatitude()));
            locationIntent.putExtra("longitude", String.valueOf(mCurrentLocation.getLongitude()));
            locationIntent.putExtra("activityId", mActivityId);
            startActivityForResult(locationIntent, PLACES_TAG);

            if (mGoogleApiClient.isConnected()) {
                LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
                mGoogleApiClient.disconnect();

                mHandler.removeCallbacks(mExpiredRunnable);
            }
        }

        // Progress closes even for a null location; updates then keep running until a real fix
        // arrives or the timeout fires.
        dismissProgressDialog();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs after onCreate, so this is where the first client is built. Any client
        // that is neither connecting nor connected is replaced.
        if (mGoogleApiClient == null || !(mGoogleApiClient.isConnected() || mGoogleApiClient.isConnecting())) {
            setupLocationClient();
        }
        if (mLocationRequestPending) {
            mLocationRequestPending = false;
            onButtonPlacePressed();
        }
    }

    /**
     * Rebuilt on resume unless the current client is connecting or connected. Connecting happens
     * only on demand through onButtonPlacePressed.
     */
    private void setupLocationClient() {
        // The interval is 100000 ms (100 s) and the fastest interval 50000 ms (50 s), at high
        // accuracy. Only the first fix is kept, since onLocationChanged removes updates after it.
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(100000);
        mLocationRequest.setFastestInterval(50000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        buildGoogleApiClient();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        dismissProgressDialog();

        showAlertDialog("Location not found.");
    }

    /**
     * Only connects; the location request itself starts in onConnected. mGoogleApiClient must be
     * non-null, which onResume and the permission-grant path both ensure.
     */
    private void onButtonPlacePressed() {
        mGoogleApiClient.connect();
    }

    /**
     * Builds a client with the location API and this activity as its connection and failure
     * callbacks, but does not connect it.
     */
    protected synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Places result: stores the name, id and external id, turns the row gold and shows +3 for
        // a partner place. For any other place the wellcoins label keeps its text and only changes
        // color and icon.
        if (requestCode == PLACES_TAG) {
            if (resultCode == RESULT_OK) {
                mLocationName = data.getStringExtra(LOCATION_NAME);
                mLocationId = data.getStringExtra(LOCATION_ID);
                mLocationFoursquareId = data.getStringExtra(LOCATION_FOURSQUARE_ID);
                boolean isPartner = data.getBooleanExtra(LOCATION_IS_PARTNER, false);
                ImageView imageViewPlace = (ImageView) findViewById(R.id.activity_log_three_location_image);
                imageViewPlace.setImageDrawable(getResources().getDrawable(R.drawable.place_icon_gold));
                ((TextView) findViewById(R.id.activity_log_three_location_name)).setText(mLocationName);
                TextView textWellcoins = (TextView) findViewById(R.id.activity_log_three_location_wellcoins);
                if (isPartner) {
                    textWellcoins.setText("+3");
                }
                textWellcoins.setTextColor(getResources().getColor(R.color.KColorYellow));
                textWellcoins.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ixvavel_small_gold), null);
            }
        } else if (requestCode == FRIENDS_TAG) {
            if (resultCode == RESULT_OK) {

                // This list replaces any earlier selection, and becomes null if the result omits
                // it.
                mTaggedIds = data.getStringArrayListExtra(TAGGED_FRISNDS_IDS);
                TextView textTagPeople = (TextView) findViewById(R.id.activity_log_three_people_name);
                ImageView imageViewTagged = (ImageView) findViewById(R.id.activity_log_three_people_image);

                // A single friend's name is shortened to every word but the last, plus the last
                // word's first letter: Alpha Beta Gamma shows as Alpha Beta G, and a one-word name
                // is unchanged. Without a name, the number of tagged ids is shown, and an empty
                // list restores the add-people prompt.
                if (data.hasExtra(TAGGED_FRIEND_NAME)) {
                    String name = data.getStringExtra(TAGGED_FRIEND_NAME);
                    String[] splitName = name.split(" ");
                    String trimmedName = name;

                    if (splitName.length > 1) {
                        trimmedName = "";
                        for (int i = 0; i < splitName.length - 1; i++) {
                            trimmedName += splitName[i] + " ";
                        }
                        trimmedName += splitName[splitName.length - 1].substring(0, 1);
                    }

                    textTagPeople.setText(trimmedName);
                    imageViewTagged.setImageDrawable(getResources().getDrawable(R.drawable.friend_icon_gold));
                } else if (mTaggedIds != null && !mTaggedIds.isEmpty()) {
                    textTagPeople.setText(mTaggedIds.size() + " people added");
                    imageViewTagged.setImageDrawable(getResources().getDrawable(R.drawable.friend_icon_gold));
                } else {
                    textTagPeople.setText(getResources().getString(R.string.KTextAddPeople));
                    imageViewTagged.setImageDrawable(getResources().getDrawable(R.drawable.friend_icon_dark));
                }
            }

            // This refresh sits outside the resultCode check, so even a cancelled picker recolors
            // the people wellcoins label from the current mTaggedIds.
            TextView textViewWellcoins = (TextView) findViewById(R.id.activity_log_three_people_wellcoins);

            if (mTaggedIds != null && mTaggedIds.size() > 0) {
                textViewWellcoins.setTextColor(getResources().getColor(R.color.KColorYellow));
                textViewWellcoins.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        getResources().getDrawable(R.drawable.ixvavel_small_gold), null);
            } else {
                textViewWellcoins.setTextColor(getResources().getColor(R.color.KColorGrayListText2));
                textViewWellcoins.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        getResources().getDrawable(R.drawable.ixvavel_small_gray), null);
            }
        }

        // A friend username takes precedence over a named option. An option string outside the
        // three cases leaves the previous choice unchanged.
        if (requestCode == VERIFICATION_TAG && resultCode == RESULT_OK) {
            if (data.hasExtra(SELECTED_FRIEND_USERNAME)) {
                mVerificationUsername = data.getStringExtra(SELECTED_FRIEND_USERNAME);

                ((ImageView) findViewById(R.id.activity_log_three_verification_photo)).setImageDrawable(getResources().getDrawable(R.drawable.friend_circle_dark));
                ((TextView) findViewById(R.id.activity_log_three_verification_provider)).setText("Friend");
                mSelectedVerificationOption = "Friend";

            } else if (data.hasExtra(SELECTED_VERIFICATION_OPTION)) {

                String option = data.getStringExtra(SELECTED_VERIFICATION_OPTION);

                switch (option) {
                    case "Fitbit":
                        ((ImageView) findViewById(R.id.activity_log_three_verification_photo)).setImageDrawable(getResources().getDrawable(R.drawable.fitbit_dark));
                        ((TextView) findViewById(R.id.activity_log_three_verification_provider)).setText("Fitbit");
                        mSelectedVerificationOption = "Fitbit";
                        break;
                    case "Community":
                        ((ImageView) findViewById(R.id.activity_log_three_verification_photo)).setImageDrawable(getResources().getDrawable(R.drawable.community_dark));
                        ((TextView) findViewById(R.id.activity_log_three_verification_provider)).setText("Community");
                        mSelectedVerificationOption = "Community";
                        break;
                    case "None":
                        ((ImageView) findViewById(R.id.activity_log_three_verification_photo)).setImageDrawable(getResources().getDrawable(R.drawable.none_dark));
                        ((TextView) findViewById(R.id.activity_log_three_verification_provider)).setText("None");
                        mSelectedVerificationOption = "None";
                        break;
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shows the current time in the zone named by the timezone preference, looked up through
     * TimeZonesUtil.timeZoneMap, and opens a date and time dialog on tap. The dialog allows only
     * moments from the same clock time yesterday up to now, and its Done button stores the choice
     * in mSelectedDate.
     */
    private void setTimeData() {
        final String timeZone = WCPreferencesManager.getInstance().get("timezone", null);
        new TimeZonesUtil();

        final TextView timeTextView = ((TextView) findViewById(R.id.activity_log_three_time));
        // hh:mma gives a 12-hour time with an AM/PM marker, lowercased for display, so 14:05 shows
        // as Today, 02:05pm.
        final DateFormat df = new SimpleDateFormat("hh:mma");
        df.setTimeZone(TimeZone.getTimeZone(TimeZonesUtil.timeZoneMap.get(timeZone)));
        Calendar today = Calendar.getInstance(TimeZone.getTimeZone(TimeZonesUtil.timeZoneMap.get(timeZone)));
        String reportDate = df.format(today.getTime()).toLowerCase();
        timeTextView.setText("Today, " + reportDate);

        // Kept across dialog openings so the dialog reopens at the last chosen moment; it defaults
        // to now.
        if (mSelectedDate == null) {
            mSelectedDate = Calendar.getInstance(TimeZone.getTimeZone(TimeZonesUtil.timeZoneMap.get(timeZone)));
        }

        timeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(WCLogActivityStepThreeActivity.this);
                LayoutInflater inflater = getLayoutInflater();
                final View dialogLayout = inflater.inflate(R.layout.date_time_picker_layout, null);

                final DatePicker datePicker = (DatePicker) dialogLayout.findViewById(R.id.datePicker);

                // currentDate and minDate are created moments apart and normally share hour and
                // minute. minDate is moved back one day further down, after the listeners capture
                // it, so every callback sees yesterday.
                final Calendar currentDate = Calendar.getInstance(TimeZone.getTimeZone(TimeZonesUtil.timeZoneMap.get(timeZone)));

                final Calendar minDate = Calendar.getInstance(TimeZone.getTimeZone(TimeZonesUtil.timeZoneMap.get(timeZone)));

                final TimePicker timePicker = (TimePicker) dialogLayout.findViewById(R.id.timePicker);
                timePicker.setIs24HourView(false);

                // Only today and yesterday can be selected
                datePicker.init(mSelectedDate.get(Calendar.YEAR), mSelectedDate.get(Calendar.MONTH), mSelectedDate.get(Calendar.DAY_OF_MONTH),
                        new DatePicker.OnDateChangedListener() {
                            @Override
                            public void onDateChanged(DatePicker datePicker, int year, int month, int day) {
                                // Clamps each date field to the two allowed days. A year or month
                                // that matches neither day is replaced by today's. A day of month
                                // that matches neither snaps to today when it is later than
                                // today's day, and to yesterday otherwise: with today the 15th,
                                // picking the 10th moves to the 14th.
                                if (year != currentDate.get(Calendar.YEAR) && year != minDate.get(Calendar.YEAR)) {
                                    datePicker.updateDate(currentDate.get(Calendar.YEAR), month, day);
                                }
                                if (month != currentDate.get(Calendar.MONTH) && month != minDate.get(Calendar.MONTH)) {
                                    datePicker.updateDate(year, currentDate.get(Calendar.MONTH), day);
                                }
                                if (day != currentDate.get(Calendar.DAY_OF_MONTH) && day != minDate.get(Calendar.DAY_OF_MONTH)) {
                                    if (day > currentDate.get(Calendar.DAY_OF_MONTH)) {
                                        datePicker.updateDate(year, month, currentDate.get(Calendar.DAY_OF_MONTH));
                                    } else {
                                        datePicker.updateDate(year, month, minDate.get(Calendar.DAY_OF_MONTH));
                                    }
                                }

                                // Then the time is pulled into range. On today, a time after now
                                // becomes now; on yesterday, a time before yesterday's clock time
                                // becomes that time. With now at 14:30, 16:00 on today becomes
                                // 14:30.
                                if (day == currentDate.get(Calendar.DAY_OF_MONTH) && (timePicker.getCurrentHour() > currentDate.get(Calendar.HOUR_OF_DAY) ||
                                        (timePicker.getCurrentHour() == currentDate.get(Calendar.HOUR_OF_DAY) &&
                                                timePicker.getCurrentMinute() > currentDate.get(Calendar.MINUTE)))) {
                                    timePicker.setCurrentHour(currentDate.get(Calendar.HOUR_OF_DAY));
                                    timePicker.setCurrentMinute(currentDate.get(Calendar.MINUTE));
                                } else if (day == minDate.get(Calendar.DAY_OF_MONTH) && (timePicker.getCurrentHour() < minDate.get(Calendar.HOUR_OF_DAY) ||
                                        (timePicker.getCurrentHour() == minDate.get(Calendar.HOUR_OF_DAY) &&
                                                timePicker.getCurrentMinute() < minDate.get(Calendar.MINUTE)))) {
                                    timePicker.setCurrentHour(minDate.get(Calendar.HOUR_OF_DAY));
                                    timePicker.setCurrentMinute(minDate.get(Calendar.MINUTE));
                                }
                            }
                        });

                // Applied again after init so the picker shows mSelectedDate; the bounds are set
                // next.
                datePicker.updateDate(mSelectedDate.get(Calendar.YEAR), mSelectedDate.get(Calendar.MONTH), mSelectedDate.get(Calendar.DAY_OF_MONTH));

                // An exception from setMaxDate or setMinDate is caught and ignored, so the dialog
                // still opens without that bound.
                try {
                    datePicker.setMaxDate(currentDate.getTimeInMillis());
                } catch (Exception e) {

                }

                // Calendar is lenient by default, so day 1 minus one becomes the last day of the
                // previous month, for example 1 March becomes 28 or 29 February.
                minDate.set(Calendar.DAY_OF_MONTH, minDate.get(Calendar.DAY_OF_MONTH) - 1);

                try {
                    datePicker.setMinDate(minDate.getTime().getTime());
                } catch (Exception e) {

                }

                // The time is set before the time listener is attached, so this initial value
                // triggers no date correction.
                timePicker.setCurrentHour(mSelectedDate.get(Calendar.HOUR_OF_DAY));
                timePicker.setCurrentMinute(mSelectedDate.get(Calendar.MINUTE));

                timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
                    @Override
                    public void onTimeChanged(TimePicker timePicker, int hour, int min) {
                        // Yesterday and today together cover exactly the 24 hours ending now, so a
                        // clock time after now can only fall on yesterday and one before it only
                        // on today. With now at 14:30, choosing 16:00 moves the date to yesterday
                        // and 09:00 moves it to today; a time equal to now changes nothing.
                        if (hour > currentDate.get(Calendar.HOUR_OF_DAY) ||
                                (hour == currentDate.get(Calendar.HOUR_OF_DAY) && min > currentDate.get(Calendar.MINUTE))) {

                            datePicker.updateDate(minDate.get(Calendar.YEAR), minDate.get(Calendar.MONTH), minDate.get(Calendar.DAY_OF_MONTH));
                            mDay = "Yesterday, ";
                        } else if (hour < minDate.get(Calendar.HOUR_OF_DAY) ||
                                (hour == minDate.get(Calendar.HOUR_OF_DAY) && min < minDate.get(Calendar.MINUTE))) {
                            datePicker.updateDate(currentDate.get(Calendar.YEAR), currentDate.get(Calendar.MONTH), currentDate.get(Calendar.DAY_OF_MONTH));
                            mDay = "Today, ";

                        }
                    }
                });

                dialog.setView(dialogLayout)
                        .setPositiveButton("Done", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                                // The label compares against today's day of month in the
                                // preference zone, the same zone the stored date below uses.
                                if (datePicker.getDayOfMonth() != currentDate.get(Calendar.DAY_OF_MONTH)) {
                                    // Done recomputes the label from the final day, so the mDay
                                    // values written by the time listener never reach the text.
                                    mDay = "Yesterday, ";
                                } else {
                                    mDay = "Today, ";
                                }

                                // Only year through minute are copied from the pickers; seconds
                                // and milliseconds keep their values from the moment Done was
                                // pressed.
                                Calendar selectedDate = Calendar.getInstance(TimeZone.getTimeZone(TimeZonesUtil.timeZoneMap.get(timeZone)));
                                selectedDate.set(Calendar.YEAR, datePicker.getYear());
                                selectedDate.set(Calendar.MONTH, datePicker.getMonth());
                                selectedDate.set(Calendar.DAY_OF_MONTH, datePicker.getDayOfMonth());
                                selectedDate.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
                                selectedDate.set(Calendar.MINUTE, timePicker.getCurrentMinute());
                                mSelectedDate = selectedDate;
                                String reportDate = df.format(selectedDate.getTime()).toLowerCase();
                                timeTextView.setText(mDay + reportDate);

                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                            }
                        });
                dialog.show();
            }
        });
    }

    /**
     * Day prefix for the time label, written by the dialog's listeners and read when Done updates
     * the text.
     */
    String mDay = "";

    /**
     * A share account counts as connected only if its share preference is on and its token is
     * non-empty. Each connected account starts with its toggle on and adds one to mShareWellcoins,
     * capped at 3. Every branch sets a Boolean view tag, so the getTag calls in the log button and
     * logActivity never see null.
     */
    private void setShareData() {
        boolean isTwitterAuthenticated = WCPreferencesManager.getInstance().get("shareWithTwitter", false) && !Util.isNullOrEmpty(WCPreferencesManager.getInstance().get("twitterToken", null));
        boolean isFacebookAuthenticated = WCPreferencesManager.getInstance().get("shareWithFacebook", false) && !Util.isNullOrEmpty(WCPreferencesManager.getInstance().get("facebookToken", null));
        boolean isFoursquareAuthenticated = WCPreferencesManager.getInstance().get("shareWithFoursquare", false) && !Util.isNullOrEmpty(WCPreferencesManager.getInstance().get("forsquareToken", null));

        final ImageView twitterImage = (ImageView) findViewById(R.id.activity_log_three_share_twitter);
        final ImageView facebookImage = (ImageView) findViewById(R.id.activity_log_three_share_facebook);
        final ImageView swarmImage = (ImageView) findViewById(R.id.activity_log_three_share_swarm);

        if (isTwitterAuthenticated) {
            twitterImage.setImageDrawable(getResources().getDrawable(R.drawable.twitter));
            twitterImage.setTag(true);
            if (mShareWellcoins < 3) {
                mShareWellcoins++;
            }
        } else {
            twitterImage.setTag(false);
        }

        if (isFacebookAuthenticated) {
            facebookImage.setImageDrawable(getResources().getDrawable(R.drawable.facebook));
            facebookImage.setTag(true);
            if (mShareWellcoins < 3) {
                mShareWellcoins++;
            }
        } else {
            facebookImage.setTag(false);
        }

        if (isFoursquareAuthenticated) {
            if (mShareWellcoins < 3) {
                mShareWellcoins++;
            }
            swarmImage.setImageDrawable(getResources().getDrawable(R.drawable.swarm));
            swarmImage.setTag(true);
        } else {
            swarmImage.setTag(false);
        }

        setShareWellcoinsField();

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.activity_log_three_share_twitter:
                        // A tap needs only a stored token, not the share preference. It flips the
                        // tag and the icon, and moves mShareWellcoins by one within 0 to 3.
                        if (!Util.isNullOrEmpty(WCPreferencesManager.getInstance().get("twitterToken", null))) {
                            if ((Boolean) twitterImage.getTag()) {
                                twitterImage.setImageDrawable(getResources().getDrawable(R.drawable.twitter_gray));
                                if (mShareWellcoins > 0) {
                                    mShareWellcoins--;
                                }
                                setShareWellcoinsField();
                                twitterImage.setTag(false);
                            } else {
                                twitterImage.setImageDrawable(getResources().getDrawable(R.drawable.twitter));
                                if (mShareWellcoins < 3) {
                                    mShareWellcoins++;
                                }
                                setShareWellcoinsField();

                                twitterImage.setTag(true);
                            }
                        } else {
                            showAlertDialog("You have not yet connected your account to Twitter. You can do this at any time from the Connect menu.");
                        }
                        break;
                    case R.id.activity_log_three_share_facebook:
                        if (!Util.isNullOrEmpty(WCPreferencesManager.getInstance().get("facebookToken", null))) {
                            if ((Boolean) facebookImage.getTag()) {
                                facebookImage.setImageDrawable(getResources().getDrawable(R.drawable.facebook_gray));

                                if (mShareWellcoins > 0) {
                                    mShareWellcoins--;
                                }
                                setShareWellcoinsField();
                                facebookImage.setTag(false);
                            } else {
                                facebookImage.setImageDrawable(getResources().getDrawable(R.drawable.facebook));
                                if (mShareWellcoins < 3) {
                                    mShareWellcoins++;
                                }
                                setShareWellcoinsField();
                                facebookImage.setTag(true);
                            }
                        } else {
                            showAlertDialog("You have not yet connected your account to Facebook. You can do this at any time from the Connect menu.");
                        }
                        break;
                    case R.id.activity_log_three_share_swarm:
                        if (!Util.isNullOrEmpty(WCPreferencesManager.getInstance().get("forsquareToken", null))) {
                            if ((Boolean) swarmImage.getTag()) {
                                swarmImage.setImageDrawable(getResources().getDrawable(R.drawable.swarm_gray));
                                if (mShareWellcoins > 0) {
                                    mShareWellcoins--;
                                }
                                setShareWellcoinsField();
                                swarmImage.setTag(false);
                            } else {
                                swarmImage.setImageDrawable(getResources().getDrawable(R.drawable.swarm));
                                if (mShareWellcoins < 3) {
                                    mShareWellcoins++;
                                }
                                setShareWellcoinsField();
                                swarmImage.setTag(true);
                            }
                        } else {
                            showAlertDialog("You have not yet connected your account to Swarm. You can do this at any time from the Connect menu.");
                        }
                        break;
                }
            }
        };

        findViewById(R.id.activity_log_three_share_twitter).setOnClickListener(onClickListener);
        findViewById(R.id.activity_log_three_share_facebook).setOnClickListener(onClickListener);
        findViewById(R.id.activity_log_three_share_swarm).setOnClickListener(onClickListener);
    }

    /**
     * With no share selected the label still reads +1, but in gray. Otherwise it shows +n in gold,
     * so two active shares show +2.
     */
    private void setShareWellcoinsField() {
        TextView textWellcoins = (TextView) findViewById(R.id.activity_log_three_share_wellcoins);

        if (mShareWellcoins == 0) {
            textWellcoins.setText("+1");
            textWellcoins.setTextColor(getResources().getColor(R.color.KColorGrayListText2));
            textWellcoins.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ixvavel_small_gray), null);
        } else {
            textWellcoins.setText("+" + mShareWellcoins);
            textWellcoins.setTextColor(getResources().getColor(R.color.KColorYellow));
            textWellcoins.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ixvavel_small_gold), null);
        }
    }

    private void setPrivacyAndVerification() {
        // The default verification is community when there is a photo and the community-default
        // preference is on, otherwise the third-party provider when mIsFitbitValid is set, and
        // otherwise None.
        final boolean isCommunityValidationEnabled = WCPreferencesManager.getInstance().get("isDefaultToComunityVerification", false);

        if (mHasPhoto && isCommunityValidationEnabled) {
            ((ImageView) findViewById(R.id.activity_log_three_verification_photo)).setImageDrawable(getResources().getDrawable(R.drawable.community_dark));
            ((TextView) findViewById(R.id.activity_log_three_verification_provider)).setText("Community");
            mSelectedVerificationOption = "Community";
        } else if (mIsFitbitValid) {
            ((ImageView) findViewById(R.id.activity_log_three_verification_photo)).setImageDrawable(getResources().getDrawable(R.drawable.fitbit_dark));
            ((TextView) findViewById(R.id.activity_log_three_verification_provider)).setText("Fitbit");
            mSelectedVerificationOption = "Fitbit";
        }else {
            ((ImageView) findViewById(R.id.activity_log_three_verification_photo)).setImageDrawable(getResources().getDrawable(R.drawable.none_dark));
            ((TextView) findViewById(R.id.activity_log_three_verification_provider)).setText("None");
            mSelectedVerificationOption = "None";
        }

        final TextView providerName = ((TextView) findViewById(R.id.activity_log_three_verification_provider));

        final SwitchCompat privateToggle = (SwitchCompat) findViewById(R.id.activity_log_three_private_switch);

        // The tutorial starts private with verification shown as None. mSelectedVerificationOption
        // keeps its default, so turning private off restores that default.
        if (mIsTutorial) {
            privateToggle.setChecked(true);
            ((ImageView) findViewById(R.id.activity_log_three_verification_photo)).setImageDrawable(getResources().getDrawable(R.drawable.none_dark));
            providerName.setText("None");
            providerName.setTextColor(getResources().getColor(R.color.KColorTransparentGrayDisabled));
            mIsPrivate = true;
        }

        privateToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Private cannot be turned on while people are tagged; the switch is forced back
                // off. Turning it off displays the stored option again, and turning it on shows
                // None in gray without changing mSelectedVerificationOption.
                if (mTaggedIds != null && !mTaggedIds.isEmpty()) {
                    ((SwitchCompat) v).setChecked(false);
                    showAlertDialog("You can't mark the activity as private if there are tagged users.");
                } else {
                    boolean isPrivate = ((SwitchCompat) v).isChecked();
                    if (!isPrivate) {
                        mIsPrivate = false;
                        providerName.setTextColor(getResources().getColor(R.color.KColorBlack));
                        switch (mSelectedVerificationOption) {
                            case "Fitbit":
                                ((ImageView) findViewById(R.id.activity_log_three_verification_photo)).setImageDrawable(getResources().getDrawable(R.drawable.fitbit_dark));
                                ((TextView) findViewById(R.id.activity_log_three_verification_provider)).setText("Fitbit");
                                break;
                            case "Community":
                                ((ImageView) findViewById(R.id.activity_log_three_verification_photo)).setImageDrawable(getResources().getDrawable(R.drawable.community_dark));
                                ((TextView) findViewById(R.id.activity_log_three_verification_provider)).setText("Community");
                                break;
                            case "None":
                                ((ImageView) findViewById(R.id.activity_log_three_verification_photo)).setImageDrawable(getResources().getDrawable(R.drawable.none_dark));
                                ((TextView) findViewById(R.id.activity_log_three_verification_provider)).setText("None");
                                break;
                            case "Friend":
                                ((ImageView) findViewById(R.id.activity_log_three_verification_photo)).setImageDrawable(getResources().getDrawable(R.drawable.friend_circle_dark));
                                ((TextView) findViewById(R.id.activity_log_three_verification_provider)).setText("Friend");
                                break;
                            default:
                                ((ImageView) findViewById(R.id.activity_log_three_verification_photo)).setImageDrawable(getResources().getDrawable(R.drawable.none_dark));
                                ((TextView) findViewById(R.id.activity_log_three_verification_provider)).setText("None");
                                break;
                        }
                    } else {
                        ((ImageView) findViewById(R.id.activity_log_three_verification_photo)).setImageDrawable(getResources().getDrawable(R.drawable.none_dark));
                        providerName.setText("None");
                        providerName.setTextColor(getResources().getColor(R.color.KColorTransparentGrayDisabled));
                        mIsPrivate = true;
                    }
                }
            }
        });
    }

    /**
     * Decodes the selected photo off the main thread, applies its EXIF rotation, resizes it and
     * uploads it. Back on the main thread, it passes the returned file name and hash to
     * logActivity. The uploaded file name is photo followed by the current time in milliseconds.
     */
    private void uploadActivityPhoto() {
        String userId = WCPreferencesManager.getInstance().get("userId", null);
        String username = WCPreferencesManager.getInstance().get("username", null);

        String fileName="photo"+System.currentTimeMillis();

        final UserOrChildFileUploadRequest userOrChildFileUploadRequest = new UserOrChildFileUploadRequest(username,fileName,true,userId,null);

        new AsyncTask<Void,String,UserOrChildFileUploadResponse>(){
            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                showProgressDialog();
            }

            @Override
            protected UserOrChildFileUploadResponse doInBackground(Void... params) {
                File testExist = new File(mSelectedPhotoPath);

                Bitmap bitmap=null;

                // When no file exists at the string as written, the string is treated as a Uri,
                // resolved through BitmapUtil.getRealPathFromURI and decoded from that path. If
                // neither exists, bitmap stays null and nothing is uploaded.
                if(testExist.exists()) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;

                    bitmap = BitmapFactory.decodeFile(Uri.parse(mSelectedPhotoPath).getPath(), options);
                    bitmap = BitmapExifUtil.rotateBitmap(Uri.parse(mSelectedPhotoPath).getPath(), bitmap);
                }
                else {
                    testExist = new File(BitmapUtil.getRealPathFromURI(Uri.parse(mSelectedPhotoPath),WCLogActivityStepThreeActivity.this));
                    if(testExist.exists()) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inPreferredConfig = Bitmap.Config.ARGB_8888;

                        bitmap=BitmapFactory.decodeFile(Uri.parse(BitmapUtil.getRealPathFromURI(Uri.parse(mSelectedPhotoPath),WCLogActivityStepThreeActivity.this)).getPath(),options);
                        bitmap = BitmapExifUtil.rotateBitmap(BitmapUtil.getRealPathFromURI(Uri.parse(mSelectedPhotoPath), WCLogActivityStepThreeActivity.this), bitmap);
                    }
                }

                UserOrChildFileUploadResponse userOrChildFileUploadResponse=null;
                if(bitmap!=null) {
                    userOrChildFileUploadResponse = WCApiManager.getInstance().uploadPhotoBitmap(userOrChildFileUploadRequest, BitmapUtil.getResizedBitmap(bitmap), WCLogActivityStepThreeActivity.this);
                    Log.i("WCApplication", new GsonBuilder().setPrettyPrinting().create().toJson(userOrChildFileUploadResponse).toString());
                    // A null or unsuccessful response becomes null, so onPostExecute has a single
                    // failure case.
                    if (userOrChildFileUploadResponse == null || !userOrChildFileUploadResponse.isSucceded()) {
                        userOrChildFileUploadResponse = null;
                    }
                }

                return userOrChildFileUploadResponse;
            }

            @Override
            protected void onPostExecute(UserOrChildFileUploadResponse userOrChildFileUploadResponse) {
                super.onPostExecute(userOrChildFileUploadResponse);

                // On failure the pending flag is reset, progress closes, the generic alert shows
                // and the log button is enabled again for a retry.
                if(userOrChildFileUploadResponse!=null) {
                    logActivity(userOrChildFileUploadResponse.getFileName(),userOrChildFileUploadResponse.getPhotoHash());
                }
                else {
                    mLogActivityPending = false;
                    dismissProgressDialog();
                    showAlertDialog();
                    findViewById(R.id.activity_log_three_log).setEnabled(true);
                }
            }
        }.execute();
    }

    private void logActivity(String photoUrl,String photoHash) {
        // The progress dialog is shown even when a request is already pending; in that case
        // nothing else happens.
        showProgressDialog();

        if (!mLogActivityPending) {
            mLogActivityPending = true;
            // Cancelling by tag drops any earlier log request still in the queue before the new
            // one is added.
            WCApiManager.getInstance().getRequestQueue().cancelAll(REQUEST_TAG_LOG_ACTIVITY);

            String deviceId = Settings.Secure.getString(getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            String userId = WCPreferencesManager.getInstance().get("userId", null);
            String token = WCPreferencesManager.getInstance().get("token", null);
            String timeZone = WCPreferencesManager.getInstance().get("timezone", null);


            String tagged = "";

            // Tagged ids are joined with commas and the trailing comma is cut, so [7, 9] gives
            // 7,9. A null or empty list sends an empty string.
            if (mTaggedIds != null && !mTaggedIds.isEmpty()) {
                for (String taggedId : mTaggedIds) {
                    tagged += taggedId + ",";
                }

                tagged = tagged.substring(0, tagged.length() - 1);
            }

            // The selected moment is clamped to the window from one day ago to now, measured when
            // the request is built. A time picked in a dialog opened long before can fall outside
            // that window, and it is then replaced by now. yesterdayCal relies on the same lenient
            // day rollover as the dialog.
            Calendar currentCal = Calendar.getInstance(TimeZone.getTimeZone(TimeZonesUtil.timeZoneMap.get(timeZone)));
            Calendar yesterdayCal = Calendar.getInstance(TimeZone.getTimeZone(TimeZonesUtil.timeZoneMap.get(timeZone)));
            yesterdayCal.set(Calendar.DAY_OF_MONTH, yesterdayCal.get(Calendar.DAY_OF_MONTH) - 1);


            if (mSelectedDate.getTimeInMillis() > currentCal.getTimeInMillis() || mSelectedDate.getTimeInMillis() < yesterdayCal.getTimeInMillis()) {
                mSelectedDate = currentCal;
            }

            // The time is sent in UTC as yyyy-MM-dd HH:mm:ss, so 14:30 local in a zone five hours
            // behind UTC is sent with hour 19.
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            df.setTimeZone(TimeZone.getTimeZone("UTC"));
            String dateTimeSelected = df.format(mSelectedDate.getTime()).toLowerCase();

            ImageView twitterImage = (ImageView) findViewById(R.id.activity_log_three_share_twitter);
            ImageView facebookImage = (ImageView) findViewById(R.id.activity_log_three_share_facebook);
            ImageView swarmImage = (ImageView) findViewById(R.id.activity_log_three_share_swarm);


            // The three share flags come from the view tags set in setShareData, and
            // validationOption supplies the verification code.
            SelectActivityRequest selectActivityRequest = new SelectActivityRequest(mActivityId, userId, validationOption(), photoUrl, photoHash,
                    mAmount, mDescription, mLocationId, mVerificationUsername, deviceId, token, mLocationName, mLocationFoursquareId,
                    tagged, twitterImage.getTag().equals(true), facebookImage.getTag().equals(true), swarmImage.getTag().equals(true), null, null,
                    dateTimeSelected, System.currentTimeMillis());

            WCApiManager.getInstance().selectActivity(selectActivityRequest, new ResponseListener<SelectActivityResponse>() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {

                    dismissProgressDialog();

                    // A 401 status, or a message containing the no-authentication server text,
                    // means the token was rejected: every queued request is cancelled and the
                    // token dialog is shown. Only an exact NoConnectionError, not a subclass, gets
                    // the no-connection dialog, and anything else gets the generic alert. Every
                    // error case enables the button again and clears both pending flags.
                    if ((volleyError.networkResponse != null && volleyError.networkResponse.statusCode == 401) ||
                            (volleyError.getMessage() != null && volleyError.getMessage().contains(getString(R.string.KServerErrorNoAuthentication)))) {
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
                    }

                    findViewById(R.id.activity_log_three_log).setEnabled(true);
                    mLogActivityPending = false;
                    WCApiManager.logPending = false;
                }

                @Override
                public void onResponse(final SelectActivityResponse response) {
                    Log.i("WCApplication", new GsonBuilder().setPrettyPrinting().create().toJson(response).toString());
                    // On success a translucent dialog shows the earned wellcoins when they are
                    // above zero. It also shows a message when the period cap was reached or the
                    // server returned a nonzero message code, and the cap message takes
                    // precedence.
                    if (response.isSucceeded()) {
                        final CustomDialog dialog = new CustomDialog(WCLogActivityStepThreeActivity.this, android.R.style.Theme_Translucent_NoTitleBar);

                        LayoutInflater inflater = getLayoutInflater();
                        View dialogLayout = inflater.inflate(R.layout.activity_log_success_layout, null);

                        if (response.getWellcoinsEarned() > 0) {
                            TextView textWellcoins = (TextView) dialogLayout.findViewById(R.id.activity_logged_wellcoins);
                            textWellcoins.setVisibility(View.VISIBLE);
                            textWellcoins.setText(String.valueOf(response.getWellcoinsEarned()));
                        }

                        String messageText = "";

                        if (response.isPeriodAmountExceeded()) {
                            messageText = "You have earned the maximum amount of Wellcoins for " + response.getActivityName() + " " + Enums.TimePeriod.getPeriod(response.getTimePeriod()) + ".";
                        } else if (response.getMessageResultCode() != null && response.getMessageResultCode() != 0) {
                            messageText = response.getMessage();
                        }

                        if (!Util.isNullOrEmpty(messageText)) {
                            TextView textMessage = (TextView) dialogLayout.findViewById(R.id.activity_logged_message);
                            textMessage.setVisibility(View.VISIBLE);
                            textMessage.setText(messageText);
                        }

                        dialog.setContentView(dialogLayout);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                        dialog.getWindow().setWindowAnimations(R.style.dialog_animation_fade);
                        // Any exception from show is printed and ignored, so the navigation below
                        // still runs.
                        try {
                            dialog.show();
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        // After one second the screen leaves. Outside the tutorial it goes to
                        // BaseMenuActivity.className or home, flagging home for a refresh when
                        // home is the target. In the tutorial it goes home with tutorial-finished
                        // set and the selected photo handed over in mTutorialPhoto.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent finishIntent;

                                if (!mIsTutorial) {
                                    if (BaseMenuActivity.className != null) {
                                        finishIntent = new Intent(WCLogActivityStepThreeActivity.this, BaseMenuActivity.className);
                                        if (BaseMenuActivity.className.equals(WCHomeActivity.class)) {
                                            WCHomeActivity.mRefresh = true;
                                        }
                                    } else {
                                        finishIntent = new Intent(WCLogActivityStepThreeActivity.this, WCHomeActivity.class);
                                        WCHomeActivity.mRefresh = true;
                                    }
                                    finishIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    startActivity(finishIntent);
                                } else {
                                    finishIntent = new Intent(WCLogActivityStepThreeActivity.this, WCHomeActivity.class);
                                    WCHomeActivity.mRefresh = true;
                                    finishIntent.putExtra("isTutorialFinished", true);
                                    finishIntent.putExtra("isTutorial", false);
                                    WCHomeActivity.mIsTutorialFinished = true;
                                    WCHomeActivity.mIsTutorial = false;
                                    WCHomeActivity.mTutorialPhoto = mSelectedPhotoPath;
                                    finishIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    startActivity(finishIntent);
                                }

                                overridePendingTransition(R.anim.abc_fade_in, R.anim.fade_out);
                                try {
                                    dialog.dismiss();
                                }catch (IllegalArgumentException e){
                                    e.printStackTrace();
                                }
                            }
                        }, 1000);

                        // Runs right after the navigation is scheduled. In the tutorial the
                        // selected photo is skipped because home receives its path; every other
                        // listed image is deleted.
                        if (mImagesToDelete != null && !mImagesToDelete.isEmpty()) {
                            for (Uri uri : mImagesToDelete) {
                                if (!mIsTutorial || (mIsTutorial && !uri.equals(Uri.parse(mSelectedPhotoPath)))) {
                                    BitmapUtil.deleteFileFromUri(uri, WCLogActivityStepThreeActivity.this);
                                }
                            }
                        }
                    } else {
                        // An unsuccessful response shows the server message and enables logging
                        // again. mLogActivityPending is cleared here, but it stays set after a
                        // success.
                        showAlertDialog(response.getMessage());
                        mLogActivityPending = false;
                        findViewById(R.id.activity_log_three_log).setEnabled(true);
                    }

                    // Progress closes on both success and failure, and WCApiManager.logPending is
                    // cleared in every response path.
                    dismissProgressDialog();
                    WCApiManager.logPending = false;
                }
            }, REQUEST_TAG_LOG_ACTIVITY);
        }
    }

    /**
     * Maps the verification choice to the server code in two steps, and a private activity returns
     * 3 untouched. Otherwise the first switch gives the provider option 2, None 1, Community 0,
     * Friend 3 and anything else -1. The second switch then remaps 3 to 2, 2 to 4, 1 to 0, 0 to 1
     * and -1 to 0. The net result is Friend 2, provider 4, Community 1, None 0 and unknown 0.
     */
    private int validationOption() {
        int option = 3;

        if (!mIsPrivate) {
            // mSelectedVerificationOption is never null here, because setPrivacyAndVerification
            // assigns it in onCreate and onActivityResult only assigns literals. A switch on a
            // null String would throw NullPointerException.
            switch (mSelectedVerificationOption) {
                case "Fitbit":
                    option = 2;
                    break;
                case "None":
                    option = 1;
                    break;
                case "Community":
                    option = 0;
                    break;
                case "Friend":
                    option = 3;
                    break;
                default:
                    option = -1;
                    break;
            }

            switch (option) {
                case 3:
                    option = 2;
                    break;
                case 2:
                    option = 4;
                    break;
                case 1:
                    option = 0;
                    break;
                case 0:
                    option = 1;
                    break;
                default:
                    option = 0;
                    break;
            }
        }

        return option;
    }

    /**
     * Applies a place passed in with the launching intent, but only when the id, name and external
     * id extras are all present. The row display matches the places result in onActivityResult.
     */
    public void getCustomActivityLocation(Intent intent){
        if (intent.hasExtra(LOCATION_ID) && intent.hasExtra(LOCATION_NAME) && intent.hasExtra(LOCATION_FOURSQUARE_ID)) {
            mLocationName = intent.getStringExtra(LOCATION_NAME);
            mLocationId = intent.getStringExtra(LOCATION_ID);
            mLocationFoursquareId = intent.getStringExtra(LOCATION_FOURSQUARE_ID);
            boolean isPartner = intent.getBooleanExtra(LOCATION_IS_PARTNER, false);
            ImageView imageViewPlace = (ImageView) findViewById(R.id.activity_log_three_location_image);
            imageViewPlace.setImageDrawable(getResources().getDrawable(R.drawable.place_icon_gold));
            ((TextView) findViewById(R.id.activity_log_three_location_name)).setText(mLocationName);
            TextView textWellcoins = (TextView) findViewById(R.id.activity_log_three_location_wellcoins);
            if (isPartner) {
                textWellcoins.setText("+3");
            }
            textWellcoins.setTextColor(getResources().getColor(R.color.KColorYellow));
            textWellcoins.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ixvavel_small_gold), null);

            // The location row is disabled, so a place given at launch cannot be replaced from
            // this screen.
            findViewById(R.id.activity_log_three_location_layout).setEnabled(false);
        }
    }


}
