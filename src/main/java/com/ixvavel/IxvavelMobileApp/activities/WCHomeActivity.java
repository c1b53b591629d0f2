/*
 * Drives the home screen. It shows a paged activity stream with three tabs, fetched from the
 * server through WCApiManager, and lets the user post a status. When Google Fit is enabled in
 * preferences, it also reads today's steps, weight and meals in a background task and shows a
 * prompt for the ones not yet logged. Nearly all shared state goes through WCPreferencesManager
 * keys: GetGoogleFitDataTask writes the pending flags, and getGoogleFitData and
 * resetGoogleFitDataIfNeeded read them back. onCreate builds the list and picks the first tab,
 * onResume resyncs, refills and reconnects, and onPause cancels the timers. Most server calls
 * share one error pattern: a lost login or lost connection cancels every queued request and shows
 * a dialog.
 */
package com.ixvavel.IxvavelMobileApp.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.data.Bucket;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.result.DataReadResult;
import com.google.gson.GsonBuilder;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.elravex.android.util.Util;
import com.ixvavel.IxvavelMobileApp.R;
import com.ixvavel.IxvavelMobileApp.adapters.ActivityStreamListAdapter;
import com.ixvavel.IxvavelMobileApp.api.WCApiManager;
import com.ixvavel.IxvavelMobileApp.api.database.WCDatabase;
import com.ixvavel.IxvavelMobileApp.api.model.request.CheckIfCurrentVersionIsUpToDateRequest;
import com.ixvavel.IxvavelMobileApp.api.model.request.GetActivityStreamRequest;
import com.ixvavel.IxvavelMobileApp.api.model.request.GetUsingUserIdAndToken;
import com.ixvavel.IxvavelMobileApp.api.model.request.MarkTutorialAsCompletedRequest;
import com.ixvavel.IxvavelMobileApp.api.model.request.MarkIxvavelMessagesAsReadRequest;
import com.ixvavel.IxvavelMobileApp.api.model.request.PostOnUserStreamRequest;
import com.ixvavel.IxvavelMobileApp.api.model.request.SaveDeviceMessageServiceCredentialsRequest;
import com.ixvavel.IxvavelMobileApp.api.model.request.ShouldSyncWithDatabaseRequest;
import com.ixvavel.IxvavelMobileApp.api.model.request.SyncSqliteWithIxvavelRequest;
import com.ixvavel.IxvavelMobileApp.api.model.request.UpdateMobileAppRequest;
import com.ixvavel.IxvavelMobileApp.api.model.response.CheckIfCurrentVersionIsUpToDateResponse;
import com.ixvavel.IxvavelMobileApp.api.model.response.GetActivityStreamResponse;
import com.ixvavel.IxvavelMobileApp.api.model.response.GetSocialMediaInformationResponse;
import com.ixvavel.IxvavelMobileApp.api.model.response.MobileUser;
import com.ixvavel.IxvavelMobileApp.api.model.response.PostOnUserStreamResponse;
import com.ixvavel.IxvavelMobileApp.api.model.response.RecentActivities;
import com.ixvavel.IxvavelMobileApp.api.model.response.SaveDeviceMessageServiceCredentialsResponse;
import com.ixvavel.IxvavelMobileApp.api.model.response.SaveLocationResponse;
import com.ixvavel.IxvavelMobileApp.api.model.response.ShouldSyncWithDatabaseResponse;
import com.ixvavel.IxvavelMobileApp.api.model.response.SyncSqliteWithIxvavelDatabaseV34Result;
import com.ixvavel.IxvavelMobileApp.api.model.response.UpdateUserMobileAppVersionResponse;
import com.ixvavel.IxvavelMobileApp.api.volley.ResponseListener;
import com.ixvavel.IxvavelMobileApp.concurrent.TimerThread;
import com.ixvavel.IxvavelMobileApp.model.GoogleFitData;
import com.ixvavel.IxvavelMobileApp.notifications.NotificationsManager;
import com.ixvavel.IxvavelMobileApp.util.Enums;
import com.ixvavel.IxvavelMobileApp.util.Methods;
import com.ixvavel.IxvavelMobileApp.util.Regex;
import com.ixvavel.IxvavelMobileApp.util.TimeZonesUtil;
import com.ixvavel.IxvavelMobileApp.util.WCPreferencesManager;
import com.ixvavel.IxvavelMobileApp.widget.CustomDialog;
import com.ixvavel.IxvavelMobileApp.widget.CustomListView;
import com.ixvavel.IxvavelMobileApp.widget.TextSpanBold;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

/**
 * The unqualified helpers used below are inherited: isMenuButtonEnabled, className,
 * REQUEST_TAG_GENERATOR, resetMenu and the alert and progress dialog methods. mSelectedItemId is
 * named through BaseMenuActivity.
 */
public class WCHomeActivity extends BaseMenuActivity {

    /**
     * These are Intent extra keys. For IS_LOGIN only its presence matters. IS_TUTORIAL and
     * IS_TUTORIAL_FINISHED carry booleans. USER_DETAILS holds the logged-in user as a JSON string
     * that Gson parses into MobileUser.
     */
    public static final String IS_LOGIN = "isLogin";
    public static final String USER_DETAILS = "userDetails";
    public static final String IS_TUTORIAL = "isTutorial";
    public static final String IS_TUTORIAL_FINISHED = "isTutorialFinished";
    /**
     * Static flags that other screens set before returning here. mRefresh makes the next onResume
     * reload page 1 of the current feed. mIsFromMenu makes it scroll to the top and reset the
     * menu. onResume clears each flag once it has acted on it.
     */
    public static boolean mRefresh;
    public static boolean mIsFromMenu;
    public static int mActivityPosition;
    /**
     * Tutorial state is static, so it carries over between instances of this screen. In onResume,
     * mIsTutorialFinished overrides mIsTutorial, and the finish overlay passes mTutorialPhoto to
     * the profile picture screen.
     */
    public static boolean mIsTutorial;
    public static String mTutorialPhoto;
    public static boolean mIsTutorialFinished;
    /**
     * Filtered copy of every stream item loaded so far. It is static so onResume can refill a
     * cleared adapter from it. getActivityStream replaces it on page 1 and appends to it on later
     * pages. Its first item's stream id is sent with page requests after the first.
     */
    public static List<RecentActivities> mActivityList;
    /**
     * Each tag takes the next value of the inherited generator during class initialisation, so the
     * tags are distinct and keep their declaration order. They label Volley requests so one kind
     * can be cancelled by tag, as getActivityStream does with REQUEST_TAG_ACTIVITY_STREAM.
     */
    public final static long REQUEST_TAG_UP_TO_DATE = ++REQUEST_TAG_GENERATOR;
    public final static long REQUEST_TAG_UPDATE = ++REQUEST_TAG_GENERATOR;
    public final static long REQUEST_TAG_SHOULD_SYNC = ++REQUEST_TAG_GENERATOR;
    public final static long REQUEST_TAG_SYNC = ++REQUEST_TAG_GENERATOR;
    public final static long REQUEST_TAG_TUTORIAL_COMPLETED = ++REQUEST_TAG_GENERATOR;
    public final static long REQUEST_TAG_ACTIVITY_STREAM = ++REQUEST_TAG_GENERATOR;
    public final static long REQUEST_TAG_REMAINING_AMOUNT = ++REQUEST_TAG_GENERATOR;
    // Logging Keys
    public static final String TAG = "BasicHistoryApi";
    /**
     * Bundle key that carries authInProgress through onSaveInstanceState to the next onCreate.
     * This way an authorization screen already open before the activity is recreated is not
     * started a second time.
     */
    private static final String AUTH_PENDING = "auth_state_pending";
    private static final String DATE_FORMAT = "yyyy.MM.dd HH:mm:ss";
    /**
     * Request code passed to startResolutionForResult and matched again in onActivityResult.
     */
    private static final int REQUEST_OAUTH = 1;
    private CustomListView mActivityStreamList;
    private ActivityStreamListAdapter mActivityStreamAdapter;
    private MobileUser mMobileUser;
    private View mHeaderView;
    private View mFooterView;
    private ProgressBar mProgressBar;
    /**
     * Feed type of the selected tab: 1 is everyone, 2 is friends, 3 is just me, as setupTabs
     * assigns them. Refresh, load more and a successful post all reload this same feed.
     */
    private int mSelectedFeedType;
    /**
     * One-based page of the stream. It is reset to 1 wherever the adapter is cleared, and raised
     * by one when the user taps load more.
     */
    private int mPageNumber;
    // Set to true to capture data from Google Fit into app.
    private boolean mIsGoogleFitConnected;
    /**
     * timer re-runs the stale-prompt reset once a day from onResume. timerReloadData re-reads Fit
     * data every three minutes after each connection. onPause cancels both when Fit is enabled.
     */
    private Timer timer;
    private Timer timerReloadData;
    /**
     * Message ids collected from stream responses. A set is used so an id returned on several
     * pages is sent only once. It is sent as read in onStop and on some tab switches, and nothing
     * here empties it.
     */
    private Set<String> mMessagesIdsSet;
    /**
     * Prevent multiple authorization flows from fired concurrently
     */
    private boolean authInProgress = false;
    /**
     * Stays null unless Google Fit was enabled in preferences when onCreate ran; in that case
     * buildFitnessClient creates it.
     */
    private GoogleApiClient mClient = null;
    /**
     * Set when the user declines the authorization screen. After that, for the life of this
     * instance, the reload timer and onResume stop reconnecting and no further resolution is
     * started.
     */
    private boolean googleFitConnectionRefuzed;
    /**
     * UTC time at which GetGoogleFitDataTask last finished, or zero until the first read.
     * resetGoogleFitDataIfNeeded clears every pending prompt once this time falls before today's
     * midnight.
     */
    long mLastTimeGoogleFitDataWasRead;

    /**
     * Passed to TimerThread in onCreate so that thread can post a message asking for the Fit
     * prompt to be redrawn. onDestroy detaches it only while TimerThread still holds this
     * instance's handler.
     */
    public final RemainingStepsHandler mRemainingStepsHandler = new RemainingStepsHandler(WCHomeActivity.this);

