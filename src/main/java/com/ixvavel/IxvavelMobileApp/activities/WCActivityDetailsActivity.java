/*
 * Shows one activity-stream post with its comments, likes, coin breakdown, description and owner
 * actions, and sends the user's changes to the server. onCreate reads the intent extras and wires
 * the click, focus and text listeners. onPostCreate then either renders a post passed in the
 * intent and fetches only its comments, or fetches the post and its comments by id. showActivity
 * fills every section from one ActivityResult, and each network callback updates the views and
 * mActivityDetails. After a comment, like, edit, privacy change or delete succeeds, the callback
 * also patches the matching item in the static list of the screen named by fromActivity, at
 * mActivityPosition. Static TextSpanBold flags record which description or comment is in inline
 * edit mode, so the focus handler here and that span class share that state.
 */
package com.ixvavel.IxvavelMobileApp.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.ixvavel.IxvavelMobileApp.api.model.request.AddCommentForSelectedActivityRequest;
import com.ixvavel.IxvavelMobileApp.api.model.request.AddLikeForSelectedActivityRequest;
import com.ixvavel.IxvavelMobileApp.api.model.request.CancelActivityValidationRequest;
import com.ixvavel.IxvavelMobileApp.api.model.request.EditPostRequest;
import com.ixvavel.IxvavelMobileApp.api.model.request.GetSelectedActivityDetailsRequest;
import com.ixvavel.IxvavelMobileApp.api.model.request.GetSelectedActivityDetailsV206Request;
import com.ixvavel.IxvavelMobileApp.api.model.request.MakeSelectedActivityPostPrivateRequest;
import com.ixvavel.IxvavelMobileApp.api.model.response.ActivityDetailsCommentResponse;
import com.ixvavel.IxvavelMobileApp.api.model.response.ActivityResult;
import com.ixvavel.IxvavelMobileApp.api.model.response.AddCommentForSelectedActivityResponse;
import com.ixvavel.IxvavelMobileApp.api.model.response.AddLikeForSelectedActivityResponse;
import com.ixvavel.IxvavelMobileApp.api.model.response.CancelActivityValidationResponse;
import com.ixvavel.IxvavelMobileApp.api.model.response.CommentResponse;
import com.ixvavel.IxvavelMobileApp.api.model.response.EditPostResponse;
import com.ixvavel.IxvavelMobileApp.api.model.response.GetActivityStreamPostDetailsResponse;
import com.ixvavel.IxvavelMobileApp.api.model.response.MarkSelectedActivityPostAsPrivateResponse;
import com.ixvavel.IxvavelMobileApp.api.volley.ResponseListener;
import com.ixvavel.IxvavelMobileApp.util.Enums;
import com.ixvavel.IxvavelMobileApp.util.Methods;
import com.ixvavel.IxvavelMobileApp.util.Regex;
import com.ixvavel.IxvavelMobileApp.util.TimeZonesUtil;
import com.ixvavel.IxvavelMobileApp.util.WCPreferencesManager;
import com.ixvavel.IxvavelMobileApp.widget.TextSpanBold;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class WCActivityDetailsActivity extends BaseMenuActivity {

    /**
     * Intent extra keys read in onCreate and onPostCreate; a caller must put its values under
     * these exact names or the screen ignores them.
     */
    public static final String SELECTED_ACTIVITY_ID = "selectedActivityId";
    /**
     * Key for a Serializable ActivityResult; when present, onPostCreate renders it at once instead
     * of fetching the whole post by id, and requests comments only if the post's count is above
     * zero.
     */
    public static final String ACTIVITY = "activity";
    public static final String VIEWED_USER_ID = "viewedUserId";
    /**
     * Key for the post's index in the caller's list; after a comment, like, description edit,
     * privacy change or delete, this index picks the item to patch in the caller's static list.
     */
    public static final String ACTIVITY_POSITION = "activityPosition";
    /**
     * Key for a boolean; when true, going back also starts the home screen with
     * FLAG_ACTIVITY_SINGLE_TOP.
     */
    public static final String FROM_NOTIFICATION = "fromNotification";
    /**
     * Key for a string naming the caller; the values tested below are "userProfile",
     * "merchantProfile", "home", "home_refactored" and "activityDetails", and the value selects
     * which static list gets patched.
     */
    public static final String FROM_ACTIVITY = "fromActivity";
    /**
     * Key whose value decides initial focus; only CLICK_LOCATION_COMMENT moves focus to the
     * comment box, and any other value, CLICK_LOCATION_ACTIVITY included, leaves focus where it
     * is.
     */
    public static final String CLICK_LOCATION = "clickLocation";
    public static final String CLICK_LOCATION_ACTIVITY = "clickLocationActivity";
    public static final String CLICK_LOCATION_COMMENT = "clickLocationComment";
    /**
     * Container that gets one inflated row per comment; showComments rebuilds it from scratch and
     * a newly posted comment is appended as its last child, so child order follows adapter order.
     */
    private LinearLayout mCommentsListLayout;
    /**
     * Index into the caller's list; it stays 0 when the ACTIVITY_POSITION extra is absent, and
     * becomes -1 only if the key exists with a value that is not an int.
     */
    private int mActivityPosition;
    /**
     * Current post plus its comments, set either from the ACTIVITY extra or from the details
     * response; the save, private, cancel-validation, delete and like handlers read the post from
     * it, so it must be set before they run.
     */
    private GetActivityStreamPostDetailsResponse mActivityDetails;
    /**
     * Comment adapter used only as a row factory: getView is called by hand and each row is added
     * to mCommentsListLayout, so the adapter is not attached to any list view.
     */
    private UserCommentListAdapter mUserCommentListAdapter;
    /**
     * Post id from the intent, or null; it feeds the full details request and the add-comment
     * request.
     */
    private String selectedActivityId;
    private String viewedUserId;
    /**
     * Toggle state for the grouped coin rows: true means the next tap on the coin section shows
     * them, false means it hides them.
     */
    private boolean showWellcoins = true;
    private String fromActivity;
    private boolean fromNotification;

    /**
     * Each tag takes the next value of the shared generator during static initialisation, so the
     * two tags are distinct consecutive numbers; details and comment requests use the first, and
     * like, edit, private, cancel-validation and delete requests use the second.
     */
    private static final long REQUEST_TAG_ACTIVITY_DETAILS = REQUEST_TAG_GENERATOR += 1;
    private static final long REQUEST_TAG_LIKE_ACTIVITY = REQUEST_TAG_GENERATOR += 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain every id looked up below; findViewById returns null for an
        // absent id and the calls made on that result would then throw.
        setContentView(R.layout.activity_activity_details);

        // find the Toolbar view inside the activity layout
        Toolbar toolbar = (Toolbar) findViewById(R.id.main_toolbar);
        // Sets the Toolbar to act as the ActionBar for this Activity window.
        // Make sure the toolbar exists in the activity and is not null
        if (toolbar != null) {
            // After this call getSupportActionBar returns the toolbar's action bar, which the
            // up-arrow setting below relies on.
            setSupportActionBar(toolbar);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The navigation icon goes through onBackPressed, so the notification handling
                    // there also applies to the toolbar arrow.
                    onBackPressed();
                }
            });
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        final Intent intent = getIntent();

        // Set explicitly so an absent extra leaves it null; onPostCreate then passes that null id
        // to the details request.
        selectedActivityId = null;

        // Looked up before the extras are read because the CLICK_LOCATION check may need to focus
        // it.
        final EditText addCommentEditText = (EditText) findViewById(R.id.activity_details_add_comment_edit);

        if (intent.hasExtra(VIEWED_USER_ID)) {
            viewedUserId = intent.getStringExtra(VIEWED_USER_ID);
        }
        if (intent.hasExtra(SELECTED_ACTIVITY_ID)) {
            selectedActivityId = intent.getStringExtra(SELECTED_ACTIVITY_ID);
        }
        if (intent.hasExtra(ACTIVITY_POSITION)) {
            // The -1 default applies only when the key is present with a non-int value; without
            // the key the field keeps its default of 0.
            mActivityPosition = intent.getIntExtra(ACTIVITY_POSITION, -1);
        }

        if (intent.hasExtra(FROM_ACTIVITY)) {
            fromActivity = intent.getStringExtra(FROM_ACTIVITY);
        }

        if (intent.hasExtra(FROM_NOTIFICATION)) {
            // The false default covers a value of another type stored under the same key.
            fromNotification = intent.getBooleanExtra(FROM_NOTIFICATION, false);
        }

        if (intent.hasExtra(CLICK_LOCATION)) {
            // Focus is requested before the focus listener below is attached, so this first focus
            // does not run that listener and closes no open edit.
            if (intent.getStringExtra(CLICK_LOCATION).equals(CLICK_LOCATION_COMMENT)) {
                addCommentEditText.requestFocus();
            }
        }

        // One listener serves five buttons and dispatches on view id; an id not listed falls
        // through the switch and does nothing.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                switch (id) {
                    case R.id.activity_details_add_comment_action:
                        // Reads the field at click time, so the comment goes to whatever id
                        // onCreate stored, null when no SELECTED_ACTIVITY_ID was passed.
                        onButtonCommentPressed(selectedActivityId);
                        break;
                    case R.id.activity_details_description_save:
                        onButtonSaveActivityDescription();
                        break;
                    case R.id.activity_details_description_cancel:
                        onButtonCancelActivityDescription();
                        break;
                    case R.id.activity_details_make_private:
                        onButtonMakeActivityPrivatePressed();
                        break;
                    case R.id.activity_details_delete:
                        onButtonDeleteActivityPressed();
                        break;
                }
            }
        };

        findViewById(R.id.activity_details_add_comment_action).setOnClickListener(clickListener);
        findViewById(R.id.activity_details_description_save).setOnClickListener(clickListener);
        findViewById(R.id.activity_details_description_cancel).setOnClickListener(clickListener);
        findViewById(R.id.activity_details_make_private).setOnClickListener(clickListener);
        findViewById(R.id.activity_details_delete).setOnClickListener(clickListener);

        // When the comment box gains focus, an open inline edit is closed and its typed text
        // dropped; the static TextSpanBold flags say whether the description or a comment is being
        // edited, and only one branch runs, with the description checked first.
        addCommentEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Shared static flag, cleared here, in the save handler and in the cancel
                    // handler, and set outside this class.
                    if (TextSpanBold.descriptionEdit) {
                        // Restores the read-only description and hides the editor and its save and
                        // cancel buttons, the same steps as onButtonCancelActivityDescription but
                        // without hiding the keyboard, which the comment box now needs.
                        findViewById(R.id.activity_details_activity_description).setVisibility(View.VISIBLE);
                        EditText editText = (EditText) findViewById(R.id.activity_details_description_edit);
                        editText.setVisibility(View.GONE);
                        editText.setText("");
                        findViewById(R.id.activity_details_description_save).setVisibility(View.GONE);
                        findViewById(R.id.activity_details_description_cancel).setVisibility(View.GONE);

                        editText.clearFocus();

                        TextSpanBold.descriptionEdit = false;
                    } else if (TextSpanBold.commentEdit) {
                        // Both lookups end at the same layout, because View.findViewById checks
                        // the view's own id first, so searching the comments list for its own id
                        // returns the list itself.
                        LinearLayout activityDetailsLayout = (LinearLayout) findViewById(R.id.activity_details_comments_list);
                        LinearLayout commentsListLayout = (LinearLayout) activityDetailsLayout.findViewById(R.id.activity_details_comments_list);
                        // The shared index picks the comment row being edited; getChildAt returns
                        // null for an index outside the child range, and then the row reset is
                        // skipped while the flag is still cleared below.
                        View commentLayout = commentsListLayout.getChildAt(TextSpanBold.commentEditPositionCurrent);
                        if (commentLayout != null) {
                            commentLayout.findViewById(R.id.comment_layout_text).setVisibility(View.VISIBLE);
                            commentLayout.findViewById(R.id.comment_edit_layout).setVisibility(View.GONE);
                            commentLayout.findViewById(R.id.comment_edit_layout_buttons).setVisibility(View.GONE);

                            EditText editText = (EditText) commentLayout.findViewById(R.id.comment_layout_edit);
                            editText.setText("");
                            editText.clearFocus();
                        }
                        TextSpanBold.commentEdit = false;
                    }
                }
            }
        });

        // Enables the send button only while the text has a non-blank character; for example "  "
        // disables it and " hi " enables it.
        addCommentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {

            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
                if (s.toString().trim().length() > 0) {
                    findViewById(R.id.activity_details_add_comment_action).setEnabled(true);
                } else {
                    findViewById(R.id.activity_details_add_comment_action).setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(final Editable s) {

            }
        });
    }

    /**
     * Runs after onCreate has wired the views, so showActivity and the requests started here can
     * find and fill them.
     */
    @Override
    protected void onPostCreate(final Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        final Intent intent = getIntent();
        // Two start paths: with the ACTIVITY extra the post is shown straight from the intent and
        // only comments are fetched; without it the whole post and its comments are fetched by id.
        if (intent.hasExtra(ACTIVITY)) {
            // A response object is built around the passed post so later handlers can treat both
            // paths the same way through mActivityDetails.
            mActivityDetails = new GetActivityStreamPostDetailsResponse();
            mActivityDetails.setPostDetails((ActivityResult) intent.getSerializableExtra(ACTIVITY));
            showActivity(mActivityDetails.getPostDetails());
            // With no comments there is nothing to load, so the comment box is enabled right away;
            // otherwise getActivityComments enables it when its request ends, whether it succeeds
            // or fails.
            if (mActivityDetails.getPostDetails().getNumberOfComments() > 0) {
                // Uses the post's own implied id rather than selectedActivityId, which can be null
                // on this path.
                getActivityComments(mActivityDetails.getPostDetails().getImpliedSelectedActivityId());
            }
            else {
                findViewById(R.id.activity_details_add_comment_edit).setEnabled(true);
            }
        } else {
            getActivityDetailsComments(selectedActivityId);
        }
    }

    /**
     * Full fetch behind a blocking progress dialog: sends token, user id, post id, time zone and
     * the current time in milliseconds, and on success stores the whole response, renders the
     * post, then renders the comments.
     */
    private void getActivityDetailsComments(String selectedActivityId) {
        showProgressDialog();
        // User id, time zone and token all come from stored preferences with a null default and
        // are passed on as they are.
        final String userId = WCPreferencesManager.getInstance().get(
                "userId", null);
        String timeZone = WCPreferencesManager.getInstance().get(
                "timezone", null);
        final GetSelectedActivityDetailsRequest getActivityStreamPostDetailsRequest
                = new GetSelectedActivityDetailsRequest(
                WCPreferencesManager.getInstance().get(
                        "token", null),
                userId, selectedActivityId, timeZone, System.currentTimeMillis());
        WCApiManager.getInstance().getSelectedActivityDetails(getActivityStreamPostDetailsRequest,
                new ResponseListener<GetActivityStreamPostDetailsResponse>() {
                    @Override
                    public void onErrorResponse(final VolleyError volleyError) {
                        // The dialog is dismissed first on every error; only auth and
                        // no-connection errors show an alert, and any other error leaves the
                        // screen as it was without a message.
                        dismissProgressDialog();
                        // && binds tighter than ||, so this reads as (HTTP 401) or (a message
                        // containing the no-authentication text); either one cancels every queued
                        // request before the token alert.
                        if (volleyError.networkResponse != null
                                && volleyError.networkResponse.statusCode == 401
                                || volleyError.getMessage() != null
                                && volleyError.getMessage().contains(getString(R.string.KServerErrorNoAuthentication))) {
                            WCApiManager.getInstance().cancelRequestQueue();
                            showAlertDialogTokenFailed();
                        } else if (volleyError.getClass().equals(NoConnectionError.class)) {
                            // The error class is compared exactly, so only a NoConnectionError
                            // itself matches the branch above, not a subclass of it.
                            WCApiManager.getInstance().cancelRequestQueue();
                            showAlertDialogNoConnection();
                        }
                    }

                    @Override
                    public void onResponse(final GetActivityStreamPostDetailsResponse getActivityStreamPostDetailsResponse) {

                        // Logs the whole response as pretty-printed JSON at info level under the
                        // WCApplication tag.
                        Log.i("WCApplication", new GsonBuilder()
                                .setPrettyPrinting()
                                .create()
                                .toJson(getActivityStreamPostDetailsResponse)
                                .toString());

                        // A response without post details changes nothing on screen; the dialog is
                        // still dismissed below.
                        if (getActivityStreamPostDetailsResponse.getPostDetails() != null) {
                            mActivityDetails = getActivityStreamPostDetailsResponse;
                            showActivity(getActivityStreamPostDetailsResponse.getPostDetails());
                            // Starts empty; showComments replaces it with an adapter holding the
                            // comments whenever that list is non-null.
                            mUserCommentListAdapter = new UserCommentListAdapter(
                                    WCActivityDetailsActivity.this, R.layout.comment_layout);
                            showComments(getActivityStreamPostDetailsResponse.getComments());
                        }
                        dismissProgressDialog();
                    }
                }, REQUEST_TAG_ACTIVITY_DETAILS);
    }

    /**
     * Comment-only fetch for a post already on screen: shows an inline spinner instead of a
     * dialog, sends the V206 request with the same fields as the full fetch, and keeps only the
     * comments from the answer.
     */
    private void getActivityComments(String selectedActivityId) {
        findViewById(R.id.activity_details_comments_loading).setVisibility(View.VISIBLE);
        final String userId = WCPreferencesManager.getInstance().get(
                "userId", null);
        String timeZone = WCPreferencesManager.getInstance().get(
                "timezone", null);
        final GetSelectedActivityDetailsV206Request getActivityStreamPostDetailsRequest
                = new GetSelectedActivityDetailsV206Request(
                WCPreferencesManager.getInstance().get(
                        "token", null),
                userId, selectedActivityId, timeZone, System.currentTimeMillis());

        WCApiManager.getInstance().getSelectedActivityCommentsV206(getActivityStreamPostDetailsRequest,
                new ResponseListener<ActivityDetailsCommentResponse>() {
                    @Override
                    public void onErrorResponse(final VolleyError volleyError) {
                        // On error the spinner is hidden and the comment box enabled, so a failed
                        // load still lets the user post a comment.
                        findViewById(R.id.activity_details_comments_loading).setVisibility(View.GONE);
                        if (volleyError.networkResponse != null
                                && volleyError.networkResponse.statusCode == 401
                                || volleyError.getMessage() != null
                                && volleyError.getMessage().contains(getString(R.string.KServerErrorNoAuthentication))) {
                            WCApiManager.getInstance().cancelRequestQueue();
                            showAlertDialogTokenFailed();
                        } else if (volleyError.getClass().equals(NoConnectionError.class)) {
                            WCApiManager.getInstance().cancelRequestQueue();
                            showAlertDialogNoConnection();
                        }
                        findViewById(R.id.activity_details_add_comment_edit).setEnabled(true);
                    }

                    @Override
                    public void onResponse(final ActivityDetailsCommentResponse getActivityStreamPostDetailsResponse) {

                        Log.i("WCApplication", new GsonBuilder()
                                .setPrettyPrinting()
                                .create()
                                .toJson(getActivityStreamPostDetailsResponse)
                                .toString());

                        // Only a non-empty list replaces the comments; a null or empty answer
                        // leaves the rows untouched and the count label as showCommentStaticLayout
                        // set it from the post.
                        if (getActivityStreamPostDetailsResponse != null && getActivityStreamPostDetailsResponse.getComments() != null && !getActivityStreamPostDetailsResponse.getComments().isEmpty()) {
                            // mActivityDetails is non-null here because onPostCreate sets it
                            // before starting this request.
                            mActivityDetails.setComments(getActivityStreamPostDetailsResponse.getComments());
                            mUserCommentListAdapter = new UserCommentListAdapter(
                                    WCActivityDetailsActivity.this, R.layout.comment_layout);
                            showComments(getActivityStreamPostDetailsResponse.getComments());
                        }
                        findViewById(R.id.activity_details_comments_loading).setVisibility(View.GONE);
                        // The box is enabled on success and on error alike, each time after the
                        // spinner is hidden.
                        findViewById(R.id.activity_details_add_comment_edit).setEnabled(true);
                    }
                }, REQUEST_TAG_ACTIVITY_DETAILS);
    }

    /**
     * Fills every part of the post view from one ActivityResult: profile photo, header sentence,
     * date and place, owner buttons, post photo, description, coin section, likes, limit note and
     * tagged users. It relies on userId from preferences being non-null, since several checks call
     * equals on it.
     */
    private void showActivity(final ActivityResult activity) {
        final String userId = WCPreferencesManager.getInstance().get(
                "userId", null);
        // The employer settings read here decide further down whether the activity name and the
        // reward name become links; the reward flags default to 0 and the other two settings to
        // null.
        final String employerCode = WCPreferencesManager.getInstance().get(
                "sharedPreferencesEmployerCode", null);
        final int employerTypeOfRewards = WCPreferencesManager.getInstance().get(
                "sharedPrefferencesEmaployerTypeOfReward", 0);
        final String employerTypeOfActivities = WCPreferencesManager.getInstance().get(
                "sharedPrefferencesEmployerTypeOfActivities", null);

        // Photo source: the partner photo when isPartner is true and the partner id is above zero,
        // otherwise the user photo; an empty result skips the load and leaves the layout's own
        // image.
        String urlUserPhoto = "";
        if (isPartner(activity)) {
            if (activity.getImpliedPartnerId() != null && Long.parseLong(activity.getImpliedPartnerId()) > 0) {
                urlUserPhoto = activity.getImpliedPartnerPhoto();
            }
        } else if (!Util.isNullOrEmpty(activity.getImpliedUserPhoto())) {
            urlUserPhoto = activity.getImpliedUserPhoto();
        }

        if (!Util.isNullOrEmpty(urlUserPhoto)) {
            final ImageView userPhoto = (ImageView) findViewById(R.id.activity_details_profile_photo);
            // The bitmap is set in the load callback; a failed load is ignored and the image stays
            // as it was.
            BitmapManager.getInstance().getBitmapAsync(urlUserPhoto, new BitmapManager.BitmapLoadListener() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap) {
                    userPhoto.setImageBitmap(bitmap);
                }

                @Override
                public void onBitmapLoadError(Throwable throwable) {
                }
            });
        }

        // type and impliedUserId go into the name span so a tap knows whether to open a user or a
        // partner, and with which id; they switch to the partner under the same test as the photo.
        String type = "typeUser";
        String userName = activity.getImpliedUserName();
        String impliedUserId = activity.getImpliedUserId();
        if (isPartner(activity)) {
            if (activity.getImpliedPartnerId() != null && Long.parseLong(activity.getImpliedPartnerId()) > 0) {
                userName = activity.getImpliedPartnerName();
                impliedUserId = activity.getImpliedPartnerId();
                type = "typePartner";
            }
        }
        // This check runs after the partner swap and compares the implied user id, so a partner
        // post whose implied user is the current user still reads "You".
        if (activity.getImpliedUserId().equals(userId)) {
            userName = "You";
        }

        // Default verb; the branches below replace it according to the post type.
        String action = "posted";
        final TextView activityTextView = (TextView) findViewById(R.id.activity_details_activity);

        // With an empty name the header text view is left as it is and no spans are built.
        if (!Util.isNullOrEmpty(userName)) {
            SpannableStringBuilder ss = new SpannableStringBuilder();
            // Type 2 reads "<name> won a contest" or "<name> purchased a reward"; for example "You
            // purchased a reward" gets a name span over 0..3 and a grey span from 4 to 22.
            if (activity.getType() == 2) {
                if (activity.isContestReward()) {
                    action = "won a contest";
                } else {
                    action = "purchased a reward";
                }
                final String activityText = userName + " " + action;

                ss.append(activityText);
                // The name span ends at userName.length() because the text begins with the name,
                // so indexOf(userName) is 0 and the span covers exactly the name.
                ss.setSpan(new TextSpanBold(type, impliedUserId, this), activityText.indexOf(userName), userName.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The grey span runs from the verb to the end of the text.
                ForegroundColorSpan fcs = new ForegroundColorSpan(getResources().getColor(R.color.KColorTextGreyButton));
                ss.setSpan(fcs, activityText.indexOf(action), activityText.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                // Type 6 reads "<name> posted on <whose> stream", where whose is "your" when the
                // involved user is the current user, the involved user's name plus "'s" otherwise,
                // or the involved partner's name when no involved user name is set.
                if (activity.getType() == 6) {
                    action = action + " on ";
                    String s1;
                    if (Util.isNullOrEmpty(activity.getInvolvedUserName())) {
                        s1 = activity.getInvolvedPartnerName() + "'s stream";
                    } else {
                        s1 = (activity.getInvolvedUserId().equals(userId) ? "your" : activity.getInvolvedUserName() + "'s") + " stream";
                    }
                    // Example: "Sam posted on your stream" gets a name span over 0..3, a grey span
                    // over "posted on " from 4 to 14, and a user span from 14 to 25 on "your
                    // stream" that carries the involved user id.
                    final String activityText = userName + " " + action + s1;

                    ss.append(activityText);
                    ss.setSpan(new TextSpanBold(type, impliedUserId, this), activityText.indexOf(userName), userName.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ForegroundColorSpan fcs = new ForegroundColorSpan(getResources().getColor(R.color.KColorTextGreyButton));
                    ss.setSpan(fcs, activityText.indexOf(action), activityText.length() - s1.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ss.setSpan(new TextSpanBold("typeUser", activity.getInvolvedUserId(), this), activityText.indexOf(s1), activityText.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else if (activity.getType() == 11) {
                    // Type 11 always reads "Ixvavel posted a message". The bold name carries no
                    // target id.
                    userName = "Ixvavel";
                    // Both the name and the verb are fixed strings here, so the poster's name
                    // computed above is not shown for this type.
                    action = "posted a message";
                    final String activityText = userName + " " + action;

                    ss.append(activityText);
                    ss.setSpan(new TextSpanBold(), activityText.indexOf(userName), userName.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ForegroundColorSpan fcs = new ForegroundColorSpan(getResources().getColor(R.color.KColorTextGreyButton));
                    ss.setSpan(fcs, activityText.indexOf(action), activityText.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else if (activity.getType() == 4) {
                    // Type 4 reads "<name> said", with the same name span and grey verb span as
                    // type 2.
                    action = "said";
                    final String activityText = userName + " " + action;

                    ss.append(activityText);
                    ss.setSpan(new TextSpanBold(type, impliedUserId, this), activityText.indexOf(userName), userName.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ForegroundColorSpan fcs = new ForegroundColorSpan(getResources().getColor(R.color.KColorTextGreyButton));
                    ss.setSpan(fcs, activityText.indexOf(action), activityText.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else if (activity.getInvolvedSelectedActivityType() == 33 || activity.getType() == 33) {
                    // Matches type 33 on the post itself or on its involved activity; the sentence
                    // ends in a fixed adjustment phrase that gets a bold span with no target, and
                    // the grey span covers only "received ".
                    action = "received";
                    String activityName = "Adjustment from Ixvavel";
                    final String activityText = userName + " " + action + " " + activityName;

                    ss.append(activityText);
                    ss.setSpan(new TextSpanBold(type, impliedUserId, this), activityText.indexOf(userName), userName.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ForegroundColorSpan fcs = new ForegroundColorSpan(getResources().getColor(R.color.KColorTextGreyButton));
                    ss.setSpan(fcs, activityText.indexOf(action), activityText.length()
                                    - activityName.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ss.setSpan(new TextSpanBold(), activityText.indexOf(activityName), activityText.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    // Every other type reads "<name> <verb> <alias name>", with "received" for
                    // types 12 and 34 and "posted" otherwise; for "You posted Run" the grey span
                    // covers "posted " from 4 to 11 and the alias span runs from 11 to 14.
                    if (activity.getType() == 12 || activity.getType() == 34) {
                        action = "received";
                    }
                    final String activityText = userName + " " + action + " " + activity.getAliasName();

                    ss.append(activityText);
                    ss.setSpan(new TextSpanBold(type, impliedUserId, this), activityText.indexOf(userName), userName.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ForegroundColorSpan fcs = new ForegroundColorSpan(getResources().getColor(R.color.KColorTextGreyButton));
                    ss.setSpan(fcs, activityText.indexOf(action), activityText.length()
                                    - activity.getAliasName().length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    TextSpanBold textSpanBold;
                    // The alias links to the activity ("typeActivity" with the alias id) when the
                    // user and the post both lack an employer code, when the two codes are equal,
                    // or when the post has none and the stored activities setting is set and is
                    // not ONLY_PRIVATE; otherwise the alias is plain bold.
                    if ((Util.isNullOrEmpty(employerCode)
                            && Util.isNullOrEmpty(activity.getEmployerCode()))
                            || (!Util.isNullOrEmpty(employerCode) && employerCode.equals(activity.getEmployerCode()))
                            || (Util.isNullOrEmpty(activity.getEmployerCode())
                            && !Util.isNullOrEmpty(employerTypeOfActivities)
                            && !employerTypeOfActivities.equals(Enums.EmployerTypeOfActivities.ONLY_PRIVATE))) {
                        textSpanBold = new TextSpanBold("typeActivity", activity.getAliasId(), this);
                    } else {
                        textSpanBold = new TextSpanBold();
                    }
                    // A second test then drops the link for aliases containing a fixed join phrase
                    // in any letter case, for types 12, 34, 33 and 35, for types outside
                    // Enums.SelectedActivityType, and for posts whose initial activity is hidden;
                    // a link survives only if it passes both tests.
                    if (activity.getAliasName().toLowerCase().contains("join ixvavel")
                            || activity.getType() == 12
                            || activity.getType() == 34
                            || activity.getType() == 33
                            || activity.getType() == 35
                            || !Enums.SelectedActivityType.contains(activity.getType())
                            || activity.isInitialActivityIsHidden()) {
                        textSpanBold = new TextSpanBold();
                    }
                    ss.setSpan(textSpanBold, activityText.indexOf(activity.getAliasName()), activityText.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            activityTextView.setText(ss);
            // A transparent highlight hides the tap flash, and LinkMovementMethod is what lets the
            // clickable spans in the text receive taps.
            activityTextView.setHighlightColor(getResources().getColor(android.R.color.transparent));
            activityTextView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        final TextView activityTimePlaceTextView = (TextView) findViewById(R.id.activity_details_date_place);
        // The date line carries its own clickable partner spans from activityTimeAndLocation, so
        // it needs the same movement method.
        activityTimePlaceTextView.setText(activityTimeAndLocation(activity));
        activityTimePlaceTextView.setMovementMethod(LinkMovementMethod.getInstance());

        final LinearLayout privateDeleteLayout = (LinearLayout) findViewById(R.id.activity_details_private_delete_layout);
        // Owner buttons need the server's show flag, then the current user as the implied user and
        // a type other than 33, 12 or 34; inside this block the row and buttons are only switched
        // to visible, never hidden.
        if (activity.isShowPrivateHideButtons()) {
            final TextView textViewMakePrivate = (TextView) findViewById(R.id.activity_details_make_private);
            final TextView textViewDelete = (TextView) findViewById(R.id.activity_details_delete);
            if (userId.equals(activity.getImpliedUserId())
                    && activity.getType() != 33
                    && activity.getType() != 12
                    && activity.getType() != 34) {
                privateDeleteLayout.setVisibility(View.VISIBLE);
                // Without tagged users, delete needs a type other than 2, 10 and 35 and no reward
                // or quiz id, and make-private needs a public post of a type other than 4; with
                // tagged users, delete skips the type 35 test and make-private is not offered.
                if (Util.isNullOrEmpty(activity.getTaggedUserIds())) {
                    if (activity.getType() != 2
                            && activity.getType() != 10
                            && Util.isNullOrEmpty(activity.getRewardId())
                            && Util.isNullOrEmpty(activity.getQuizId())
                            && activity.getType() != 35) {
                        textViewDelete.setVisibility(View.VISIBLE);
                    }
                    if (!activity.isPrivate() && activity.getType() != 4) {
                        textViewMakePrivate.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (activity.getType() != 2
                            && activity.getType() != 10
                            && Util.isNullOrEmpty(activity.getRewardId())
                            && Util.isNullOrEmpty(activity.getQuizId())) {
                        textViewDelete.setVisibility(View.VISIBLE);
                    }
                }
            }
        } else {
            // Without the server flag the whole private/delete row is hidden.
            privateDeleteLayout.setVisibility(View.GONE);
        }


        final ImageView activityPhoto = (ImageView) findViewById(R.id.activity_details_activity_photo);
        boolean hasPhoto = false;
        // && binds tighter than ||, so a photo exists when the post has its own photo, or when it
        // is type 2 with a reward photo; type 2 then loads the reward photo even when a post photo
        // is also set.
        if (!Util.isNullOrEmpty(activity.getSelectedActivityPhoto())
                || activity.getType() == 2 && !Util.isNullOrEmpty(activity.getRewardPhoto())) {
            hasPhoto = true;
            activityPhoto.setVisibility(View.VISIBLE);
            if (activity.getType() == 2) {
                BitmapManager.getInstance().getBitmapAsync(activity.getRewardPhoto(), new BitmapManager.BitmapLoadListener() {
                    @Override
                    public void onBitmapLoaded(final Bitmap bitmap) {
                        activityPhoto.setImageBitmap(bitmap);
                        // getWidth is the laid-out width and is 0 before layout, so the switch to
                        // FIT_CENTER happens only when the view is already wider than the screen
                        // when the bitmap arrives.
                        if(activityPhoto.getWidth() > getScreenWidth()) {
                            activityPhoto.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        }
                    }

                    @Override
                    public void onBitmapLoadError(final Throwable throwable) {
                    }
                });
            } else {
                BitmapManager.getInstance().getBitmapAsync(activity.getSelectedActivityPhoto(), new BitmapManager.BitmapLoadListener() {
                    @Override
                    public void onBitmapLoaded(final Bitmap bitmap) {
                        activityPhoto.setImageBitmap(bitmap);
                        if(activityPhoto.getWidth() > getScreenWidth()) {
                            activityPhoto.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        }
                    }

                    @Override
                    public void onBitmapLoadError(final Throwable throwable) {
                    }
                });
            }
        }

        final View descriptionSeparator = findViewById(R.id.activity_details_description_separator);
        // The separator is shown only when there is no photo above the description.
        if (!hasPhoto) {
            descriptionSeparator.setVisibility(View.VISIBLE);
        }

        final TextView textViewDescription = (TextView) findViewById(R.id.activity_details_activity_description);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        // The editable form needs the current user to have added the activity, a type other than
        // 2, 34, 12, 33 and 35, a type in Enums.SelectedActivityType, and the server's edit
        // permission.
        if (userId.equals(activity.getSelectedActivityAddedByUserId())
                && activity.getType() != 2
                && activity.getType() != 34
                && activity.getType() != 12
                && activity.getType() != 33
                && activity.getType() != 35
                && Enums.SelectedActivityType.contains(activity.getType())
                && activity.isCanEditPostDescription()) {
            final String descriptionAction = getString(R.string.KTextEditComment);
            // A null third-party flag counts as not third-party; a third-party post with a
            // description falls to the add form below.
            if (!Util.isNullOrEmpty(activity.getSelectedActivityDescription())
                    && (activity.isAddedByThirdPartyProvider() == null || !activity.isAddedByThirdPartyProvider())) {

                // The description sits between two opening curly quote marks followed by the edit
                // label; HTML is parsed only when the text has both "<a" and "href", and joining
                // the parsed Spanned into a String keeps its text but drops its links, so "Ran <a
                // href=x>here</a>" shows as "Ran here" in quotes plus the label.
                String descriptionText = "\u201c"
                        + ((activity.getSelectedActivityDescription().trim().contains("<a")
                        && activity.getSelectedActivityDescription().trim().contains("href"))
                        ? Html.fromHtml(activity.getSelectedActivityDescription().trim())
                        : activity.getSelectedActivityDescription().trim())
                        + "\u201c" + " " + descriptionAction;

                spannableStringBuilder.append(descriptionText);
                TextSpanBold bold;
                // The span receives the description layout, the mode string "addOrEditDescription"
                // and the description as trimmed plain text, with HTML parsed under the same test
                // as above.
                bold = new TextSpanBold(findViewById(R.id.activity_details_description_layout), "addOrEditDescription",
                        ((activity.getSelectedActivityDescription().contains("<a")
                        && activity.getSelectedActivityDescription().contains("href"))
                        ? Html.fromHtml(activity.getSelectedActivityDescription())
                        : activity.getSelectedActivityDescription()).toString().trim());


                // The link starts at the first occurrence of the edit label and runs to the end,
                // so in the example above it covers only the trailing label.
                spannableStringBuilder.setSpan(bold, descriptionText.indexOf(descriptionAction),
                        descriptionText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                textViewDescription.setText(spannableStringBuilder);
                textViewDescription.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                // Without a usable description the add label alone is the link, and the span gets
                // empty text.
                final String descriptionAction1 = getString(R.string.KTextAddComment);
                spannableStringBuilder.append(descriptionAction1);

                spannableStringBuilder.setSpan(new TextSpanBold(findViewById(R.id.activity_details_description_layout), "addOrEditDescription", ""), 0, descriptionAction1.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                textViewDescription.setText(spannableStringBuilder);
                textViewDescription.setMovementMethod(LinkMovementMethod.getInstance());
            }
        } else if (activity.getType() == 2) {
            // Reward posts read "<reward> from <partner>", or only the reward name when no partner
            // name is set, in grey and in the bold font loaded from the app's assets.
            String descriptionText = activity.getRewardName().trim()
                    + (Util.isNullOrEmpty(activity.getImpliedPartnerName()) ? "" : (" from " + activity.getImpliedPartnerName().trim()));
            textViewDescription.setTextColor(getResources().getColor(R.color.KColorTextGreyButton));
            textViewDescription.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/CircularStdBold.otf"));
            spannableStringBuilder = new SpannableStringBuilder(descriptionText);
            // The reward name links to the reward ("redeemRewardActivity" with reward id and
            // contest flag) when neither side has an employer code, when both codes are equal, or
            // when the reward has none and the reward flags are non-zero with STANDARD set;
            // otherwise it is plain bold.
            if ((employerCode == null && activity.getRewardEmployerCode() == null)
                    || (employerCode != null && activity.getRewardEmployerCode() != null && employerCode.equals(activity.getRewardEmployerCode()))
                    || (activity.getRewardEmployerCode() == null && employerTypeOfRewards != 0
                    && Enums.EmployerTypeOfRewards.isFlagSet(employerTypeOfRewards, Enums.EmployerTypeOfRewards.STANDARD))) {
                // The start is indexOf of the trimmed name, which is 0 because the text begins
                // with it, so an end equal to the name's length covers it exactly; for "Mug from
                // Shop" the name span is 0..3.
                spannableStringBuilder.setSpan(new TextSpanBold("redeemRewardActivity", activity.getRewardId(), activity.isContestReward(), this), descriptionText.indexOf(activity.getRewardName().trim()),
                        activity.getRewardName().trim().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                spannableStringBuilder.setSpan(new TextSpanBold(), descriptionText.indexOf(activity.getRewardName().trim()),
                        activity.getRewardName().trim().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // The partner span runs from the partner name to the end, 9..13 for "Mug from Shop",
            // and targets the partner id when one is set.
            if (!Util.isNullOrEmpty(activity.getImpliedPartnerName())) {
                spannableStringBuilder.setSpan(!Util.isNullOrEmpty(activity.getImpliedPartnerId())
                                ? new TextSpanBold("typePartner", activity.getImpliedPartnerId(), this)
                                : new TextSpanBold(),
                        descriptionText.indexOf(activity.getImpliedPartnerName().trim()),
                        descriptionText.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            textViewDescription.setText(spannableStringBuilder);
            textViewDescription.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            // Read-only description for every other case: third-party text is shown bare, other
            // text between curly quote marks with a trailing space, and without a description the
            // whole description layout is hidden.
            if (!Util.isNullOrEmpty(activity.getSelectedActivityDescription())) {
                if (activity.getIsAddedByThirdPartyProvider() != null && activity.getIsAddedByThirdPartyProvider()) {
                    textViewDescription.setText((activity.getSelectedActivityDescription().contains("<a")
                            && activity.getSelectedActivityDescription().contains("href"))
                            ? Html.fromHtml(activity.getSelectedActivityDescription().trim())
                            : activity.getSelectedActivityDescription().trim());
                } else {
                    textViewDescription.setText("\u201c"
                            + (activity.getSelectedActivityDescription().contains("<a")
                            && activity.getSelectedActivityDescription().contains("href")
                            ? Html.fromHtml(activity.getSelectedActivityDescription().trim())
                            : activity.getSelectedActivityDescription().trim())
                            + "\u201c" + " ");
                }
            } else {
                findViewById(R.id.activity_details_description_layout).setVisibility(View.GONE);
            }
        }

        // The coin section is skipped for some types; showWellcoinsLayout holds that rule.
        showWellcoinsLayout(activity);

        // Sets the comment count from the post and loads the current user's photo beside the
        // comment box before any comment request answers.
        showCommentStaticLayout(activity);

        findViewById(R.id.activity_details_likes_layout).setVisibility(View.VISIBLE);
        final TextView numberOfLikesTextView = (TextView) findViewById(R.id.activity_details_number_of_likes);
        // An already liked post shows the gold icon and yellow text; an unliked post keeps the
        // layout's default look.
        if (activity.isAlreadyLiked()) {
            numberOfLikesTextView.setCompoundDrawablesWithIntrinsicBounds(
                    getResources().getDrawable(R.drawable.like_gold),
                    null, null, null);
            numberOfLikesTextView.setTextColor(getResources().getColor(R.color.KColorYellowText));
        }
        numberOfLikesTextView.setText(String.valueOf(activity.getNumberOfLikes()));

        // The handler reads the captured activity on every tap, so once a successful like sets
        // alreadyLiked, later taps are ignored; the user who added the activity cannot like it.
        numberOfLikesTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (!activity.isAlreadyLiked() && !activity.getSelectedActivityAddedByUserId().equals(userId)) {
                    onLikeButtonPressed(activity, numberOfLikesTextView);
                }
            }
        });

        final TextView likesMessageTextView = (TextView) findViewById(R.id.activity_details_likes_message);
        // With at least one like, the message gets a "see who likes" link for the post's implied
        // id; with none it is the plain people-likes text.
        if (activity.getNumberOfLikes() > 0) {
            String likesPeopleMessage = getString(R.string.KTextPeopleLikes) + ", ";
            String seeWhoLikes = getString(R.string.KTextSeeWhoLikes);
            String likesMessage = likesPeopleMessage.concat(seeWhoLikes);
            SpannableStringBuilder spannableStringBuilder1 = new SpannableStringBuilder(likesMessage);
            spannableStringBuilder1.setSpan(new TextSpanBold("seeWhoLikedActivity",
                            activity.getImpliedSelectedActivityId(), this), likesMessage.indexOf(seeWhoLikes),
                    likesMessage.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            likesMessageTextView.setText(spannableStringBuilder1);
            likesMessageTextView.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            likesMessageTextView.setText(getString(R.string.KTextPeopleLikes));
        }

        // The limit note is shown only if a limit flag is set; see showLimitMessage.
        showLimitMessage(activity);

        // Tagged users are shown only when names are present; the ids string is passed along and
        // split next to them.
        if (!Util.isNullOrEmpty(activity.getTaggedUserNames())) {
            showTaggedUsers(activity.getTaggedUserNames(), activity.getTaggedUserIds());
        }
    }

    /**
     * Sets the comment counter from the post's own count and loads the current user's stored photo
     * beside the comment box; a load error leaves the layout's image in place.
     */
    private void showCommentStaticLayout(final ActivityResult activity) {
        final TextView numberOfCommentsTextView = (TextView) findViewById(R.id.activity_details_number_of_comments);
        numberOfCommentsTextView.setText(String.format(getString(R.string.KTextNumberOfComments), activity.getNumberOfComments()));

        final ImageView commentUserPhoto = (ImageView) findViewById(R.id.activity_details_comment_user_photo);
        String userPhoto = WCPreferencesManager.getInstance().get("storedAccountCredentialsPhoto", null);
        BitmapManager.getInstance().getBitmapAsync(userPhoto, new BitmapManager.BitmapLoadListener() {
            @Override
            public void onBitmapLoaded(final Bitmap bitmap) {
                Drawable drawable = new BitmapDrawable(getResources(), bitmap);
                // SRC_ATOP keeps each pixel's alpha and replaces its colour with white, so the
                // photo shows as a white silhouette of its opaque area.
                drawable.setColorFilter(getResources().getColor(R.color.KColorWhite), PorterDuff.Mode.SRC_ATOP);
                commentUserPhoto.setImageDrawable(drawable);
            }

            @Override
            public void onBitmapLoadError(final Throwable throwable) {
            }
        });
    }

    private void showLimitMessage(final ActivityResult activity) {
        // The note shows when either flag is set, and the daily-limit text wins when both are set;
        // "Note: " is bold over 0..6, and with neither flag the layout is left untouched.
        if (activity.isHasUserEarnedLessSameAsDailyLimit() || activity.isHasUserEarnedLessThanBase()) {
            final String noteMessage = "Note: ";
            String message = noteMessage;
            if (activity.isHasUserEarnedLessSameAsDailyLimit()) {
                message = message + getString(R.string.KTextYouReachedYourLimitForWholeDay);
            } else {
                message = message + getString(R.string.KTextYouReachedYourLimit);
            }
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(message);
            spannableStringBuilder.setSpan(new TextSpanBold(), 0, noteMessage.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            findViewById(R.id.activity_details_limit_message_layout).setVisibility(View.VISIBLE);
            final TextView likesMessageTextView = (TextView) findViewById(R.id.activity_details_limit_message);
            likesMessageTextView.setText(spannableStringBuilder);
        }
    }

    /**
     * Builds "With <name>, <name>" with a user link per name; names and ids are split on the same
     * yen-sign separator and paired by index, so the ids string needs at least as many parts as
     * the names string.
     */
    private void showTaggedUsers(final String taggedUserNames, final String taggedUserIds) {
        findViewById(R.id.activity_details_tagged_users_layout).setVisibility(View.VISIBLE);
        String[] userNames = taggedUserNames.split("\u00a5");
        String[] userIds = taggedUserIds.split("\u00a5");
        String taggedUsersText = "With ";
        // taggedUsersText mirrors the builder's text so that span offsets can be taken from a
        // plain String as each name is appended.
        final SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(taggedUsersText);
        for (int i = 0; i < userNames.length; i++) {
            taggedUsersText = taggedUsersText + userNames[i] + (i == userNames.length - 1 ? "" : ", ");
            spannableStringBuilder.append(userNames[i] + (i == userNames.length - 1 ? "" : ", "));
            // Each span runs from the name to the current end, comma included; for "Ann" then "Bo"
            // the text is "With Ann, Bo", the first span covers 5..10 and the second 10..12, and
            // since indexOf finds the first match, a name that also occurs earlier starts its span
            // there.
            spannableStringBuilder.setSpan(new TextSpanBold("typeUser", userIds[i], this),
                    taggedUsersText.indexOf(userNames[i]),
                    taggedUsersText.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        final TextView textView = (TextView) findViewById(R.id.activity_details_tagged_users);
        textView.setText(spannableStringBuilder);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Date line: the completed time if set, else the recorded time, followed for most posts by a
     * partner or a place; type 2 posts and posts whose alias is "Redeem Reward" get the time only.
     */
    private SpannableStringBuilder activityTimeAndLocation(final ActivityResult activity) {
        String dateTimeAndLocation;
        if (!Util.isNullOrEmpty(activity.getTimeCompletedFormatted())) {
            dateTimeAndLocation = activity.getTimeCompletedFormatted();
        } else {
            dateTimeAndLocation = activity.getTimeRecordedFormatted();
        }
        SpannableStringBuilder ss = new SpannableStringBuilder(dateTimeAndLocation);

        if (activity.getType() != 2 &&
                (Util.isNullOrEmpty(activity.getAliasName()) || !activity.getAliasName().equals("Redeem Reward"))) {
            // The implied partner wins when its id parses above zero, then the involved partner
            // under the same test, then a free-text location; each replaces the builder and spans
            // the appended name to the end.
            if (!Util.isNullOrEmpty(activity.getImpliedPartnerId())
                    && Long.parseLong(activity.getImpliedPartnerId()) > 0) {
                // " by <partner>" is used for third-party posts whose validating user name is set
                // and differs from one fixed name; every other implied-partner post reads " at
                // <partner>".
                if(activity.isAddedByThirdPartyProvider() != null && activity.isAddedByThirdPartyProvider()
                        && !Util.isNullOrEmpty(activity.getValidatingUserName())
                        && !activity.getValidatingUserName().equals("MindBody")) {
                    dateTimeAndLocation = dateTimeAndLocation.concat(" by " + activity.getImpliedPartnerName());
                    ss = new SpannableStringBuilder(dateTimeAndLocation);
                    ss.setSpan(!Util.isNullOrEmpty(activity.getImpliedPartnerId()) ?
                                    new TextSpanBold("typePartner", activity.getImpliedPartnerId(), this)
                                    :
                                    new TextSpanBold(),
                            dateTimeAndLocation.indexOf(activity.getImpliedPartnerName()),
                            dateTimeAndLocation.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    dateTimeAndLocation = dateTimeAndLocation.concat(" at " + activity.getImpliedPartnerName());
                    ss = new SpannableStringBuilder(dateTimeAndLocation);
                    ss.setSpan(!Util.isNullOrEmpty(activity.getImpliedPartnerId()) ?
                                    new TextSpanBold("typePartner", activity.getImpliedPartnerId(), this)
                                    :
                                    new TextSpanBold(),
                            dateTimeAndLocation.indexOf(activity.getImpliedPartnerName()),
                            dateTimeAndLocation.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } else if (!Util.isNullOrEmpty(activity.getInvolvedPartnerId())
                    && Long.parseLong(activity.getInvolvedPartnerId()) > 0) {
                // For "<time> at Gym", the partner span starts at indexOf("Gym") and ends at the
                // text's length.
                dateTimeAndLocation = dateTimeAndLocation.concat(" at " + activity.getInvolvedPartnerName());
                ss = new SpannableStringBuilder(dateTimeAndLocation);
                ss.setSpan(!Util.isNullOrEmpty(activity.getInvolvedPartnerId()) ?
                                new TextSpanBold("typePartner", activity.getInvolvedPartnerId(), this)
                                :
                                new TextSpanBold(),
                        dateTimeAndLocation.indexOf(activity.getInvolvedPartnerName()),
                        dateTimeAndLocation.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (!Util.isNullOrEmpty(activity.getSelectedActivityLocation())) {
                // A free-text location gets a bold span with no target.
                dateTimeAndLocation = dateTimeAndLocation.concat(" at " + activity.getSelectedActivityLocation());
                ss = new SpannableStringBuilder(dateTimeAndLocation);
                ss.setSpan(new TextSpanBold(),
                        dateTimeAndLocation.indexOf(activity.getSelectedActivityLocation()),
                        dateTimeAndLocation.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        return ss;
    }

    /**
     * Decides whether the header shows the partner: types 1, 3, 4 and 5 need a partner id above
     * zero, types 6 and 8 also need a positive involved or implied user id, and every other type,
     * 2, 7 and 10 included, gives false.
     */
    private boolean isPartner(final ActivityResult activity) {
        boolean isPartner;
        switch (activity.getType()) {
            case 1:
                // isNullOrEmpty short-circuits the parse, so an empty id gives false without a
                // NumberFormatException.
                isPartner = !Util.isNullOrEmpty(activity.getImpliedPartnerId())
                        && Long.parseLong(activity.getImpliedPartnerId()) > 0;
                break;
            case 2:
                isPartner = false;
                break;
            case 3:
                isPartner = !Util.isNullOrEmpty(activity.getImpliedPartnerId())
                        && Long.parseLong(activity.getImpliedPartnerId()) > 0;
                break;
            case 4:
                isPartner = !Util.isNullOrEmpty(activity.getImpliedPartnerId())
                        && Long.parseLong(activity.getImpliedPartnerId()) > 0;
                break;
            case 5:
                isPartner = !Util.isNullOrEmpty(activity.getImpliedPartnerId())
                        && Long.parseLong(activity.getImpliedPartnerId()) > 0;
                break;
            case 8:
            case 6:
                isPartner = !Util.isNullOrEmpty(activity.getImpliedPartnerId())
                        && Long.parseLong(activity.getImpliedPartnerId()) > 0
                        && ((!Util.isNullOrEmpty(activity.getInvolvedUserId())
                        && Long.parseLong(activity.getInvolvedUserId()) > 0)
                        || (!Util.isNullOrEmpty(activity.getImpliedUserId())
                        && Long.parseLong(activity.getImpliedUserId()) > 0));
                break;
            case 7:
                isPartner = false;
                break;
            case 10:
                isPartner = false;
                break;
            default:
                isPartner = false;
                break;

        }
        return isPartner;
    }

    private void showWellcoinsLayout(final ActivityResult activity) {
        // Shown for every type except 11 and 2, and for types 6 and 4 only once they have a like;
        // a type 4 post with 3 likes shows it, one with 0 does not.
        if (activity.getType() != 11
                && activity.getType() != 2
                && !((activity.getType() == 6 || activity.getType() == 4) && activity.getNumberOfLikes() == 0)) {
            populateWellcoinsSection(activity);
        }
    }

    /**
     * Fills the coin total and its breakdown rows; it runs from showActivity and again after a
     * successful like, and a row it makes visible stays visible.
     */
    private void populateWellcoinsSection(final ActivityResult activity) {
        SpannableStringBuilder totalWellcoinsMessage = new SpannableStringBuilder();
        final LinearLayout wellcoinsLinearLayout = (LinearLayout) findViewById(R.id.activity_details_wellcoins_layout);
        wellcoinsLinearLayout.setVisibility(View.VISIBLE);
        final TextView textViewWellcoinsSection = (TextView) findViewById(R.id.activity_details_activity_wellcoins_section);
        String spanMessage = "Wellcoins earned";
        String activityMessage = "for this activity";
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(spanMessage + " " + activityMessage);

        spannableStringBuilder.setSpan(new TextSpanBold(), 0, spanMessage.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textViewWellcoinsSection.setText(spannableStringBuilder);
        final TextView wellcoinsTextView = (TextView) findViewById(R.id.activity_details_wellcoins);
        long wellcoinsEarned = activity.getWellcoinsEarned();
        // The total is earned coins plus likes, except for type 2 posts and posts whose involved
        // activity is type 2; 20 earned with 3 likes shows "23".
        wellcoinsTextView.setText(String.valueOf(wellcoinsEarned +
                ((activity.getType() == 2
                        || activity.getInvolvedSelectedActivityType() == 2) ?
                        0 :
                        activity.getNumberOfLikes())
        ));

        // Breakdown rows appear only for their own sources: the initial row for types other than 6
        // and 4, then verification when its amount is positive and it has a description, then
        // partner extra, likes, sharing and tagging when above zero.
        if (activity.getType() != 6 && activity.getType() != 4) {
            findViewById(R.id.activity_details_wellcoins_initial_layout).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.activity_details_wellcoins_initial)).setText(activity.getActivityDisplayedDescription() + ": ");
            ((TextView) findViewById(R.id.activity_details_wellcoins_initial_value)).setText(String.valueOf(activity.getInitialWellcoinsEarned()));
        }
        if (activity.getVerificationWellcoinsEarned() > 0
                && !Util.isNullOrEmpty(activity.getVerificationDescription())) {
            findViewById(R.id.activity_details_wellcoins_verification_layout).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.activity_details_wellcoins_verification)).setText(activity.getVerificationDescription() + ": ");
            ((TextView) findViewById(R.id.activity_details_wellcoins_verification_value)).setText(String.valueOf(activity.getVerificationWellcoinsEarned()));
        }
        if (activity.getPartnerExtraWc() > 0) {
            findViewById(R.id.activity_details_wellcoins_location_layout).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.activity_details_wellcoins_location)).setText(activity.getPartnerExtraWcDescription() + ": ");
            ((TextView) findViewById(R.id.activity_details_wellcoins_location_value)).setText(String.valueOf(activity.getPartnerExtraWc()));
        }
        if (activity.getNumberOfLikes() > 0) {
            findViewById(R.id.activity_details_wellcoins_likes_layout).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.activity_details_wellcoins_likes)).setText("Likes" + ": ");
            ((TextView) findViewById(R.id.activity_details_wellcoins_likes_value)).setText(String.valueOf(activity.getNumberOfLikes()));
        }

        // Sharing and tagging amounts are boxed and may be null, so they are null-checked before
        // the comparison unboxes them.
        if (activity.getSharingExtraWc() != null && activity.getSharingExtraWc() > 0) {
            findViewById(R.id.activity_details_wellcoins_sharing_layout).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.activity_details_wellcoins_sharing)).setText("Share on social media" + ": ");
            ((TextView) findViewById(R.id.activity_details_wellcoins_sharing_value)).setText(String.valueOf(activity.getSharingExtraWc()));
        }
        if (activity.getTaggingExtraWc() != null && activity.getTaggingExtraWc() > 0) {
            findViewById(R.id.activity_details_wellcoins_tagging_layout).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.activity_details_wellcoins_tagging)).setText("Tagging friends" + ": ");
            ((TextView) findViewById(R.id.activity_details_wellcoins_tagging_value)).setText(String.valueOf(activity.getTaggingExtraWc()));
        }

        final LinearLayout groupedWellcoinsLayout = (LinearLayout) findViewById(R.id.activity_details_wellcoins_grouped_layout);
        // Tapping the section toggles the grouped rows; a second call replaces the listener, but
        // the toggle state lives in showWellcoins and carries over.
        if (activity.getType() != 2) {
            wellcoinsLinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if (showWellcoins) {
                        groupedWellcoinsLayout.setVisibility(View.VISIBLE);
                        showWellcoins = false;
                    } else {
                        groupedWellcoinsLayout.setVisibility(View.GONE);
                        showWellcoins = true;
                    }

                }
            });
        }
    }

    /**
     * Rebuilds the comment rows: sets the count from the list size, 0 for null, replaces the
     * adapter, removes all old rows and adds one row per comment; with a null list the old rows
     * stay.
     */
    private void showComments(List<CommentResponse> comments) {
        final TextView numberOfCommentsTextView = (TextView) findViewById(R.id.activity_details_number_of_comments);
        numberOfCommentsTextView.setText(String.format(getString(R.string.KTextNumberOfComments), comments == null ? 0 : comments.size()));
        mCommentsListLayout = (LinearLayout) findViewById(R.id.activity_details_comments_list);
        if (comments != null) {
            mUserCommentListAdapter = new UserCommentListAdapter(
                    WCActivityDetailsActivity.this, R.layout.comment_layout, comments);
            mCommentsListLayout.removeAllViews();
            for (int i = 0; i < mUserCommentListAdapter.getCount(); i++) {
                // Passing null for convertView makes getView inflate a fresh row each time, so no
                // row view is shared between positions.
                View item = mUserCommentListAdapter.getView(i, null, null);
                mCommentsListLayout.addView(item);
            }
        }
        // Enabled even for a null list, so the user can still add the first comment.
        findViewById(R.id.activity_details_add_comment_edit).setEnabled(true);
    }

    /**
     * Posts the trimmed comment once it passes the non-empty and Regex checks; on success it
     * appends one row, raises the stored count, clears the box and patches the caller's list.
     */
    private void onButtonCommentPressed(final String selectedActivityId) {
        final EditText commentEditText = (EditText) findViewById(R.id.activity_details_add_comment_edit);
        if (!Util.isNullOrEmpty(commentEditText.getText().toString().trim())
                && Regex.checkIfCommentIsCorrect(commentEditText.getText().toString().trim())) {
            showProgressDialog();
            final String userId = WCPreferencesManager.getInstance().get(
                    "userId", null);
            String timeZone = WCPreferencesManager.getInstance().get(
                    "timezone", null);
            final AddCommentForSelectedActivityRequest addCommentForSelectedActivity =
                    new AddCommentForSelectedActivityRequest(WCPreferencesManager.getInstance().get(
                            "token", null), userId, timeZone, selectedActivityId,
                            commentEditText.getText().toString().trim(), System.currentTimeMillis());
            WCApiManager.getInstance().addCommentForSelectedActivity(addCommentForSelectedActivity,
                    new ResponseListener<AddCommentForSelectedActivityResponse>() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            dismissProgressDialog();
                            if (volleyError.networkResponse != null
                                    && volleyError.networkResponse.statusCode == 401
                                    || volleyError.getMessage() != null
                                    && volleyError.getMessage().contains(getString(R.string.KServerErrorNoAuthentication))) {
                                WCApiManager.getInstance().cancelRequestQueue();
                                showAlertDialogTokenFailed();
                            } else if (volleyError.getClass().equals(NoConnectionError.class)) {
                                WCApiManager.getInstance().cancelRequestQueue();
                                showAlertDialogNoConnection();
                            }
                        }

                        @Override
                        public void onResponse(AddCommentForSelectedActivityResponse addCommentForSelectedActivityResponse) {

                            Log.i("WCApplication", new GsonBuilder()
                                    .setPrettyPrinting()
                                    .create()
                                    .toJson(addCommentForSelectedActivityResponse)
                                    .toString());

                            if (addCommentForSelectedActivityResponse != null) {
                                // No adapter exists on the intent path when the post had no
                                // comments or the comment request found none, so one is created
                                // here with an empty list before the first append.
                                if (mUserCommentListAdapter == null) {
                                    mUserCommentListAdapter = new UserCommentListAdapter(
                                            WCActivityDetailsActivity.this, R.layout.comment_layout, new ArrayList<CommentResponse>());
                                    mCommentsListLayout = (LinearLayout) findViewById(R.id.activity_details_comments_list);
                                }
                                mUserCommentListAdapter.add(addCommentForSelectedActivityResponse.getComment());
                                // The new row is built for the last index, which is the item just
                                // added, and appended, keeping rows in adapter order.
                                mCommentsListLayout.addView(mUserCommentListAdapter.getView(mUserCommentListAdapter.getCount() - 1, null, null));
                                final TextView numberOfCommentsTextView = (TextView) findViewById(R.id.activity_details_number_of_comments);
                                // The label counts from the post's stored count plus one, not from
                                // the number of rows; with 4 stored comments it shows the format
                                // filled with 5.
                                mActivityDetails.getPostDetails().setNumberOfComments(mActivityDetails.getPostDetails().getNumberOfComments() + 1);
                                numberOfCommentsTextView.setText(String.format(getString(R.string.KTextNumberOfComments), mActivityDetails.getPostDetails().getNumberOfComments()));

                                EditText editText = (EditText) findViewById(R.id.activity_details_add_comment_edit);
                                editText.setText("");
                                // After a successful post the box is emptied and unfocused and the
                                // soft keyboard is hidden.
                                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                editText.clearFocus();
                                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                                // Patches the matching item in the caller's static list; each
                                // branch first checks that the list exists, the position is below
                                // its size and the item is non-null, then adds one to its comment
                                // count and marks it commented.
                                if (!Util.isNullOrEmpty(fromActivity)) {
                                    if (fromActivity.equals("userProfile")
                                            && WCProfileActivity.mActivityListAdapter != null
                                            && WCProfileActivity.mActivityListAdapter.getCount() > mActivityPosition
                                            && WCProfileActivity.mActivityListAdapter.getItem(mActivityPosition) != null) {
                                        long numberOfComments = WCProfileActivity.mActivityListAdapter.getItem(mActivityPosition).getRegularActivity().getNumberOfComments();
                                        WCProfileActivity.mActivityListAdapter.getItem(mActivityPosition).getRegularActivity().setNumberOfComments(numberOfComments + 1);
                                        WCProfileActivity.mActivityListAdapter.getItem(mActivityPosition).getRegularActivity().setAlreadyCommented(true);
                                    } else if (fromActivity.equals("merchantProfile")
                                            && WCMerchantProfileActivity.mActivityList != null
                                            && WCMerchantProfileActivity.mActivityList.size() > mActivityPosition
                                            && WCMerchantProfileActivity.mActivityList.get(mActivityPosition) != null) {
                                        long numberOfComments = WCMerchantProfileActivity.mActivityList.get(mActivityPosition).getRegularActivity().getNumberOfComments();
                                        WCMerchantProfileActivity.mActivityList.get(mActivityPosition).getRegularActivity().setNumberOfComments(numberOfComments + 1);
                                        WCMerchantProfileActivity.mActivityList.get(mActivityPosition).getRegularActivity().setAlreadyCommented(true);
                                    } else if (fromActivity.equals("home")
                                            && WCHomeActivity.mActivityList != null
                                            && WCHomeActivity.mActivityList.size() > mActivityPosition
                                            && WCHomeActivity.mActivityList.get(mActivityPosition) != null) {
                                        long numberOfComments = WCHomeActivity.mActivityList.get(mActivityPosition).getRegularActivity().getNumberOfComments();
                                        WCHomeActivity.mActivityList.get(mActivityPosition).getRegularActivity().setNumberOfComments(numberOfComments + 1);
                                        WCHomeActivity.mActivityList.get(mActivityPosition).getRegularActivity().setAlreadyCommented(true);
                                    } else if (fromActivity.equals("activityDetails")
                                            && WCActivityDescriptionActivity.mActivityList != null
                                            && WCActivityDescriptionActivity.mActivityList.size() > mActivityPosition
                                            && WCActivityDescriptionActivity.mActivityList.get(mActivityPosition) != null) {
                                        long numberOfComments = WCActivityDescriptionActivity.mActivityList.get(mActivityPosition).getRegularActivity().getNumberOfComments();
                                        WCActivityDescriptionActivity.mActivityList.get(mActivityPosition).getRegularActivity().setNumberOfComments(numberOfComments + 1);
                                        WCActivityDescriptionActivity.mActivityList.get(mActivityPosition).getRegularActivity().setAlreadyCommented(true);
                                    }
                                }
                            } else {
                                // A null response shows the generic alert; the dialog is dismissed
                                // below in both cases.
                                showAlertDialog();
                            }
                            dismissProgressDialog();
                        }
                    }, REQUEST_TAG_ACTIVITY_DETAILS);
        } else if (!Regex.checkIfCommentIsCorrect(commentEditText.getText().toString().trim())) {
            // Reached when the trimmed text is empty or fails the Regex check; a failing check
            // shows the comment error, so which message an empty box gets depends on how
            // checkIfCommentIsCorrect treats an empty string.
            showAlertDialog(getString(R.string.KTextCommentError));
        } else {
            // Only reached with empty text that the Regex check accepts.
            showAlertDialog("Please insert a comment first!");
        }
    }

    /**
     * Likes the post: picks the target id, bumps the counter at once, then confirms or rolls back
     * when the server answers.
     */
    private void onLikeButtonPressed(final ActivityResult activity, final TextView numberOfLikesTextView) {
        String activityId;
        // The involved activity's id is liked when set, otherwise the post's own implied id.
        if (Util.isNullOrEmpty(activity.getInvolvedSelectedActivityId())) {
            activityId = activity.getImpliedSelectedActivityId();
        } else {
            activityId = activity.getInvolvedSelectedActivityId();
        }
        String userId = WCPreferencesManager.getInstance().get(
                "userId", null);
        final AddLikeForSelectedActivityRequest addLikeForSelectedActivityRequest
                = new AddLikeForSelectedActivityRequest(
                WCPreferencesManager.getInstance().get(
                        "token", null),
                userId, activityId, System.currentTimeMillis());

        // The like count is bumped before the request is sent. An empty label becomes "1" and "7"
        // becomes "8". On success the server's count replaces this value; on error the previous
        // value is restored and the gold icon stays.
        final String previousLikes = numberOfLikesTextView.getText().toString();
        // Long.valueOf parses the current label, so this relies on the label holding digits or
        // nothing.
        numberOfLikesTextView.setText(
                (Util.isNullOrEmpty(numberOfLikesTextView.getText().toString())) ?
                        "1"
                        :
                        String.valueOf(Long.valueOf(numberOfLikesTextView.getText().toString()) + 1)
        );
        numberOfLikesTextView.setTextColor(
                getResources().getColor(R.color.KColorYellowText));
        numberOfLikesTextView.setCompoundDrawablesWithIntrinsicBounds(
                getResources().getDrawable(R.drawable.like_gold),
                null, null, null);
        // Disabled while the request is out, so a second tap cannot send a second like.
        numberOfLikesTextView.setEnabled(false);
        WCApiManager.getInstance().addLikeForSelectedActivity(addLikeForSelectedActivityRequest,
                new ResponseListener<AddLikeForSelectedActivityResponse>() {
                    @Override
                    public void onErrorResponse(final VolleyError volleyError) {
                        if (volleyError.networkResponse != null
                                && volleyError.networkResponse.statusCode == 401
                                || volleyError.getMessage() != null
                                && volleyError.getMessage().contains(getString(R.string.KServerErrorNoAuthentication))) {
                            // A filter that returns true cancels every request in the queue, not
                            // only this screen's.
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
                        numberOfLikesTextView.setText(previousLikes);
                        numberOfLikesTextView.setEnabled(true);
                    }

                    @Override
                    public void onResponse(final AddLikeForSelectedActivityResponse addLikeForSelectedActivityResponse) {
                        Log.i("WCApplication", new GsonBuilder()
                                .setPrettyPrinting()
                                .create()
                                .toJson(addLikeForSelectedActivityResponse)
                                .toString());

                        // Outcomes: a failed request, an existing like or a deleted post restore
                        // the old count and re-enable; a post the user does not own commits the
                        // like; when the server reports the user as owner, no branch runs and the
                        // bumped count and disabled state remain.
                        if (addLikeForSelectedActivityResponse.getSucceeded()) {
                            if (addLikeForSelectedActivityResponse.getAlreadyGivenLike()) {
                                showAlertDialog("You already liked this activity!");
                                numberOfLikesTextView.setText(previousLikes);
                                numberOfLikesTextView.setEnabled(true);
                            } else if (addLikeForSelectedActivityResponse.getIsActivityDeleted()) {
                                showAlertDialog("Sorry, the activity was deleted!");
                                numberOfLikesTextView.setText(previousLikes);
                                numberOfLikesTextView.setEnabled(true);
                            } else if (!addLikeForSelectedActivityResponse.getUserIsActivityOwner()) {
                                // Checked before the local count is raised, so this runs on the
                                // first like: the message gains its see-who-likes link and the
                                // likes row appears in the breakdown.
                                final TextView likesMessageTextView = (TextView) findViewById(R.id.activity_details_likes_message);
                                if (activity.getNumberOfLikes() == 0) {
                                    String likesPeopleMessage = getString(R.string.KTextPeopleLikes) + ", ";
                                    String seeWhoLikes = getString(R.string.KTextSeeWhoLikes);
                                    String likesMessage = likesPeopleMessage.concat(seeWhoLikes);
                                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(likesMessage);
                                    spannableStringBuilder.setSpan(new TextSpanBold("seeWhoLikedActivity",
                                                    activity.getImpliedSelectedActivityId(), WCActivityDetailsActivity.this),
                                            likesMessage.indexOf(seeWhoLikes),
                                            likesMessage.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                                    likesMessageTextView.setText(spannableStringBuilder);
                                    likesMessageTextView.setMovementMethod(LinkMovementMethod.getInstance());

                                    findViewById(R.id.activity_details_wellcoins_likes_layout).setVisibility(View.VISIBLE);
                                    ((TextView) findViewById(R.id.activity_details_wellcoins_likes)).setText("Likes: ");
                                }

                                // Updating the shared model makes the click listener ignore later
                                // taps and gives showWellcoinsLayout the new count.
                                activity.setAlreadyLiked(true);
                                activity.setNumberOfLikes(activity.getNumberOfLikes() + 1);

                                // The server's count replaces the locally bumped value, and the
                                // counter stays disabled.
                                numberOfLikesTextView.setText(
                                        String.valueOf(addLikeForSelectedActivityResponse.getNumberOfLikes()));
                                // The coin total uses the stored earned coins plus the server's
                                // like count, so 20 earned with 4 likes shows "24".
                                numberOfLikesTextView.setEnabled(false);
                                ((TextView) findViewById(R.id.activity_details_wellcoins_likes_value))
                                        .setText(
                                                String.valueOf(addLikeForSelectedActivityResponse.getNumberOfLikes()));
                                ((TextView) findViewById(R.id.activity_details_wellcoins))
                                        .setText(
                                                String.valueOf(mActivityDetails.getPostDetails().getWellcoinsEarned()
                                                        + addLikeForSelectedActivityResponse.getNumberOfLikes())
                                        );

                                // Patches the caller's list item; the two home branches catch and
                                // print any exception, while the others index the list directly.
                                if (!Util.isNullOrEmpty(fromActivity)) {
                                    if (fromActivity.equals("userProfile")) {
                                        long numberOfLikes = WCProfileActivity.mActivityListAdapter.getItem(mActivityPosition).getRegularActivity().getNumberOfLikes();
                                        WCProfileActivity.mActivityListAdapter.getItem(mActivityPosition).getRegularActivity().setNumberOfLikes(numberOfLikes + 1);
                                        WCProfileActivity.mActivityListAdapter.getItem(mActivityPosition).getRegularActivity().setAlreadyLiked(true);
                                    } else if (fromActivity.equals("merchantProfile")) {
                                        long numberOfLikes = WCMerchantProfileActivity.mActivityList.get(mActivityPosition).getRegularActivity().getNumberOfLikes();
                                        WCMerchantProfileActivity.mActivityList.get(mActivityPosition).getRegularActivity().setNumberOfLikes(numberOfLikes + 1);
                                        WCMerchantProfileActivity.mActivityList.get(mActivityPosition).getRegularActivity().setAlreadyLiked(true);
                                    } else if (fromActivity.equals("home")) {
                                        try {
                                            long numberOfLikes = WCHomeActivity.mActivityList.get(mActivityPosition).getRegularActivity().getNumberOfLikes();
                                            WCHomeActivity.mActivityList.get(mActivityPosition).getRegularActivity().setNumberOfLikes(numberOfLikes + 1);
                                            WCHomeActivity.mActivityList.get(mActivityPosition).getRegularActivity().setAlreadyLiked(true);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else if (fromActivity.equals("home_refactored")) {
                                        try {
                                            long numberOfLikes = RefactoredHomeActivity.mActivityList.get(mActivityPosition).getRegularActivity().getNumberOfLikes();
                                            RefactoredHomeActivity.mActivityList.get(mActivityPosition).getRegularActivity().setNumberOfLikes(numberOfLikes + 1);
                                            RefactoredHomeActivity.mActivityList.get(mActivityPosition).getRegularActivity().setAlreadyLiked(true);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else if (fromActivity.equals("activityDetails")) {
                                        long numberOfLikes = WCActivityDescriptionActivity.mActivityList.get(mActivityPosition).getRegularActivity().getNumberOfLikes();
                                        WCActivityDescriptionActivity.mActivityList.get(mActivityPosition).getRegularActivity().setNumberOfLikes(numberOfLikes + 1);
                                        WCActivityDescriptionActivity.mActivityList.get(mActivityPosition).getRegularActivity().setAlreadyLiked(true);
                                    }
                                }

                                // Rerun so a type 4 or 6 post that just got its first like now
                                // shows its coin section.
                                showWellcoinsLayout(activity);
                            }
                        } else {
                            numberOfLikesTextView.setText(previousLikes);
                            numberOfLikesTextView.setEnabled(true);
                        }
                    }
                }, REQUEST_TAG_LIKE_ACTIVITY);
    }

    /**
     * Saves an inline description edit: validates the text like a comment, closes the editor
     * before any request, and sends the edit only when the text differs from the stored
     * description.
     */
    private void onButtonSaveActivityDescription() {
        final EditText editText = (EditText) findViewById(R.id.activity_details_description_edit);
        String comment = editText.getText().toString().trim();
        if (!Util.isNullOrEmpty(comment) && Regex.checkIfCommentIsCorrect(comment)) {
            final TextView descriptionTextView = (TextView) findViewById(R.id.activity_details_activity_description);
            descriptionTextView.setVisibility(View.VISIBLE);
            editText.setVisibility(View.GONE);
            editText.setText("");
            findViewById(R.id.activity_details_description_save).setVisibility(View.GONE);
            findViewById(R.id.activity_details_description_cancel).setVisibility(View.GONE);

            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            editText.clearFocus();
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);

            TextSpanBold.descriptionEdit = false;

            // Equal text closes the editor without a request, and the description view keeps what
            // it showed.
            if (!comment.equals(mActivityDetails.getPostDetails().getSelectedActivityDescription())) {
                String userId = WCPreferencesManager.getInstance().get(
                        "userId", null);
                final EditPostRequest editPostRequest
                        = new EditPostRequest(
                        WCPreferencesManager.getInstance().get(
                                "token", null),
                        userId, mActivityDetails.getPostDetails().getImpliedSelectedActivityId(),
                        comment, System.currentTimeMillis());

                // On an error the editor is already closed and the old description stays on
                // screen.
                WCApiManager.getInstance().editSelectedActivityDescription(editPostRequest,
                        new ResponseListener<EditPostResponse>() {
                            @Override
                            public void onErrorResponse(final VolleyError volleyError) {
                                if (volleyError.networkResponse != null
                                        && volleyError.networkResponse.statusCode == 401
                                        || volleyError.getMessage() != null
                                        && volleyError.getMessage().contains(getString(R.string.KServerErrorNoAuthentication))) {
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
                            public void onResponse(final EditPostResponse editPostResponse) {
                                Log.i("WCApplication", new GsonBuilder()
                                        .setPrettyPrinting()
                                        .create()
                                        .toJson(editPostResponse)
                                        .toString());

                                // The new description is built from the server message, with HTML
                                // parsed here whenever "<a" is present, and the rebuilt text again
                                // ends in the edit link.
                                if (editPostResponse.isSucceeded()) {
                                    final String descriptionAction = getString(R.string.KTextEditComment);
                                    String descriptionText = "\u201c"
                                            + (editPostResponse.getMessage().contains("<a")
                                            ? Html.fromHtml(editPostResponse.getMessage().trim())
                                            : editPostResponse.getMessage().trim())
                                            + "\u201c" + " " + descriptionAction;

                                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(descriptionText);
                                    spannableStringBuilder.setSpan(new TextSpanBold(findViewById(R.id.activity_details_description_layout), "addOrEditDescription",
                                                    (editPostResponse.getMessage().toString().trim().contains("<a")
                                                    ? Html.fromHtml(editPostResponse.getMessage())
                                                    : editPostResponse.getMessage()).toString().trim()),
                                            descriptionText.indexOf(descriptionAction),
                                            descriptionText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                                    descriptionTextView.setText(spannableStringBuilder);
                                    descriptionTextView.setMovementMethod(LinkMovementMethod.getInstance());

                                    // Stores the server message, so a later save compares against
                                    // it.
                                    mActivityDetails.getPostDetails().setSelectedActivityDescription(editPostResponse.getMessage());

                                    //update the underlying activity
                                    if (!Util.isNullOrEmpty(fromActivity)) {
                                        // Any failure while patching the caller's list is caught
                                        // and printed, so the edit still shows on this screen.
                                        try {
                                            if (fromActivity.equals("userProfile")) {
                                                WCProfileActivity.mActivityListAdapter.getItem(mActivityPosition).getRegularActivity()
                                                        .setSelectedActivityDescription(editPostResponse.getMessage());
                                            } else if (fromActivity.equals("merchantProfile")) {
                                                WCMerchantProfileActivity.mActivityList.get(mActivityPosition).getRegularActivity()
                                                        .setSelectedActivityDescription(editPostResponse.getMessage());
                                            } else if (fromActivity.equals("home")) {
                                                WCHomeActivity.mActivityList.get(mActivityPosition).getRegularActivity()
                                                        .setSelectedActivityDescription(editPostResponse.getMessage());
                                            } else if (fromActivity.equals("activityDetails")) {
                                                WCActivityDescriptionActivity.mActivityList.get(mActivityPosition).getRegularActivity()
                                                        .setSelectedActivityDescription(editPostResponse.getMessage());
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } else {
                                    // An unsuccessful edit shows the generic alert; the screen
                                    // keeps the old description.
                                    showAlertDialog();
                                }
                            }
                        }, REQUEST_TAG_LIKE_ACTIVITY);
            }
        } else if (!Regex.checkIfCommentIsCorrect(comment)) {
            // Same message choice as in onButtonCommentPressed: a failing Regex check wins over
            // the empty-text prompt.
            showAlertDialog(getString(R.string.KTextCommentError));
        } else {
            showAlertDialog("Please insert a comment first!");
        }
    }

    /**
     * Leaves inline description editing without saving: shows the read-only text, clears and hides
     * the editor and its buttons, hides the keyboard and clears the shared flag.
     */
    private void onButtonCancelActivityDescription() {
        findViewById(R.id.activity_details_activity_description).setVisibility(View.VISIBLE);
        final EditText editText = (EditText) findViewById(R.id.activity_details_description_edit);
        editText.setVisibility(View.GONE);
        editText.setText("");
        findViewById(R.id.activity_details_description_save).setVisibility(View.GONE);
        findViewById(R.id.activity_details_description_cancel).setVisibility(View.GONE);

        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        editText.clearFocus();
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);

        TextSpanBold.descriptionEdit = false;
    }

    private void onButtonMakeActivityPrivatePressed() {
        // A post awaiting verification gets a three-choice dialog whose index maps to
        // cancel-verification, private only, or close; any other post is made private at once.
        if (mActivityDetails.getPostDetails().isActivitySumbittedForValidation()) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            final CharSequence[] options = {"Make it private and cancel the verification request.",
                    "Make it private and keep the verification request.",
                    "Never mind, leave the activity public."};
            builder.setTitle("You previously asked for this activity to be verified, but it hasn't been verified yet. What would you like to do?")
                    .setItems(options, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            switch (which) {
                                case 0:
                                    // Only the cancel-validation request is sent on this path; on
                                    // success it also updates the screen as private.
                                    cancelActivityValidation();
                                    break;
                                case 1:
                                    makeActivityPrivate();
                                    break;
                                case 2:
                                    dialog.cancel();
                                    break;
                            }
                        }
                    });
            builder.create().show();
        } else {
            makeActivityPrivate();
        }
    }

    /**
     * Sends the private request with token, post id, user id, time zone and time; success hides
     * the button, hides the whole row if delete is hidden too, and marks the caller's item
     * private.
     */
    private void makeActivityPrivate() {
        showProgressDialog();
        final String userId = WCPreferencesManager.getInstance().get(
                "userId", null);
        String timeZone = WCPreferencesManager.getInstance().get(
                "timezone", null);
        final MakeSelectedActivityPostPrivateRequest makeSelectedActivityPostPrivateRequest
                = new MakeSelectedActivityPostPrivateRequest(WCPreferencesManager.getInstance().get(
                "token", null),
                mActivityDetails.getPostDetails().getImpliedSelectedActivityId(),
                userId, timeZone, System.currentTimeMillis());
        WCApiManager.getInstance().makeSelectedActivityPostPrivate(makeSelectedActivityPostPrivateRequest,
                new ResponseListener<MarkSelectedActivityPostAsPrivateResponse>() {
                    @Override
                    public void onErrorResponse(final VolleyError volleyError) {
                        dismissProgressDialog();
                        if (volleyError.networkResponse != null
                                && volleyError.networkResponse.statusCode == 401
                                || volleyError.getMessage() != null
                                && volleyError.getMessage().contains(getString(R.string.KServerErrorNoAuthentication))) {
                            WCApiManager.getInstance().cancelRequestQueue();
                            showAlertDialogTokenFailed();
                        } else if (volleyError.getClass().equals(NoConnectionError.class)) {
                            WCApiManager.getInstance().cancelRequestQueue();
                            showAlertDialogNoConnection();
                        }
                    }

                    @Override
                    public void onResponse(MarkSelectedActivityPostAsPrivateResponse markSelectedActivityPostAsPrivateResponse) {
                        Log.i("WCApplication", new GsonBuilder()
                                .setPrettyPrinting()
                                .create()
                                .toJson(markSelectedActivityPostAsPrivateResponse)
                                .toString());

                        if (markSelectedActivityPostAsPrivateResponse.isSucceeded()) {
                            findViewById(R.id.activity_details_make_private).setVisibility(View.GONE);
                            // Visibility is checked after hiding make-private, so the row
                            // disappears only when neither button is left.
                            if (findViewById(R.id.activity_details_delete).getVisibility() == View.GONE) {
                                findViewById(R.id.activity_details_private_delete_layout).setVisibility(View.GONE);
                            }
                            if (!Util.isNullOrEmpty(fromActivity)) {
                                if (fromActivity.equals("userProfile")) {
                                    WCProfileActivity.mActivityListAdapter.getItem(mActivityPosition).getRegularActivity().setPrivate(true);
                                } else if (fromActivity.equals("merchantProfile")) {
                                    WCMerchantProfileActivity.mActivityList.get(mActivityPosition).getRegularActivity().setPrivate(true);
                                } else if (fromActivity.equals("home")) {
                                    WCHomeActivity.mActivityList.get(mActivityPosition).getRegularActivity().setPrivate(true);
                                } else if (fromActivity.equals("activityDetails")) {
                                    WCActivityDescriptionActivity.mActivityList.get(mActivityPosition).getRegularActivity().setPrivate(true);
                                }
                            }
                        } else if (markSelectedActivityPostAsPrivateResponse.isUserHasNoRights()) {
                            // A no-rights answer gets its own message; any other failure shows the
                            // generic alert.
                            showAlertDialog("You don't have rights for this operation!");
                        } else {
                            showAlertDialog();
                        }
                        dismissProgressDialog();
                    }
                }, REQUEST_TAG_LIKE_ACTIVITY);
    }

    /**
     * Cancels the pending verification: a null answer only dismisses the dialog, success confirms
     * and updates the screen like makeActivityPrivate, a reported cancel failure alerts, and any
     * other answer changes nothing visible.
     */
    private void cancelActivityValidation() {
        showProgressDialog();
        final String userId = WCPreferencesManager.getInstance().get(
                "userId", null);
        String timeZone = WCPreferencesManager.getInstance().get(
                "timezone", null);
        final CancelActivityValidationRequest cancelActivityValidationRequest
                = new CancelActivityValidationRequest(WCPreferencesManager.getInstance().get(
                "token", null),
                mActivityDetails.getPostDetails().getImpliedSelectedActivityId(),
                userId, timeZone, System.currentTimeMillis());
        WCApiManager.getInstance().cancelActivityValidation(cancelActivityValidationRequest,
                new ResponseListener<CancelActivityValidationResponse>() {
                    @Override
                    public void onErrorResponse(final VolleyError volleyError) {
                        dismissProgressDialog();
                        if (volleyError.networkResponse != null
                                && volleyError.networkResponse.statusCode == 401
                                || volleyError.getMessage() != null
                                && volleyError.getMessage().contains(getString(R.string.KServerErrorNoAuthentication))) {
                            WCApiManager.getInstance().cancelRequestQueue();
                            showAlertDialogTokenFailed();
                        } else if (volleyError.getClass().equals(NoConnectionError.class)) {
                            WCApiManager.getInstance().cancelRequestQueue();
                            showAlertDialogNoConnection();
                        }
                    }

                    @Override
                    public void onResponse(final CancelActivityValidationResponse cancelActivityValidationResponse) {

                        Log.i("WCApplication", new GsonBuilder()
                                .setPrettyPrinting()
                                .create()
                                .toJson(cancelActivityValidationResponse)
                                .toString());

                        if (cancelActivityValidationResponse != null) {
                            if (cancelActivityValidationResponse.getSucceeded()) {
                                showAlertDialog("Activity has been marked as private!");
                                findViewById(R.id.activity_details_make_private).setVisibility(View.GONE);
                                if (findViewById(R.id.activity_details_delete).getVisibility() == View.GONE) {
                                    findViewById(R.id.activity_details_private_delete_layout).setVisibility(View.GONE);
                                }
                                if (!Util.isNullOrEmpty(fromActivity)) {
                                    if (fromActivity.equals("userProfile")) {
                                        WCProfileActivity.mActivityListAdapter.getItem(mActivityPosition).getRegularActivity().setPrivate(true);
                                    } else if (fromActivity.equals("merchantProfile")) {
                                        WCMerchantProfileActivity.mActivityList.get(mActivityPosition).getRegularActivity().setPrivate(true);
                                    } else if (fromActivity.equals("home")) {
                                        WCHomeActivity.mActivityList.get(mActivityPosition).getRegularActivity().setPrivate(true);
                                    } else if (fromActivity.equals("activityDetails")) {
                                        WCActivityDescriptionActivity.mActivityList.get(mActivityPosition).getRegularActivity().setPrivate(true);
                                    }
                                }
                            } else if (cancelActivityValidationResponse.getHasCancelValidationFailed()) {
                                showAlertDialog("Cancel validation request failed!");
                            }
                        }
                        dismissProgressDialog();
                    }
                }, REQUEST_TAG_LIKE_ACTIVITY);
    }

    /**
     * Deletes after a confirm dialog: the delete button is disabled before the request, the
     * request reuses the private-request payload, and success removes the caller's item, resets
     * stored logging state for some posts and closes the screen.
     */
    private void onButtonDeleteActivityPressed() {
        new AlertDialog.Builder(this)
                .setMessage("Are you sure you want to delete this activity? This cannot be undone, and we will remove the post from your Activity " +
                        "Stream and the Wellcoins from your account.")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Disabled before sending so the delete cannot be fired twice while the
                        // first request is out.
                        findViewById(R.id.activity_details_delete).setEnabled(false);
                        showProgressDialog();

                        final String userId = WCPreferencesManager.getInstance().get(
                                "userId", null);
                        final String timeZone = WCPreferencesManager.getInstance().get(
                                "timezone", null);
                        final MakeSelectedActivityPostPrivateRequest makeSelectedActivityPostPrivateRequest
                                = new MakeSelectedActivityPostPrivateRequest(WCPreferencesManager.getInstance().get(
                                "token", null),
                                mActivityDetails.getPostDetails().getImpliedSelectedActivityId(),
                                userId, timeZone, System.currentTimeMillis());
                        WCApiManager.getInstance().deleteSelectedActivityPost(makeSelectedActivityPostPrivateRequest,
                                new ResponseListener<MarkSelectedActivityPostAsPrivateResponse>() {
                                    @Override
                                    public void onErrorResponse(final VolleyError volleyError) {
                                        dismissProgressDialog();
                                        if (volleyError.networkResponse != null
                                                && volleyError.networkResponse.statusCode == 401
                                                || volleyError.getMessage() != null
                                                && volleyError.getMessage().contains(getString(R.string.KServerErrorNoAuthentication))) {
                                            WCApiManager.getInstance().cancelRequestQueue();
                                            showAlertDialogTokenFailed();
                                        } else if (volleyError.getClass().equals(NoConnectionError.class)) {
                                            WCApiManager.getInstance().cancelRequestQueue();
                                            showAlertDialogNoConnection();
                                        }
                                    }

                                    @Override
                                    public void onResponse(MarkSelectedActivityPostAsPrivateResponse markSelectedActivityPostAsPrivateResponse) {
                                        Log.i("WCApplication", new GsonBuilder()
                                                .setPrettyPrinting()
                                                .create()
                                                .toJson(markSelectedActivityPostAsPrivateResponse)
                                                .toString());

                                        if (markSelectedActivityPostAsPrivateResponse != null) {
                                            if (markSelectedActivityPostAsPrivateResponse.isSucceeded()) {
                                                if (!Util.isNullOrEmpty(fromActivity)) {
                                                    if (fromActivity.equals("userProfile")) {
                                                        // Removes by object after fetching it at the stored
                                                        // position.
                                                        WCProfileActivity.mActivityListAdapter.remove(
                                                                WCProfileActivity.mActivityListAdapter.getItem(mActivityPosition));
                                                    } else if (fromActivity.equals("merchantProfile")) {
                                                        WCMerchantProfileActivity.mActivityList.remove(
                                                                WCMerchantProfileActivity.mActivityList.get(mActivityPosition));
                                                    } else if (fromActivity.equals("home")) {
                                                        WCHomeActivity.mActivityList.remove(
                                                                WCHomeActivity.mActivityList.get(mActivityPosition));
                                                    } else if (fromActivity.equals("activityDetails")) {
                                                        WCActivityDescriptionActivity.mActivityList.remove(
                                                                WCActivityDescriptionActivity.mActivityList.get(mActivityPosition));
                                                    }
                                                }
                                                // Only posts with validation option 9 or 8 touch
                                                // stored logging state, and the implied activity
                                                // name picks which keys are reset.
                                                if (mActivityDetails.getPostDetails().getValidationOption() == 9
                                                        || mActivityDetails.getPostDetails().getValidationOption() == 8) {
                                                    // reset the stored logging state of the deleted activity
                                                    if (mActivityDetails.getPostDetails().getImpliedActivityName().equals("Log Breakfast")) {
                                                        // Each named meal or weigh-in resets its logged flag
                                                        // to false and its date to 0.
                                                        WCPreferencesManager.getInstance().set("isBreakfastLogged", false);
                                                        WCPreferencesManager.getInstance().set("breakfastLoggedDate", 0l);
                                                    } else if (mActivityDetails.getPostDetails().getImpliedActivityName().equals("Log Lunch")) {
                                                        WCPreferencesManager.getInstance().set("isLunchLogged", false);
                                                        WCPreferencesManager.getInstance().set("lunchLoggedDate", 0l);
                                                    } else if (mActivityDetails.getPostDetails().getImpliedActivityName().equals("Log Dinner")) {
                                                        WCPreferencesManager.getInstance().set("isDinnerLogged", false);
                                                        WCPreferencesManager.getInstance().set("dinnerLoggedDate", 0l);
                                                    } else if (mActivityDetails.getPostDetails().getImpliedActivityName().equals("Log Snack")) {
                                                        WCPreferencesManager.getInstance().set("isSnackLogged", false);
                                                        WCPreferencesManager.getInstance().set("snackLoggedDate", 0l);
                                                    } else if (mActivityDetails.getPostDetails().getImpliedActivityName().equals("Weigh In")) {
                                                        WCPreferencesManager.getInstance().set("isWeightLogged", false);
                                                        WCPreferencesManager.getInstance().set("weightLoggedDate", 0l);
                                                    } else if (mActivityDetails.getPostDetails().getImpliedActivityName().equals("Count Steps")) {
                                                        // Steps keep a list of logged times stored as one
                                                        // string; entries for this post's time are removed
                                                        // and the remaining step amount grows by the post's
                                                        // amount.
                                                        ArrayList stepsLoggedDateArray =
                                                                Methods.convertStringToArray(
                                                                        WCPreferencesManager.getInstance().get(
                                                                                "stepsLoggedDateArray", null));
                                                        long stepsLoggedDate = TimeZonesUtil.getfromUTCTime(
                                                                WCPreferencesManager.getInstance().get(
                                                                        "stepsLoggedDate", 0l)).getTime();
                                                        // A stored date of 0 falls back to the last entry in
                                                        // the list.
                                                        if (stepsLoggedDate == 0 && stepsLoggedDateArray.size() > 0) {
                                                            stepsLoggedDate = Long.valueOf(stepsLoggedDateArray.get(stepsLoggedDateArray.size() - 1).toString());
                                                        }
                                                        long activityCompletedTime = TimeZonesUtil.getFromUserToUTCTimezone(
                                                                TimeZonesUtil.getTimeFromFormattedTimestamp(
                                                                        mActivityDetails.getPostDetails().getTimeCompleted()),
                                                                timeZone).getTime();
                                                        // Compared in whole seconds: convert truncates the
                                                        // milliseconds, so 1000400 ms and 1000900 ms both
                                                        // give 1000 s and match.
                                                        if (TimeUnit.SECONDS.convert(stepsLoggedDate, TimeUnit.MILLISECONDS)
                                                                == TimeUnit.SECONDS.convert(activityCompletedTime, TimeUnit.MILLISECONDS)) {
                                                            for (int i = 0; i < stepsLoggedDateArray.size(); i++) {
                                                                if (TimeZonesUtil.getfromUTCTime(Long.valueOf(stepsLoggedDateArray.get(i).toString())).getTime() == stepsLoggedDate) {
                                                                    // Stepping i back after a removal keeps the loop on
                                                                    // the entry that shifted into the removed slot.
                                                                    stepsLoggedDateArray.remove(i);
                                                                    i--;
                                                                }
                                                            }
                                                            WCPreferencesManager.getInstance().set(
                                                                    "stepsLoggedDateArray",
                                                                    Methods.convertArrayToString(stepsLoggedDateArray));
                                                            // The last remaining entry becomes the new stored
                                                            // date, or 0 when the list is now empty.
                                                            if (stepsLoggedDateArray.size() > 0) {
                                                                WCPreferencesManager.getInstance().set(
                                                                        "stepsLoggedDate",
                                                                        Long.valueOf(stepsLoggedDateArray.get(stepsLoggedDateArray.size() - 1).toString()).longValue());
                                                            } else {
                                                                WCPreferencesManager.getInstance().set(
                                                                        "stepsLoggedDate", 0l);
                                                            }
                                                            // A non-empty stored value is added to, so "1000"
                                                            // with an amount of 500 stores "1500"; an empty
                                                            // value is replaced by the amount alone.
                                                            if (!Util.isNullOrEmpty(
                                                                    WCPreferencesManager.getInstance().get(
                                                                            "remainingAmountSteps",
                                                                            String.valueOf(0l)))) {
                                                                WCPreferencesManager.getInstance().set(
                                                                        "remainingAmountSteps",
                                                                        String.valueOf(Long.valueOf(
                                                                                WCPreferencesManager.getInstance().get(
                                                                                        "remainingAmountSteps", String.valueOf(0l))) +
                                                                                mActivityDetails.getPostDetails().getAmount()));
                                                            } else {
                                                                WCPreferencesManager.getInstance().set(
                                                                        "remainingAmountSteps",
                                                                        String.valueOf(mActivityDetails.getPostDetails().getAmount()));
                                                            }
                                                        }
                                                    }
                                                }

                                                // The screen closes only after the caller's list and
                                                // the stored state are updated.
                                                finish();
                                            } else if (markSelectedActivityPostAsPrivateResponse.isOlderThanToday()) {
                                                // Failure reasons are checked in this order, and the
                                                // first flag that is set picks the message.
                                                showAlertDialog("Sorry, but we can't let you delete claims from previous days. " +
                                                        "You can always mark any activity as private if you prefer that it not appear in your Activity Stream.");
                                            } else if (markSelectedActivityPostAsPrivateResponse.isUserHasNoRights()) {
                                                showAlertDialog("You don't have rights for this operation!");
                                            } else if (markSelectedActivityPostAsPrivateResponse.isRewardSubmitted()) {
                                                showAlertDialog("Sorry, only activities can be deleted!");
                                            } else if (markSelectedActivityPostAsPrivateResponse.isHasRewardBeenPurchased()) {
                                                showAlertDialog("Sorry, but you have already spent the Wellcoins earned from this activity so we can't let you" +
                                                        " delete it. You can always mark any activity as private if you prefer that it not appear in your Activity Stream.");
                                            } else {
                                                showAlertDialog();
                                            }
                                        } else {
                                            showAlertDialog();
                                        }
                                        dismissProgressDialog();
                                    }
                                }, REQUEST_TAG_LIKE_ACTIVITY);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    // Does nothing; the dialog dismisses itself when either button is tapped.
                    public void onClick(DialogInterface dialog, int id) {

                    }
                })
                .create().show();

    }

    /**
     * Hands mActivityPosition back to the merchant profile or home screen's static field;
     * "userProfile" is excluded and other values match no branch.
     */
    @Override
    protected void onStop() {
        if (!Util.isNullOrEmpty(fromActivity) && !fromActivity.equals("userProfile")) {
            if (fromActivity.equals("merchantProfile")) {
                WCMerchantProfileActivity.mActivityPosition = mActivityPosition;
            } else if (fromActivity.equals("home")) {
                WCHomeActivity.mActivityPosition = mActivityPosition;
            }
        }
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // This screen finishes first; a start from a notification then opens the home screen,
        // reusing it if it is already on top.
        super.onBackPressed();
        if (fromNotification) {
            startActivity(new Intent(this, WCHomeActivity.class).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
        }
    }

    /**
     * Inner, not static, so rows can call the activity's startActivity, finish, getString and
     * findViewById.
     */
    public class UserCommentListAdapter extends ArrayAdapter<CommentResponse> {

        /**
         * Empty-adapter form, used before any comments are known.
         */
        public UserCommentListAdapter(Context context, int textViewResourceId) {
            super(context, textViewResourceId);
        }

        public UserCommentListAdapter(Context context, int resource, List<CommentResponse> items) {
            super(context, resource, items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses convertView when given; the callers here pass null, so each call inflates a
            // new row without a parent.
            View v = convertView;

            if (v == null) {
                LayoutInflater vi;
                vi = LayoutInflater.from(getContext());
                v = vi.inflate(R.layout.comment_layout, null);
            }

            final CommentResponse commentResponse = getItem(position);

            if (commentResponse != null) {
                final ImageView userPhoto = (ImageView) v.findViewById(R.id.comment_layout_user_photo);
                TextView userName = (TextView) v.findViewById(R.id.comment_layout_user_name);
                TextView commentTime = (TextView) v.findViewById(R.id.comment_layout_time);
                TextView comment = (TextView) v.findViewById(R.id.comment_layout_text);

                final String userId = WCPreferencesManager.getInstance().get(
                        "userId", null);
                final String timeZone = WCPreferencesManager.getInstance().get(
                        "timezone", null);

                if (userName != null) {
                    // The current user's own comments show "You" instead of the display name.
                    if(userId.equals(commentResponse.getUserId())) {
                        userName.setText("You");
                    } else {
                        userName.setText(commentResponse.getUserDisplayName());
                    }
                    // Tapping the name opens a partner profile with "partnerId" or a user profile
                    // with "userId"; only the user-profile path also finishes this screen.
                    userName.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (commentResponse.getIsPartner()) {
                                startActivity(new Intent(WCActivityDetailsActivity.this, WCMerchantProfileActivity.class).putExtra
                                        ("partnerId", commentResponse.getUserId()));
                            } else {
                                startActivity(new Intent(WCActivityDetailsActivity.this, WCProfileActivity.class).putExtra
                                        ("userId", commentResponse.getUserId()));
                                finish();
                            }
                        }
                    });
                }

                if (commentTime != null) {
                    // The time stamp carries milliseconds inside parentheses, cut at a plus sign
                    // when one is present, else at the closing parenthesis; "(1700000000000+0000)"
                    // and "(1700000000000)" both give 1700000000000.
                    long timestamp =
                            Long.parseLong(
                                    commentResponse.getTimeStamp().substring(
                                            commentResponse.getTimeStamp().indexOf("(") + 1,
                                            commentResponse.getTimeStamp().contains("+") ?
                                                    commentResponse.getTimeStamp().indexOf("+") :
                                                    commentResponse.getTimeStamp().indexOf(")")));
                    Date date = new Date(timestamp);
                    commentTime.setText(TimeZonesUtil.getTimeAgo(date, timeZone));
                }

                if (comment != null) {
                    // Own comments end with an edit link from the label to the end; position goes
                    // to the span and equals this row's child index, because rows are added in
                    // adapter order.
                    if(commentResponse.getUserId().equals(userId)) {
                        final String editComment = getString(R.string.KTextEditComment);

                        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(
                                (commentResponse.getCommentText().contains("<a")
                                        ? Html.fromHtml(commentResponse.getCommentText())
                                        : commentResponse.getCommentText()) + " " + editComment);
                        stringBuilder.setSpan(new TextSpanBold(v, "editComment", commentResponse.getCommentText(),
                                        commentResponse.getCommentId(), WCActivityDetailsActivity.this, position),
                                stringBuilder.toString().indexOf(editComment),
                                stringBuilder.toString().length(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // Shared static field, set on every own-comment row, naming the activity's
                        // root layout.
                        TextSpanBold.activityDetailsLayout = (LinearLayout) findViewById(R.id.activity_details_layout);

                        comment.setText(stringBuilder);
                        comment.setMovementMethod(LinkMovementMethod.getInstance());
                    } else {
                        // Other users' comments show as plain text, with HTML parsed when "<a" is
                        // present.
                        comment.setText(commentResponse.getCommentText().contains("<a")
                                ? Html.fromHtml(commentResponse.getCommentText())
                                : commentResponse.getCommentText());
                    }
                }

                if (userPhoto != null) {
                    // The old bitmap is cleared before the async load so a reused row does not
                    // show the previous photo; a failed load shows the no-photo image.
                    userPhoto.setImageBitmap(null);
                    BitmapManager.getInstance().getBitmapAsync(commentResponse.getUserPhoto(), new BitmapManager.BitmapLoadListener() {
                        @Override
                        public void onBitmapLoaded(final Bitmap bitmap) {
                            userPhoto.setImageBitmap(bitmap);
                        }

                        @Override
                        public void onBitmapLoadError(final Throwable throwable) {
                            userPhoto.setImageResource(R.drawable.no_user_photo);
                        }
                    });
                }
            }

            return v;
        }
    }
}
