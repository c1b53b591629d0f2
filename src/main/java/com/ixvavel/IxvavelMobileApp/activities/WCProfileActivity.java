/*
 * Shows one user's profile: a header with photo, name, counts and a follow or edit button above a
 * paged list of recent activities, plus an About tab that swaps the list for detail rows. onCreate
 * reads the viewed user's ID from the intent and requests the details; the response starts the top
 * and recent activity requests and fills the header. The owner, or the parent of a viewed child,
 * gets an edit dialog that saves details, adds or removes family members and uploads camera or
 * gallery photos. The viewed ID, details, activity list and adapters sit in static fields that
 * onResume resets from this instance's copies.
 */
package com.ixvavel.IxvavelMobileApp.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TableRow;
import android.widget.TextView;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.google.gson.GsonBuilder;
import com.elravex.android.managers.BitmapManager;
import com.elravex.android.util.Util;
import com.ixvavel.IxvavelMobileApp.R;
import com.ixvavel.IxvavelMobileApp.adapters.ActivityStreamListAdapter;
import com.ixvavel.IxvavelMobileApp.api.WCApiManager;
import com.ixvavel.IxvavelMobileApp.api.WCImageLoader;
import com.ixvavel.IxvavelMobileApp.api.model.request.AddFamilyMemberRequest;
import com.ixvavel.IxvavelMobileApp.api.model.request.DeleteUserPhotoRequest;
import com.ixvavel.IxvavelMobileApp.api.model.request.DontShowAmbassadorMessageRequest;
import com.ixvavel.IxvavelMobileApp.api.model.request.FollowUserRequest;
import com.ixvavel.IxvavelMobileApp.api.model.request.GetActivityStreamRequest;
import com.ixvavel.IxvavelMobileApp.api.model.request.GetTopActivitiesForUserRequest;
import com.ixvavel.IxvavelMobileApp.api.model.request.GetUserDetailsRequest;
import com.ixvavel.IxvavelMobileApp.api.model.request.RemoveFamilyMemberRequest;
import com.ixvavel.IxvavelMobileApp.api.model.request.RequestToBeAnAmbassadorRequest;
import com.ixvavel.IxvavelMobileApp.api.model.request.UpdateUserDetailsRequest;
import com.ixvavel.IxvavelMobileApp.api.model.request.UploadNewChildPhotoRequest;
import com.ixvavel.IxvavelMobileApp.api.model.request.UserOrChildFileUploadRequest;
import com.ixvavel.IxvavelMobileApp.api.model.response.AddFamilyMemberV2Response;
import com.ixvavel.IxvavelMobileApp.api.model.response.DeleteUserPhotoResponse;
import com.ixvavel.IxvavelMobileApp.api.model.response.FollowUserResponse;
import com.ixvavel.IxvavelMobileApp.api.model.response.GetActivityStreamResponse;
import com.ixvavel.IxvavelMobileApp.api.model.response.GetTopActivitiesForUserResponse;
import com.ixvavel.IxvavelMobileApp.api.model.response.MobileUser;
import com.ixvavel.IxvavelMobileApp.api.model.response.RecentActivities;
import com.ixvavel.IxvavelMobileApp.api.model.response.RemoveFamilyMemberResponse;
import com.ixvavel.IxvavelMobileApp.api.model.response.StopFollowingUserOrPartnerResponse;
import com.ixvavel.IxvavelMobileApp.api.model.response.SuggestRewardResponse;
import com.ixvavel.IxvavelMobileApp.api.model.response.UpdateUserDetailsResponse;
import com.ixvavel.IxvavelMobileApp.api.model.response.UserOrChildFileUploadResponse;
import com.ixvavel.IxvavelMobileApp.api.volley.ResponseListener;
import com.ixvavel.IxvavelMobileApp.util.BitmapExifUtil;
import com.ixvavel.IxvavelMobileApp.util.BitmapUtil;
import com.ixvavel.IxvavelMobileApp.util.Enums;
import com.ixvavel.IxvavelMobileApp.util.Methods;
import com.ixvavel.IxvavelMobileApp.util.Regex;
import com.ixvavel.IxvavelMobileApp.util.WCPreferencesManager;
import com.ixvavel.IxvavelMobileApp.widget.CustomDialog;
import com.ixvavel.IxvavelMobileApp.widget.CustomListView;
import com.ixvavel.IxvavelMobileApp.widget.TextSpanBold;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Relies on BaseMenuActivity for the progress and alert dialogs, runtime permission requests, the
 * request-tag counter and the isMenuButtonEnabled and className fields set here. Every Volley
 * listener in the class handles errors the same way, while the photo uploads run synchronously
 * inside AsyncTask.
 */
public class WCProfileActivity extends BaseMenuActivity {

    /**
     * Tab tags also serve as the tab labels. The tab listener switches on them, and createTabView
     * compares the Activities label as a literal.
     */
    private static final String ACTIVITIES_TAB_TAG = "Activities";
    private static final String ABOUT_TAB_TAG = "About";
    /**
     * Request codes for startActivityForResult. onActivityResult branches on them to tell a camera
     * result from a gallery pick.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int SELECT_FILE = 2;

    /**
     * Intent extra holding the ID of the profile to show. Child rows in the family lists use it to
     * open a child's profile in a new instance of this screen.
     */
    public static final String USER_ID = "userId";

    /**
     * Each tag takes the next value of the inherited counter when the class loads, so the seven
     * tags differ from one another and from other tags drawn from the same counter. The request
     * queue uses tags to cancel groups of requests.
     */
    private static final long REQUEST_TAG_GET_ACTIVITIES = ++REQUEST_TAG_GENERATOR;
    /**
     * The follow-user tag is also used by the profile save, the add-child request and the photo
     * delete.
     */
    private static final long REQUEST_TAG_FOLLOW_USER = ++REQUEST_TAG_GENERATOR;
    private static final long REQUEST_TAG_UNFOLLOW_USER = ++REQUEST_TAG_GENERATOR;
    private static final long REQUEST_TAG_CONFIRM_REMOVE = ++REQUEST_TAG_GENERATOR;
    private static final long REQUEST_TAG_USER_DETAILS = ++REQUEST_TAG_GENERATOR;
    private static final long REQUEST_TAG_REQUEST_AMBASSADOR = ++REQUEST_TAG_GENERATOR;
    private static final long REQUEST_TAG_DONT_SHOW_AMBASSADOR = ++REQUEST_TAG_GENERATOR;

    /**
     * These statics are shared by every instance of this activity. Opening another profile,
     * including a child's from 2134, overwrites mUserId and mUserDetails for all of them, so
     * onResume puts back this screen's own, with its activity list and adapter.
     */
    private static boolean mFromOnCreate = false;
    protected static String mUserId;
    public static MobileUser mUserDetails;
    private MobileUser mViewedUserDetails;
    /**
     * Filtered activities loaded so far for the shown profile. Page 1 replaces the list and later
     * pages append to it, and onResume refills the adapter from it.
     */
    public static List<RecentActivities> mActivityList;
    public static ActivityStreamListAdapter mActivityListAdapter;
    private List<RecentActivities> mViewedActivityList;
    private ActivityStreamListAdapter mViewedActivityListAdapter;
    /**
     * Passed to the adapter's setChangedPosition in onResume; this file only reads it.
     */
    public static int mActivityPosition;

    /**
     * Children adapter of the open edit dialog. It is created when the dialog lists existing
     * children or by the first successful add, and the remove response removes the child from it.
     */
    private static UserChildrenListAdapter mEditUserChildrenListAdapter;

    /**
     * Set by the photo chooser before launching the camera or gallery, and read back in
     * onActivityResult. Because it is static, any instance of this class in the same process sees
     * the value.
     */
    static Uri outputFileUri;
    /**
     * Server file name of the latest child photo upload. addChild sends it, and uploadChildPhoto
     * deletes it on the server before uploading a replacement; null and "" both count as no
     * upload.
     */
    private static String mUploadedPhotoName;

    private FragmentTabHost mTabHost;

    private View mHeaderView;

    private CustomListView mListView;
    private View mFooterView;
    public ProgressBar mProgressBar;

    /**
     * One-based page of the recent-activity stream. Selecting the Activities tab resets it to 1,
     * and load-more advances it before requesting.
     */
    private int mRecentActivitiesPage = 1;

    private CoordinatorLayout mCoordinatorLayout;

    /**
     * Request code for the storage permission asked before opening the photo chooser.
     * requestUserPermission and onRequestPermissionsResult both branch on it.
     */
    private final int REQUEST_PERMISSION_READ_EXTERNAL_STORAGE = 0;