    /**
     * Builds the list with a header holding the action buttons and tabs, and a footer holding load
     * more and the progress bar. setupTabs then selects a tab and sends the first page request. A
     * login intent is handled first, so the token and user id are in preferences before the
     * adapter and the requests read them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // First time activity is viewed.
        isMenuButtonEnabled = true;
        BaseMenuActivity.mSelectedItemId = R.id.button_home;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        Intent intent = getIntent();
        // This must run before the adapter is built below. redirectAfterSuccessLogin writes userId
        // to preferences, and the adapter constructor reads that key.
        if (intent.hasExtra(IS_LOGIN)) {
            redirectAfterSuccessLogin();
        }
        // The static tutorial flag is overwritten only when the extra is present, so a value set
        // by an earlier instance survives a launch without it.
        if (intent.hasExtra(IS_TUTORIAL)) {
            mIsTutorial = intent.getBooleanExtra(IS_TUTORIAL, false);
        }

        // Set custom list view (activity stream) where the contents will be disypaly.
        mActivityStreamList = (CustomListView) findViewById(R.id.activity_home_list_view);

        // Add the header view, which conatints the action buttons: "Log Activity", "Post" and "Refresh".
        mHeaderView = getLayoutInflater().inflate(R.layout.activity_home_header, null);

        // Add the footer view, which conatints the text-view used to load more activities (if any) and the progress bard while doing the requests.
        mFooterView = getLayoutInflater().inflate(R.layout.activity_stream_load_more_button, null);
        // The progress bar lives in the footer, so it shows at the end of the list under the items
        // already loaded.
        mProgressBar = (ProgressBar) mFooterView.findViewById(R.id.activity_stream_progress);

        // The header and footer are added before setAdapter, which older Android versions require
        // for addHeaderView. The header takes list position 0, the spot onResume scrolls back to.
        mActivityStreamList.addHeaderView(mHeaderView, null, true);
        mActivityStreamList.addFooterView(mFooterView);

        // Set the activity stream adapter for the custom list view.
        mActivityStreamAdapter = new ActivityStreamListAdapter(this, R.layout.activity_layout, WCPreferencesManager.getInstance().get("userId", null), "home");
        mActivityStreamList.setAdapter(mActivityStreamAdapter);

        // Pauses image loading while the list scrolls or flings. It is installed just below but
        // then replaced, because setOnScrollListener keeps only the last listener. The wrapping
        // listener set further down forwards every callback to it.
        final PauseOnScrollListener listener = new PauseOnScrollListener(mActivityStreamAdapter.getImageLoader(), true, true);
        mActivityStreamList.setOnScrollListener(listener);

        // Set the page number
        mPageNumber = 1;
        // Initiate the messages ids set;
        mMessagesIdsSet = new HashSet<>();

        // Setup the tabs
        setupTabs();

        // One listener serves the three header buttons and the footer's load more view, switching
        // on the view id. Refresh clears the adapter and restarts at page 1 of the current feed.
        // Load more raises the page and hides its button until the response decides whether to
        // show it again.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                switch (id) {
                    case R.id.activity_home_log_activity:
                        Intent logActivityIntent = new Intent(WCHomeActivity.this, WCLogActivityActivity.class);
                        // If the log activity is already in the task, the activities above it are
                        // finished and that instance is brought forward, instead of a second copy
                        // being stacked.
                        logActivityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(logActivityIntent);
                        break;
                    case R.id.activity_home_post:
                        showPostStatusDialog();
                        break;
                    case R.id.activity_home_refresh:
                        mActivityStreamAdapter.clear();
                        // The empty view marks the list as loading. The stream response hides it
                        // once items arrive.
                        mFooterView.findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
                        mPageNumber = 1;
                        setupListView(mSelectedFeedType);
                        break;
                    case R.id.activity_profile_load_more_activities:
                        // getActivityStream reads mPageNumber through setupListView, so the page
                        // must be raised before that call.
                        mPageNumber++;
                        mFooterView.findViewById(R.id.actiivity_stream_load_more).setVisibility(View.GONE);
                        setupListView(mSelectedFeedType);
                        break;
                }
            }
        };

        // Stops the shared Volley queue during a fling and starts it again on any other scroll
        // state, so queued API requests wait until the list slows down. Every callback is also
        // forwarded to the image loader's pause listener.
        mActivityStreamList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                listener.onScrollStateChanged(view, scrollState);
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                    WCApiManager.getInstance().getRequestQueue().stop();
                } else {
                    WCApiManager.getInstance().getRequestQueue().start();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                listener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        });

        mHeaderView.findViewById(R.id.activity_home_log_activity).setOnClickListener(clickListener);
        mHeaderView.findViewById(R.id.activity_home_post).setOnClickListener(clickListener);
        mHeaderView.findViewById(R.id.activity_home_refresh).setOnClickListener(clickListener);
        mFooterView.findViewById(R.id.activity_profile_load_more_activities).setOnClickListener(clickListener);

        // Gets the boolean from the shared preferences.
        mIsGoogleFitConnected = WCPreferencesManager.getInstance().get("isGoogleFitConnected", false);
        if (mIsGoogleFitConnected) {
            if (savedInstanceState != null) {
                // Restores the pending-authorization flag after recreation, so a failure callback
                // that arrives while the earlier authorization screen is still open does not start
                // another one.
                authInProgress = savedInstanceState.getBoolean(AUTH_PENDING);
            }
            // Clears prompts left over from a previous day before the client is built and its
            // first read runs.
            resetGoogleFitDataIfNeeded();
            buildFitnessClient();
        }
        // Pass this activity's handler to the timer thread.
        TimerThread.handlerRemainingSteps = mRemainingStepsHandler;
    }

    /**
     * Clears pending Fit prompts whose logged date falls before today's midnight, and returns
     * whether any was cleared; the daily timer redraws the prompt only in that case. Each kind
     * follows the same pattern with its own keys. A nonzero logged date older than midnight drops
     * the pending flag. A zero date resets the logged flag, so the next read looks for that kind
     * again. The stored step log dates are also pruned.
     */
    private boolean resetGoogleFitDataIfNeeded() {
        Calendar cal = Calendar.getInstance();
        String timezone = WCPreferencesManager.getInstance().get("timezone", null);

        // Moves the device calendar to 00:00:00 today. TimeZonesUtil then converts that moment
        // using the user's stored timezone, giving startTime as the bound every logged date is
        // compared against.
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        long startTime = TimeZonesUtil.userTimezoneDateUTC(cal.getTimeInMillis(), timezone).getTime();
        boolean somethingChanged = false;
        // The default of zero stands for a kind never logged, which takes the else branch.
        long lastBreakfastTime = WCPreferencesManager.getInstance().get("breakfastLoggedDate", 0L);
        if (lastBreakfastTime != 0) {
            // For example, a breakfast logged yesterday at 20:00 converts to a time before today's
            // midnight. hasBreakfastToLog is then cleared, and the method returns true.
            if (TimeZonesUtil.userTimezoneDate(lastBreakfastTime, timezone).getTime() < startTime) {
                WCPreferencesManager.getInstance().set("hasBreakfastToLog", false);
                somethingChanged = true;
            }
        } else {
            // With no stored breakfast date, isBreakfastLogged is reset. GetGoogleFitDataTask then
            // treats breakfast as not yet eaten and reads nutrition data again.
            WCPreferencesManager.getInstance().set("isBreakfastLogged", false);
        }
        long lastLunchTime = WCPreferencesManager.getInstance().get("lunchLoggedDate", 0L);
        if (lastLunchTime != 0) {
            if (TimeZonesUtil.userTimezoneDate(lastLunchTime, timezone).getTime() < startTime) {
                WCPreferencesManager.getInstance().set("hasLunchToLog", false);
                somethingChanged = true;
            }
        } else {
            WCPreferencesManager.getInstance().set("isLunchLogged", false);
        }
        long lastDinnerTime = WCPreferencesManager.getInstance().get("dinnerLoggedDate", 0L);
        if (lastDinnerTime != 0) {
            if (TimeZonesUtil.userTimezoneDate(lastDinnerTime, timezone).getTime() < startTime) {
                WCPreferencesManager.getInstance().set("hasDinnerToLog", false);
                somethingChanged = true;
            }
        } else {
            WCPreferencesManager.getInstance().set("isDinnerLogged", false);
        }
        long lastSnackTime = WCPreferencesManager.getInstance().get("snackLoggedDate", 0L);
        if (lastSnackTime != 0) {
            if (TimeZonesUtil.userTimezoneDate(lastSnackTime, timezone).getTime() < startTime) {
                WCPreferencesManager.getInstance().set("hasSnackToLog", false);
                somethingChanged = true;
            }
        } else {
            WCPreferencesManager.getInstance().set("isSnackLogged", false);
        }
        long lastWeightTime = WCPreferencesManager.getInstance().get("weightLoggedDate", 0L);
        if (lastWeightTime != 0) {
            if (TimeZonesUtil.userTimezoneDate(lastWeightTime, timezone).getTime() < startTime) {
                // The key is spelled hasWeighToLog here, in getGoogleFitData and in
                // GetGoogleFitDataTask. All three must stay identical for the weigh-in prompt to
                // work.
                WCPreferencesManager.getInstance().set("hasWeighToLog", false);
                somethingChanged = true;
            }
        } else {
            WCPreferencesManager.getInstance().set("isWeightLogged", false);
        }
        // The list of step log dates is stored as a single string. Methods converts it to a list,
        // drops the dates before today's midnight, and converts it back before saving.
        ArrayList<String> arrayList = Methods.convertStringToArray(WCPreferencesManager.getInstance().get("stepsLoggedDateArray", null));
        arrayList = Methods.removeOlderDates(arrayList, cal);
        WCPreferencesManager.getInstance().set("stepsLoggedDateArray", Methods.convertArrayToString(arrayList));
        long lastStepsTime = WCPreferencesManager.getInstance().get("stepsLoggedDate", 0L);
        if (lastStepsTime != 0) {
            if (TimeZonesUtil.userTimezoneDate(lastStepsTime, timezone).getTime() < startTime) {
                // Steps are stored as a count rather than a flag, so a stale entry resets the
                // count to zero, which getGoogleFitData reads as nothing to offer.
                WCPreferencesManager.getInstance().set("stepsToLog", 0L);
                somethingChanged = true;
            }
        } else {
            // With no step log date, the remaining amount is cleared. Both getGoogleFitData and
            // the task treat a null or empty remaining amount as steps still wanted.
            WCPreferencesManager.getInstance().set("remainingAmountSteps", null);
        }
        long lastTime = TimeZonesUtil.userTimezoneDate(mLastTimeGoogleFitDataWasRead, timezone).getTime();
        // The zero check skips this block until a read has finished in this instance. After that,
        // a read made before today's midnight clears every pending prompt at once, because the
        // data it found belongs to an earlier day.
        if (mLastTimeGoogleFitDataWasRead != 0 && lastTime < startTime) {
            somethingChanged = true;
            WCPreferencesManager.getInstance().set("hasBreakfastToLog", false);
            WCPreferencesManager.getInstance().set("hasLunchToLog", false);
            WCPreferencesManager.getInstance().set("hasDinnerToLog", false);
            WCPreferencesManager.getInstance().set("hasSnackToLog", false);
            WCPreferencesManager.getInstance().set("hasWeighToLog", false);
            WCPreferencesManager.getInstance().set("stepsToLog", 0L);
        }
        return somethingChanged;
    }

