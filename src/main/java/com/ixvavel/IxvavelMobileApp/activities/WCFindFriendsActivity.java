/*
 * Shows a paged list of users to follow, chosen either by a spinner category or by a typed search,
 * and lets the user follow, unfollow or cancel a pending request on each row. A spinner selection,
 * a debounced search or the load-more button sets mPage and calls getUsersToFollow. Each response
 * fills FollowListAdapter and decides whether the footer shows rows, a message or the load-more
 * button. Each row's follow button is bound by setFollowStatuxTextView to followUser or
 * unfollowUser, and their responses adjust the stored "followingNumber" preference and the
 * matching row found by findListedUser. The fields mPage, mSearchTerm, mSelectedRequestType and
 * isConnectedToFacebook are shared by all of these paths.
 */
package com.ixvavel.IxvavelMobileApp.activities;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.google.gson.GsonBuilder;
import com.elravex.android.managers.BitmapManager;
import com.elravex.android.util.Util;
import com.ixvavel.IxvavelMobileApp.R;
import com.ixvavel.IxvavelMobileApp.api.WCApiManager;
import com.ixvavel.IxvavelMobileApp.api.model.request.FollowUserRequest;
import com.ixvavel.IxvavelMobileApp.api.model.request.GetUsersToFollowRequest;
import com.ixvavel.IxvavelMobileApp.api.model.response.FollowUserResponse;
import com.ixvavel.IxvavelMobileApp.api.model.response.GetIdAndNameRequest;
import com.ixvavel.IxvavelMobileApp.api.model.response.GetUsersToFollowResponse;
import com.ixvavel.IxvavelMobileApp.api.model.response.StopFollowingUserOrPartnerResponse;
import com.ixvavel.IxvavelMobileApp.api.volley.ResponseListener;
import com.ixvavel.IxvavelMobileApp.util.Enums;
import com.ixvavel.IxvavelMobileApp.util.Methods;
import com.ixvavel.IxvavelMobileApp.util.WCPreferencesManager;
import com.ixvavel.IxvavelMobileApp.widget.CustomListView;
import com.ixvavel.IxvavelMobileApp.widget.TextSpanBold;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class WCFindFriendsActivity extends BaseMenuActivity {

    /**
     * Page size: sent as the row count of every list request and reused in the load-more
     * arithmetic, so the two must stay equal.
     */
    private final static int mRows = 10;
    /**
     * Each tag takes the next value of the shared REQUEST_TAG_GENERATOR counter when the class is
     * initialised, so the two tags differ; list requests are cancelled by this tag before a new
     * one is sent.
     */
    private static final long REQUEST_TAG_GET_USERS_TO_FOLLOW = REQUEST_TAG_GENERATOR += 1;
    /**
     * Follow and unfollow requests share this one tag.
     */
    private static final long REQUEST_TAG_FOLLOW_USERS = REQUEST_TAG_GENERATOR += 1;
    private FollowListAdapter mListAdapter;
    private Spinner mSpinnser;
    private SpinnerAdapter mSpinnerAdapter;
    private LinearLayout mLoadMoreButton;
    private View mHeaderView;
    private View mEmptyView;
    private View mFooterView;
    private TextView mMessageView;
    private String mSearchTerm;
    private CustomListView mListView;
    /**
     * mSelectedRequestType is the id of the chosen spinner entry; mPage is 1-based, and 1 means
     * "start a new list" to getUsersToFollow.
     */
    private int mSelectedRequestType, mPage;
    private ProgressBar mProgress;
    /**
     * False until the first list response arrives, then refreshed by every non-null response; the
     * spinner's type 4 branch reads it.
     */
    private boolean isConnectedToFacebook;
    /**
     * Always points at the newest debounce timer, so onDestroy can cancel whichever timer is
     * pending.
     */
    private Timer mSearchTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the flag already holds while the base class's onCreate
        // runs.
        isMenuButtonEnabled = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_friends);

        mListView = (CustomListView) findViewById(R.id.find_friends_list_view);
        mHeaderView = getLayoutInflater().inflate(
                R.layout.activity_find_friends_header, null);

        mFooterView = getLayoutInflater().inflate(
                R.layout.activity_stream_load_more_button, null);
        // The header, which holds the spinner and the search box, is added with isSelectable false
        // so taps on it are not list item clicks; the footer holds load-more, progress, empty view
        // and message.
        mListView.addHeaderView(mHeaderView, null, false);
        mListView.addFooterView(mFooterView);
        // The adapter starts from an empty list; rows arrive only through getUsersToFollow.
        mListAdapter = new FollowListAdapter(this, R.layout.activity_user_list_item,
                new ArrayList<GetUsersToFollowResponse.FollowUser>());
        mListView.setAdapter(mListAdapter);
        mLoadMoreButton = (LinearLayout) mFooterView
                .findViewById(R.id.actiivity_stream_load_more);

        // One listener serves both the invite button and the load-more button, told apart by view
        // id.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final int id = v.getId();
                switch (id) {
                    case R.id.find_friends_invite_button:
                        startActivity(new Intent(WCFindFriendsActivity.this,
                                WCInviteFriendsActivity.class));
                        break;
                    case R.id.actiivity_stream_load_more:
                        // Load more keeps the current type and search term; because mPage is now
                        // above 1, getUsersToFollow appends rows instead of clearing them.
                        mPage += 1;
                        getUsersToFollow(mSelectedRequestType, mSearchTerm);
                        break;

                    default:
                        break;
                }
            }
        };

        mLoadMoreButton.setOnClickListener(clickListener);
        findViewById(R.id.find_friends_invite_button).setOnClickListener(
                clickListener);

        // Progress, empty view and message all live in the footer, so they appear below the last
        // row.
        mProgress = (ProgressBar) mFooterView
                .findViewById(R.id.activity_stream_progress);
        mEmptyView = mFooterView.findViewById(R.id.empty_view);
        mMessageView = (TextView) mFooterView.findViewById(R.id.load_more_message);

        // On Android the spinner reports its initial selection to the listener, so this step also
        // triggers the first page load.
        setupSpinner();
        setupSearchBox();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Records this class in the base class's static field each time the activity comes to the
        // front.
        BaseMenuActivity.className = getClass();

    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer drops any scheduled search, so no request or view update runs after
        // the activity is gone.
        if (mSearchTimer != null) {
            mSearchTimer.cancel();
        }
        super.onDestroy();
    }

    private void setupSpinner() {
        mSpinnser = (Spinner) mHeaderView.findViewById(R.id.find_friends_spinner);

        // The spinner's entries are built by Enums.FindUsersRequestType from the stored employer
        // code, which may be null.
        mSpinnerAdapter = new SpinnerAdapter(this, R.layout.spinner_item_layout,
                Enums.FindUsersRequestType.getSpinnerValues(
                        WCPreferencesManager.getInstance().get(
                                "sharedPreferencesEmployerCode",
                                null)));
        mSpinnser.setAdapter(mSpinnerAdapter);

        mSpinnser.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position,
                    long id) {
                // The chosen entry's id becomes the request type sent to the server.
                mSelectedRequestType = Integer.valueOf((mSpinnerAdapter.getItem(position))
                        .getId());
                // Type 4 needs a Facebook connection before users can be listed
                if (mSelectedRequestType == 4 && !isConnectedToFacebook) {
                    // No request is sent in this branch: the list is emptied, search and load-more
                    // are hidden and only the connection message shows.
                    mListAdapter.clear();
                    mLoadMoreButton.setVisibility(View.GONE);
                    findViewById(R.id.find_friends_search_layout).setVisibility(View.GONE);
                    mMessageView.setText(getResources().getString(
                            R.string.KTextGoToConnectionSettingsFacebook));
                    mMessageView.setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.find_friends_search_layout).setVisibility(
                            View.VISIBLE);
                    // Any other type restarts at page 1. If the box held three or more characters,
                    // clearing it fires the text watcher's reload as well; the call below then
                    // cancels that request by its tag.
                    mPage = 1;
                    ((EditText) mHeaderView.findViewById(R.id.find_friends_search))
                            .setText("");
                    // Cleared so load more and the follow handling treat the list as unfiltered.
                    mSearchTerm = null;   
                    getUsersToFollow(mSelectedRequestType, mSearchTerm);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        
        // A user who follows nobody starts on the third spinner entry rather than the first;
        // setSelection fires the listener, which loads that list.
        int followingNo = WCPreferencesManager.getInstance().get(
                "followingNumber", 0);
        if (followingNo == 0) {
            mSpinnser.setSelection(2);
        }
    }

    private void setupSearchBox() {
        final EditText merchantSearch = (EditText) mHeaderView
                .findViewById(R.id.find_friends_search);
        // The search container's selected state follows the focus of the box.
        merchantSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                LinearLayout linearLayoutSearch = (LinearLayout) findViewById(R.id.find_friends_search_layout);
                if (hasFocus) {
                    linearLayoutSearch.setSelected(true);
                } else {
                    linearLayoutSearch.setSelected(false);
                }

            }
        });

        merchantSearch.addTextChangedListener(new TextWatcher() {

            // Text as it was before the current edit, filled by beforeTextChanged.
            private String beforeText;
            // The first timer is created together with the watcher, and mSearchTimer shares it so
            // onDestroy can cancel it.
            private Timer timer = mSearchTimer = new Timer();
            // Milliseconds of pause after the last qualifying edit before a search is sent.
            private final long DELAY = 1000;

            @Override
            public void onTextChanged(final CharSequence s, int start,
                    int before, int count) {
                // Only trimmed text longer than two characters starts a timer, so "ab" never
                // searches while "abc" does.
                if (s.toString().trim().length() > 2) {
                    // Debounce: search only after typing has paused
                    timer.cancel();
                    // A cancelled java.util.Timer cannot take new tasks, so each edit needs a
                    // fresh one; mSearchTimer is updated alongside.
                    timer = mSearchTimer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // Runs on the timer thread. The text, fields and views below belong
                            // to the UI thread, hence the hop. Text with leading or trailing
                            // whitespace sends no search: "bob " is skipped, "bob" is searched.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The length check skips the search if the box was emptied
                                    // while the delay ran.
                                    if (s.toString().equals(s.toString().trim())
                                            && merchantSearch.getText().length() > 0) {
                                        // Stored so load more repeats the same search and
                                        // followUser keeps followed rows in the list.
                                        mSearchTerm = s.toString().trim();
                                        mPage = 1;
                                        // A non-empty term makes getUsersToFollow send request
                                        // type 3 whatever the spinner shows.
                                        getUsersToFollow(mSelectedRequestType,
                                                s.toString().trim());
                                    }
                                }
                            });
                        }
                    }, DELAY);
                } else {
                    // A deletion that leaves exactly two trimmed characters, or any shorter text
                    // after a search of three or more, reloads the unfiltered list. "abc" to "ab"
                    // or "a" reloads; "ab" to "a" does nothing. beforeText is always set by then,
                    // because beforeTextChanged runs before onTextChanged.
                    if (beforeText.trim().length() > s.toString().trim().length()
                            && (s.toString().trim().length() == 2 || beforeText.trim().length() > 2)) {
                        // Resetting the term and page turns the next load into a fresh unfiltered
                        // page 1 of the current type.
                        mPage = 1;
                        mSearchTerm = null;
                        getUsersToFollow(mSelectedRequestType, null);
                        // Focus is requested again so typing can continue after the list reloads.
                        merchantSearch.requestFocus();
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
                // Saved for the shrink comparison in onTextChanged.
                beforeText = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void getUsersToFollow(int requestType, final String searchString) {

        // Cancelling earlier list requests by tag keeps a slow response for an older search or
        // category from arriving later and mixing into this list.
        WCApiManager.getInstance().getRequestQueue()
                .cancelAll(Long.valueOf(REQUEST_TAG_GET_USERS_TO_FOLLOW));
        // Stays null except for request type 5.
        String emails = null;
        if (!Util
                .isNullOrEmpty(searchString)) {
            // Any non-empty search is sent as type 3; reassigning the parameter lets
            // finalRequestType reflect the type actually sent.
            requestType = 3;
        }
        if (requestType == 5) {
            // Type 5 sends every contact e-mail address; the contacts query runs on the calling
            // thread.
            emails = getContacts();
        }
        mMessageView.setVisibility(View.GONE);
        // Page 1 replaces the list; later pages keep it and append.
        if (mPage == 1) {
            mListAdapter.clear();
        }
        mLoadMoreButton.setVisibility(View.GONE);
        mProgress.setVisibility(View.VISIBLE);
        if (mPage == 1) {
            // The empty view shows only while a first page loads, so an appended page keeps its
            // rows visible.
            mEmptyView.setVisibility(View.VISIBLE);
        }
        final String token = WCPreferencesManager.getInstance().get(
                "token", null);
        final String userId = WCPreferencesManager.getInstance().get(
                "userId", null);
        // The request carries mPage and mRows as the paging window, plus the current time in
        // milliseconds.
        final GetUsersToFollowRequest getUsersToFollowRequest = new GetUsersToFollowRequest(
                token, userId, requestType, searchString, mPage, mRows, emails,
                System.currentTimeMillis());

        // A final copy is needed for the anonymous listener, and it holds the type after the
        // search override.
        final int finalRequestType = requestType;
        WCApiManager.getInstance().getUsersToFollow(getUsersToFollowRequest,
                new ResponseListener<GetUsersToFollowResponse>() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        mProgress.setVisibility(View.GONE);
                        mEmptyView.setVisibility(View.GONE);
                        // The && checks bind before ||, so this is an HTTP 401 or a message
                        // containing the no-authentication text. Auth failure cancels the queue
                        // and shows the token dialog; an exact NoConnectionError class cancels the
                        // queue and shows the no-connection dialog; anything else shows the
                        // generic dialog.
                        if (volleyError.networkResponse != null
                                && volleyError.networkResponse.statusCode == 401
                                || volleyError.getMessage() != null
                                && volleyError
                                        .getMessage()
                                        .contains(
                                                getString(R.string.KServerErrorNoAuthentication))) {
                            WCApiManager.getInstance().cancelRequestQueue();
                            showAlertDialogTokenFailed();
                        } else if (volleyError.getClass().equals(
                                NoConnectionError.class)) {
                            WCApiManager.getInstance().cancelRequestQueue();
                            showAlertDialogNoConnection();
                        } else {
                            showAlertDialog();
                        }
                    }

                    @Override
                    public void onResponse(
                            GetUsersToFollowResponse getUsersToFollowResponse) {
                        // The whole response is logged as pretty-printed JSON at info level.
                        Log.i("WCApplication",
                                new GsonBuilder()
                                        .setPrettyPrinting().create()
                                        .toJson(getUsersToFollowResponse)
                                        .toString());
                        if (getUsersToFollowResponse != null) {
                            // Refreshed on every response, so a later selection of type 4 sees the
                            // latest connection state.
                            isConnectedToFacebook = getUsersToFollowResponse
                                    .isConnectedToFacebook();
                            // On page 1, users fill the list; an empty result shows a message that
                            // depends on whether a search, a type 5 contacts lookup or another
                            // type was sent.
                            if (mPage == 1) {
                                if (getUsersToFollowResponse.getUsers() != null
                                        && !getUsersToFollowResponse.getUsers()
                                                .isEmpty()) {
                                    for (final GetUsersToFollowResponse.FollowUser followUser : getUsersToFollowResponse
                                            .getUsers()) {
                                        mListAdapter.add(followUser);
                                    }
                                    mListAdapter.notifyDataSetChanged();
                                } else {
                                    if (!Util.isNullOrEmpty(searchString)) {
                                        // For the search "bob", invitePerson is "invite bob",
                                        // which is formatted into the not-found string; the span
                                        // covers its first occurrence in that message.
                                        String invitePerson = "invite "
                                                + searchString;
                                        String message = String
                                                .format(getResources()
                                                        .getString(
                                                                R.string.KTextFriendNotFoundMessage),
                                                        invitePerson);
                                        SpannableStringBuilder ss = new SpannableStringBuilder(
                                                message);

                                        // The span covers exactly invitePerson: from its first
                                        // index to that index plus its length, exclusive at both
                                        // ends.
                                        ss.setSpan(new TextSpanBold(
                                                        "typeFindFriendsInvite", WCFindFriendsActivity.this),
                                                message.indexOf(invitePerson),
                                                message.indexOf(invitePerson)
                                                        + invitePerson.length(),
                                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                                        mMessageView.setText(ss);
                                        mMessageView.setVisibility(View.VISIBLE);
                                        // LinkMovementMethod is set so a clickable span in the
                                        // text can react to touches.
                                        mMessageView
                                                .setMovementMethod(LinkMovementMethod
                                                        .getInstance());
                                    } else {
                                        // Only a contacts lookup with no matches gets the invite
                                        // text; every other empty first page gets a plain message.
                                        if (finalRequestType == 5) {
                                            String invitePerson = "inviting them";
                                            String message = "None of your contacts are on Ixvavel yet. That means you can earn 100s of Wellcoins by "
                                                    + invitePerson + "!";
                                            SpannableStringBuilder ss = new SpannableStringBuilder(
                                                    message);
                                            ss.setSpan(
                                                    new TextSpanBold("typeFindFriendsInvite", WCFindFriendsActivity.this),
                                                    message.indexOf(invitePerson),
                                                    message.indexOf(invitePerson)
                                                            + invitePerson
                                                                    .length(),
                                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                            mMessageView.setText(ss);
                                            mMessageView.setVisibility(View.VISIBLE);
                                            mMessageView
                                                    .setMovementMethod(LinkMovementMethod
                                                            .getInstance());
                                        } else {
                                            mMessageView.setText("No users to show at the moment.");
                                            mMessageView.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }
                            } else if (getUsersToFollowResponse.getUsers() != null) {
                                // A later page only appends; an empty later page leaves the rows
                                // and message as they were.
                                for (final GetUsersToFollowResponse.FollowUser user : getUsersToFollowResponse
                                        .getUsers()) {
                                    mListAdapter.add(user);

                                }
                                mListAdapter.notifyDataSetChanged();
                            }

                            // totalCount is the server's total; numberOfResults counts only this
                            // page, and is 0 when the users list is null.
                            long totalCount = getUsersToFollowResponse
                                    .getCount();
                            long numberOfResults = getUsersToFollowResponse
                                    .getUsers() != null ? getUsersToFollowResponse
                                    .getUsers().size() : 0;

                            // Show "load more" while results remain beyond the pages loaded so far
                            if (totalCount > (mPage - 1) * mRows
                                    + numberOfResults) {
                                // Example: count 25, page 2 with 10 rows gives 25 > 10 + 10, so
                                // the button shows; page 3 with 5 rows gives 25 > 20 + 5 false, so
                                // it hides.
                                mLoadMoreButton.setVisibility(View.VISIBLE);
                            } else {
                                mLoadMoreButton.setVisibility(View.GONE);
                            }
                        }
                        // Progress and empty view are hidden after every response, including a
                        // null one.
                        mProgress.setVisibility(View.GONE);
                        mEmptyView.setVisibility(View.GONE);
                    }

                }, REQUEST_TAG_GET_USERS_TO_FOLLOW);
    }

    /**
     * Maps a follow status to the row's button: null, 2 or 3 show "Follow" and call followUser; 0
     * shows "Pending" and 1 shows "Following", both calling unfollowUser; any other value hides
     * the button. The null check comes first, because the later comparisons unbox the Integer.
     */
    private void setFollowStatuxTextView(final TextView follow, final String userId,
            final String userName, final boolean isPartner, final int position,
            final Integer followStatus) {
        // Rows are recycled, so visibility is reset on every bind; a row hidden earlier would
        // otherwise stay hidden.
        follow.setVisibility(View.VISIBLE);
        if (followStatus == null || followStatus == 2 || followStatus == 3) {
            follow.setText("Follow");
            follow.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    followUser(userId, isPartner, position, followStatus);
                }
            });
        } else if (followStatus == 0) {
            // Pending means a request is waiting; unfollowUser then asks whether to cancel it
            // instead of whether to stop following.
            follow.setText("Pending");
            follow.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    unfollowUser(userId, follow, userName, isPartner, position,
                            followStatus);

                }
            });
        } else if (followStatus == 1) {
            follow.setText("Following");
            follow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    unfollowUser(userId, follow, userName, isPartner, position,
                            followStatus);

                }
            });
        } else {
            // Unknown statuses leave no button, so no action can be taken on that row.
            follow.setVisibility(View.GONE);
        }
    }

    /**
     * Sends a follow request for one row. The isPartner flag decides which request slot gets the
     * id: partners go in the third argument, users in the second, and the other slot is null. The
     * same request shape is used by unfollowUser.
     */
    private void followUser(final String followedUserId, final boolean isPartner,
            final int position, final Integer initialFollowStatus) {
        // The progress dialog is dismissed in both the error and response callbacks.
        showProgressDialog();
        final String userId = WCPreferencesManager.getInstance().get(
                "userId", null);
        final FollowUserRequest followUserRequest = new FollowUserRequest(
                userId, isPartner ? null : followedUserId,
                isPartner ? followedUserId : null,
                WCPreferencesManager.getInstance().get(
                        "token", null), System.currentTimeMillis());

        WCApiManager.getInstance().followUser(followUserRequest,
                new ResponseListener<FollowUserResponse>() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        dismissProgressDialog();
                        if (volleyError.networkResponse != null
                                && volleyError.networkResponse.statusCode == 401
                                || volleyError.getMessage() != null
                                && volleyError
                                        .getMessage()
                                        .contains(
                                                getString(R.string.KServerErrorNoAuthentication))) {
                            WCApiManager.getInstance().cancelRequestQueue();
                            showAlertDialogTokenFailed();
                        } else if (volleyError.getClass().equals(
                                NoConnectionError.class)) {
                            WCApiManager.getInstance().cancelRequestQueue();
                            showAlertDialogNoConnection();
                        } else {
                            showAlertDialog();
                        }
                    }

                    @Override
                    public void onResponse(
                            FollowUserResponse followUserResponse) {
                        Log.i("WCApplication",
                                new GsonBuilder()
                                        .setPrettyPrinting().create()
                                        .toJson(followUserResponse)
                                        .toString());

                        if (followUserResponse != null) {

                            if (followUserResponse.isSucceeded()) {

                                // Adds the delta that Methods.incrementDecrementFollowers returns
                                // for the change from initialFollowStatus to the server's current
                                // status. This counter also picks the spinner's starting entry in
                                // setupSpinner.
                                WCPreferencesManager
                                        .getInstance()
                                        .set("followingNumber",
                                                WCPreferencesManager
                                                        .getInstance()
                                                        .get("followingNumber",
                                                                0)
                                                        + Methods
                                                                .incrementDecrementFollowers(
                                                                        initialFollowStatus,
                                                                        followUserResponse
                                                                                .getCurrentStatus()));

                                // Outside search and request types 4, 5 and 6 a followed user leaves the list
                                if (Util
                                        .isNullOrEmpty(mSearchTerm)
                                        && mSelectedRequestType != 6
                                        && mSelectedRequestType != 4
                                        && mSelectedRequestType != 5) {

                                    // In a plain category list a followed user leaves the list,
                                    // and an emptied list shows the no-users message.
                                    mListAdapter.remove(findListedUser(followedUserId));
                                    if (mListAdapter.getCount() < 1) {
                                        mMessageView.setText("No users to show at the moment.");
                                        mMessageView.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    // In search, contacts, Facebook and type 6 lists the row stays
                                    // and takes the new status, partner flag, photo, id and name
                                    // from the response.
                                    final GetUsersToFollowResponse.FollowUser listedUser =
                                            findListedUser(followedUserId);
                                    if (listedUser != null) {
                                        listedUser.setFollowStatus(
                                                followUserResponse.getCurrentStatus());
                                        listedUser.setIsPartner(
                                                followUserResponse.getIsPartnerUser());
                                        listedUser.setPhoto(
                                                followUserResponse.getPhoto());
                                        listedUser.setUserId(
                                                followUserResponse.getUserId());

                                        listedUser.setUserName(
                                                followUserResponse.getDisplayName());
                                    }
                                }

                                // The server's message is shown after a success as well as after a
                                // refusal.
                                mListAdapter.notifyDataSetChanged();
                                showAlertDialog(followUserResponse.getMessage());

                            } else {
                                showAlertDialog(followUserResponse.getMessage());
                            }
                        }
                        // Runs on both outcomes and also when the response is null.
                        dismissProgressDialog();
                    }
                }, REQUEST_TAG_FOLLOW_USERS);
    }

    /**
     * Returns the listed user with the given id, or null when the list no longer holds it.
     */
    private GetUsersToFollowResponse.FollowUser findListedUser(String userId) {
        // Scans through getItem, so it searches the same list the rows show and returns the first
        // matching id.
        for (int i = 0; i < mListAdapter.getCount(); i++) {
            GetUsersToFollowResponse.FollowUser user = mListAdapter.getItem(i);
            if (user.getUserId().equals(userId)) {
                return user;
            }
        }
        return null;
    }

    private void unfollowUser(final String followedUserId, final TextView followTextView,
            String userName, final boolean isPartner, final int position,
            final Integer initialFollowStatus) {

        // Nothing is sent until the user confirms. The status is always 0 or 1 here, because
        // setFollowStatuxTextView only binds unfollow to those two.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Status 0 is a pending request, so the question offers to cancel it; otherwise it names
        // the followed user.
        builder.setMessage(
                initialFollowStatus == 0 ? "Would you like to cancel the request?"
                        : "Would you like to stop following " + userName + "?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The same request shape as followUser is built, but it goes to
                        // stopFollowingUserOrPartner.
                        showProgressDialog();
                        final String userId = WCPreferencesManager
                                .getInstance().get("userId", null);
                        final FollowUserRequest followUserRequest = new FollowUserRequest(
                                userId,
                                isPartner ? null : followedUserId,
                                isPartner ? followedUserId : null,
                                WCPreferencesManager.getInstance().get(
                                        "token", null),
                                System.currentTimeMillis());

                        // This request shares REQUEST_TAG_FOLLOW_USERS with follow requests.
                        WCApiManager
                                .getInstance()
                                .stopFollowingUserOrPartner(
                                        followUserRequest,
                                        new ResponseListener<StopFollowingUserOrPartnerResponse>() {
                                            @Override
                                            public void onErrorResponse(
                                                    VolleyError volleyError) {
                                                dismissProgressDialog();
                                                if (volleyError.networkResponse != null
                                                        && volleyError.networkResponse.statusCode == 401
                                                        || volleyError
                                                                .getMessage() != null
                                                        && volleyError
                                                                .getMessage()
                                                                .contains(
                                                                        getString(R.string.KServerErrorNoAuthentication))) {
                                                    // A filter that accepts every request cancels
                                                    // everything in the shared queue, not just this
                                                    // activity's requests.
                                                    WCApiManager
                                                            .getInstance()
                                                            .getRequestQueue()
                                                            .cancelAll(
                                                                    new RequestQueue.RequestFilter() {
                                                                        @Override
                                                                        public boolean apply(
                                                                                Request<?> request) {
                                                                            return true;
                                                                        }
                                                                    });
                                                    showAlertDialogTokenFailed();
                                                } else if (volleyError
                                                        .getClass()
                                                        .equals(NoConnectionError.class)) {
                                                    WCApiManager
                                                            .getInstance()
                                                            .getRequestQueue()
                                                            .cancelAll(
                                                                    new RequestQueue.RequestFilter() {
                                                                        @Override
                                                                        public boolean apply(
                                                                                Request<?> request) {
                                                                            return true;
                                                                        }
                                                                    });
                                                    showAlertDialogNoConnection();
                                                } else {
                                                    showAlertDialog();
                                                }
                                            }

                                            @Override
                                            public void onResponse(
                                                    StopFollowingUserOrPartnerResponse followUserResponse) {
                                                Log.i("WCApplication",
                                                        new GsonBuilder()
                                                                .setPrettyPrinting()
                                                                .create()
                                                                .toJson(followUserResponse)
                                                                .toString());

                                                // A null response only dismisses the progress
                                                // dialog.
                                                if (followUserResponse != null) {

                                                    if (followUserResponse
                                                            .getSucceeded()) {

                                                        // Unlike a follow, an unfollow never removes the
                                                        // row; it stays with the updated status so the user
                                                        // can follow again.
                                                        mListAdapter.notifyDataSetChanged();
                                                        WCPreferencesManager
                                                                .getInstance()
                                                                .set("followingNumber",
                                                                        WCPreferencesManager
                                                                                .getInstance()
                                                                                .get("followingNumber",
                                                                                        0)
                                                                                + Methods
                                                                                        .incrementDecrementFollowers(
                                                                                                initialFollowStatus,
                                                                                                followUserResponse
                                                                                                        .getCurrentStatus()));

                                                        // Fields are copied from the response onto the row
                                                        // found by id; a row no longer listed is skipped.
                                                        final GetUsersToFollowResponse.FollowUser listedUser =
                                                                findListedUser(followedUserId);
                                                        if (listedUser != null) {
                                                            listedUser
                                                                    .setFollowStatus(
                                                                            followUserResponse
                                                                                    .getCurrentStatus());
                                                            listedUser
                                                                    .setIsPartner(
                                                                            followUserResponse
                                                                                    .getIsPartnerUser());
                                                            listedUser
                                                                    .setPhoto(
                                                                            followUserResponse
                                                                                    .getPhoto());
                                                            listedUser
                                                                    .setUserId(
                                                                            followUserResponse
                                                                                    .getUserId());

                                                            listedUser
                                                                    .setUserName(
                                                                            followUserResponse
                                                                                    .getDisplayName());
                                                        }

                                                        mListAdapter
                                                                .notifyDataSetChanged();

                                                    } else {
                                                        showAlertDialog(followUserResponse
                                                                .getMessage());
                                                    }
                                                }
                                                dismissProgressDialog();
                                            }
                                        }, REQUEST_TAG_FOLLOW_USERS);
                    }
                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                    // Choosing No closes the dialog without sending anything.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).create().show();
    }

    /**
     * Collects all contact e-mail addresses as a comma-separated list.
     */
    private String getContacts() {

        // Addresses are appended each followed by a comma, and the last comma is cut below, so
        // three addresses become three entries joined by two commas; no rows gives an empty
        // string.
        String contacts = "";

        ContentResolver cr = getContentResolver();

        final String[] PROJECTION = new String[] {ContactsContract.CommonDataKinds.Email._ID,
                ContactsContract.CommonDataKinds.Email.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Email.PHOTO_ID,
                ContactsContract.CommonDataKinds.Email.DATA,
                ContactsContract.CommonDataKinds.Email.CONTACT_ID};

        // Contacts whose display name has no "@" sort first, then by display name, then by
        // address; COLLATE NOCASE applies only to the address key.
        final String order = "CASE WHEN " + ContactsContract.Contacts.DISPLAY_NAME +
                " NOT LIKE '%@%' THEN 1 ELSE 2 END, " +
                ContactsContract.Contacts.DISPLAY_NAME + ", "
                + ContactsContract.CommonDataKinds.Email.DATA
                + " COLLATE NOCASE";
        // Rows whose address is an empty string are excluded by the query itself.
        final String filter = ContactsContract.CommonDataKinds.Email.DATA + " NOT LIKE ''";

        Cursor cur = cr.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, PROJECTION,
                filter, null, order);

        // Only the address column is read from each row.
        if (cur.getCount() > 0) {

            while (cur.moveToNext()) {
                contacts += cur.getString(cur
                        .getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA))
                        + ",";
            }
        }
        // The cursor is closed once every row is read.
        cur.close();

        // The length check guards the cut when no address was appended.
        if (contacts.length() > 0) {
            contacts = contacts.substring(0, contacts.length() - 1);
        }

        return contacts;
    }

    /**
     * List adapter for user rows. Both list fields can point at one list, and getCount and getItem
     * read filteredData, so the rows shown are whatever that list holds.
     */
    public class FollowListAdapter extends ArrayAdapter<GetUsersToFollowResponse.FollowUser>
            implements
            Filterable {

        /**
         * With the three-argument constructor both fields refer to the list passed in.
         */
        private List<GetUsersToFollowResponse.FollowUser> originalData = null;
        private List<GetUsersToFollowResponse.FollowUser> filteredData = null;

        public FollowListAdapter(Context context, int textViewResourceId) {
            super(context, textViewResourceId);
            filteredData = new ArrayList<GetUsersToFollowResponse.FollowUser>();
            originalData = new ArrayList<GetUsersToFollowResponse.FollowUser>();
        }

        /**
         * ArrayAdapter keeps the list it is given, so the add, remove and clear calls made on this
         * adapter change the same list that filteredData points to.
         */
        public FollowListAdapter(Context context, int resource,
                List<GetUsersToFollowResponse.FollowUser> items) {
            super(context, resource, items);
            filteredData = items;
            originalData = items;
        }

        @Override
        public int getCount() {
            return filteredData.size();
        }

        @Override
        public GetUsersToFollowResponse.FollowUser getItem(int position) {
            return filteredData.get(position);
        }

        /**
         * The id is the row position, so it is not tied to a user.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Assign the view we are converting to a local variable
            View v = convertView;
            // The item is read before the view is bound, and every click and image callback below
            // captures it.
            final GetUsersToFollowResponse.FollowUser p = getItem(position);
            // check to see if the reused view is null or not, if is not null
            // then reuse it
            ViewHolder viewHolder;
            // A new row is inflated and its child views are looked up once; a recycled row gets
            // its holder back from the tag, which is stored again at the end of every call.
            if (v == null) {
                // inflate the layout
                v = LayoutInflater.from(getContext()).inflate(
                        R.layout.activity_user_list_item, null);
                // well set up the ViewHolder
                viewHolder = new ViewHolder();
                viewHolder.userId = (TextView)
                        v.findViewById(R.id.activity_user_list_id);
                viewHolder.userPhoto = (ImageView)
                        v.findViewById(R.id.activity_user_list_photo);
                viewHolder.userName = (TextView)
                        v.findViewById(R.id.activity_user_list_name);
                viewHolder.follow = (TextView)
                        v.findViewById(R.id.activity_user_list_follow);
            } else {
                // well retrieve it
                viewHolder = (ViewHolder) v.getTag();
            }
            // if there is something at row position then extract it
            if (p != null) {
                // Tapping a row opens the merchant profile with a "partnerId" extra for partners,
                // or the user profile with a "userId" extra for everyone else.
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (p.getIsPartner()) {
                            startActivity(new Intent(WCFindFriendsActivity.this,
                                    WCMerchantProfileActivity.class)
                                    .putExtra("partnerId",
                                            p.getUserId()));
                        } else {
                            startActivity(new Intent(WCFindFriendsActivity.this,
                                    WCProfileActivity.class)
                                    .putExtra("userId",
                                            p.getUserId()));
                        }
                    }
                });
                // The signed-in user's own row shows "You" in gray and gets no follow button.
                final String currentUserId = WCPreferencesManager.getInstance().get(
                        "userId", null);
                if (viewHolder.userId != null) {
                    viewHolder.userId.setText(p.getUserId());
                }
                // Each child view is null-checked because the holder keeps whatever findViewById
                // returned for the layout.
                if (viewHolder.userName != null) {
                    if (viewHolder.userName != null) {
                        if (!p.getUserId().equals(currentUserId)) {
                            viewHolder.userName.setText(p.getUserName());
                            viewHolder.userName
                                    .setTextColor(getResources().getColor(R.color.KColorBlack));
                        } else {
                            viewHolder.userName.setText("You");
                            viewHolder.userName
                                    .setTextColor(getResources().getColor(
                                            R.color.KColorGrayListText));
                        }
                    }

                    // The follow button is bound only for other users; the own row hides it.
                    if (viewHolder.follow != null && !p.getUserId().equals(currentUserId)) {
                        setFollowStatuxTextView(viewHolder.follow, p.getUserId(),
                                p.getUserName(),
                                p.getIsPartner(), position, p.getFollowStatus());
                    } else if (viewHolder.follow != null) {
                        viewHolder.follow.setVisibility(View.GONE);
                    }

                    if (viewHolder.userPhoto != null) {
                        // Clearing the image keeps a recycled row from showing the previous user's
                        // photo while the new one loads.
                        viewHolder.userPhoto.setImageBitmap(null);
                        final ViewHolder holder = viewHolder;
                        // The tag records which item this ImageView shows now; the callbacks
                        // compare it by identity, so a late load for a row since bound to another
                        // user is dropped.
                        holder.userPhoto.setTag(p);
                        BitmapManager.getInstance().getBitmapAsync(
                                p.getPhoto(), new BitmapManager.BitmapLoadListener() {
                                    @Override
                                    public void onBitmapLoaded(Bitmap bitmap) {
                                        if (holder.userPhoto.getTag() == p) {
                                            holder.userPhoto.setImageBitmap(bitmap);
                                        }
                                    }

                                    @Override
                                    public void onBitmapLoadError(Throwable throwable) {
                                        // On a load error the default photo is shown, under the
                                        // same identity check.
                                        if (holder.userPhoto.getTag() == p) {
                                            holder.userPhoto.setImageResource(R.drawable
                                                    .no_user_photo);
                                        }
                                    }
                                });
                    }
                }
            }
            // store the holder for later reuse
            v.setTag(viewHolder);
            return v;

        }

        /**
         * Holds the row's child views so recycled rows skip repeated findViewById calls; a field
         * stays null if the layout lacks that view.
         */
        public class ViewHolder {
            private TextView userId;
            private TextView userName;
            private ImageView userPhoto;
            private TextView follow;
        }
    }

    /**
     * Spinner adapter whose closed view and drop-down view both inflate the same layout and show
     * each entry's id and name.
     */
    public class SpinnerAdapter extends ArrayAdapter<GetIdAndNameRequest> {

        private Filter filter;

        public SpinnerAdapter(Context context, int textViewResourceId) {
            super(context, textViewResourceId);
        }

        public SpinnerAdapter(Context context, int resource,
                List<GetIdAndNameRequest> items) {
            super(context, resource, items);
        }

        /**
         * The drop-down rows reuse the given view when there is one and inflate the layout
         * otherwise.
         */
        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            // Assign the view we are converting to a local variable
            View v = convertView;
            // first check to see if the view is null
            // if it is null then inflate the layout
            getItemViewType(position);
            if (v == null) {
                // inflate the layout

                v = LayoutInflater.from(getContext()).inflate(
                        R.layout.spinner_item_layout, null);
            }

            // A null item leaves the view as it was inflated or recycled.
            GetIdAndNameRequest p = getItem(position);
            if (p != null) {
                TextView id = (TextView) v.findViewById(R.id.spinner_item_id);
                TextView text = (TextView) v.findViewById(R.id.spinner_item_text);
                if (id != null) {
                    id.setText(p.getId());
                }
                if (text != null) {
                    text.setText(p.getName());
                }
            }

            return v;
        }

        /**
         * The closed spinner shows the selected entry with the same layout and binding as the
         * drop-down rows.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Assign the view we are converting to a local variable
            View v = convertView;
            // first check to see if the view is null
            // if it is null then inflate the layout
            getItemViewType(position);
            if (v == null) {
                // inflate the layout

                v = LayoutInflater.from(getContext()).inflate(
                        R.layout.spinner_item_layout, null);
            }

            GetIdAndNameRequest p = getItem(position);
            if (p != null) {
                TextView id = (TextView) v.findViewById(R.id.spinner_item_id);
                TextView text = (TextView) v.findViewById(R.id.spinner_item_text);
                if (id != null) {
                    id.setText(p.getId());
                }
                if (text != null) {
                    text.setText(p.getName());
                }
            }

            return v;
        }

    }

}