    /**
     * Builds the screen only when the intent carries USER_ID. It starts the details request, then
     * sets up the two tabs, the shared click listener, and the list with the inflated header and
     * footer. Without the extra none of this happens, and this instance's list, tabs and listeners
     * stay unset.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the flag already holds when the base class's onCreate
        // runs.
        isMenuButtonEnabled = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        // The details response starts the activity fetch only while this static flag is true, and
        // onResume fetches recent activities itself only when it is false. Nothing in this file
        // sets it back to false.
        mFromOnCreate = true;
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Clears details left by an earlier profile screen. A new instance's mViewedUserDetails is
        // also null, so the onResume that follows finds no details and draws nothing until the
        // request below answers.
        mUserDetails = null;

        // Inflated without a parent so they can be attached to the list as header and footer. The
        // footer holds both the load-more button and mProgressBar, which the activity requests
        // show and hide.
        mHeaderView = getLayoutInflater().inflate(R.layout.activity_profile_header, null);
        mFooterView = getLayoutInflater().inflate(R.layout.activity_stream_load_more_button, null);
        mProgressBar = (ProgressBar) mFooterView.findViewById(R.id.activity_stream_progress);

        Intent intent = getIntent();
        if (intent.hasExtra(USER_ID)) {
            mUserId = intent.getStringExtra(USER_ID);

            // The request is asynchronous, and its response fills views in mHeaderView and adds
            // rows to the adapter created further down in this method.
            getUserDetails(mUserId);

            mTabHost = (FragmentTabHost) mHeaderView.findViewById(android.R.id.tabhost);
            // Both tabs register the same fragment class with no arguments. What changes on a
            // switch comes from the listener below, which hides and shows header sections and list
            // content.
            mTabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);
            mTabHost.addTab(mTabHost.newTabSpec(ACTIVITIES_TAB_TAG).setIndicator(createTabView(this, ACTIVITIES_TAB_TAG)),
                    HomeCategoriesFragment.class, null);
            mTabHost.addTab(mTabHost.newTabSpec(ABOUT_TAB_TAG).setIndicator(createTabView(this, ABOUT_TAB_TAG)),
                    HomeCategoriesFragment.class, null);
            mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

                @Override
                public void onTabChanged(String tabId) {
                    // Gives the selected tab's label the bold font and the other label the regular
                    // one. The other tab is found by its index in the order the tabs were added:
                    // selecting Activities restyles index 1 (About), and selecting About restyles
                    // index 0.
                    TextView tab20Middle = (TextView) mTabHost.getCurrentTabView().findViewById(R.id.explore_rewards_featured);
                    tab20Middle.setTypeface(Typeface.createFromAsset(getAssets(),
                            "fonts/CircularStdBold.otf"));
                    TextView tab22Middle = (TextView) mTabHost.getTabWidget().getChildAt(tabId.equals(ACTIVITIES_TAB_TAG) ? 1 : 0).findViewById(R.id.explore_rewards_featured);
                    tab22Middle.setTypeface(Typeface.createFromAsset(getAssets(),
                            "fonts/CircularStdBook.otf"));
                    switch (tabId) {
                        case ACTIVITIES_TAB_TAG:
                            // Resetting to page 1 makes getRecentActivities replace the list and
                            // adapter contents instead of appending to them.
                            mRecentActivitiesPage = 1;
                            getTopAndRecentActivities(mRecentActivitiesPage, mUserId);
                            break;
                        case ABOUT_TAB_TAG:
                            showAboutUserTab();
                            break;
                    }
                }
            });

            // One listener serves the footer's load-more button and the header's count, ambassador
            // and don't-show controls, branching on the clicked view's ID. It reads the static
            // mUserDetails at click time, so it sees whatever details were last loaded or
            // restored.
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int id = v.getId();

                    String userId = WCPreferencesManager.getInstance().get("userId", null);
                    // True only when details are loaded, belong to someone other than the
                    // signed-in user, are private, and the server flag forbids viewing. For
                    // example, another user's private profile with that flag false blocks the
                    // follower, following and request lists.
                    boolean restrictUserInformation = mUserDetails != null &&
                            !mUserDetails.getId().equals(userId) &&
                            mUserDetails.isPrivate() &&
                            !mUserDetails.isUserIsAllowedToViewProfile();
                    // True while details are still null. In each condition below, the && chain
                    // therefore stops at this flag before getFollowersNo, getRequestsNo or
                    // getFollowingNo could be called on null.
                    boolean isUserDisabled = mUserDetails == null || !mUserDetails.isEnabled();

                    switch (id) {
                        case R.id.actiivity_stream_load_more:
                            // Hides the button until the response decides whether another page
                            // exists, then advances the page. After page 1, a tap requests page 2
                            // and appends it.
                            LinearLayout loadMoreActivitiesView = (LinearLayout) mFooterView.findViewById(R.id.actiivity_stream_load_more);
                            loadMoreActivitiesView.setVisibility(View.GONE);
                            mRecentActivitiesPage++;

                            getRecentActivities(mRecentActivitiesPage, mUserId);

                            break;
                        case R.id.profile_user_ambassador_tell_me_more:
                            showAmbassadorDialog();
                            break;
                        case R.id.profile_user_ambassador_dont_show_again:
                            onAmbassadorDontShowPressed();
                            break;
                        case R.id.activity_profile_followers_layout:
                            // Opens the list only when its count is above zero. Each of the three
                            // list buttons passes the viewed user's ID and a list type to
                            // WCUserListActivity.
                            if (!restrictUserInformation && !isUserDisabled && mUserDetails.getFollowersNo() > 0) {
                                startActivity(new Intent(WCProfileActivity.this, WCUserListActivity.class)
                                        .putExtra("viewedUserId", mUserDetails.getId())
                                        .putExtra("listType", WCUserListActivity.ListType.FOLLOWERS_LIST));
                            }
                            break;
                        case R.id.activity_profile_requests_layout:
                            if (!restrictUserInformation && !isUserDisabled && mUserDetails.getRequestsNo() > 0) {
                                startActivity(new Intent(WCProfileActivity.this, WCUserListActivity.class)
                                        .putExtra("viewedUserId", mUserDetails.getId())
                                        .putExtra("listType", WCUserListActivity.ListType.REQUESTS_LIST));
                            }
                            break;
                        case R.id.activity_profile_following_layout:
                            if (!restrictUserInformation && !isUserDisabled && mUserDetails.getFollowingNo() > 0) {
                                startActivity(new Intent(WCProfileActivity.this, WCUserListActivity.class)
                                        .putExtra("viewedUserId", mUserDetails.getId())
                                        .putExtra("listType", WCUserListActivity.ListType.FOLLOWING_LIST));
                            }
                            break;
                    }
                }
            };

            mFooterView.findViewById(R.id.actiivity_stream_load_more).setOnClickListener(clickListener);
            mHeaderView.findViewById(R.id.activity_profile_followers_layout).setOnClickListener(clickListener);
            mHeaderView.findViewById(R.id.activity_profile_following_layout).setOnClickListener(clickListener);
            mHeaderView.findViewById(R.id.activity_profile_requests_layout).setOnClickListener(clickListener);
            mHeaderView.findViewById(R.id.profile_user_ambassador_tell_me_more).setOnClickListener(clickListener);
            mHeaderView.findViewById(R.id.profile_user_ambassador_dont_show_again).setOnClickListener(clickListener);

            // The adapter is built with the signed-in user's ID and the context string
            // "userProfile". This instance keeps its own reference alongside the shared static
            // one.
            String userId = WCPreferencesManager.getInstance().get("userId", null);
            mActivityListAdapter = new ActivityStreamListAdapter(this, R.layout.activity_layout, userId, "userProfile");
            mViewedActivityListAdapter = mActivityListAdapter;
            mListView = (CustomListView) findViewById(R.id.profile_recent_activities_list);
            // Header and footer are added before setAdapter, which ListView requires for header
            // and footer views on older Android versions.
            mListView.addHeaderView(mHeaderView);
            mListView.addFooterView(mFooterView);
            mListView.setAdapter(mActivityListAdapter);
        }
    }

    /**
     * Inflates one tab indicator. Only the Activities label starts bold, matching the first tab
     * added, which is the tab selected after setup. The comparison uses the literal text, so it
     * must stay equal to ACTIVITIES_TAB_TAG.
     */
    private View createTabView(final Context context, final String tabText) {
        View view = LayoutInflater.from(context).inflate(R.layout.custom_tab, null, false);
        TextView tv = (TextView) view.findViewById(R.id.explore_rewards_featured);
        if (tabText.equals("Activities")) {
            tv.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/CircularStdBold.otf"));
        }
        tv.setText(tabText);
        return view;
    }

    /**
     * Returns the shared static ID, so it reflects the profile set most recently by any instance's
     * onCreate or onResume.
     */
    public static String getViewedUserId() {
        return mUserId;
    }

    /**
     * On each return to this screen, puts this intent's ID back into the shared field. It then
     * redraws the header and rebuilds the activity rows when the restored details match that ID.
     */
    @Override
    protected void onResume() {
        super.onResume();
        className = getClass();
        if (getIntent().hasExtra(USER_ID)) {
            mUserId = getIntent().getStringExtra(USER_ID);
        }
        if (mViewedUserDetails != null) {
            mUserDetails = mViewedUserDetails;
        }
        if (mViewedActivityListAdapter != null) {
            mActivityListAdapter = mViewedActivityListAdapter;
            mActivityList = mViewedActivityList;
        }

        // Redraws only when the details now in the shared field belong to the ID just restored. A
        // new instance has no details yet and skips both steps.
        if (mUserDetails != null && mUserDetails.getId().equals(mUserId)) {
            if (mUserDetails != null && mUserDetails.getId().equals(mUserId)) {
                populateUserDetails();
            }

            // Runs only when the adapter already holds rows. It passes mActivityPosition to
            // setChangedPosition, refills the adapter from mActivityList with the same type filter
            // the stream response uses, and notifies the list once at the end.
            if ((mActivityListAdapter != null && !mActivityListAdapter.isEmpty() && mUserDetails.getId().equals(mUserId))) {
                mActivityListAdapter.setChangedPosition(mActivityPosition);
                mActivityListAdapter.clear();
                for (RecentActivities recentActivity : mActivityList) {
                    // Keeps an entry only when it has a regular activity and both its type and its
                    // involved type are listed in Enums.SelectedActivityType.
                    if (recentActivity.getRegularActivity() != null && Enums.SelectedActivityType.contains(recentActivity.getRegularActivity().getType())
                            && Enums.SelectedActivityType.contains(recentActivity.getRegularActivity().getInvolvedSelectedActivityType())) {
                        mActivityListAdapter.add(recentActivity);
                    }
                }
                mActivityListAdapter.notifyDataSetChanged();

            }
        } else if (!mFromOnCreate) {
            getRecentActivities(mRecentActivitiesPage, mUserId);
        }
    }

    /**
     * Loads the viewed user's details under a modal progress dialog, sending the stored token, the
     * signed-in user's ID and a timestamp. The response stores the user in both the shared and the
     * per-instance field, starts the activity fetch while mFromOnCreate is set, then fills the
     * header. A null body shows the generic alert.
     */
    private void getUserDetails(String viewedUserId) {
        showProgressDialog();

        String userId = WCPreferencesManager.getInstance().get("userId", null);
        GetUserDetailsRequest getUserDetailsRequest = new GetUserDetailsRequest(
                WCPreferencesManager.getInstance().get("token", null),
                userId,
                viewedUserId,
                System.currentTimeMillis());

        WCApiManager.getInstance().getUserDetails(getUserDetailsRequest, new ResponseListener<MobileUser>() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Error scheme shared by every Volley call in this file. A 401 status, or a
                // message containing the no-authentication text, cancels all queued requests
                // through a filter that matches each one, then shows the token dialog. An error
                // whose class is exactly NoConnectionError cancels all and shows the no-connection
                // dialog. Anything else gets the generic alert. Because classes are compared with
                // equals, subclasses of NoConnectionError fall into the generic branch.
                dismissProgressDialog();
                // handle 401 errors
                if ((volleyError.networkResponse != null && volleyError.networkResponse.statusCode == 401) ||
                        (volleyError.getMessage() != null &&
                                volleyError.getMessage().contains(getString(R.string.KServerErrorNoAuthentication)))) {
                    // cancel all requests; will not be needing any of them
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
            public void onResponse(MobileUser mobileUser) {
                // Logs the whole response as pretty-printed JSON at info level, as the other
                // response handlers here do, except the top-activities one.
                Log.i("WCApplication", new GsonBuilder().setPrettyPrinting().create().toJson(mobileUser).toString());
                if (mobileUser != null) {
                    mUserDetails = mobileUser;
                    mViewedUserDetails = mobileUser;
                    // Only the first load from onCreate starts the activity requests here. The
                    // Activities tab listener starts them on later tab switches.
                    if (mFromOnCreate) {
                        getTopAndRecentActivities(mRecentActivitiesPage, mUserId);
                    }
                    populateUserDetails();
                } else {
                    showAlertDialog();
                }
                dismissProgressDialog();
            }
        }, REQUEST_TAG_USER_DETAILS);
    }