    /**
     * Cancels both timers and disconnects the Fit client, which onResume reconnects. A cancelled
     * Timer can't be scheduled again, which is why onResume and onConnected create new Timer
     * objects.
     */
    @Override
    protected void onPause() {
        if (mIsGoogleFitConnected) {
            if (timer != null) {
                timer.cancel();
            }
            if (timerReloadData != null) {
                timerReloadData.cancel();
            }
        }
        if (mIsGoogleFitConnected) {
            if (mClient != null) {
                if (mClient.isConnected()) {
                    mClient.disconnect();
                }
            }
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        // Sends the collected ids as read when the screen is no longer visible. The emptiness
        // check matters because markIxvavelMessagesAsRead removes a trailing comma and can't
        // handle an empty set.
        if (!mMessagesIdsSet.isEmpty()) {
            markIxvavelMessagesAsRead(mMessagesIdsSet);
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Another home instance may have installed its own handler since this one was created.
        // Only this instance's handler is removed, so the newer one keeps receiving messages.
        if (TimerThread.handlerRemainingSteps == mRemainingStepsHandler) {
            TimerThread.handlerRemainingSteps = null;
        }
        super.onDestroy();
    }

    /**
     * Build a {@link GoogleApiClient} for the Fitness History API. Connection failures that
     * have a resolution start the authorization flow.
     */
    private void buildFitnessClient() {

        // Requests read scopes for activity, nutrition and body data, matching the step, meal and
        // weight reads in GetGoogleFitDataTask. useDefaultAccount connects with the default
        // account instead of asking the user to pick one.
        mClient = new GoogleApiClient.Builder(this)
                .addApi(Fitness.HISTORY_API)
                .addScope(new Scope("https://www.googleapis.com/auth/fitness.activity.read"))
                .addScope(new Scope("https://www.googleapis.com/auth/fitness.nutrition.read"))
                .addScope(new Scope("https://www.googleapis.com/auth/fitness.body.read"))
                .useDefaultAccount()
                .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected(Bundle bundle) {
                        // On each connection it reads once right away, then restarts the reload
                        // timer. Any earlier timer is cancelled first, so repeated reconnects
                        // don't leave several timers reading in parallel.
                        new GetGoogleFitDataTask().execute();
                        if (timerReloadData != null) {
                            timerReloadData.cancel();
                        }
                        timerReloadData = new Timer();
                        timerReloadData.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                // TimerTask runs on the timer's own thread, so a reconnect is
                                // posted to the UI thread. Once the user has refused
                                // authorization, no reconnect is tried.
                                if (mClient.isConnected()) {
                                    new GetGoogleFitDataTask().execute();
                                } else {
                                    if (!googleFitConnectionRefuzed) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                mClient.connect();
                                            }
                                        });
                                    }
                                }
                            }
                        }, TimeUnit.MILLISECONDS.convert(3, TimeUnit.MINUTES), TimeUnit.MILLISECONDS.convert(3, TimeUnit.MINUTES));
                    }

                    @Override
                    public void onConnectionSuspended(int cause) {
                        if (cause == GoogleApiClient.ConnectionCallbacks.CAUSE_NETWORK_LOST) {
                            Log.i(TAG, "Connection lost.  Cause: Network Lost.");
                        } else if (cause == GoogleApiClient.ConnectionCallbacks.CAUSE_SERVICE_DISCONNECTED) {
                            Log.i(TAG, "Connection lost.  Reason: Service Disconnected");
                        }
                    }
                })
                .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(ConnectionResult result) {
                        if (result != null) {
                            Log.i(TAG, "Connection failed. Cause: " + result.toString());
                            // A failure without a resolution only shows the Play Services error
                            // dialog and is not retried. A failure with one starts a single
                            // authorization screen, unless one is already open or the user has
                            // refused before.
                            if (!result.hasResolution()) {
                                // Show the localized error dialog
                                GooglePlayServicesUtil.getErrorDialog(result.getErrorCode(),
                                        WCHomeActivity.this, 0).show();
                                return;
                            }
                            // The failure has a resolution. Resolve it.
                            if (!authInProgress) {
                                if (!googleFitConnectionRefuzed) {
                                    try {
                                        Log.i(TAG, "Attempting to resolve failed connection");
                                        // Set before the screen is launched, so a second failure
                                        // callback that arrives while it is open is ignored.
                                        // onActivityResult clears the flag again.
                                        authInProgress = true;
                                        result.startResolutionForResult(WCHomeActivity.this,
                                                REQUEST_OAUTH);
                                    } catch (IntentSender.SendIntentException e) {
                                        Log.e(TAG, "Exception while starting resolution activity", e);
                                    }
                                }
                            }
                        }

                    }
                })
                .build();
    }

    /**
     * Handles only the authorization result. On success it connects, unless a connection is
     * already open or in progress. Any other result marks Fit as refused, so later timers and
     * resumes leave the client alone.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_OAUTH) {
            authInProgress = false;
            if (resultCode == RESULT_OK) {
                // Make sure the app is not already connected or attempting to connect
                if (!mClient.isConnecting() && !mClient.isConnected()) {
                    mClient.connect();
                }
            } else {
                googleFitConnectionRefuzed = true;
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved after the superclass has written its own state into the same bundle; onCreate
        // reads it back with AUTH_PENDING.
        outState.putBoolean(AUTH_PENDING, authInProgress);
    }

    /**
     * Turns a data point's package name into the attribution text for the prompt. Packages that
     * can't be found, and the two Google packages, give the plain Google Fit text. Any other
     * installed app is named by its label, so a package labelled Pedometer gives "Recorded by
     * Pedometer via Google Fit".
     */
    private String getSourceApp(String packageName) {
        PackageManager pm = getApplicationContext().getPackageManager();
        ApplicationInfo ai = null;
        try {
            ai = pm.getApplicationInfo(packageName, 0);
        } catch (final PackageManager.NameNotFoundException e) {
            ai = null;
        }
        // getApplicationLabel returns a CharSequence, and the cast to String assumes a plain
        // string label.
        final String sourceApp = (String) (ai != null && !packageName.equals("com.google.android.gms")
                && !packageName.equals("com.google.android.apps.fitness") ?
                pm.getApplicationLabel(ai) : "GoogleFit");

        return sourceApp.equals("GoogleFit") ? "Recorded via Google Fit" : "Recorded by " + sourceApp + " via Google Fit";
    }

    /**
     * Shows the header prompt listing the pending Fit items from getGoogleFitData, or hides it
     * when there are none. It touches views, so callers on other threads post it to the UI thread.
     * Tapping the prompt opens the Fit logging screen with the list and disconnects the client,
     * which onResume reconnects.
     */
    private void setGoogleFitData() {
        LinearLayout googleFitLayout = (LinearLayout) mHeaderView.findViewById(R.id.activity_home_log_google_fit_activity);
        googleFitLayout.setVisibility(View.VISIBLE);
        TextView googleFitActivitiesTextView = (TextView) mHeaderView.findViewById(R.id.activity_home_log_google_fit_activities);
        final ArrayList<GoogleFitData> googleFitDataList = getGoogleFitData();

        if (googleFitDataList.size() > 0) {
            // Joins the names with a comma and a space, then cuts the last two characters. For
            // example, Count Steps and Log Lunch become "Count Steps, Log Lunch". The size check
            // above keeps substring from running on an empty string.
            String activities = "";
            for (GoogleFitData googleFitData : googleFitDataList) {
                activities = activities + googleFitData.getActivityName() + ", ";
            }
            activities = activities.substring(0, activities.length() - 2);
            googleFitActivitiesTextView.setText(String.format(getString(R.string.KTextGoogleFitLogActivitiesMessage), activities));
            googleFitLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The list travels as a Serializable extra under the googleFitDate key, so
                    // GoogleFitData must stay serializable and the receiving screen must read the
                    // same key.
                    startActivity(new Intent(WCHomeActivity.this, WCLogActivityGoogleFitActivity.class).putExtra("googleFitDate", googleFitDataList));
                    if (mIsGoogleFitConnected) {
                        if (mClient != null) {
                            if (mClient.isConnected()) {
                                mClient.disconnect();
                            }
                        }
                    }
                }
            });
        } else {
            googleFitLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the pending items only from preferences written by GetGoogleFitDataTask, in a fixed
     * order: steps, weigh in, breakfast, lunch, dinner, snack. When a source or time key is
     * missing, the item falls back to the plain Google Fit text and the current time.
     */
    private ArrayList<GoogleFitData> getGoogleFitData() {
        ArrayList<GoogleFitData> googleFitDataList = new ArrayList<>();
        long stepsToLog = WCPreferencesManager.getInstance().get("stepsToLog", 0L);
        String remainingSteps = WCPreferencesManager.getInstance().get("remainingAmountSteps", null);
        boolean hasWeighToLog = WCPreferencesManager.getInstance().get("hasWeighToLog", false);
        boolean hasBreakfastToLog = WCPreferencesManager.getInstance().get("hasBreakfastToLog", false);
        boolean hasLunchToLog = WCPreferencesManager.getInstance().get("hasLunchToLog", false);
        boolean hasDinnerToLog = WCPreferencesManager.getInstance().get("hasDinnerToLog", false);
        boolean hasSnackToLog = WCPreferencesManager.getInstance().get("hasSnackToLog", false);
        // Steps are offered only when a count is pending and the remaining amount is unknown or
        // positive. For example, stepsToLog 4200 with remainingAmountSteps "0" gives no item,
        // while a null amount gives one. Long.valueOf needs the stored amount to be a decimal
        // number whenever it is set.
        if ((Util.isNullOrEmpty(remainingSteps) || Long.valueOf(remainingSteps) > 0) && stepsToLog > 0) {
            GoogleFitData googleFitData = new GoogleFitData();
            googleFitData.setActivityName("Count Steps");
            googleFitData.setSourceApp(WCPreferencesManager.getInstance().get("stepsSource", "Recorded via Google Fit"));
            googleFitData.setTimeCompleted(WCPreferencesManager.getInstance().get("stepsTimeRecorded", Methods.formatTimestamp(new Date().getTime())));
            googleFitData.setAmount(stepsToLog);
            googleFitDataList.add(googleFitData);
        }
        if (hasWeighToLog) {
            GoogleFitData googleFitData = new GoogleFitData();
            googleFitData.setActivityName("Weigh In");
            googleFitData.setSourceApp(WCPreferencesManager.getInstance().get("weighSource", "Recorded via Google Fit"));
            googleFitData.setTimeCompleted(WCPreferencesManager.getInstance().get("weightTimeRecorded", Methods.formatTimestamp(new Date().getTime())));
            googleFitDataList.add(googleFitData);
        }
        if (hasBreakfastToLog) {
            GoogleFitData googleFitData = new GoogleFitData();
            googleFitData.setActivityName("Log Breakfast");
            googleFitData.setSourceApp(WCPreferencesManager.getInstance().get("breakfastSource", "Recorded via Google Fit"));
            googleFitData.setTimeCompleted(WCPreferencesManager.getInstance().get("breakfastTimeRecorded", Methods.formatTimestamp(new Date().getTime())));
            googleFitDataList.add(googleFitData);
        }
        if (hasLunchToLog) {
            GoogleFitData googleFitData = new GoogleFitData();
            googleFitData.setActivityName("Log Lunch");
            googleFitData.setSourceApp(WCPreferencesManager.getInstance().get("lunchSource", "Recorded via Google Fit"));
            googleFitData.setTimeCompleted(WCPreferencesManager.getInstance().get("lunchTimeRecorded", Methods.formatTimestamp(new Date().getTime())));
            googleFitDataList.add(googleFitData);
        }
        if (hasDinnerToLog) {
            GoogleFitData googleFitData = new GoogleFitData();
            googleFitData.setActivityName("Log Dinner");
            googleFitData.setSourceApp(WCPreferencesManager.getInstance().get("dinnerSource", "Recorded via Google Fit"));
            googleFitData.setTimeCompleted(WCPreferencesManager.getInstance().get("dinnerTimeRecorded", Methods.formatTimestamp(new Date().getTime())));
            googleFitDataList.add(googleFitData);
        }
        if (hasSnackToLog) {
            GoogleFitData googleFitData = new GoogleFitData();
            googleFitData.setActivityName("Log Snack");
            googleFitData.setSourceApp(WCPreferencesManager.getInstance().get("snackSource", "Recorded via Google Fit"));
            googleFitData.setTimeCompleted(WCPreferencesManager.getInstance().get("snackTimeRecorded", Methods.formatTimestamp(new Date().getTime())));
            googleFitDataList.add(googleFitData);
        }
        return googleFitDataList;
    }

    /**
     * Return a {@link DataReadRequest} for today's estimated step count changes.
     */
    private DataReadRequest queryFitnessData() {
        // Builds today's range in the user's timezone, from midnight to 23:59:59. The start is
        // then moved forward to the last steps log, so only newer steps are counted. Both ends are
        // converted to device-local time because Google Fit works with local timestamps.
        Calendar cal = Calendar.getInstance();
        long utcNow = new Date().getTime();
        String timezone = WCPreferencesManager.getInstance().get("timezone", null);
        // Convert the user's timezone
        cal.setTimeInMillis(TimeZonesUtil.userTimezoneDateUTC(utcNow, timezone).getTime());
        // Start from midnight.
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        long startTime = cal.getTimeInMillis();
        // Set end time as the last second of the day.
        cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.set(Calendar.MINUTE, 59);
        cal.set(Calendar.SECOND, 59);
        long endTime = cal.getTimeInMillis();

        // Only read steps recorded after the steps last logged today.
        long lastTime = TimeZonesUtil.userTimezoneDate(WCPreferencesManager.getInstance().get("stepsLoggedDate", 0L), timezone).getTime();
        // Only a log time strictly inside today moves the start; a zero or older stepsLoggedDate
        // leaves it at midnight. For example, steps logged at 14:00 make the read cover 14:00 to
        // 23:59:59 only.
        if (lastTime > startTime && lastTime < endTime) {
            startTime = lastTime;
        }

        // Convert the user's local time to the corresponding utc time for local timezone for Google Fit requests.
        startTime = TimeZonesUtil.getFromUserToLocalTimezone(startTime, timezone).getTime();
        endTime = TimeZonesUtil.getFromUserToLocalTimezone(endTime, timezone).getTime();

        // Reads the derived estimated step stream published by the Play Services package instead
        // of one raw sensor. GetGoogleFitDataTask still checks each point's original source, to
        // drop manual entries.
        final DataSource ESTIMATED_STEP_DELTAS = new DataSource.Builder()
                .setDataType(DataType.TYPE_STEP_COUNT_DELTA)
                .setType(DataSource.TYPE_DERIVED)
                .setStreamName("estimated_steps")
                .setAppPackageName("com.google.android.gms")
                .build();

        // The request reads the source directly, with no aggregation, so the result holds plain
        // data sets, which is why the task walks getDataSets instead of buckets.
        DataReadRequest.Builder builder = new DataReadRequest.Builder()
                .read(ESTIMATED_STEP_DELTAS)
                .setTimeRange(startTime, endTime, TimeUnit.MILLISECONDS);

        return builder.build();
    }

    /**
     * Return a {@link DataReadRequest} for today's nutrition data, bucketed by minute.
     */
    private DataReadRequest queryNutritionData() {
        // Uses the same midnight-to-23:59:59 range as queryFitnessData but never narrows it, so
        // every meal from today is read again on each call. GetGoogleFitDataTask skips meals
        // already marked as logged.
        long startTime;
        long endTime;
        Calendar cal = Calendar.getInstance();
        long utcNow = TimeZonesUtil.getUTCCurrentTime().getTime();
        String timezone = WCPreferencesManager.getInstance().get("timezone", null);
        // Convert user's current timezone
        cal.setTimeInMillis(TimeZonesUtil.userTimezoneDate(utcNow, timezone).getTime());
        // Start from midnight.
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        startTime = cal.getTimeInMillis();
        // Set end time as the last second of the day.
        cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.set(Calendar.MINUTE, 59);
        cal.set(Calendar.SECOND, 59);
        endTime = cal.getTimeInMillis();

        // Convert the user's local time to the corresponding utc time for local timezone for Google Fit requests.
        startTime = TimeZonesUtil.getFromUserToLocalTimezone(startTime, timezone).getTime();
        endTime = TimeZonesUtil.getFromUserToLocalTimezone(endTime, timezone).getTime();

        // Aggregates nutrition into one-minute buckets. Meals logged at different minutes stay in
        // separate buckets, each with a meal type field that the task switches on.
        DataReadRequest.Builder builderBreakfast = new DataReadRequest.Builder()
                .aggregate(DataType.TYPE_NUTRITION, DataType.AGGREGATE_NUTRITION_SUMMARY)
                .bucketByTime(1, TimeUnit.MINUTES)
                .setTimeRange(startTime,
                        endTime,
                        TimeUnit.MILLISECONDS);
        return builderBreakfast.build();
    }

    /**
     * Return a {@link DataReadRequest} for today's weight data, bucketed by hour.
     */
    private DataReadRequest queryWeightData() {
        long startTime;
        long endTime;
        Calendar cal = Calendar.getInstance();
        long utcNow = TimeZonesUtil.getUTCCurrentTime().getTime();
        String timezone = WCPreferencesManager.getInstance().get("timezone", null);
        // Convert user's current timezone
        cal.setTimeInMillis(TimeZonesUtil.userTimezoneDate(utcNow, timezone).getTime());
        // Start from midnight.
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        startTime = cal.getTimeInMillis();
        // Set end time as the last second of the day.
        cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.set(Calendar.MINUTE, 59);
        cal.set(Calendar.SECOND, 59);
        endTime = cal.getTimeInMillis();

        // Convert the user's local time to the corresponding utc time for local timezone for Google Fit requests.
        startTime = TimeZonesUtil.getFromUserToLocalTimezone(startTime, timezone).getTime();
        endTime = TimeZonesUtil.getFromUserToLocalTimezone(endTime, timezone).getTime();

        // Weight is aggregated by the hour. The task only checks whether any weight point exists
        // today, and it never stores the weight value.
        DataReadRequest.Builder builderBreakfast = new DataReadRequest.Builder()
                .aggregate(DataType.TYPE_WEIGHT, DataType.AGGREGATE_WEIGHT_SUMMARY)
                .bucketByTime(1, TimeUnit.HOURS)
                .setTimeRange(startTime,
                        endTime,
                        TimeUnit.MILLISECONDS);
        return builderBreakfast.build();
    }

    /**
     * Opens a full-screen translucent dialog for a status text. A tap on save posts the trimmed
     * text only if Regex.checkIfCommentIsCorrect accepts it. The dialog stays open until a post
     * succeeds, when postOnUserStream dismisses it.
     */
    private void showPostStatusDialog() {
        final CustomDialog dialog = new CustomDialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        View dialogLayout = getLayoutInflater().inflate(R.layout.post_status_layout, null);

        TextView cancelConnectView = (TextView) dialogLayout.findViewById(R.id.post_status_cancel_button);
        cancelConnectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        final TextView saveTextView = (TextView) dialogLayout.findViewById(R.id.post_status_next_button);

        final EditText editText = (EditText) dialogLayout.findViewById(R.id.post_status_edit);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Save is enabled while the trimmed text is non-empty. Its state before the first
                // keystroke comes from the layout.
                if (!Util.isNullOrEmpty(s.toString().trim())) {
                    saveTextView.setEnabled(true);
                } else {
                    saveTextView.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        saveTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is checked again on click rather than relying on the button state. In
                // the failing branch the pattern is checked first, so empty text shows the "insert
                // first" message only when the pattern accepts an empty string.
                if (!Util.isNullOrEmpty(editText.getText().toString().trim()) && Regex.checkIfCommentIsCorrect(editText.getText().toString().trim())) {
                    postOnUserStream(editText.getText().toString().trim(), dialog);
                } else {
                    if (!Regex.checkIfCommentIsCorrect(editText.getText().toString().trim())) {
                        showAlertDialog(getString(R.string.KTextCommentError));
                    } else {
                        showAlertDialog("Please insert a comment first!");
                    }
                }
            }
        });

        dialog.setContentView(dialogLayout);
        // A transparent window background lets the translucent theme show through around the
        // layout.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setWindowAnimations(R.style.dialog_animation_fade);
        dialog.show();
    }

    /**
     * Wires the three feed tabs, exactly one of which is selected and shown in the bold face. Each
     * new selection clears the list and loads page 1 of feed 1, 2 or 3, while tapping the tab that
     * is already selected does nothing. The first tab is chosen at the end, and selecting it sends
     * the first stream request.
     */
    private void setupTabs() {
        final TextView everyoneTab = (TextView) mHeaderView.findViewById(R.id.home_everyone_tab);
        final TextView friendsTab = (TextView) mHeaderView.findViewById(R.id.home_friends_tab);
        final TextView justMeTab = (TextView) mHeaderView.findViewById(R.id.home_just_me_tab);

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                ((TextView) mHeaderView.findViewById(R.id.home_no_records_message)).setVisibility(View.GONE);
                switch (id) {
                    case R.id.home_everyone_tab:
                        if (!everyoneTab.isSelected()) {
                            // Messages are sent as read when moving from friends to everyone or
                            // from everyone to friends, and on any move to just me. Moving from
                            // just me to another tab sends nothing.
                            if (friendsTab.isSelected() && !mMessagesIdsSet.isEmpty()) {
                                markIxvavelMessagesAsRead(mMessagesIdsSet);
                            }
                            everyoneTab.setSelected(true);
                            friendsTab.setSelected(false);
                            justMeTab.setSelected(false);

                            // The bold face marks the selected tab, the book face the other two.
                            // Both fonts are loaded from assets on every switch.
                            everyoneTab.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/CircularStdBold.otf"));
                            friendsTab.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/CircularStdBook.otf"));
                            justMeTab.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/CircularStdBook.otf"));

                            mActivityStreamAdapter.clear();
                            mFooterView.findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
                            mPageNumber = 1;
                            setupListView(1);
                        }
                        break;
                    case R.id.home_friends_tab:
                        if (!friendsTab.isSelected()) {
                            if (everyoneTab.isSelected() && !mMessagesIdsSet.isEmpty()) {
                                markIxvavelMessagesAsRead(mMessagesIdsSet);
                            }
                            friendsTab.setSelected(true);
                            everyoneTab.setSelected(false);
                            justMeTab.setSelected(false);

                            friendsTab.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/CircularStdBold.otf"));
                            everyoneTab.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/CircularStdBook.otf"));
                            justMeTab.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/CircularStdBook.otf"));

                            mFooterView.findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
                            mActivityStreamAdapter.clear();
                            mPageNumber = 1;
                            setupListView(2);
                        }
                        break;
                    case R.id.home_just_me_tab:
                        if (!justMeTab.isSelected()) {
                            if (!mMessagesIdsSet.isEmpty()) {
                                markIxvavelMessagesAsRead(mMessagesIdsSet);
                            }
                            justMeTab.setSelected(true);
                            everyoneTab.setSelected(false);
                            friendsTab.setSelected(false);

                            justMeTab.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/CircularStdBold.otf"));
                            everyoneTab.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/CircularStdBook.otf"));
                            friendsTab.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/CircularStdBook.otf"));

                            mFooterView.findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
                            mActivityStreamAdapter.clear();
                            mPageNumber = 1;
                            setupListView(3);
                        }
                        break;
                }
            }
        };

        everyoneTab.setOnClickListener(clickListener);
        friendsTab.setOnClickListener(clickListener);
        justMeTab.setOnClickListener(clickListener);

        // followingNumber is stored at login from the user's following count. Zero, which is also
        // the default when the key is missing, starts on everyone; following three people starts
        // on friends.
        int followingNo = WCPreferencesManager.getInstance().get("followingNumber", 0);
        if (followingNo == 0) {
            everyoneTab.setSelected(true);
            everyoneTab.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/CircularStdBold.otf"));
            mFooterView.findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
            mActivityStreamAdapter.clear();
            mPageNumber = 1;
            setupListView(1);
        } else {
            friendsTab.setSelected(true);
            friendsTab.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/CircularStdBold.otf"));
            mFooterView.findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
            mActivityStreamAdapter.clear();
            mPageNumber = 1;
            setupListView(2);
        }
    }

    /**
     * Remembers the feed type for refresh, load more and posting, then requests the current
     * mPageNumber. Callers that start over set the page to 1 and clear the adapter first.
     */
    private void setupListView(int selectedFeedType) {
        mSelectedFeedType = selectedFeedType;
        getActivityStream(mSelectedFeedType, mPageNumber);
    }

    /**
     * Runs the social media settings request on every resume, so the sharing switches that
     * postOnUserStream reads stay current.
     */
    private void beforeHome() {
        getSocialMediaSettings();
    }

    /**
     * Runs each time the screen comes back. It refreshes social settings, syncs the local database
     * when needed, refills the list from mActivityList, and honours a pending refresh. It also
     * shows the tutorial overlays and, with Fit enabled and not refused, reconnects the client and
     * starts the daily reset timer.
     */
    @Override
    protected void onResume() {
        className = this.getClass();
        Intent intent = getIntent();
        if (mIsFromMenu) {
            mActivityStreamList.smoothScrollToPosition(0, 0);
            resetMenu();
            mIsFromMenu = false;
        }
        beforeHome();
        String token = WCPreferencesManager.getInstance().get("token", null);
        String date = WCPreferencesManager.getInstance().get("lastSyncDateTyme", null);
        String timezone = WCPreferencesManager.getInstance().get("timezone", null);
        // Without a stored sync time a full sync runs. Otherwise the server is first asked whether
        // the stored time is out of date.
        if (Util.isNullOrEmpty(date)) {
            syncSqliteWithIxvavelDatabase();
        } else {
            shouldSyncWithDatabase(token, date);
        }
        // The tutorial overlay is hidden first. When the tutorial is active it reappears after the
        // delay below.
        findViewById(R.id.tutorial_scroll_view).setVisibility(View.GONE);

        if (mActivityStreamAdapter != null) {
            // Rebuilds the adapter from the static list, applying the same type filter as the
            // stream response. The step is skipped while the adapter is empty, so a new instance
            // waits for its own first page.
            if (!mActivityStreamAdapter.isEmpty()) {
                mActivityStreamAdapter.clear();
                for (RecentActivities recentActivity : mActivityList) {
                    if (recentActivity.getRegularActivity() != null && Enums.SelectedActivityType.contains(recentActivity.getRegularActivity().getType())
                            && Enums.SelectedActivityType.contains(recentActivity.getRegularActivity().getInvolvedSelectedActivityType())) {
                        mActivityStreamAdapter.add(recentActivity);
                    }
                }
                mActivityStreamAdapter.notifyDataSetChanged();
            }
        }
        // Reload the stream when a refresh was requested.
        if (mRefresh) {
            mActivityStreamAdapter.clear();
            mFooterView.findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
            mPageNumber = 1;
            setupListView(mSelectedFeedType);
            mRefresh = false;
        }
        // The finished flag is read only when the extra is present, and it clears mIsTutorial, so
        // a finished tutorial never shows the first overlay again.
        if (intent.hasExtra(IS_TUTORIAL_FINISHED)) {
            mIsTutorialFinished = intent.getBooleanExtra(IS_TUTORIAL_FINISHED, false);
        }
        if (mIsTutorialFinished) {
            mIsTutorial = false;
        }
        if (mIsTutorial) {
            // The overlay is shown 500 ms after resume through a Handler created here on the main
            // thread. Its buttons are wired at that point.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    findViewById(R.id.tutorial_scroll_view).setVisibility(View.VISIBLE);
                    final View tutorialView = findViewById(R.id.tutorial_log_activity);
                    tutorialView.setClickable(true);
                    tutorialView.setVisibility(View.VISIBLE);
                    tutorialView.requestFocus();
                    LinearLayout tutorialLogLayout = (LinearLayout) findViewById(R.id.tutorial_log_activity_layout);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT
                    );
                    TypedValue tv = new TypedValue();
                    int actionBarHeight = 0;
                    // Pushes the overlay down by the theme's action bar height, so it starts below
                    // the bar. If the attribute doesn't resolve, the margin stays at 0.
                    if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
                        actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
                    }

                    layoutParams.setMargins(0, actionBarHeight, 0, 0);
                    tutorialLogLayout.setLayoutParams(layoutParams);
                    findViewById(R.id.tutorial_log_activity_button).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent logActivityIntent = new Intent(WCHomeActivity.this, WCLogActivityActivity.class);
                            logActivityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            // The tutorial flag is forwarded, so the log screen can continue the
                            // tutorial.
                            logActivityIntent.putExtra(IS_TUTORIAL, mIsTutorial);
                            startActivity(logActivityIntent);
                        }
                    });
                    findViewById(R.id.tutorial_skip).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            tutorialView.setVisibility(View.GONE);
                            tutorialView.setClickable(false);
                            tutorialView.setEnabled(false);
                            findViewById(R.id.tutorial_scroll_view).setVisibility(View.GONE);
                            // Skipping tells the server the tutorial is complete and clears the
                            // static flag, so later resumes don't show the overlay.
                            markTurotialAsCompleted();
                            mIsTutorial = false;
                        }
                    });
                }
            }, 500);
        }
        if (mIsTutorialFinished) {
            findViewById(R.id.tutorial_scroll_view).setVisibility(View.GONE);
            findViewById(R.id.tutorial_finish_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.tutorial_finish).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(WCHomeActivity.this, WCTutorialProfilePictureActivity.class)
                            .putExtra("tutorialPhotoPath", mTutorialPhoto));
                    findViewById(R.id.tutorial_finish_layout).setVisibility(View.GONE);
                    // Cleared after the tap, so the finish overlay isn't wired again on the next
                    // resume.
                    mIsTutorialFinished = false;
                }
            });
        }
        // Connects on every resume, since onPause disconnects. onConnected then runs the first
        // read and starts the reload timer.
        if (mIsGoogleFitConnected) {
            if (!googleFitConnectionRefuzed) {
                mClient.connect();
                resetGoogleFitDataIfNeeded();
                // The first run waits for the delay that TimeZonesUtil.userTimezoneDateUTCMidnight
                // returns, and later runs follow every 86400000 ms, which is 24 hours. The task
                // body runs on the timer thread, so only the redraw is posted to the UI thread.
                timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        boolean changed = resetGoogleFitDataIfNeeded();
                        if (changed) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    setGoogleFitData();
                                }
                            });
                        }
                    }
                }, TimeZonesUtil.userTimezoneDateUTCMidnight(timezone), 86400000L);
            }
            super.onStart();
        }
        super.onResume();
    }

    /**
     * Parses the user JSON from the login intent, fills in missing display values and copies the
     * account fields into preferences. It then registers for push, may check for a newer version,
     * reports the installed version and runs a full database sync. IS_LOGIN is removed at the end,
     * so a later getIntent doesn't repeat any of this.
     */
    private void redirectAfterSuccessLogin() {
        Intent intent = getIntent();
        if (intent.hasExtra(USER_DETAILS)) {
            mMobileUser = new GsonBuilder().create().fromJson(intent.getStringExtra(USER_DETAILS), MobileUser.class);
            if (mMobileUser != null) {
                // A null balance is shown as "0", and a missing first name falls back to the
                // username.
                if (mMobileUser.getCurrentWellcoinsFormatted() == null) {
                    mMobileUser.setCurrentWellcoinsFormatted("0");
                }
                if (mMobileUser.getFirstName() == null) {
                    mMobileUser.setFirstName(mMobileUser.getUsername());
                }
                // Update the shared preferences.
                WCPreferencesManager.getInstance().set("token", mMobileUser.getMobileToken());
                WCPreferencesManager.getInstance().set("username", mMobileUser.getUsername());
                WCPreferencesManager.getInstance().set("password", mMobileUser.getPassword());
                WCPreferencesManager.getInstance().set("isSignedUp", false);
                WCPreferencesManager.getInstance().set("userId", mMobileUser.getId());
                WCPreferencesManager.getInstance().set("timezone", mMobileUser.getTimezone());
                WCPreferencesManager.getInstance().set("sharedPreferencesEmployerCode", mMobileUser.getEmployerCode());
                WCPreferencesManager.getInstance().set("isDefaultToComunityVerification", mMobileUser.isDefaultToCommunityVerification());
                WCPreferencesManager.getInstance().set("isPrivate", mMobileUser.isPrivate());
                WCPreferencesManager.getInstance().set("isKeepCopiesOfPhotos", mMobileUser.isKeepCopiesOfPhotos());
                WCPreferencesManager.getInstance().set("isFBRegistered", mMobileUser.isFacebookRegistered());
                WCPreferencesManager.getInstance().set("storedAccountCredentialsTimestamp", mMobileUser.getFormattedAccountCredentialsChange());
                WCPreferencesManager.getInstance().set("storedAccountCredentialsPhoto", mMobileUser.getPhotoPath());
                // setupTabs reads this count to choose between the friends and everyone tabs.
                WCPreferencesManager.getInstance().set("followingNumber", mMobileUser.getFollowingNo());
                WCPreferencesManager.getInstance().set("isInstagramMessageViewed", mMobileUser.isInstagramMessageViewed());

                registerPushNotification();

                // The version check is skipped for three hours after Cancel is pressed in the
                // update dialog. For example, Cancel two hours ago gives 7200000 ms, under the
                // 10800000 ms threshold. With no stored time the offset is the whole epoch time,
                // so the check runs.
                long updateDialogOffset = new Date().getTime() - WCPreferencesManager.getInstance().get("updateDialogTime", 0L);
                if (updateDialogOffset > TimeUnit.HOURS.toMillis(3)) {
                    checkIfCurrentVersionIsUpToDate();
                }

                updateUserMobileAppVersion();

                syncSqliteWithIxvavelDatabase();
            }
        }
        getIntent().removeExtra(IS_LOGIN);
    }

    /**
     * Runs in an AsyncTask because register may block and throw IOException. A stored registration
     * id is reused, and register is called only when none exists. The id is then sent to the
     * server, and an IOException is only printed.
     */
    private void registerPushNotification() {
        new AsyncTask<Void, String, String>() {
            @Override
            protected String doInBackground(Void... params) {
                try {
                    String registrationId = NotificationsManager.getInstance().getRegistrationId();
                    if (Util.isNullOrEmpty(registrationId)) {
                        registrationId = NotificationsManager.getInstance().register();
                    }
                    saveDeviceMessageServiceCredentials(registrationId);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return null;
            }
        }.execute();
    }

    /**
     * Sends the installed versionName, which is null if the package lookup fails. If the server
     * reports a newer version, a dialog offers to open the store listing. Cancel records the time,
     * which redirectAfterSuccessLogin checks before asking again.
     */
    private void checkIfCurrentVersionIsUpToDate() {
        PackageManager manager = getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(
                    getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String version = null;

        if (info != null) {
            version = info.versionName;
        }

        CheckIfCurrentVersionIsUpToDateRequest checkIfCurrentVersionIsUpToDateRequest = new CheckIfCurrentVersionIsUpToDateRequest
                (WCPreferencesManager.getInstance().get("token", null), version, System.currentTimeMillis());

        WCApiManager.getInstance().checkIfCurrentVersionIsUpToDate(checkIfCurrentVersionIsUpToDateRequest, new ResponseListener<CheckIfCurrentVersionIsUpToDateResponse>() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A 401 status, or a message containing the no-authentication text, counts as an
                // expired token. The other server calls below repeat this same handling.
                if ((volleyError.networkResponse != null && volleyError.networkResponse.statusCode == 401) ||
                        (volleyError.getMessage() != null && volleyError.getMessage().contains(getString(R.string.KServerErrorNoAuthentication)))) {
                    // A filter that returns true matches every queued request, so all pending
                    // calls are dropped, not only this one, before the token dialog appears.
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
            }

            @Override
            public void onResponse(CheckIfCurrentVersionIsUpToDateResponse checkIfCurrentVersionIsUpToDateResponse) {
                Log.i("WCApplication", new GsonBuilder().setPrettyPrinting().create().toJson(checkIfCurrentVersionIsUpToDateResponse).toString());

                if (checkIfCurrentVersionIsUpToDateResponse.isNewVersionExists()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(WCHomeActivity.this);
                    try {
                        builder.setTitle("Update available")
                                .setMessage(checkIfCurrentVersionIsUpToDateResponse.getMessage())
                                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        final String appPackageName = getPackageName();
                                        try {
                                            // Opens the store app through the market scheme. If no
                                            // activity handles that, it falls back to the web
                                            // listing.
                                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                        } catch (ActivityNotFoundException e) {
                                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                        }
                                    }
                                })
                                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Only Cancel stores the time; choosing Yes leaves the
                                        // check to run again at the next login.
                                        WCPreferencesManager.getInstance().set("updateDialogTime", new Date().getTime());
                                    }
                                })
                                .create().show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, REQUEST_TAG_UP_TO_DATE);
    }

    /**
     * Tells the server the tutorial is done, using the stored token and user id. The response is
     * only logged, and errors follow the usual three branches.
     */
    private void markTurotialAsCompleted() {
        String token = WCPreferencesManager.getInstance().get("token", null);
        String userId = WCPreferencesManager.getInstance().get("userId", null);

        MarkTutorialAsCompletedRequest markTurotialAsCompletedRequest = new MarkTutorialAsCompletedRequest
                (token, userId, System.currentTimeMillis());

        WCApiManager.getInstance().markTurotialAsCompleted(markTurotialAsCompletedRequest, new ResponseListener<SaveLocationResponse>() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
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
            }

            @Override
            public void onResponse(SaveLocationResponse checkIfCurrentVersionIsUpToDateResponse) {
                Log.i("WCApplication", new GsonBuilder().setPrettyPrinting().create().toJson(checkIfCurrentVersionIsUpToDateResponse).toString());
            }
        }, REQUEST_TAG_TUTORIAL_COMPLETED);
    }

    /**
     * Reports the installed versionName with the token and user id, so the server knows which app
     * version this user runs. The response is only logged.
     */
    private void updateUserMobileAppVersion() {
        PackageManager manager = getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String version = info.versionName;

        UpdateMobileAppRequest updateMobileAppRequest = new UpdateMobileAppRequest(
                WCPreferencesManager.getInstance().get("token", null),
                WCPreferencesManager.getInstance().get("userId", null)
                , version, System.currentTimeMillis());

        WCApiManager.getInstance().updateUserMobileAppVersion(updateMobileAppRequest, new ResponseListener<UpdateUserMobileAppVersionResponse>() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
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
            }

            @Override
            public void onResponse(UpdateUserMobileAppVersionResponse updateUserMobileAppVersionResponse) {
                Log.i("WCApplication", new GsonBuilder().setPrettyPrinting().create().toJson(updateUserMobileAppVersionResponse).toString());
            }
        }, REQUEST_TAG_UPDATE);
    }

    /**
     * Requests the server's activities, tags, activity tags and unit types, and stores each
     * non-empty list in WCDatabase. It then saves the server's sync time as lastSyncDateTyme,
     * which shouldSyncWithDatabase sends next time. Errors other than a lost login or connection
     * show nothing here.
     */
    private void syncSqliteWithIxvavelDatabase() {
        String token = WCPreferencesManager.getInstance().get("token", null);
        String userId = WCPreferencesManager.getInstance().get("userId", null);
        String timezone = WCPreferencesManager.getInstance().get("timezone", null);
        SyncSqliteWithIxvavelRequest syncSqliteWithIxvavelRequest = new SyncSqliteWithIxvavelRequest(token, userId, timezone, true, System.currentTimeMillis());
        WCApiManager.getInstance().syncSqliteWithIxvavelDatabase(syncSqliteWithIxvavelRequest, new ResponseListener<SyncSqliteWithIxvavelDatabaseV34Result>() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if ((volleyError.networkResponse != null && volleyError.networkResponse.statusCode == 401) ||
                        (!Util.isNullOrEmpty(volleyError.getMessage()) && volleyError.getMessage().contains(getString(R.string.KServerErrorNoAuthentication)))) {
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
                }
            }

            @Override
            public void onResponse(SyncSqliteWithIxvavelDatabaseV34Result syncSqliteWithIxvavelDatabaseV34Result) {
                Log.i("WCApplication", new GsonBuilder().setPrettyPrinting().create().toJson(syncSqliteWithIxvavelDatabaseV34Result).toString());

                if (syncSqliteWithIxvavelDatabaseV34Result != null) {
                    if (syncSqliteWithIxvavelDatabaseV34Result.getActivityTagIds() != null && syncSqliteWithIxvavelDatabaseV34Result.getActivityTagIds().size() != 0) {
                        WCDatabase.getInstance().addActivityTags(syncSqliteWithIxvavelDatabaseV34Result.getActivityTagIds());
                    }
                    if (syncSqliteWithIxvavelDatabaseV34Result.getActivities() != null && syncSqliteWithIxvavelDatabaseV34Result.getActivities().size() != 0) {
                        WCDatabase.getInstance().addActivities(syncSqliteWithIxvavelDatabaseV34Result.getActivities());
                    }
                    if (syncSqliteWithIxvavelDatabaseV34Result.getTags() != null && syncSqliteWithIxvavelDatabaseV34Result.getTags().size() != 0) {
                        WCDatabase.getInstance().addTags(syncSqliteWithIxvavelDatabaseV34Result.getTags());
                    }
                    if (syncSqliteWithIxvavelDatabaseV34Result.getUnitTypes() != null && syncSqliteWithIxvavelDatabaseV34Result.getUnitTypes().size() != 0) {
                        WCDatabase.getInstance().addUnitTypes(syncSqliteWithIxvavelDatabaseV34Result.getUnitTypes());
                    }
                    // Every slash in the server's sync time is replaced by a dash before it is
                    // stored, and that is the form later sent back in shouldSyncWithDatabase.
                    WCPreferencesManager.getInstance().set("lastSyncDateTyme", syncSqliteWithIxvavelDatabaseV34Result.getSyncTimeStamp().replace("/", "-"));
                    WCPreferencesManager.getInstance().set("userMadeClaimWithPhoto", syncSqliteWithIxvavelDatabaseV34Result.isUserMadeClaimWithPhoto());
                }
            }
        }, REQUEST_TAG_SYNC);
    }

    /**
     * Fetches the user's social network tokens and sharing switches and mirrors them into
     * preferences. postOnUserStream reads the status update switches from there.
     */
    private void getSocialMediaSettings() {
        GetUsingUserIdAndToken getUsingUserIdAndToken = new GetUsingUserIdAndToken(WCPreferencesManager.getInstance().get("userId", null),
                WCPreferencesManager.getInstance().get("token", null), System.currentTimeMillis());

        WCApiManager.getInstance().getSocialMediaSettings(getUsingUserIdAndToken, new ResponseListener<GetSocialMediaInformationResponse>() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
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
            }

            @Override
            public void onResponse(GetSocialMediaInformationResponse getSocialMediaInformationResponse) {
                // The response holds social network tokens, so it is not logged.
                if (getSocialMediaInformationResponse != null) {
                    WCPreferencesManager.getInstance().set("facebookToken", getSocialMediaInformationResponse.getFacebookToken());
                    // mMobileUser is set only when this instance handled a login. On other
                    // launches the stored identifier key is left as it was.
                    if (mMobileUser != null) {
                        if (mMobileUser.isFacebookRegistered()) {
                            WCPreferencesManager.getInstance().set("shared_preferences_facebook_identifier", getSocialMediaInformationResponse.getFacebookToken());
                        } else {
                            WCPreferencesManager.getInstance().set("shared_preferences_facebook_identifier", null);
                        }
                    }
                    WCPreferencesManager.getInstance().set("forsquareToken", getSocialMediaInformationResponse.getFoursquareToken());
                    WCPreferencesManager.getInstance().set("instagramToken", getSocialMediaInformationResponse.getInstagramToken());
                    WCPreferencesManager.getInstance().set("twitterToken", getSocialMediaInformationResponse.getTwitterToken());
                    WCPreferencesManager.getInstance().set("sharePurchasedRewardWithFacebook", getSocialMediaInformationResponse.isSharePurchasedRewardWithFacebook());
                    WCPreferencesManager.getInstance().set("sharePurchasedRewardWithTwitter", getSocialMediaInformationResponse.isSharePurchasedRewardWithTwitter());
                    WCPreferencesManager.getInstance().set("shareStatusUpdateWithFacebook", getSocialMediaInformationResponse.isShareStatusUpdateWithFacebook());
                    WCPreferencesManager.getInstance().set("shareStatusUpdateWithTwitter", getSocialMediaInformationResponse.isShareStatusUpdateWithTwitter());
                    WCPreferencesManager.getInstance().set("shareWithFacebook", getSocialMediaInformationResponse.isShareWithFacebook());
                    WCPreferencesManager.getInstance().set("shareWithFoursquare", getSocialMediaInformationResponse.isShareWithFoursquare());
                    WCPreferencesManager.getInstance().set("shareWithTwitter", getSocialMediaInformationResponse.isShareWithTwitter());
                }
            }
        }, REQUEST_TAG_UPDATE);
    }

    /**
     * Sends the stored sync time and runs a full sync only when the server answers yes. onResume
     * calls it whenever a sync time exists.
     */
    private void shouldSyncWithDatabase(String token, String date) {
        ShouldSyncWithDatabaseRequest shouldSyncWithDatabaseRequest = new ShouldSyncWithDatabaseRequest
                (token, date, System.currentTimeMillis());

        WCApiManager.getInstance().shouldSyncWithDatabase(shouldSyncWithDatabaseRequest, new ResponseListener<ShouldSyncWithDatabaseResponse>() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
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
            }

            @Override
            public void onResponse(ShouldSyncWithDatabaseResponse shouldSyncWithDatabaseResponse) {
                Log.i("WCApplication", new GsonBuilder().setPrettyPrinting().create().toJson(shouldSyncWithDatabaseResponse).toString());
                if (shouldSyncWithDatabaseResponse != null) {
                    if (shouldSyncWithDatabaseResponse.isShouldSyncWithDatabaseResult()) {
                        syncSqliteWithIxvavelDatabase();
                    }
                }
            }
        }, REQUEST_TAG_SHOULD_SYNC);
    }

    /**
     * Called from the background thread in registerPushNotification. It stores the device's
     * registration id on the server and shows an alert when the server reports failure.
     */
    private void saveDeviceMessageServiceCredentials(String deviceToken) {
        SaveDeviceMessageServiceCredentialsRequest saveDeviceMessageServiceCredentialsRequest = new SaveDeviceMessageServiceCredentialsRequest(
                WCPreferencesManager.getInstance().get("token", null),
                WCPreferencesManager.getInstance().get("userId", null),
                deviceToken, System.currentTimeMillis());

        WCApiManager.getInstance().saveDeviceMessageServiceCredentials(saveDeviceMessageServiceCredentialsRequest, new ResponseListener<SaveDeviceMessageServiceCredentialsResponse>() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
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
            }

            @Override
            public void onResponse(SaveDeviceMessageServiceCredentialsResponse saveDeviceMessageServiceCredentialsResponse) {
                if (!saveDeviceMessageServiceCredentialsResponse.isSaveDeviceMessageServiceCredentialsResult()) {
                    showAlertDialog("Something went wrong.");
                }
            }
        }, REQUEST_TAG_UPDATE);
    }

    /**
     * Requests one page of 12 items of the given feed. Page 1 replaces mActivityList and the
     * adapter, and later pages append to both. Only items whose regular activity type and involved
     * type are both in Enums.SelectedActivityType are kept. Load more is shown only when the
     * server returned exactly 12 items.
     */
    private void getActivityStream(int feedType, long page) {
        // Cancels any earlier stream request first, so a slow reply for a previous tab or page
        // can't land in the list after a switch.
        WCApiManager.getInstance().getRequestQueue().cancelAll(REQUEST_TAG_ACTIVITY_STREAM);
        mFooterView.findViewById(R.id.actiivity_stream_load_more).setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
        String token = WCPreferencesManager.getInstance().get("token", null);
        String userId = WCPreferencesManager.getInstance().get("userId", null);
        String timezone = WCPreferencesManager.getInstance().get("timezone", null);
        String firstActivityStreamId;
        // Page 1 sends no anchor. Later pages send the stream id of the first item loaded, or null
        // if nothing was kept.
        if (page == 1) {
            firstActivityStreamId = null;
        } else {
            if (mActivityList != null && mActivityList.size() != 0) {
                // Every item in mActivityList passed the non-null regular activity check, so
                // getRegularActivity isn't null here.
                firstActivityStreamId = mActivityList.get(0).getRegularActivity().getActivityStreamId();
            } else {
                firstActivityStreamId = null;
            }
        }
        // The page size of 12 must match the 12 compared below. Otherwise load more would be shown
        // or hidden at the wrong times.
        GetActivityStreamRequest getActivityStreamRequest = new GetActivityStreamRequest(token, userId, timezone, userId, null, page, 12L, feedType, null, firstActivityStreamId, System.currentTimeMillis());

        WCApiManager.getInstance().getActivityStream(getActivityStreamRequest, new ResponseListener<GetActivityStreamResponse>() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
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
                // Make the load more view visible to reload again.
                ((LinearLayout) mFooterView.findViewById(R.id.actiivity_stream_load_more)).setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(GetActivityStreamResponse getActivityStreamResponse) {
                Log.i("WCApplication", new GsonBuilder().setPrettyPrinting().create().toJson(getActivityStreamResponse).toString());

                LinearLayout loadMoreActivitiesView = (LinearLayout) mFooterView.findViewById(R.id.actiivity_stream_load_more);

                if (getActivityStreamResponse != null) {
                    if (getActivityStreamResponse.getActivities() != null
                            && !getActivityStreamResponse.getActivities().isEmpty()) {

                        List<RecentActivities> recentActivities = getActivityStreamResponse.getActivities();

                        // Counted before filtering, so a full page shows load more even if some
                        // items were dropped. For example, 12 returned and 9 kept still shows load
                        // more.
                        int numberOfPosts = recentActivities.size();

                        if (page == 1) {
                            mActivityList = new ArrayList<>();
                            mActivityStreamAdapter.clear();
                            for (RecentActivities recentActivity : getActivityStreamResponse.getActivities()) {
                                if (recentActivity.getRegularActivity() != null && Enums.SelectedActivityType.contains(recentActivity.getRegularActivity().getType())
                                        && Enums.SelectedActivityType.contains(recentActivity.getRegularActivity().getInvolvedSelectedActivityType())) {
                                    mActivityList.add(recentActivity);
                                    mActivityStreamAdapter.add(recentActivity);
                                }
                            }
                            mActivityStreamAdapter.notifyDataSetChanged();
                            mFooterView.findViewById(R.id.empty_view).setVisibility(View.GONE);
                        } else {
                            for (RecentActivities recentActivity : getActivityStreamResponse.getActivities()) {
                                if (recentActivity.getRegularActivity() != null && Enums.SelectedActivityType.contains(recentActivity.getRegularActivity().getType())
                                        && Enums.SelectedActivityType.contains(recentActivity.getRegularActivity().getInvolvedSelectedActivityType())) {
                                    mActivityList.add(recentActivity);
                                    mActivityStreamAdapter.add(recentActivity);
                                }
                            }
                            mActivityStreamAdapter.notifyDataSetChanged();
                            mFooterView.findViewById(R.id.empty_view).setVisibility(View.GONE);
                        }

                        if (12 == numberOfPosts) {
                            loadMoreActivitiesView.setVisibility(View.VISIBLE);
                        } else {
                            loadMoreActivitiesView.setVisibility(View.GONE);
                        }
                        if (!Util.isNullOrEmpty(getActivityStreamResponse.getwCMessageIds())) {
                            // The ids arrive as one comma-separated string; "a,b" adds a and b,
                            // and the set ignores ids it already holds.
                            List<String> messagesIds = new ArrayList<>(Arrays.asList(getActivityStreamResponse.getwCMessageIds().split(",")));
                            mMessagesIdsSet.addAll(messagesIds);
                        }
                    } else if (page == 1) {
                        TextView noRecordsMessage = (TextView) mHeaderView.findViewById(R.id.home_no_records_message);
                        noRecordsMessage.setVisibility(View.VISIBLE);
                        // On the friends feed the message's "Find friends" text gets a bold span,
                        // and LinkMovementMethod is needed for that span to receive taps. The
                        // everyone feed shows whatever text the view already holds.
                        if (feedType == 2) {
                            String findFriends = "Find friends";
                            String message = String.format(getResources().getString(R.string.KTextHomeFriendsActivitiesMessage), findFriends);
                            SpannableStringBuilder ss = new SpannableStringBuilder(message);

                            ss.setSpan(new TextSpanBold("typeFindFriends", WCHomeActivity.this
                                    ), message.indexOf(findFriends), message.indexOf(findFriends) + findFriends.length()
                                    , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            noRecordsMessage.setText(ss);
                            noRecordsMessage.setVisibility(View.VISIBLE);
                            noRecordsMessage.setMovementMethod(new LinkMovementMethod());
                        } else if (feedType == 3) {
                            noRecordsMessage.setText(getString(R.string.KTextHomeJustMeActivitiesMessage));
                        }
                    }
                } else {
                    showAlertDialog();
                    // Make the load more view visible to reload again.
                    loadMoreActivitiesView.setVisibility(View.VISIBLE);
                }
                mProgressBar.setVisibility(View.GONE);
            }
        }, REQUEST_TAG_ACTIVITY_STREAM);
    }

    /**
     * Joins the ids with commas in set iteration order and drops the trailing comma, so a set of a
     * and b gives "a,b". The set must not be empty, or substring gets an end index of -1. Only a
     * lost connection is reported; other errors are ignored.
     */
    private void markIxvavelMessagesAsRead(Set messagesIds) {
        String token = WCPreferencesManager.getInstance().get("token", null);
        String userId = WCPreferencesManager.getInstance().get("userId", null);

        String ixvavelIdsString = "";
        for (Object id : messagesIds) {
            ixvavelIdsString += id + ",";
        }
        ixvavelIdsString = ixvavelIdsString.substring(0, ixvavelIdsString.length() - 1);
        MarkIxvavelMessagesAsReadRequest markIxvavelMessagesAsReadRequest = new MarkIxvavelMessagesAsReadRequest
                (token, userId, ixvavelIdsString, System.currentTimeMillis());

        WCApiManager.getInstance().markIxvavelMessagesAsRead(markIxvavelMessagesAsReadRequest, new ResponseListener<GetActivityStreamResponse>() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (volleyError.getClass().equals(NoConnectionError.class)) {
                    WCApiManager.getInstance().getRequestQueue().cancelAll(new RequestQueue.RequestFilter() {
                        @Override
                        public boolean apply(Request<?> request) {
                            return true;
                        }
                    });
                    showAlertDialogNoConnection();
                }
            }

            @Override
            public void onResponse(GetActivityStreamResponse getActivityStreamResponse) {
                Log.i("WCApplication", new GsonBuilder().setPrettyPrinting().create().toJson(getActivityStreamResponse).toString());
            }
        }, REQUEST_TAG_UPDATE);
    }

    /**
     * Posts the status behind a progress dialog, sharing it according to the stored status update
     * switches. On success it reloads page 1 of the current feed and closes the post dialog. A
     * status the server rejects as unchanged gets an alert, and the dialog stays open for editing.
     */
    private void postOnUserStream(String post, final Dialog dialog) {

        showProgressDialog();

        String token = WCPreferencesManager.getInstance().get("token", null);
        String userId = WCPreferencesManager.getInstance().get("userId", null);
        String timezone = WCPreferencesManager.getInstance().get("timezone", null);
        boolean shareWithFacebook = WCPreferencesManager.getInstance().get("shareStatusUpdateWithFacebook", false);
        boolean shareWithTwitter = WCPreferencesManager.getInstance().get("shareStatusUpdateWithTwitter", false);

        PostOnUserStreamRequest postOnUserStreamRequest = new PostOnUserStreamRequest(token, userId, timezone, userId, null, post, shareWithFacebook, shareWithTwitter, System.currentTimeMillis());

        WCApiManager.getInstance().postOnUserStream(postOnUserStreamRequest, new ResponseListener<PostOnUserStreamResponse>() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                dismissProgressDialog();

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
            }

            @Override
            public void onResponse(PostOnUserStreamResponse postOnUserStreamResponse) {
                Log.i("WCApplication", new GsonBuilder().setPrettyPrinting().create().toJson(postOnUserStreamResponse).toString());

                if (postOnUserStreamResponse != null) {
                    if (postOnUserStreamResponse.isSucceeded()) {
                        mActivityStreamAdapter.setChangedPosition(0);
                        mActivityStreamAdapter.clear();
                        mFooterView.findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
                        mPageNumber = 1;
                        setupListView(mSelectedFeedType);
                        dialog.dismiss();
                    } else if (postOnUserStreamResponse.isHasNoRightsOrAlreadyExists()) {
                        showAlertDialog("Your current status is the same as the new one!");
                    }
                } else {
                    showAlertDialog();
                }
                // Reached on every response path, so the progress dialog opened at the start is
                // always dismissed.
                dismissProgressDialog();
            }
        }, REQUEST_TAG_UPDATE);
    }

    /**
     * Receives messages from TimerThread and redraws the Fit prompt when the bundle's
     * remainingSteps flag is true. It is created in a field initializer on the main thread, so
     * handleMessage runs there, which setGoogleFitData needs.
     */
    private class RemainingStepsHandler extends Handler {
        private final WeakReference<BaseMenuActivity> mActivity;

        public RemainingStepsHandler(BaseMenuActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.getData().getBoolean("remainingSteps")) {
                setGoogleFitData();
            }
        }
    }

    /**
     * Reads today's steps, weight and meals from the Fit history API off the main thread and
     * records what is pending in preferences. onPostExecute then shows or hides the prompt. Each
     * read blocks for up to one minute through await. The result is true when at least one item is
     * pending.
     */
    private class GetGoogleFitDataTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            boolean hasSomethingToLog = false;
            // All pending values are reset first, so anything this read doesn't find again drops
            // out of the prompt.
            WCPreferencesManager.getInstance().set("stepsToLog", 0L);
            WCPreferencesManager.getInstance().set("hasBreakfastToLog", false);
            WCPreferencesManager.getInstance().set("hasLunchToLog", false);
            WCPreferencesManager.getInstance().set("hasDinnerToLog", false);
            WCPreferencesManager.getInstance().set("hasSnackToLog", false);
            WCPreferencesManager.getInstance().set("hasWeighToLog", false);
            String remainingAmount = WCPreferencesManager.getInstance().get("remainingAmountSteps", null);
            // Steps are read only when the remaining amount is unknown or positive, the same rule
            // getGoogleFitData applies.
            if (Util.isNullOrEmpty(remainingAmount) || Long.valueOf(remainingAmount) > 0) {
                String source;
                DataReadRequest readRequest = queryFitnessData();
                DataReadResult dataReadResultSteps = null;
                try {
                    dataReadResultSteps = Fitness.HistoryApi.readData(mClient, readRequest).await(1, TimeUnit.MINUTES);
                    for (DataSet dataSet : dataReadResultSteps.getDataSets()) {
                        long totalSteps = 0;
                        source = null;
                        for (DataPoint dataPoint : dataSet.getDataPoints()) {
                            for (Field field : dataPoint.getDataType().getFields()) {
                                if (field.getName().equals(Field.FIELD_STEPS.getName())) {
                                    // The step value is parsed from its string form into a long
                                    // before being added to the total.
                                    long steps = Long.parseLong(dataPoint.getValue(field).toString());
                                    String streamIdentifier = dataPoint.getOriginalDataSource().getStreamName();
                                    // Steps entered manually by the user are not counted.
                                    if (!streamIdentifier.contains("user_input")) {
                                        totalSteps += steps;
                                        try {
                                            // The source ends up as the package of the last point
                                            // counted, so one app is credited even when several
                                            // contributed.
                                            source = dataPoint.getOriginalDataSource().getAppPackageName();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        }
                        // A total of 1000 or fewer counts as nothing to log. For example, 800 new
                        // steps since the last log leave stepsToLog at 0, while 1500 store 1500
                        // with the source and the current time.
                        if (totalSteps > 1000) {
                            WCPreferencesManager.getInstance().set("stepsToLog", totalSteps);
                            WCPreferencesManager.getInstance().set("stepsSource", getSourceApp(source));
                            WCPreferencesManager.getInstance().set("stepsTimeRecorded", Methods.formatTimestamp(new Date().getTime()));
                            hasSomethingToLog = true;
                        } else {
                            WCPreferencesManager.getInstance().set("stepsToLog", 0L);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // A weight logged today sets isWeightLogged, which skips the weight read below.
            // resetGoogleFitDataIfNeeded clears that flag only when no weight date is stored.
            if (Methods.isTimestampToday(WCPreferencesManager.getInstance().get("weightLoggedDate", 0L))) {
                WCPreferencesManager.getInstance().set("isWeightLogged", true);
            }
            if (!WCPreferencesManager.getInstance().get("isWeightLogged", false)) {
                DataReadRequest readRequest = queryWeightData();
                DataReadResult dataReadResultSteps = Fitness.HistoryApi.readData(mClient, readRequest).await(1, TimeUnit.MINUTES);
                // Any weight point in any hourly bucket marks a weigh-in as pending. The value is
                // not kept, only the source of the last point.
                if (dataReadResultSteps.getBuckets().size() > 0) {
                    boolean weightLogged = false;
                    String source = null;
                    for (Bucket bucket : dataReadResultSteps.getBuckets()) {
                        List<DataSet> dataSets = bucket.getDataSets();
                        for (DataSet dataSet : dataSets) {
                            for (DataPoint dataPoint : dataSet.getDataPoints()) {
                                DataType dataType = dataPoint.getOriginalDataSource().getDataType();
                                if (dataType.equals(DataType.TYPE_WEIGHT)) {
                                    weightLogged = true;
                                    try {
                                        source = dataPoint.getOriginalDataSource().getAppPackageName();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                    if (weightLogged) {
                        WCPreferencesManager.getInstance().set("hasWeighToLog", true);
                        WCPreferencesManager.getInstance().set("weighSource", getSourceApp(source));
                        WCPreferencesManager.getInstance().set("weightTimeRecorded", Methods.formatTimestamp(new Date().getTime()));
                        hasSomethingToLog = true;
                    } else {
                        WCPreferencesManager.getInstance().set("hasWeighToLog", false);
                    }
                }
            }
            // Each meal logged today in this app marks that meal as eaten, so the nutrition read
            // below won't offer it again.
            if (Methods.isTimestampToday(WCPreferencesManager.getInstance().get("breakfastLoggedDate", 0L))) {
                WCPreferencesManager.getInstance().set("isBreakfastLogged", true);
            }
            if (Methods.isTimestampToday(WCPreferencesManager.getInstance().get("lunchLoggedDate", 0L))) {
                WCPreferencesManager.getInstance().set("isLunchLogged", true);
            }
            if (Methods.isTimestampToday(WCPreferencesManager.getInstance().get("dinnerLoggedDate", 0L))) {
                WCPreferencesManager.getInstance().set("isDinnerLogged", true);
            }
            if (Methods.isTimestampToday(WCPreferencesManager.getInstance().get("snackLoggedDate", 0L))) {
                WCPreferencesManager.getInstance().set("isSnackLogged", true);
            }
            boolean hadBreakfast = WCPreferencesManager.getInstance().get("isBreakfastLogged", false);
            boolean hadLunch = WCPreferencesManager.getInstance().get("isLunchLogged", false);
            boolean hadDinner = WCPreferencesManager.getInstance().get("isDinnerLogged", false);
            boolean hadSnack = WCPreferencesManager.getInstance().get("isSnackLogged", false);

            // Nutrition is read only while at least one of the four meals is still unlogged.
            if (!hadBreakfast || !hadLunch || !hadDinner || !hadSnack) {
                DataReadRequest readRequest = queryNutritionData();
                DataReadResult dataReadResultMeals = Fitness.HistoryApi.readData(mClient, readRequest).await(1, TimeUnit.MINUTES);
                if (dataReadResultMeals.getBuckets().size() > 0) {
                    for (Bucket bucket : dataReadResultMeals.getBuckets()) {
                        List<DataSet> dataSets = bucket.getDataSets();
                        for (DataSet dataSet : dataSets) {
                            for (DataPoint dp : dataSet.getDataPoints()) {
                                for (Field field : dp.getDataType().getFields()) {
                                    String fieldName = field.getName();
                                    String fieldNameType = Field.FIELD_MEAL_TYPE.getName();
                                    if (fieldName.equals(fieldNameType)) {
                                        // Each meal point marks its meal as pending unless that
                                        // meal is already logged. With several points of one type,
                                        // the last one decides the source.
                                        int value = dp.getValue(field).asInt();
                                        switch (value) {
                                            case Field.MEAL_TYPE_BREAKFAST:
                                                if (!hadBreakfast) {
                                                    String source = dp.getOriginalDataSource().getAppPackageName();
                                                    WCPreferencesManager.getInstance().set("hasBreakfastToLog", true);
                                                    WCPreferencesManager.getInstance().set("breakfastSource", getSourceApp(source));
                                                    WCPreferencesManager.getInstance().set("breakfastTimeRecorded", Methods.formatTimestamp(new Date().getTime()));
                                                    hasSomethingToLog = true;
                                                } else {
                                                    WCPreferencesManager.getInstance().set("hasBreakfastToLog", false);
                                                }
                                                break;
                                            case Field.MEAL_TYPE_LUNCH:
                                                if (!hadLunch) {
                                                    String source = dp.getOriginalDataSource().getAppPackageName();
                                                    WCPreferencesManager.getInstance().set("hasLunchToLog", true);
                                                    WCPreferencesManager.getInstance().set("lunchSource", getSourceApp(source));
                                                    WCPreferencesManager.getInstance().set("lunchTimeRecorded", Methods.formatTimestamp(new Date().getTime()));
                                                    hasSomethingToLog = true;
                                                } else {
                                                    WCPreferencesManager.getInstance().set("hasLunchToLog", false);
                                                }
                                                break;
                                            case Field.MEAL_TYPE_DINNER:
                                                if (!hadDinner) {
                                                    String source = dp.getOriginalDataSource().getAppPackageName();
                                                    WCPreferencesManager.getInstance().set("hasDinnerToLog", true);
                                                    WCPreferencesManager.getInstance().set("dinnerSource", getSourceApp(source));
                                                    WCPreferencesManager.getInstance().set("dinnerTimeRecorded", Methods.formatTimestamp(new Date().getTime()));
                                                    hasSomethingToLog = true;
                                                } else {
                                                    WCPreferencesManager.getInstance().set("hasDinnerToLog", false);
                                                }
                                                break;
                                            case Field.MEAL_TYPE_SNACK:
                                                if (!hadSnack) {
                                                    String source = dp.getOriginalDataSource().getAppPackageName();
                                                    WCPreferencesManager.getInstance().set("hasSnackToLog", true);
                                                    WCPreferencesManager.getInstance().set("snackSource", getSourceApp(source));
                                                    WCPreferencesManager.getInstance().set("snackTimeRecorded", Methods.formatTimestamp(new Date().getTime()));
                                                    hasSomethingToLog = true;
                                                } else {
                                                    WCPreferencesManager.getInstance().set("hasSnackToLog", false);
                                                }
                                                break;
                                        }
                                    }

                                }
                            }
                        }
                    }
                }
            }
            // Stamped after all reads, whether or not they found anything.
            // resetGoogleFitDataIfNeeded compares this time with today's midnight.
            mLastTimeGoogleFitDataWasRead = TimeZonesUtil.getUTCCurrentTime().getTime();
            return hasSomethingToLog;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // Runs on the main thread. True redraws the prompt; false hides it if it was showing.
            if (result) {
                setGoogleFitData();
            } else {
                LinearLayout googleFitLayout = (LinearLayout) mHeaderView.findViewById(R.id.activity_home_log_google_fit_activity);
                if (googleFitLayout.getVisibility() == View.VISIBLE) {
                    googleFitLayout.setVisibility(View.GONE);
                }
            }
        }
    }

}