    /**
     * Fills the header from the shared mUserDetails, which must be non-null. It picks the title
     * and visible sections from who is viewing whom, and chooses an Edit button, a follow-state
     * button or none. It then fills photo, name, coin total and tagline, plus either the follow
     * counts or a parent link. Cancel, a successful save and the follow responses call it again to
     * redraw.
     */
    private void populateUserDetails() {
        String userId = WCPreferencesManager.getInstance().get("userId", null);
        // A missing signed-in ID takes the else branch and is treated like the user's own profile.
        if (userId != null && !userId.equals(mUserDetails.getId())) {
            setTitle("Profile");
            // Locks the profile when it is private, the follow status is null or not 1, and the
            // server flag does not allow viewing. Status 1 is the one shown as "Following", so a
            // follower passes; a pending request (0) does not.
            if (mUserDetails.isPrivate() &&
                    (mUserDetails.getFollowStatus() == null || mUserDetails.getFollowStatus() != 1) &&
                    !mUserDetails.isUserIsAllowedToViewProfile()) {
                // The locked view uses the full name, or the username, as title. It shows the
                // private notice, hides the tabs, empties the list, and hides the top activities
                // and the load-more button.
                setTitle(Util.isNullOrEmpty(mUserDetails.getFullName()) ? mUserDetails.getUsername() : mUserDetails.getFullName());
                mHeaderView.findViewById(R.id.activity_profile_private_layout).setVisibility(View.VISIBLE);
                mHeaderView.findViewById(R.id.activity_profile_tabs_layout).setVisibility(View.GONE);
                mActivityListAdapter.clear();
                mActivityListAdapter.notifyDataSetChanged();
                mHeaderView.findViewById(R.id.profile_top_activities_layout).setVisibility(View.GONE);
                LinearLayout loadMoreActivitiesView = (LinearLayout) mFooterView.findViewById(R.id.actiivity_stream_load_more);
                loadMoreActivitiesView.setVisibility(View.GONE);
            } else {
                String titleName;
                if (!Util.isNullOrEmpty(mUserDetails.getFullName())) {
                    // Shortens the title to the first word plus the first letter of the second:
                    // "Ana Ruiz" gives "Ana R", and "Mary Ann Lee" gives "Mary A". A one-word
                    // name, or a one-letter second word such as "Ana R", keeps the full name.
                    String[] name = mUserDetails.getFullName().split(" ");
                    if (name.length > 1 && name[1].length() > 1) {
                        titleName = name[0] + " " + name[1].substring(0, 1);
                    } else {
                        titleName = mUserDetails.getFullName();
                    }
                } else {
                    titleName = mUserDetails.getUsername();
                }
                setTitle(titleName);
                mHeaderView.findViewById(R.id.activity_profile_tabs_layout).setVisibility(View.VISIBLE);
            }
        } else {
            setTitle("My Profile");
            mHeaderView.findViewById(R.id.activity_profile_tabs_layout).setVisibility(View.VISIBLE);
        }

        // Edit appears for the signed-in user's own profile and for a child whose parent ID is the
        // signed-in user. Other adults get a follow-state button and other children none. The Edit
        // click listener is set again on each redraw, replacing the previous one.
        TextView editFollowButton = (TextView) mHeaderView.findViewById(R.id.profile_edit_follow_button);
        //show edit profile button if viewed user is the current user or their child
        if (userId != null && (userId.equals(mUserDetails.getId()) || userId.equals(mUserDetails.getParentUserId()))) {
            editFollowButton.setText("Edit");
            editFollowButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onEditProfileButtonPressed();
                }
            });
        } else if (!mUserDetails.getUserRoleCode().equals("CH")) {
            // The name passed on is first plus last name, or the username when the first name is
            // empty. It is used in the stop-following confirmation text.
            setFollowStatuxTextView(editFollowButton,
                    mUserId,
                    Util.isNullOrEmpty(mUserDetails.getFirstName()) ?
                            mUserDetails.getUsername() :
                            mUserDetails.getFirstName() + " " + mUserDetails.getLastName(),
                    mUserDetails.getFollowStatus());
        } else {
            mHeaderView.findViewById(R.id.profile_edit_follow_button).setVisibility(View.GONE);
        }

        //show Ixvavel Ambassador layout if viewedUserId = current user
        if (userId != null && userId.equals(mUserDetails.getId()) &&
                mUserDetails.getShowAmbassadorMessage() != null &&
                mUserDetails.getShowAmbassadorMessage()) {
            // This method only shows the panel. The ambassador request and don't-show responses
            // hide it and clear the flag, so later redraws keep it hidden.
            mHeaderView.findViewById(R.id.profile_user_ambassador_layout).setVisibility(View.VISIBLE);
        }

        final ImageView profilePicture = (ImageView) mHeaderView.findViewById(R.id.profile_user_image);
        // Loads the photo asynchronously and shows it cropped to a square. A load error is
        // ignored, leaving the image that was there. A path set by a photo upload is picked up on
        // the next call of this method.
        BitmapManager.getInstance().getBitmapAsync(mUserDetails.getPhotoPath(), new BitmapManager.BitmapLoadListener() {

            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
                profilePicture.setImageBitmap(BitmapUtil.getSquareBitmap(bitmap));
            }

            @Override
            public void onBitmapLoadError(Throwable throwable) {
            }
        });

        TextView userNameTextView = (TextView) mHeaderView.findViewById(R.id.profile_user_name);
        String userName;
        if (Util.isNullOrEmpty(mUserDetails.getFullName())) {
            userName = mUserDetails.getUsername();
        } else {
            userName = mUserDetails.getFullName();
        }
        userNameTextView.setText(userName);

        TextView totalWellcoinsTextView = (TextView) mHeaderView.findViewById(R.id.profile_total_wellcoins);
        totalWellcoinsTextView.setText(mUserDetails.getTotalWellcoinsFormatted());

        TextView tagLineTextView = (TextView) mHeaderView.findViewById(R.id.profile_tag_line);
        tagLineTextView.setText(mUserDetails.getAbout());

        // Child profiles replace the follower and following counts with a "<parent>'s family"
        // line.
        if (mUserDetails != null &&
                !Util.isNullOrEmpty(mUserDetails.getUserRoleCode()) &&
                mUserDetails.getUserRoleCode().equals("CH")) {
            mHeaderView.findViewById(R.id.activity_profile_following_followers).setVisibility(View.GONE);
            TextView parentNameTextView = (TextView) mHeaderView.findViewById(R.id.profile_parent_name);
            parentNameTextView.setVisibility(View.VISIBLE);
            String activityName = mUserDetails.getParentUserName() + "'s family";
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(activityName);
            // The parent's name begins the text, so indexOf returns 0 and the end offset equals
            // the name's length. For parent "Sam", "Sam's family" gets the TextSpanBold span over
            // offsets 0 to 3. LinkMovementMethod lets clickable spans in the text receive taps.
            spannableStringBuilder.setSpan(new TextSpanBold("typeUser", mUserDetails.getParentUserId(), this),
                    activityName.indexOf(mUserDetails.getParentUserName()),
                    mUserDetails.getParentUserName().length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            parentNameTextView.setText(spannableStringBuilder);
            parentNameTextView.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            mHeaderView.findViewById(R.id.activity_profile_following_followers).setVisibility(View.VISIBLE);
            TextView followersTextView = (TextView) mHeaderView.findViewById(R.id.profile_followers);
            followersTextView.setText(String.valueOf(mUserDetails.getFollowersNo()));

            TextView followingTextView = (TextView) mHeaderView.findViewById(R.id.profile_following);
            followingTextView.setText(String.valueOf(mUserDetails.getFollowingNo()));

            //show requests if viewed user is current user
            LinearLayout requestsLayout = (LinearLayout) mHeaderView.findViewById(R.id.activity_profile_requests_layout);
            TextView requestsTextView = (TextView) mHeaderView.findViewById(R.id.profile_requests);
            // Pending follow requests show only on the user's own profile, and only when there is
            // at least one; otherwise the whole requests block is hidden.
            if (!Util.isNullOrEmpty(userId) && userId.equals(mUserDetails.getId()) && mUserDetails.getRequestsNo() > 0) {
                requestsLayout.setVisibility(View.VISIBLE);
                requestsTextView.setText(String.valueOf(mUserDetails.getRequestsNo()));
            } else {
                requestsLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the footer progress, hides the About section, and fires the top and recent requests in
     * parallel under the same tag. Each response hides the progress bar, so it goes away when the
     * first of the two answers.
     */
    private void getTopAndRecentActivities(int page, String viewedUserId) {
        //get top activities & recent activities
        mProgressBar.setVisibility(View.VISIBLE);
        LinearLayout aboutLinearLayout = (LinearLayout) mHeaderView.findViewById(R.id.profile_about_layout);
        aboutLinearLayout.setVisibility(View.GONE);
        getTopActivities(viewedUserId);
        getRecentActivities(page, viewedUserId);
    }

    /**
     * Requests one page of the viewed user's activity stream with the signed-in user's ID, the
     * stored timezone and a page size of 12, which the response handler compares against. Page 1
     * replaces the list and later pages append. The footer's load-more button shows only when a
     * page comes back full.
     */
    private void getRecentActivities(int page, String viewedUserId) {
        // In this file rows reach the adapter only after the type filter, which requires a
        // non-null regular activity. The getRegularActivity() call on the adapter's first row
        // below therefore finds one.
        mProgressBar.setVisibility(View.VISIBLE);
        // for pages after the first, pass the stream ID of the first listed activity, if any
        String lastActivityStreamId = page == 1 || mActivityListAdapter.isEmpty() ? null : mActivityListAdapter.getItem(0).getRegularActivity().getActivityStreamId();
        String userId = WCPreferencesManager.getInstance().get("userId", null);
        String timezone = WCPreferencesManager.getInstance().get("timezone", null);
        GetActivityStreamRequest getTopAndRecentActivitiesForUserRequest = new GetActivityStreamRequest(
                WCPreferencesManager.getInstance().get("token", null),
                userId,
                timezone,
                viewedUserId,
                null,
                page,
                12L,
                3,
                null,
                lastActivityStreamId,
                System.currentTimeMillis());

        WCApiManager.getInstance().getActivityStream(getTopAndRecentActivitiesForUserRequest, new ResponseListener<GetActivityStreamResponse>() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Only the footer progress bar is hidden here, because these requests run without
                // the modal dialog.
                mProgressBar.setVisibility(View.GONE);
                // handle 401 errors
                if ((volleyError.networkResponse != null && volleyError.networkResponse.statusCode == 401) ||
                        (volleyError.getMessage() != null &&
                                volleyError.getMessage().contains(getString(R.string.KServerErrorNoAuthentication)))) {
                    // cancel all requests; will not be needing any of them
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
            public void onResponse(GetActivityStreamResponse getActivityStreamResponse) {

                if (getActivityStreamResponse != null) {
                    List<RecentActivities> recentActivities = getActivityStreamResponse.getActivities();
                    LinearLayout loadMoreActivitiesView = (LinearLayout) mFooterView.findViewById(R.id.actiivity_stream_load_more);
                    if (recentActivities != null && !recentActivities.isEmpty()) {
                        mHeaderView.findViewById(R.id.profile_no_records_message).setVisibility(View.GONE);
                        // Counted before filtering, so it reflects what the server sent rather
                        // than what is shown.
                        int numberOfPosts = recentActivities.size();
                        // Page 1 starts a fresh mActivityList, points this instance's copy at it
                        // and clears the adapter. List and adapter then receive the same filtered
                        // entries, keeping them in step for onResume's rebuild.
                        if (page == 1) {
                            mActivityList = new ArrayList<>();
                            mViewedActivityList = mActivityList;
                            mActivityListAdapter.clear();
                            for (RecentActivities recentActivity : recentActivities) {
                                if (recentActivity.getRegularActivity() != null && Enums.SelectedActivityType.contains(recentActivity.getRegularActivity().getType())
                                        && Enums.SelectedActivityType.contains(recentActivity.getRegularActivity().getInvolvedSelectedActivityType())) {
                                    mActivityList.add(recentActivity);
                                    mActivityListAdapter.add(recentActivity);
                                }
                            }
                            mActivityListAdapter.notifyDataSetChanged();
                        } else {
                            // Later pages append the filtered entries to the existing list and
                            // adapter, so mActivityList must already exist from page 1.
                            for (RecentActivities recentActivity : recentActivities) {
                                if (recentActivity.getRegularActivity() != null && Enums.SelectedActivityType.contains(recentActivity.getRegularActivity().getType())
                                        && Enums.SelectedActivityType.contains(recentActivity.getRegularActivity().getInvolvedSelectedActivityType())) {
                                    mActivityList.add(recentActivity);
                                    mActivityListAdapter.add(recentActivity);
                                }
                            }
                            mActivityListAdapter.notifyDataSetChanged();
                        }

                        // Shows load-more only for a full page of 12 raw entries. If 12 are
                        // returned and 9 survive the filter, the button still shows; if 11 are
                        // returned, it is hidden.
                        if (12 == numberOfPosts) {
                            loadMoreActivitiesView.setVisibility(View.VISIBLE);
                        } else {
                            loadMoreActivitiesView.setVisibility(View.GONE);
                        }
                    } else {
                        // An empty or missing list hides load-more and shows a message chosen by
                        // role. A child's profile names the parent, or says "You" when the
                        // signed-in user is that parent. Another adult's profile says the user is
                        // new, and the user's own profile keeps the default text.
                        loadMoreActivitiesView.setVisibility(View.GONE);
                        TextView noRecordMessage = (TextView) mHeaderView.findViewById(R.id.profile_no_records_message);
                        String messageText = "Log some healthy activities and keep track of them here!";
                        String userName;
                        if (Util.isNullOrEmpty(mUserDetails.getFullName())) {
                            userName = mUserDetails.getUsername();
                        } else {
                            userName = mUserDetails.getFullName();
                        }
                        if (mUserDetails.getUserRoleCode().equals("CH")) {
                            if (mUserDetails.getParentUserId().equals(userId)) {
                                messageText = "You have not yet logged any activities with " + userName + ".";
                            } else {
                                messageText = mUserDetails.getParentUserName() + " has not yet logged any activities with " + userName + ".";
                            }
                        } else {
                            if (!viewedUserId.equals(userId)) {
                                messageText = userName + " is new to Ixvavel and hasn't yet logged anything healthy.";
                            }
                        }
                        noRecordMessage.setText(messageText);
                        noRecordMessage.setVisibility(View.VISIBLE);
                    }
                }

                // Runs even when the body is null: it hides the progress bar and makes the
                // activities and recent sections visible.
                Log.i("WCApplication", new GsonBuilder().setPrettyPrinting().create().toJson(getActivityStreamResponse).toString());
                mProgressBar.setVisibility(View.GONE);

                LinearLayout linearLayoutActivityStream = (LinearLayout) mHeaderView.findViewById(R.id.profile_activities_layout);
                linearLayoutActivityStream.setVisibility(View.VISIBLE);
                mHeaderView.findViewById(R.id.profile_recent_activities_layout).setVisibility(View.VISIBLE);
            }
        }, REQUEST_TAG_GET_ACTIVITIES);
    }

    /**
     * Loads the viewed user's top activities. Each row is built through ListAdapter.getView and
     * added to a LinearLayout in the header after the old rows are removed, so a reload does not
     * stack duplicates. An empty list hides the section, and a null body shows the generic alert.
     */
    private void getTopActivities(String viewedUserId) {
        String userId = WCPreferencesManager.getInstance().get("userId", null);
        GetTopActivitiesForUserRequest getActivityStreamRequest = new GetTopActivitiesForUserRequest(
                viewedUserId,
                userId,
                WCPreferencesManager.getInstance().get("token", null),
                System.currentTimeMillis());

        WCApiManager.getInstance().getTopActivitiesForUser(getActivityStreamRequest, new ResponseListener<GetTopActivitiesForUserResponse>() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                mProgressBar.setVisibility(View.GONE);
                // handle 401 errors
                if ((volleyError.networkResponse != null && volleyError.networkResponse.statusCode == 401) ||
                        (volleyError.getMessage() != null &&
                                volleyError.getMessage().contains(getString(R.string.KServerErrorNoAuthentication)))) {
                    // cancel all requests; will not be needing any of them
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
            public void onResponse(GetTopActivitiesForUserResponse getActivityStreamResponse) {
                if (getActivityStreamResponse != null) {
                    List<GetTopActivitiesForUserResponse.TopActivity> topActivities = getActivityStreamResponse.getTopActivities();
                    if (topActivities != null && !topActivities.isEmpty()) {
                        LinearLayout topActivitiesListView = (LinearLayout) mHeaderView.findViewById(R.id.profile_top_activities_list);
                        ListAdapter topActivitiesListAdapter = new ListAdapter(WCProfileActivity.this, R.layout.top_activities_list_item_layout, topActivities);
                        int numberOfContactsListViewItems = topActivitiesListAdapter.getCount();
                        topActivitiesListView.removeAllViews();
                        for (int i = 0; i < numberOfContactsListViewItems; i++) {
                            View item = topActivitiesListAdapter.getView(i, null, null);
                            // Hides the separator of the last row only; with three items, that is
                            // index 2.
                            if (i == numberOfContactsListViewItems - 1) {
                                item.findViewById(R.id.top_activities_separator).setVisibility(View.GONE);
                            }
                            topActivitiesListView.addView(item);
                        }
                        mHeaderView.findViewById(R.id.profile_top_activities_layout).setVisibility(View.VISIBLE);
                    } else {
                        mHeaderView.findViewById(R.id.profile_top_activities_layout).setVisibility(View.GONE);
                    }
                } else {
                    showAlertDialog();
                }
                mProgressBar.setVisibility(View.GONE);
            }
        }, REQUEST_TAG_GET_ACTIVITIES);
    }

    /**
     * Switches the header to the About view. It cancels pending activity requests by their shared
     * tag, so a late response cannot refill the list, then hides the activity sections and
     * load-more, clears the adapter, and fills and shows the About rows.
     */
    private void showAboutUserTab() {
        WCApiManager.getInstance().getRequestQueue().cancelAll(REQUEST_TAG_GET_ACTIVITIES);
        LinearLayout linearLayoutActivityStream = (LinearLayout) mHeaderView.findViewById(R.id.profile_activities_layout);
        linearLayoutActivityStream.setVisibility(View.INVISIBLE);
        mHeaderView.findViewById(R.id.profile_top_activities_layout).setVisibility(View.GONE);
        mHeaderView.findViewById(R.id.profile_recent_activities_layout).setVisibility(View.GONE);
        mFooterView.findViewById(R.id.actiivity_stream_load_more).setVisibility(View.GONE);

        mActivityListAdapter.clear();
        mProgressBar.setVisibility(View.VISIBLE);

        populateAboutUserTab();

        LinearLayout aboutLinearLayout = (LinearLayout) mHeaderView.findViewById(R.id.profile_about_layout);
        aboutLinearLayout.setVisibility(View.VISIBLE);

        mProgressBar.setVisibility(View.GONE);
    }

    /**
     * Fills the About rows from mUserDetails, showing each row only when its value is non-empty.
     * No row is hidden here, so a row stays visible once shown. Location, occupation, education,
     * specialties and family are skipped for role "CH".
     */
    private void populateAboutUserTab() {
        if (!Util.isNullOrEmpty(mUserDetails.getUserRoleCode()) &&
                !mUserDetails.getUserRoleCode().equals("CH") &&
                !Util.isNullOrEmpty(mUserDetails.getAddress())) {
            TableRow locationTableRow = (TableRow) mHeaderView.findViewById(R.id.profile_about_location_row);
            locationTableRow.setVisibility(View.VISIBLE);

            TextView locationTextView = (TextView) mHeaderView.findViewById(R.id.profile_about_location);
            locationTextView.setText(mUserDetails.getAddress());
        }

        if (!Util.isNullOrEmpty(mUserDetails.getSex())) {
            TableRow genderTableRow = (TableRow) mHeaderView.findViewById(R.id.profile_about_gender_row);
            genderTableRow.setVisibility(View.VISIBLE);

            TextView genderTextView = (TextView) mHeaderView.findViewById(R.id.profile_about_gender);
            genderTextView.setText(mUserDetails.getSex());
        }

        if (!Util.isNullOrEmpty(mUserDetails.getBirthdateFormatted())) {
            TableRow birthdateTableRow = (TableRow) mHeaderView.findViewById(R.id.profile_about_birthdate_row);
            birthdateTableRow.setVisibility(View.VISIBLE);

            TextView birthdateTextView = (TextView) mHeaderView.findViewById(R.id.profile_about_birthdate);
            Date date;
            String formattedDate;
            // The stored birthdate text, such as "March 05, 1990", is parsed and shown without the
            // year as "March 05", using the default locale. On a parse failure the row is already
            // visible and keeps its previous text.
            try {
                date = new SimpleDateFormat("MMMM dd, yyyy").parse(mUserDetails.getBirthdateFormatted());
                formattedDate = new SimpleDateFormat("MMMM dd").format(date);
                birthdateTextView.setText(formattedDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        if (!mUserDetails.getUserRoleCode().equals("CH") &&
                !Util.isNullOrEmpty(mUserDetails.getOccupation())) {
            TableRow occupationTableRow = (TableRow) mHeaderView.findViewById(R.id.profile_about_occupation_row);
            occupationTableRow.setVisibility(View.VISIBLE);

            TextView occupationTextView = (TextView) mHeaderView.findViewById(R.id.profile_about_occupation);
            occupationTextView.setText(mUserDetails.getOccupation());
        }

        if (!Util.isNullOrEmpty(mUserDetails.getActivities())) {
            TableRow activitiesTableRow = (TableRow) mHeaderView.findViewById(R.id.profile_about_activities_row);
            activitiesTableRow.setVisibility(View.VISIBLE);

            TextView activitiesTextView = (TextView) mHeaderView.findViewById(R.id.profile_about_activities);
            activitiesTextView.setText(mUserDetails.getActivities());
        }

        if (!Util.isNullOrEmpty(mUserDetails.getInterests())) {
            TableRow interestsTableRow = (TableRow) mHeaderView.findViewById(R.id.profile_about_interests_row);
            interestsTableRow.setVisibility(View.VISIBLE);

            TextView interestsTextView = (TextView) mHeaderView.findViewById(R.id.profile_about_interests);
            interestsTextView.setText(mUserDetails.getInterests());
        }

        if (!mUserDetails.getUserRoleCode().equals("CH") &&
                !Util.isNullOrEmpty(mUserDetails.getTraining())) {
            TableRow educationTableRow = (TableRow) mHeaderView.findViewById(R.id.profile_about_education_row);
            educationTableRow.setVisibility(View.VISIBLE);

            TextView educationTextView = (TextView) mHeaderView.findViewById(R.id.profile_about_education);
            educationTextView.setText(mUserDetails.getTraining());
        }

        if (!mUserDetails.getUserRoleCode().equals("CH") &&
                !Util.isNullOrEmpty(mUserDetails.getSpecialities())) {
            TableRow specialtiesTableRow = (TableRow) mHeaderView.findViewById(R.id.profile_about_specialties_row);
            specialtiesTableRow.setVisibility(View.VISIBLE);

            TextView specialtiesTextView = (TextView) mHeaderView.findViewById(R.id.profile_about_specialties);
            specialtiesTextView.setText(mUserDetails.getSpecialities());
        }

        if (!Util.isNullOrEmpty(mUserDetails.getAbout())) {
            TableRow aboutTableRow = (TableRow) mHeaderView.findViewById(R.id.profile_about_about_row);
            aboutTableRow.setVisibility(View.VISIBLE);

            TextView aboutTextView = (TextView) mHeaderView.findViewById(R.id.profile_about_about);
            aboutTextView.setText(mUserDetails.getAbout());
        }

        //family
        if (!mUserDetails.getUserRoleCode().equals("CH") &&
                mUserDetails.getChildren() != null &&
                !mUserDetails.getChildren().isEmpty()) {
            TableRow aboutTableRow = (TableRow) mHeaderView.findViewById(R.id.profile_about_family_row);
            aboutTableRow.setVisibility(View.VISIBLE);

            LinearLayout familyListView = (LinearLayout) mHeaderView.findViewById(R.id.profile_about_family);
            // Built without the edit flag, so these rows get no delete icon. Whether a row opens
            // the child's profile follows the rule in the adapter's getView.
            UserChildrenListAdapter userChildrenListAdapter = new UserChildrenListAdapter(WCProfileActivity.this, R.layout.user_children_list_item_layout, mUserDetails.getChildren());
            int numberOfFamilyListViewItems = userChildrenListAdapter.getCount();
            familyListView.removeAllViews();
            for (int i = 0; i < numberOfFamilyListViewItems; i++) {
                View item = userChildrenListAdapter.getView(i, null, null);
                familyListView.addView(item);
            }
        }
    }

    /**
     * True while the add-family-member form is open. It sends photo results to the child upload
     * and date picks to mChildDate instead of the user's own.
     */
    private static boolean isChildEdit;
    /**
     * The child being added. uploadChildPhoto sets its photo path, and the add response fills its
     * name and ID before it joins the children list. A fresh object replaces it after a successful
     * add or a cancel.
     */
    private static MobileUser.UserChildren mUserChild = new MobileUser.UserChildren();
    /**
     * The edited user's birthdate. It is set from the loaded details when the edit dialog opens
     * and by the date picker, and editProfileChanged formats it for the save request.
     */
    private Date date = null;
    /**
     * The new child's birthdate from the picker. addChild reads it, and cancel or a successful add
     * clears it.
     */
    private static Date mChildDate = null;

    /**
     * Asks for confirmation, then removes the child on the server by ID. On success it removes the
     * row view at position from the dialog's children container, drops the child from the loaded
     * details and the edit adapter, and hides the container once no children remain. A failed
     * result shows the server's message.
     */
    private void confirmRemoveFamilyMember(final MobileUser.UserChildren child, final int position, final LinearLayout editChildrenView) {
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle("Are you sure you want to remove the selected family member?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        showProgressDialog();
                        String token = WCPreferencesManager.getInstance().get("token", null);
                        RemoveFamilyMemberRequest removeFamilyMemberRequest = new RemoveFamilyMemberRequest(
                                token,
                                child.getId(),
                                System.currentTimeMillis());

                        WCApiManager.getInstance().removeFamilyMember(removeFamilyMemberRequest, new ResponseListener<RemoveFamilyMemberResponse>() {

                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                dismissProgressDialog();
                                if ((volleyError.networkResponse != null && volleyError.networkResponse.statusCode == 401) ||
                                        (volleyError.getMessage() != null &&
                                                volleyError.getMessage().contains(getString(R.string.KServerErrorNoAuthentication)))) {
                                    // cancel all requests; will not be needing any of them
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
                            public void onResponse(RemoveFamilyMemberResponse removeFamilyMemberResponse) {
                                Log.i("WCApplication", new GsonBuilder().setPrettyPrinting().create().toJson(removeFamilyMemberResponse).toString());
                                if (removeFamilyMemberResponse.isSucceeded()) {
                                    // position is found when the delete icon is tapped, not when
                                    // the row was built, so earlier removals are already reflected
                                    // in it.
                                    editChildrenView.removeViewAt(position);
                                    mUserDetails.getChildren().remove(child);
                                    if (mUserDetails.getChildren().isEmpty()) {
                                        editChildrenView.setVisibility(View.GONE);
                                    }
                                    mEditUserChildrenListAdapter.remove(child);
                                    mEditUserChildrenListAdapter.notifyDataSetChanged();
                                } else {
                                    showAlertDialog(removeFamilyMemberResponse.getMessage());
                                }
                                dismissProgressDialog();
                            }
                        }, REQUEST_TAG_CONFIRM_REMOVE);
                    }})
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }}).create();
        dialog.show();
    }

    /**
     * Opens the full-screen edit dialog for the viewed profile, prefilled from mUserDetails. A
     * child profile hides the adult-only rows. An adult profile also lists its children with
     * delete icons and offers an add-family-member form inside the same dialog. Cancel redraws the
     * header; a successful save redraws it and the About rows.
     */
    private void onEditProfileButtonPressed() {
        final CustomDialog dialog = new CustomDialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        View dialogLayout = getLayoutInflater().inflate(R.layout.edit_profile_layout, null);
        // Kept so permission prompts and the denial snackbar have a CoordinatorLayout from the
        // latest edit dialog to appear in.
        mCoordinatorLayout = (CoordinatorLayout) dialogLayout.findViewById(R.id.coordinatorLayout);
        TextView changePhoto = (TextView) dialogLayout.findViewById(R.id.edit_profile_change_photo);
        changePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From Android 6.0, storage permission is granted at run time, so it is checked or
                // requested first. The photo chooser opens directly when permission is already
                // granted.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestUserPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, REQUEST_PERMISSION_READ_EXTERNAL_STORAGE);
                } else {
                    onButtonChangePhotoPressed();
                }
            }
        });
        EditText tagLineEditText = (EditText) dialogLayout.findViewById(R.id.edit_profile_tagline);
        tagLineEditText.setText(mUserDetails.getAbout());

        // A child profile hides the adult-only rows and skips wiring the family list and the
        // add-member link.
        if (mUserDetails.getUserRoleCode().equals("CH")) {
            TextView nameTextView = (TextView) dialogLayout.findViewById(R.id.edit_profile_name);
            nameTextView.setText(mUserDetails.getFullName());

            dialogLayout.findViewById(R.id.edit_profile_location_row).setVisibility(View.GONE);
            dialogLayout.findViewById(R.id.edit_profile_occupation_row).setVisibility(View.GONE);
            dialogLayout.findViewById(R.id.edit_profile_education_row).setVisibility(View.GONE);
            dialogLayout.findViewById(R.id.edit_profile_specialties_row).setVisibility(View.GONE);
            dialogLayout.findViewById(R.id.edit_profile_famili_row).setVisibility(View.GONE);
        } else {
            TextView nameTextView = (TextView) dialogLayout.findViewById(R.id.edit_profile_name);
            nameTextView.setText(mUserDetails.getFullName());

            EditText locationEditText = (EditText) dialogLayout.findViewById(R.id.edit_profile_location);
            locationEditText.setText(mUserDetails.getAddress());

            EditText occupationEditText = (EditText) dialogLayout.findViewById(R.id.edit_profile_occupation);
            occupationEditText.setText(mUserDetails.getOccupation());

            EditText educationEditText = (EditText) dialogLayout.findViewById(R.id.edit_profile_education);
            educationEditText.setText(mUserDetails.getTraining());

            EditText specialtiesEditText = (EditText) dialogLayout.findViewById(R.id.edit_profile_specialties);
            specialtiesEditText.setText(mUserDetails.getSpecialities());

            // Lists existing children only when there are some. addChild shows the container on
            // the first add.
            if (mUserDetails.getChildren() != null && !mUserDetails.getChildren().isEmpty()) {
                //show children list

                LinearLayout familyLinearLayout = (LinearLayout) dialogLayout.findViewById(R.id.edit_profile_family);
                // Built with the edit flag and the family container, so each row shows a delete
                // icon that removes its own view from that container.
                mEditUserChildrenListAdapter = new UserChildrenListAdapter(WCProfileActivity.this, R.layout.user_children_list_item_layout, mUserDetails.getChildren(), true, familyLinearLayout);
                familyLinearLayout.removeAllViews();
                int numberOfFamilyListViewItems = mEditUserChildrenListAdapter.getCount();
                for (int i = 0; i < numberOfFamilyListViewItems; i++) {
                    View item = mEditUserChildrenListAdapter.getView(i, null, null);
                    familyLinearLayout.addView(item);
                }
                familyLinearLayout.setVisibility(View.VISIBLE);
            }

            TextView addFamilyMemberTextView = (TextView) dialogLayout.findViewById(R.id.edit_profile_add_family_member);
            addFamilyMemberTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opening the form sets child mode and forgets any earlier upload name. This
                    // keeps uploadChildPhoto from deleting that file and addChild from sending it
                    // with this child.
                    isChildEdit = true;
                    mUploadedPhotoName = null;

                    // The user and child forms share the dialog, and only one is visible at a
                    // time.
                    dialogLayout.findViewById(R.id.edit_profile_layout_user).setVisibility(View.GONE);
                    dialogLayout.findViewById(R.id.edit_profile_layout_child).setVisibility(View.VISIBLE);
                    dialogLayout.findViewById(R.id.edit_profile_layout_child).requestFocus();

                    addFamilyMemberLayout(dialogLayout);
                }
            });
        }

        final EditText genderEditText = (EditText) dialogLayout.findViewById(R.id.edit_profile_gender);
        // A click opens the gender picker, which writes its chosen label into this field.
        genderEditText.setText(Util.isNullOrEmpty(mUserDetails.getSex()) ? "" : mUserDetails.getSex());
        genderEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showGenderDialog(genderEditText);
            }
        });

        final EditText birthdateTextView = (EditText) dialogLayout.findViewById(R.id.edit_profile_birthdate);
        String formattedDate;
        // Prefills the birthdate without the year and stores the parsed Date in date, so saving
        // without touching the picker resends the same full date. With no stored birthdate the
        // field is emptied and date is left as it was.
        try {
            if (!Util.isNullOrEmpty(mUserDetails.getBirthdateFormatted())) {
                date = new SimpleDateFormat("MMMM dd, yyyy").parse(mUserDetails.getBirthdateFormatted());
                formattedDate = new SimpleDateFormat("MMMM dd").format(date);
                birthdateTextView.setText(formattedDate);
            } else {
                birthdateTextView.setText("");
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        birthdateTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBirthdayDialog(birthdateTextView);
            }
        });

        EditText activitiesEditText = (EditText) dialogLayout.findViewById(R.id.edit_profile_activities);
        activitiesEditText.setText(mUserDetails.getActivities());

        EditText interestsEditText = (EditText) dialogLayout.findViewById(R.id.edit_profile_interests);
        interestsEditText.setText(mUserDetails.getInterests());

        TextView cancelConnectView = (TextView) dialogLayout.findViewById(R.id.edit_profile_cancel);
        cancelConnectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel redraws the header, which picks up a photo path set by an upload while
                // the dialog was open.
                dialog.dismiss();

                populateUserDetails();
            }
        });

        final TextView saveTextView = (TextView) dialogLayout.findViewById(R.id.edit_profile_save);
        saveTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving needs a non-blank About text. The child flag is passed through and sent
                // with the request.
                if(Util.isNullOrEmpty(((EditText) dialogLayout.findViewById(R.id.edit_profile_tagline)).getText().toString().trim())) {
                    showAlertDialog("About field required!");
                } else {
                    editProfileChanged(dialogLayout, dialog, mUserDetails.getUserRoleCode().equals("CH"));
                }
            }
        });

        dialog.setContentView(dialogLayout);
        // A ColorDrawable of 0 is fully transparent, so only the inflated layout's own drawing
        // shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.show();
    }

    /**
     * Wires the add-family-member form: photo, gender and birthdate pickers, cancel and save. It
     * runs each time the form opens, and setOnClickListener replaces earlier listeners instead of
     * adding more.
     */
    private void addFamilyMemberLayout(final View dialogLayout) {
        TextView changePhoto = (TextView) dialogLayout.findViewById(R.id.edit_profile_change_photo_child);
        changePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen photo arrives in onActivityResult, where isChildEdit sends it to the
                // child upload.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestUserPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, REQUEST_PERMISSION_READ_EXTERNAL_STORAGE);
                } else {
                    onButtonChangePhotoPressed();
                }
            }
        });

        final EditText genderEditText = (EditText) dialogLayout.findViewById(R.id.edit_profile_gender_child);
        genderEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showGenderDialog(genderEditText);
            }
        });

        final EditText birthdateTextView = (EditText) dialogLayout.findViewById(R.id.edit_profile_birthdate_child);
        birthdateTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBirthdayDialog(birthdateTextView);
            }
        });

        TextView cancelConnectView = (TextView) dialogLayout.findViewById(R.id.edit_profile_cancel_child);
        cancelConnectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel leaves child mode, discards the partly built child, swaps back to the
                // user form, and empties the child fields and date. The upload name becomes "",
                // which the isNullOrEmpty checks treat like null.
                isChildEdit = false;
                mUserChild = new MobileUser.UserChildren();

                dialogLayout.findViewById(R.id.edit_profile_layout_user).setVisibility(View.VISIBLE);
                dialogLayout.findViewById(R.id.edit_profile_layout_user).requestFocus();
                dialogLayout.findViewById(R.id.edit_profile_layout_child).setVisibility(View.GONE);

                ((EditText) dialogLayout.findViewById(R.id.edit_profile_name_child)).setText("");
                ((EditText) dialogLayout.findViewById(R.id.edit_profile_tagline_child)).setText("");
                ((EditText) dialogLayout.findViewById(R.id.edit_profile_gender_child)).setText("");
                ((EditText) dialogLayout.findViewById(R.id.edit_profile_birthdate_child)).setText("");
                mChildDate = null;
                ((EditText) dialogLayout.findViewById(R.id.edit_profile_activities_child)).setText("");
                ((EditText) dialogLayout.findViewById(R.id.edit_profile_interests_child)).setText("");
                WCProfileActivity.mUploadedPhotoName = "";
            }
        });

        final TextView saveTextView = (TextView) dialogLayout.findViewById(R.id.edit_profile_save_child);
        saveTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both About and Name must be non-blank after trimming before the child is sent.
                if(!Util.isNullOrEmpty(((EditText) dialogLayout.findViewById(R.id.edit_profile_tagline_child)).getText().toString().trim())
                        && !Util.isNullOrEmpty(((EditText) dialogLayout.findViewById(R.id.edit_profile_name_child)).getText().toString().trim())) {
                    addChild(dialogLayout);
                } else {
                    showAlertDialog("About and Name fields are required!");
                }
            }
        });
    }

    /**
     * Reads the edit form, turns the picked date into "MMMM dd, yyyy" text (empty when none), and
     * saves only when some value differs from mUserDetails. For a child the adult-only EditTexts
     * are hidden but still in the layout and were never prefilled, so they read as empty strings.
     */
    private void editProfileChanged(final View dialogLayout, final Dialog dialog, boolean isChild) {
        String tagline = ((EditText) dialogLayout.findViewById(R.id.edit_profile_tagline)).getText().toString().trim();
        String name = ((EditText) dialogLayout.findViewById(R.id.edit_profile_name)).getText().toString().trim();
        String location = ((EditText) dialogLayout.findViewById(R.id.edit_profile_location)).getText().toString().trim();
        String gender = ((EditText) dialogLayout.findViewById(R.id.edit_profile_gender)).getText().toString().trim();
        if (Util.isNullOrEmpty(gender)) {
            gender = "";
        }
        String dateFormatted;
        if (date != null) {
            dateFormatted = new SimpleDateFormat("MMMM dd, yyyy").format(date);
        } else {
            dateFormatted = "";
        }
        String occupation = ((EditText) dialogLayout.findViewById(R.id.edit_profile_occupation)).getText().toString().trim();
        String activities = ((EditText) dialogLayout.findViewById(R.id.edit_profile_activities)).getText().toString().trim();
        String interests = ((EditText) dialogLayout.findViewById(R.id.edit_profile_interests)).getText().toString().trim();
        String training = ((EditText) dialogLayout.findViewById(R.id.edit_profile_education)).getText().toString().trim();
        String specialities = ((EditText) dialogLayout.findViewById(R.id.edit_profile_specialties)).getText().toString().trim();

        // Most fields count as changed only when non-empty and different from the stored value,
        // with a null stored value read as "". Clearing "Nurse" from occupation alone therefore
        // saves nothing, while any change to the name, such as "Ana" to "Ana R", does. When
        // nothing differs the method returns and the dialog stays open.
        if ((!Util.isNullOrEmpty(tagline) && !tagline.equals(mUserDetails.getAbout())) ||
                (!Util.isNullOrEmpty(location) && !location.equals(mUserDetails.getAddress() == null ? "" : mUserDetails.getAddress())) ||
                (Util.isNullOrEmpty(name) && !Util.isNullOrEmpty(mUserDetails.getFullName())) ||
                !name.equals(mUserDetails.getFullName() == null ? "" : mUserDetails.getFullName()) ||
                (!Util.isNullOrEmpty(gender) && !gender.equals(mUserDetails.getSex() == null ? "" : mUserDetails.getSex())) ||
                (!Util.isNullOrEmpty(dateFormatted) && !dateFormatted.equals(mUserDetails.getBirthdateFormatted() == null ? "" : mUserDetails.getBirthdateFormatted())) ||
                (!Util.isNullOrEmpty(occupation) && !occupation.equals(mUserDetails.getOccupation() == null ? "" : mUserDetails.getOccupation())) ||
                (!Util.isNullOrEmpty(activities) && !activities.equals(mUserDetails.getActivities() == null ? "" : mUserDetails.getActivities())) ||
                (!Util.isNullOrEmpty(interests) && !interests.equals(mUserDetails.getInterests() == null ? "" : mUserDetails.getInterests())) ||
                (!Util.isNullOrEmpty(training) && !training.equals(mUserDetails.getTraining() == null ? "" : mUserDetails.getTraining())) ||
                (!Util.isNullOrEmpty(specialities) && !specialities.equals(mUserDetails.getSpecialities() == null ? "" : mUserDetails.getSpecialities()))) {
            // Free-text values go through addSpaceForEndingDot; gender, date and name are passed
            // unchanged.
            saveEditProfile(addSpaceForEndingDot(tagline),
                    addSpaceForEndingDot(location),
                    gender,
                    dateFormatted,
                    addSpaceForEndingDot(occupation),
                    addSpaceForEndingDot(activities),
                    addSpaceForEndingDot(interests),
                    addSpaceForEndingDot(training),
                    addSpaceForEndingDot(specialities),
                    name,
                    isChild,
                    dialog);
        }
    }

    /**
     * Appends "%20" when the text ends with a period, then replaces every "/" with "%A5": "a/b."
     * becomes "a%A5b.%20", and "" stays "". Callers pass trimmed EditText text, so value is not
     * null; a null would throw at replace.
     */
    private String addSpaceForEndingDot(String value) {
        if(!Util.isNullOrEmpty(value)) {
            String lastCharacter = value.substring(value.length() - 1);
            if(lastCharacter.equals(".")) {
                value = value + "%20";
            }
        }
        value = value.replace("/", "%A5");
        return value;
    }

    /**
     * Sends the edited details for mUserId, the viewed profile, which may be the signed-in user's
     * child, together with isChild. On success it copies the returned fields into mUserDetails,
     * takes the name from the local value, redraws the header and About rows, and closes the
     * dialog with a fade. Otherwise the server's message is shown and the dialog stays open.
     */
    private void saveEditProfile(String tagline, String location, String gender, String dateFormatted, String occupation, String activities, String interests, String training, String specialities, String name, boolean isChild, final Dialog dialog) {
        showProgressDialog();
        String token = WCPreferencesManager.getInstance().get("token", null);

        // Only the exact text "Male" is sent as "M", and an empty gender is sent empty. Anything
        // else is sent as "F".
        UpdateUserDetailsRequest updateUserDetailsRequest = new UpdateUserDetailsRequest(token,
                mUserId, location, Util.isNullOrEmpty(gender) ? "" : gender.equals("Male") ? "M" : "F", dateFormatted, occupation, activities, interests, training, specialities, tagline,
                name,
                isChild,
                System.currentTimeMillis());

        WCApiManager.getInstance().updateUserDetails(updateUserDetailsRequest, new ResponseListener<UpdateUserDetailsResponse>() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dismissProgressDialog();
                if ((volleyError.networkResponse != null && volleyError.networkResponse.statusCode == 401) ||
                        (volleyError.getMessage() != null &&
                                volleyError.getMessage().contains(getString(R.string.KServerErrorNoAuthentication)))) {
                    // cancel all requests; will not be needing any of them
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
            public void onResponse(UpdateUserDetailsResponse updateUserDetailsResponse) {
                Log.i("WCApplication", new GsonBuilder().setPrettyPrinting().create().toJson(updateUserDetailsResponse).toString());
                //if ok
                if (updateUserDetailsResponse.getUpdateUserDetails() != null) {
                    mUserDetails.setAbout(updateUserDetailsResponse.getUpdateUserDetails().getAbout());
                    mUserDetails.setFullName(name);
                    mUserDetails.setActivities(updateUserDetailsResponse.getUpdateUserDetails().getActivities());
                    mUserDetails.setAddress(updateUserDetailsResponse.getUpdateUserDetails().getAddress());
                    mUserDetails.setBirthdate(updateUserDetailsResponse.getUpdateUserDetails().getBirthdate());
                    mUserDetails.setBirthdateFormatted(updateUserDetailsResponse.getUpdateUserDetails().getBirthdateFormatted());
                    mUserDetails.setInterests(updateUserDetailsResponse.getUpdateUserDetails().getInterests());
                    mUserDetails.setOccupation(updateUserDetailsResponse.getUpdateUserDetails().getOccupation());
                    mUserDetails.setSex(updateUserDetailsResponse.getUpdateUserDetails().getSex());
                    mUserDetails.setSpecialities(updateUserDetailsResponse.getUpdateUserDetails().getSpecialities());
                    mUserDetails.setTraining(updateUserDetailsResponse.getUpdateUserDetails().getTraining());

                    populateUserDetails();
                    populateAboutUserTab();
                    try {
                        // Any exception while setting the animation or dismissing is printed, and
                        // the progress dialog below still closes.
                        dialog.getWindow().setWindowAnimations(R.style.dialog_animation_fade);
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    showAlertDialog(updateUserDetailsResponse.getCustomExceptionMessage());
                }

                dismissProgressDialog();
            }
        }, REQUEST_TAG_FOLLOW_USER);
    }

    /**
     * Sends a new family member from the child form. Name, About, activities and interests go
     * through addSpaceForEndingDot. The photo name is sent only when mUserChild already has a
     * photo path, which uploadChildPhoto sets together with mUploadedPhotoName on success.
     */
    private void addChild(final View dialogLayout) {
        String name = ((EditText) dialogLayout.findViewById(R.id.edit_profile_name_child)).getText().toString().trim();
        String tagline = ((EditText) dialogLayout.findViewById(R.id.edit_profile_tagline_child)).getText().toString().trim();
        String gender = ((EditText) dialogLayout.findViewById(R.id.edit_profile_gender_child)).getText().toString().trim();
        if (Util.isNullOrEmpty(gender)) {
            gender = "";
        }
        String dateFormatted;
        if (mChildDate != null) {
            dateFormatted = new SimpleDateFormat("MMMM dd, yyyy").format(mChildDate);
        } else {
            dateFormatted = "";
        }
        String activities = ((EditText) dialogLayout.findViewById(R.id.edit_profile_activities_child)).getText().toString().trim();
        String interests = ((EditText) dialogLayout.findViewById(R.id.edit_profile_interests_child)).getText().toString().trim();

        name = addSpaceForEndingDot(name);
        activities = addSpaceForEndingDot(activities);
        interests = addSpaceForEndingDot(interests);
        tagline = addSpaceForEndingDot(tagline);

        showProgressDialog();
        String userId = WCPreferencesManager.getInstance().get("userId", null);
        String token = WCPreferencesManager.getInstance().get("token", null);

        String photoName = "";
        // With no upload, or a failed one, mUserChild's photo is empty and "" is sent; after a
        // successful upload the stored file name is sent.
        if (!Util.isNullOrEmpty(mUserChild.getPhoto())) {
            photoName = mUploadedPhotoName;
        }

        // The child is added under the signed-in user's ID, not the viewed profile's.
        AddFamilyMemberRequest addFamilyMemberRequest = new AddFamilyMemberRequest(token,
                userId,
                name,
                gender,
                dateFormatted,
                activities,
                interests,
                tagline,
                photoName == null ? "" : photoName,
                System.currentTimeMillis());

        WCApiManager.getInstance().addFamilyMember(addFamilyMemberRequest, new ResponseListener<AddFamilyMemberV2Response>() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dismissProgressDialog();
                if ((volleyError.networkResponse != null && volleyError.networkResponse.statusCode == 401) ||
                        (volleyError.getMessage() != null &&
                                volleyError.getMessage().contains(getString(R.string.KServerErrorNoAuthentication)))) {
                    // cancel all requests; will not be needing any of them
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
            public void onResponse(AddFamilyMemberV2Response addFamilyMemberV2Response) {
                Log.i("WCApplication", new GsonBuilder().setPrettyPrinting().create().toJson(addFamilyMemberV2Response).toString());
                //if ok
                if (addFamilyMemberV2Response.getUserChild() != null) {
                    // On success the returned name, ID and photo fill mUserChild, which is
                    // appended to the children list, created if missing. The edit adapter is made
                    // on first use, the family container is shown, and one row is added for the
                    // adapter's last item.
                    LinearLayout editChildrenView = (LinearLayout) dialogLayout.findViewById(R.id.edit_profile_family);
                    mUserChild.setName(addFamilyMemberV2Response.getUserChild().getName());
                    mUserChild.setId(addFamilyMemberV2Response.getUserChild().getId());
                    mUserChild.setPhoto(addFamilyMemberV2Response.getUserChild().getPhoto());

                    if (mUserDetails.getChildren() == null) {
                        mUserDetails.setChildren(new ArrayList<MobileUser.UserChildren>());
                    }
                    mUserDetails.getChildren().add(mUserChild);
                    if(mEditUserChildrenListAdapter == null) {
                        mEditUserChildrenListAdapter = new UserChildrenListAdapter(WCProfileActivity.this, R.layout.user_children_list_item_layout, mUserDetails.getChildren(), true, editChildrenView);
                    }
                    if(editChildrenView.getVisibility() == View.GONE) {
                        editChildrenView.setVisibility(View.VISIBLE);
                    }
                    // ArrayAdapter works on the list it was given, so when that list is the one
                    // just appended to, its last position is the new child.
                    editChildrenView.addView(mEditUserChildrenListAdapter.getView(mEditUserChildrenListAdapter.getCount() - 1, null, null));

                    // The dialog then returns to the user form and all child state is reset as
                    // cancel does, except that the upload name becomes null.
                    dialogLayout.findViewById(R.id.edit_profile_layout_user).setVisibility(View.VISIBLE);
                    dialogLayout.findViewById(R.id.edit_profile_layout_user).requestFocus();
                    dialogLayout.findViewById(R.id.edit_profile_layout_child).setVisibility(View.GONE);
                    isChildEdit = false;
                    ((EditText) dialogLayout.findViewById(R.id.edit_profile_name_child)).setText("");
                    ((EditText) dialogLayout.findViewById(R.id.edit_profile_tagline_child)).setText("");
                    ((EditText) dialogLayout.findViewById(R.id.edit_profile_gender_child)).setText("");
                    ((EditText) dialogLayout.findViewById(R.id.edit_profile_birthdate_child)).setText("");
                    mChildDate = null;
                    ((EditText) dialogLayout.findViewById(R.id.edit_profile_activities_child)).setText("");
                    ((EditText) dialogLayout.findViewById(R.id.edit_profile_interests_child)).setText("");
                    mUserChild = new MobileUser.UserChildren();
                    mUploadedPhotoName = null;
                } else {
                    showAlertDialog();
                }

                dismissProgressDialog();
            }
        }, REQUEST_TAG_FOLLOW_USER);
    }

    /**
     * Offers two labels and writes the chosen one into the given field.
     */
    private void showGenderDialog(final EditText genderEditText) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final CharSequence[] items = { "Male", "Female"};
        builder.setTitle("Your gender:").setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                genderEditText.setText(items[which]);
            }
        }).create().show();
    }

    /**
     * Opens a date picker at the user's saved date when editing the user and a date exists, and at
     * today otherwise, including every time for a child. The pick goes to mChildDate or date
     * according to isChildEdit, and the field shows month and day only. Picking 5 March 2010
     * arrives as monthOfYear 2 and shows "March 05", while the stored Date keeps 2010.
     */
    private void showBirthdayDialog(final EditText birthdayEditText) {
        Calendar c = Calendar.getInstance();
        if (!isChildEdit) {
            if (date != null) {
                c.setTime(date);
            }
        }
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dpd = new DatePickerDialog(WCProfileActivity.this, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar calendar = Calendar.getInstance();
                // Calendar months are zero-based like the picker's, so monthOfYear is used as is.
                // The time of day stays at the current time.
                calendar.set(year, monthOfYear, dayOfMonth);

                if (isChildEdit) {
                    mChildDate = calendar.getTime();
                } else {
                    date = calendar.getTime();
                }

                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMMM dd");
                birthdayEditText.setText(simpleDateFormat.format(calendar.getTime()));
            }
        }, year, month, day);
        dpd.show();
    }

    /**
     * Offers camera, gallery or cancel. Each of the first two points outputFileUri at a fixed file
     * in the public Pictures folder and starts an activity for a result, which onActivityResult
     * decodes and uploads.
     */
    private void onButtonChangePhotoPressed() {
        final CharSequence[] items = {"Take Photo", "Choose from Library", "Cancel" };
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Add Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals("Take Photo")) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The camera writes to a fixed file name, so each capture replaces the
                    // previous file until onActivityResult deletes it.
                    File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "test.jpg");
                    outputFileUri = Uri.fromFile(file);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
                    intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
                    startActivityForResult(intent, REQUEST_CAMERA);
                } else if (items[item].equals("Choose from Library")) {
                    Intent intent = new Intent(Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent.setType("image/*");
                    // The gallery intent adds a "crop" extra and an output URI. onActivityResult
                    // also handles a result delivered only as a content URI.
                    intent.putExtra("crop", "true");

                    File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "ixvavel_profile.jpg");
                    outputFileUri = Uri.fromFile(file);

                    intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
                    intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
                    startActivityForResult(Intent.createChooser(intent, "Select Picture"),
                            SELECT_FILE);
                } else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * For a camera or gallery result with RESULT_OK, loads the image, applies the EXIF rotation,
     * deletes the file it read, resizes and uploads. The upload goes to the child form when
     * isChildEdit is set and to the user's own photo otherwise. Any exception is printed and the
     * upload skipped, and super runs for every request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CAMERA) {
            if (resultCode == RESULT_OK) {
                try {

                    // First tries the URI's string form as a file path. When no such file exists,
                    // it resolves the URI to a path through BitmapUtil.getRealPathFromURI and
                    // decodes from there.
                    File image = new File(outputFileUri.toString());
                    Bitmap bitmap = null;
                    if (image.exists()) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                        bitmap = BitmapFactory.decodeFile(outputFileUri.toString(), options);
                        bitmap = BitmapExifUtil.rotateBitmap(outputFileUri.toString(), bitmap);
                    } else {
                        image = new File(BitmapUtil.getRealPathFromURI(outputFileUri, this));
                        if (image.exists()) {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            bitmap = BitmapFactory.decodeFile((Uri.parse(BitmapUtil.getRealPathFromURI(outputFileUri, this)).getPath()), options);
                            bitmap = BitmapExifUtil.rotateBitmap(BitmapUtil.getRealPathFromURI(outputFileUri, this), bitmap);
                        }
                    }

                    // Deletes the file that was decoded, when one was found on disk.
                    if (image.exists()) {
                        image.delete();
                    }

                    bitmap = BitmapUtil.getResizedBitmap(bitmap);

                    if (isChildEdit) {
                        uploadChildPhoto(bitmap);
                    } else {
                        uploadPhoto(bitmap);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } else if (requestCode == SELECT_FILE) {

            if (resultCode == RESULT_OK) {
                try {
                    File image = new File(outputFileUri.toString());
                    Bitmap bitmap = null;
                    if (image.exists()) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                        bitmap = BitmapFactory.decodeFile(outputFileUri.toString(), options);
                        bitmap = BitmapExifUtil.rotateBitmap(outputFileUri.toString(), bitmap);
                    } else if (!new File(outputFileUri.getPath()).exists() && data != null && data.getData() != null) {
                        bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
                    } else {
                        image = new File(BitmapUtil.getRealPathFromURI(outputFileUri, this));
                        if (image.exists()) {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            bitmap = BitmapFactory.decodeFile((Uri.parse(BitmapUtil.getRealPathFromURI(outputFileUri, this)).getPath()), options);
                            bitmap = BitmapExifUtil.rotateBitmap(BitmapUtil.getRealPathFromURI(outputFileUri, this), bitmap);
                        }
                    }

                    if (image.exists()) {
                        image.delete();
                    }
                    bitmap = BitmapUtil.getResizedBitmap(bitmap);

                    if (isChildEdit) {
                        uploadChildPhoto(bitmap);
                    } else {
                        uploadPhoto(bitmap);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Uploads the user's new photo in the background under the modal dialog, named "photo" plus
     * the current time in milliseconds. Success stores the returned small path in mUserDetails,
     * and the header shows it on its next redraw.
     */
    private void uploadPhoto(final Bitmap bitmap) {
        String username = WCPreferencesManager.getInstance().get("username", null);
        String filename = "photo" + System.currentTimeMillis();
        final UserOrChildFileUploadRequest userOrChildFileUploadRequest = new UserOrChildFileUploadRequest(
                username,
                filename,
                false,
                mUserId,
                null
        );
        new AsyncTask<Void, String, Void>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showProgressDialog();
            }

            @Override
            protected Void doInBackground(Void... params) {

                UserOrChildFileUploadResponse userOrChildFileUploadResponse = WCApiManager.getInstance().uploadPhotoBitmap(userOrChildFileUploadRequest, bitmap, WCProfileActivity.this);
                Log.i("WCApplication", new GsonBuilder().setPrettyPrinting().create().toJson(userOrChildFileUploadResponse).toString());
                if (userOrChildFileUploadResponse != null && userOrChildFileUploadResponse.isSucceded()) {
                    mUserDetails.setPhotoPath(userOrChildFileUploadResponse.getSmallFilePath());
                } else {
                    showAlertDialog();
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                dismissProgressDialog();
            }
        }.execute();
    }

    /**
     * Uploads a photo for the child being added. Success stores the returned file name for
     * addChild and the small path on mUserChild.
     */
    private void uploadChildPhoto(final Bitmap bitmap) {
        String username = WCPreferencesManager.getInstance().get("username", null);
        String filename = "photo" + System.currentTimeMillis();
        final UploadNewChildPhotoRequest uploadNewChildPhotoRequest = new UploadNewChildPhotoRequest(
                username,
                filename
        );

        // A previous upload name is deleted first. deleteUserPhoto captures that name at once, so
        // with old name A and this upload returning B, the delete response compares A with B and
        // leaves B stored.
        if (!Util.isNullOrEmpty(mUploadedPhotoName)) {
            deleteUserPhoto();
        }

        // This task shows no progress dialog of its own; only the delete request above does.
        new AsyncTask<Void, String, Void>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Void doInBackground(Void... params) {

                UserOrChildFileUploadResponse userOrChildFileUploadResponse = WCApiManager.getInstance().uploadNewChildPhoto(uploadNewChildPhotoRequest, bitmap, WCProfileActivity.this);
                Log.i("WCApplication", new GsonBuilder().setPrettyPrinting().create().toJson(userOrChildFileUploadResponse).toString());
                if (userOrChildFileUploadResponse != null && userOrChildFileUploadResponse.isSucceded()) {
                    mUploadedPhotoName = userOrChildFileUploadResponse.getFileName();
                    mUserChild.setPhoto(userOrChildFileUploadResponse.getSmallFilePath());
                } else {
                    showAlertDialog();
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
            }
        }.execute();
    }

    /**
     * Asks the server to delete the last uploaded child photo, capturing its name at call time,
     * and reuses the follow-user request tag.
     */
    private void deleteUserPhoto() {
        showProgressDialog();
        String token = WCPreferencesManager.getInstance().get("token", null);
        final String deletedPhotoName = mUploadedPhotoName;
        DeleteUserPhotoRequest deleteUserPhotoRequest = new DeleteUserPhotoRequest(
                token,
                deletedPhotoName,
                System.currentTimeMillis());

        WCApiManager.getInstance().deleteUserPhoto(deleteUserPhotoRequest, new ResponseListener<DeleteUserPhotoResponse>() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dismissProgressDialog();
                if ((volleyError.networkResponse != null && volleyError.networkResponse.statusCode == 401) ||
                        (volleyError.getMessage() != null &&
                                volleyError.getMessage().contains(getString(R.string.KServerErrorNoAuthentication)))) {
                    // cancel all requests; will not be needing any of them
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
            public void onResponse(DeleteUserPhotoResponse deleteUserPhotoResponse) {
                Log.i("WCApplication", new GsonBuilder().setPrettyPrinting().create().toJson(deleteUserPhotoResponse).toString());
                // The stored name is cleared only when the server confirms the delete and it
                // still names the deleted photo.
                if (deleteUserPhotoResponse.isDeleteUserPhotoResult() && deletedPhotoName.equals(mUploadedPhotoName)) {
                    mUploadedPhotoName = null;
                }

                dismissProgressDialog();
            }
        }, REQUEST_TAG_FOLLOW_USER);
    }

    // userId is the ID of the viewed user
    private void setFollowStatuxTextView(final TextView follow, final String userId, final String userName, final Integer followStatus) {
        // Sets the button's text and action from the follow status. Null, 2 or 3 show Follow; 0
        // shows Pending; 1 shows Following; any other value hides the button. Pending and
        // Following both lead to the stop-following prompt. The status is captured per binding,
        // and populateUserDetails rebinds after each change.
        if (followStatus == null || followStatus == 2 || followStatus == 3) {
            follow.setText("Follow");
            follow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    followUser(userId, follow, userName, followStatus);
                }
            });
        } else if (followStatus == 0) {
            follow.setText("Pending");
            follow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    unfollowUser(userId, follow, userName, followStatus);
                }
            });
        } else if (followStatus == 1) {
            follow.setText("Following");
            follow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    unfollowUser(userId, follow, userName, followStatus);
                }
            });
        } else {
            follow.setVisibility(View.GONE);
        }
    }

    /**
     * Follows the viewed user. On success it shifts the stored followingNumber preference by what
     * Methods.incrementDecrementFollowers returns for the old and new status. It saves the new
     * status and photo path, adds one follower only for a public profile, redraws the header, and
     * shows the server's display name and message. On failure only the message is shown.
     */
    private void followUser(final String followedUserId, final TextView followTextView, final String userName, final Integer initialFollowStatus) {
        //follow
        showProgressDialog();

        String userId = WCPreferencesManager.getInstance().get("userId", null);
        FollowUserRequest followUserRequest = new FollowUserRequest(
                userId,
                followedUserId,
                null,
                WCPreferencesManager.getInstance().get("token", null),
                System.currentTimeMillis());

        WCApiManager.getInstance().followUser(followUserRequest, new ResponseListener<FollowUserResponse>() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dismissProgressDialog();
                if ((volleyError.networkResponse != null && volleyError.networkResponse.statusCode == 401) ||
                        (volleyError.getMessage() != null &&
                                volleyError.getMessage().contains(getString(R.string.KServerErrorNoAuthentication)))) {
                    // cancel all requests; will not be needing any of them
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
            public void onResponse(FollowUserResponse followUserResponse) {
                Log.i("WCApplication", new GsonBuilder().setPrettyPrinting().create().toJson(followUserResponse).toString());
                // A null body skips every update and only closes the progress dialog.
                if (followUserResponse != null) {
                    if (followUserResponse.isSucceeded()) {
                        //increase/decrease following count
                        WCPreferencesManager.getInstance().set("followingNumber",
                                WCPreferencesManager.getInstance().get("followingNumber", 0) +
                                        Methods.incrementDecrementFollowers(initialFollowStatus, followUserResponse.getCurrentStatus()));

                        mUserDetails.setFollowStatus(followUserResponse.getCurrentStatus());

                        mUserDetails.setPhotoPath(followUserResponse.getPhoto());

                        if (!mUserDetails.isPrivate()) {
                            mUserDetails.setFollowersNo(mUserDetails.getFollowersNo() + 1);
                        }

                        populateUserDetails();

                        TextView userNameTextView = (TextView) mHeaderView.findViewById(R.id.profile_user_name);
                        // Set after the redraw, so the server's display name replaces the name
                        // populateUserDetails just wrote.
                        userNameTextView.setText(followUserResponse.getDisplayName());

                        showAlertDialog(followUserResponse.getMessage());
                    } else {
                        showAlertDialog(followUserResponse.getMessage());
                    }
                }
                dismissProgressDialog();
            }
        }, REQUEST_TAG_FOLLOW_USER);
    }

    /**
     * Confirms, then stops following or cancels a pending request with the same request type. The
     * prompt asks to cancel the request when the starting status is 0 and to stop following by
     * name otherwise. On success it updates the preference count, status, photo and follower
     * count, redraws and sets the display name; no success message is shown.
     */
    private void unfollowUser(final String followedUserId, final TextView followTextView, final String userName, final Integer initialFollowStatus) {
        //unfollow

        AlertDialog.Builder builder = new AlertDialog.Builder(WCProfileActivity.this);
        builder.setMessage(initialFollowStatus == 0 ? "Would you like to cancel the request?" : "Would you like to stop following " + userName + "?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        showProgressDialog();

                        String userId = WCPreferencesManager.getInstance().get("userId", null);
                        FollowUserRequest followUserRequest = new FollowUserRequest(
                                userId,
                                followedUserId,
                                null,
                                WCPreferencesManager.getInstance().get("token", null),
                                System.currentTimeMillis());

                        WCApiManager.getInstance().stopFollowingUserOrPartner(followUserRequest, new ResponseListener<StopFollowingUserOrPartnerResponse>() {

                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                dismissProgressDialog();
                                if ((volleyError.networkResponse != null && volleyError.networkResponse.statusCode == 401) ||
                                        (volleyError.getMessage() != null &&
                                                volleyError.getMessage().contains(getString(R.string.KServerErrorNoAuthentication)))) {
                                    // cancel all requests; will not be needing any of them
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
                            public void onResponse(StopFollowingUserOrPartnerResponse followUserResponse) {
                                Log.i("WCApplication", new GsonBuilder().setPrettyPrinting().create().toJson(followUserResponse).toString());
                                if (followUserResponse != null) {
                                    if (followUserResponse.getSucceeded()) {
                                        //update following number
                                        WCPreferencesManager.getInstance().set("followingNumber",
                                                WCPreferencesManager.getInstance().get("followingNumber", 0) +
                                                        Methods.incrementDecrementFollowers(initialFollowStatus, followUserResponse.getCurrentStatus()));

                                        mUserDetails.setFollowStatus(followUserResponse.getCurrentStatus());

                                        mUserDetails.setPhotoPath(followUserResponse.getPhoto());

                                        // Removes one follower unless the profile is private and
                                        // the starting status was 0. A private profile with a
                                        // pending request keeps its count, a private one being
                                        // followed (1) loses one, and a public one loses one.
                                        if (!mUserDetails.isPrivate() || initialFollowStatus != 0) {
                                            mUserDetails.setFollowersNo(mUserDetails.getFollowersNo() - 1);
                                        }

                                        populateUserDetails();

                                        TextView userNameTextView = (TextView) mHeaderView.findViewById(R.id.profile_user_name);
                                        userNameTextView.setText(followUserResponse.getDisplayName());

                                    } else {
                                        showAlertDialog(followUserResponse.getMessage());
                                    }
                                }
                                dismissProgressDialog();
                            }
                        }, REQUEST_TAG_UNFOLLOW_USER);
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                })
                .create()
                .show();
    }

    /**
     * Shows the ambassador request dialog. The send button is enabled only while the field holds
     * non-blank text. A tap sends the trimmed text when it passes Regex.checkIfCommentIsCorrect;
     * when non-blank text fails the check, the comment error string is shown.
     */
    private void showAmbassadorDialog() {
        final CustomDialog dialog = new CustomDialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        View dialogLayout = getLayoutInflater().inflate(R.layout.activity_profile_ambassador_layout, null);

        TextView cancelConnectView = (TextView) dialogLayout.findViewById(R.id.ambassador_cancel_button);
        cancelConnectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        final TextView saveTextView = (TextView) dialogLayout.findViewById(R.id.ambassador_send_request_button);
        final EditText editText = (EditText) dialogLayout.findViewById(R.id.ambassador_edit);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(!Util.isNullOrEmpty(s.toString().trim())){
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
                if (!Util.isNullOrEmpty(editText.getText().toString()) &&
                        !Util.isNullOrEmpty(editText.getText().toString().trim()) &&
                        Regex.checkIfCommentIsCorrect(editText.getText().toString().trim())) {
                    requestToBeAnAmbassador(editText.getText().toString().trim(), dialog);
                } else if (!Regex.checkIfCommentIsCorrect(editText.getText().toString().trim())) {
                    showAlertDialog(getString(R.string.KTextCommentError));
                }
            }
        });

        dialog.setContentView(dialogLayout);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    /**
     * Sends the ambassador request with the signed-in user's token, username and ID. On success a
     * confirmation alert appears, and its OK closes the request dialog, hides the header panel and
     * clears the flag so redraws keep it hidden. A false result or a null body shows an alert and
     * leaves the dialog open.
     */
    private void requestToBeAnAmbassador(final String speakUpMessage, final CustomDialog customDialog) {
        showProgressDialog();

        String token = WCPreferencesManager.getInstance().get("token", null);
        String username = WCPreferencesManager.getInstance().get("username", null);
        String userId = WCPreferencesManager.getInstance().get("userId", null);

        RequestToBeAnAmbassadorRequest requestToBeAnAmbassadorRequest = new RequestToBeAnAmbassadorRequest(
                token,
                username,
                userId,
                speakUpMessage,
                System.currentTimeMillis());

        WCApiManager.getInstance().requestToBeAnAmbassador(requestToBeAnAmbassadorRequest, new ResponseListener<SuggestRewardResponse>() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dismissProgressDialog();
                if ((volleyError.networkResponse != null && volleyError.networkResponse.statusCode == 401) ||
                        (volleyError.getMessage() != null &&
                                volleyError.getMessage().contains(getString(R.string.KServerErrorNoAuthentication)))) {
                    // cancel all requests; will not be needing any of them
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
            public void onResponse(SuggestRewardResponse suggestRewardResponse) {
                Log.i("WCApplication", new GsonBuilder().setPrettyPrinting().create().toJson(suggestRewardResponse).toString());
                if (suggestRewardResponse != null) {
                    if (suggestRewardResponse.getRequestToBeAnAmbassadorResult()) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(WCProfileActivity.this);
                        try {
                            builder.setMessage("We have received your ambassador request, thank you!")
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            customDialog.dismiss();

                                            mHeaderView.findViewById(R.id.profile_user_ambassador_layout).setVisibility(View.GONE);
                                            mUserDetails.setShowAmbassadorMessage(false);
                                        }
                                    })
                                    .create()
                                    .show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        showAlertDialog("Failed to send your ambassador request. Please try again later!");
                    }
                } else {
                    showAlertDialog();
                }

                dismissProgressDialog();
            }
        }, REQUEST_TAG_REQUEST_AMBASSADOR);
    }

    /**
     * Confirms the choice in an HTML-formatted alert. OK sends the don't-show request and, on
     * success, hides the header panel and clears the local flag; Cancel only closes the alert.
     */
    private void onAmbassadorDontShowPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(WCProfileActivity.this);
        try {
            builder.setMessage(Html.fromHtml("We won't ask you about being an ambassador again. Email info@support.example if you change your mind!"))
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            showProgressDialog();

                            String token = WCPreferencesManager.getInstance().get("token", null);
                            String userId = WCPreferencesManager.getInstance().get("userId", null);

                            DontShowAmbassadorMessageRequest dontShowAmbassadorMessageRequest = new DontShowAmbassadorMessageRequest(
                                    token,
                                    userId,
                                    System.currentTimeMillis());

                            WCApiManager.getInstance().dontShowAmbassadorMessage(dontShowAmbassadorMessageRequest, new ResponseListener<SuggestRewardResponse>() {

                                @Override
                                public void onErrorResponse(VolleyError volleyError) {
                                    dismissProgressDialog();
                                    if ((volleyError.networkResponse != null && volleyError.networkResponse.statusCode == 401) ||
                                            (volleyError.getMessage() != null &&
                                                    volleyError.getMessage().contains(getString(R.string.KServerErrorNoAuthentication)))) {
                                        // cancel all requests; will not be needing any of them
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
                                public void onResponse(SuggestRewardResponse suggestRewardResponse) {
                                    Log.i("WCApplication", new GsonBuilder().setPrettyPrinting().create().toJson(suggestRewardResponse).toString());
                                    if (suggestRewardResponse != null) {
                                        if (suggestRewardResponse.getDontShowAmbassadorMessageResult()) {
                                            mHeaderView.findViewById(R.id.profile_user_ambassador_layout).setVisibility(View.GONE);
                                            mUserDetails.setShowAmbassadorMessage(false);
                                        } else {
                                            showAlertDialog("Failed to send your request. Please try again later!");
                                        }
                                    } else {
                                        showAlertDialog();
                                    }

                                    dismissProgressDialog();
                                }
                            }, REQUEST_TAG_DONT_SHOW_AMBASSADOR);
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    })
                    .create()
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks a runtime permission. When it is missing, the inherited requestPermission asks for it
     * with a message and the edit dialog's CoordinatorLayout. When it is granted, the request code
     * picks the follow-up, which here is the photo chooser.
     */
    private void requestUserPermission(String permission, int requestCode) {
        int permissionCheck = ContextCompat.checkSelfPermission(this,
                permission);

        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            requestPermission(
                    permission, requestCode, "Allow permissions to be able to add photos", mCoordinatorLayout);
        } else {
            switch (requestCode) {
                case REQUEST_PERMISSION_READ_EXTERNAL_STORAGE:
                    onButtonChangePhotoPressed();
                    break;
            }
        }
    }

    /**
     * Opens the photo chooser when the storage request was granted. An empty result array, as for
     * a cancelled request, or a denial shows a long snackbar with white text in the edit dialog's
     * layout. Other codes go to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PERMISSION_READ_EXTERNAL_STORAGE:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    onButtonChangePhotoPressed();
                } else {
                    final Snackbar snackbar = Snackbar.make(mCoordinatorLayout, "Allow permissions to be able to add photos", Snackbar.LENGTH_LONG);
                    Snackbar snackbarView = snackbar;
                    ((TextView) snackbarView.getView().findViewById(R.id.snackbar_text)).setTextColor(Color.WHITE);
                    snackbar.show();
                }
                return;
            default:
                super.onRequestPermissionsResult(requestCode,
                        permissions, grantResults);
        }

    }

    /**
     * Adapter for top-activity rows, used here only to build the views that getTopActivities adds
     * to a LinearLayout.
     */
    public class ListAdapter extends ArrayAdapter<GetTopActivitiesForUserResponse.TopActivity> {
        public ListAdapter(Context context, int textViewResourceId) {
            super(context, textViewResourceId);
        }

        public ListAdapter(Context context, int resource, List<GetTopActivitiesForUserResponse.TopActivity> items) {
            super(context, resource, items);
        }

        /**
         * Reuses convertView when one is given, though getTopActivities passes null, so each row
         * is inflated. Rows show a rank of position plus one, so the first item reads "1", and
         * tapping a row opens its activity description. Each TextView is filled only when the
         * layout contains it.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View v = convertView;

            if (v == null) {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                v = inflater.inflate(R.layout.top_activities_list_item_layout, null);
            }

            final GetTopActivitiesForUserResponse.TopActivity topActivity = getItem(position);

            if (topActivity != null) {
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(WCProfileActivity.this, WCActivityDescriptionActivity.class).putExtra("activityId", topActivity.getActivityId()));
                    }
                });

                TextView topActivityId = (TextView) v.findViewById(R.id.top_activities_list_item_id);
                TextView topActivityNumber = (TextView) v.findViewById(R.id.top_activities_list_item_number);
                TextView topActivityName = (TextView) v.findViewById(R.id.top_activities_list_item_name);
                TextView topActivityWellcoins = (TextView) v.findViewById(R.id.top_activities_list_item_wellcoins);

                if (topActivityId != null) {
                    topActivityId.setText(topActivity.getActivityId());
                }

                if (topActivityNumber != null) {
                    topActivityNumber.setText(String.valueOf(position + 1));
                }

                if (topActivityName != null) {
                    topActivityName.setText(String.valueOf(topActivity.getActivityName()));
                }

                if (topActivityWellcoins != null) {
                    topActivityWellcoins.setText(String.valueOf(topActivity.getWellcoinsEarned()));
                }
            }

            return v;
        }
    }

    /**
     * Adapter for family rows, used for the About tab's family list and, with editView set, for
     * the edit dialog's list, where each row gets a delete icon wired to confirmRemoveFamilyMember
     * with editChildrenView.
     */
    public class UserChildrenListAdapter extends ArrayAdapter<MobileUser.UserChildren> {

        boolean editView = false;
        LinearLayout editChildrenView;

        public UserChildrenListAdapter(Context context, int textViewResourceId) {
            super(context, textViewResourceId);
        }

        public UserChildrenListAdapter(Context context, int resource, List<MobileUser.UserChildren> items) {
            super(context, resource, items);
        }

        public UserChildrenListAdapter(Context context, int resource, List<MobileUser.UserChildren> items, boolean editView, LinearLayout editChildrenView) {
            super(context, resource, items);
            this.editView = editView;
            this.editChildrenView = editChildrenView;
        }

        public UserChildrenListAdapter(Context context, int textViewResourceId, boolean editView, LinearLayout editChildrenView) {
            super(context, textViewResourceId);
            this.editView = editView;
            this.editChildrenView = editChildrenView;
        }

        /**
         * Inflates a row when no convertView is given, as in each caller here, then fills ID, name
         * and photo. The open-profile click is set only under the rule below, and the delete icon
         * only in edit mode.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            View v = convertView;

            if (v == null) {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                v = inflater.inflate(R.layout.user_children_list_item_layout, null);
            }

            final MobileUser.UserChildren child = getItem(position);

            if (child != null) {
                // A row opens the child's profile only when kids' information is public or the
                // loaded details belong to the signed-in user.
                if (mUserDetails.isKidsInformationPublic() || mUserDetails.getId().equals(WCPreferencesManager.getInstance().get("userId", null))) {
                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(WCProfileActivity.this, WCProfileActivity.class).putExtra(WCProfileActivity.USER_ID, child.getId()));
                        }
                    });
                }

                TextView userChildId = (TextView) v.findViewById(R.id.user_children_list_item_id);
                TextView userChildName = (TextView) v.findViewById(R.id.user_children_list_item_name);
                final ImageView userChildPhoto = (ImageView) v.findViewById(R.id.user_children_list_item_photo);
                final ImageView deleteUserChild = (ImageView) v.findViewById(R.id.user_children_list_item_delete);

                if (userChildId != null) {
                    userChildId.setText(child.getId());
                }

                if (userChildName != null) {
                    userChildName.setText(child.getName());
                }

                if (userChildPhoto != null) {
                    WCImageLoader.getInstance().getImageLoader().displayImage(child.getPhoto(), userChildPhoto);
                }

                if (editView && deleteUserChild != null) {
                    deleteUserChild.setVisibility(View.VISIBLE);
                    deleteUserChild.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The index is looked up among editChildrenView's children at tap time
                            // using the delete icon's parent view, so it reflects rows removed
                            // earlier.
                            confirmRemoveFamilyMember(child, editChildrenView.indexOfChild((View) v.getParent()), editChildrenView);
                        } });
                }
            }

            return v;
        }
    }
}
