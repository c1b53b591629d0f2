/*
 * Renders the rows of an activity stream and handles their like and open-details actions, sharing
 * a Context, the viewer's id and a guard flag across calls. setActivityAndUser and
 * setActivityAndUserRedeemReward turn an ActivityResult into a styled sentence (bold subject, grey
 * verb, bold object, then check-mark and lock icons drawn as image spans) and load the subject's
 * photo through one lazily built static image loader; showComment, showLikes and its two variants
 * paint the comment header and the like and comment counters. likeActivity bumps the counter at
 * once, sends the like, then keeps the server's count or restores the earlier look.
 * getActivityDetails fetches the full activity before opening the details screen and lets only one
 * such request run at a time; an authentication failure clears stored preferences and opens
 * sign-in. Names matching the constructor's viewer id read "You", while requests take the token
 * and user id from preferences.
 */
package com.ixvavel.IxvavelMobileApp.adapters;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.google.gson.GsonBuilder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.elravex.android.util.Util;
import com.ixvavel.IxvavelMobileApp.R;
import com.ixvavel.IxvavelMobileApp.WCApplication;
import com.ixvavel.IxvavelMobileApp.activities.BaseMenuActivity;
import com.ixvavel.IxvavelMobileApp.activities.WCSignInActivity;
import com.ixvavel.IxvavelMobileApp.api.WCApiManager;
import com.ixvavel.IxvavelMobileApp.api.model.request.AddLikeForSelectedActivityRequest;
import com.ixvavel.IxvavelMobileApp.api.model.request.GetSelectedActivityDetailsV206Request;
import com.ixvavel.IxvavelMobileApp.api.model.response.ActivityResult;
import com.ixvavel.IxvavelMobileApp.api.model.response.AddLikeForSelectedActivityResponse;
import com.ixvavel.IxvavelMobileApp.api.model.response.RecentActivities;
import com.ixvavel.IxvavelMobileApp.api.volley.ResponseListener;
import com.ixvavel.IxvavelMobileApp.util.WCPreferencesManager;
import com.ixvavel.IxvavelMobileApp.widget.TextSpanBold;

import java.util.ArrayList;
import java.util.List;

/**
 * Row helpers for an adapter whose items are RecentActivities. The rendering methods read only
 * from ActivityResult objects handed to them, plus the viewer id and context held here.
 */
public class ActivityStreamRecyclerView extends BaseSearchRecyclerView<RecentActivities> {
    /**
     * Distinct integer codes for the row kinds: a plain item, a reward-redemption item, a footer
     * and a header. Each value differs from the others, so a row's kind can be told apart by its
     * code alone.
     */
    public static final int TYPE_ITEM = 333;
    public static final int TYPE_ITEM_REDEEM_REWARD = 334;
    public static final int TYPE_FOOTER = 222;
    public static final int TYPE_HEADER = 111;

    /**
     * Tags passed with each API call. getActivityDetails cancels by the details tag, which drops
     * any earlier details request still in the queue before a new one is sent.
     */
    private static final long REQUEST_TAG_LIKE_ACTIVITY = 0L;
    private static final long REQUEST_TAG_ACTIVITY_DETAILS = 1L;

    /**
     * Static, so one instance serves every adapter instance. It is null until the first
     * getImageLoader call, which configures it and stores it here.
     */
    private static ImageLoader mImageLoader;
    /**
     * Static and shared by every adapter instance. showProgressDialog replaces it with a new
     * dialog each time it shows one, and dismissProgressDialog dismisses whichever dialog the
     * field holds when its delayed task runs.
     */
    private static Dialog mProgressDialog;

    List<View> headers = new ArrayList<>();
    List<View> footers = new ArrayList<>();
    /**
     * Used for resources, for building dialogs and for starting activities. The AlertDialog
     * builders need a context that can host a window.
     */
    private Context context;

    private Callback mCallback;
    private ArrayList<RecentActivities> mRecentActivities;

    private String mActivity;
    /**
     * The viewer's id as given to the constructor. Rendering compares activity user ids against it
     * to write "You" or "your", while network requests read their own user id from preferences
     * instead.
     */
    private String userId;
    /**
     * True while a details request is in flight. Both response paths reset it, so a tap made while
     * it is set does nothing.
     */
    private boolean activityDetailsStarted = false;

    /**
     * Lets the owner react to a row tap. It receives the RecentActivities item of the tapped row.
     */
    public interface Callback {
        void onItemClicked(RecentActivities recentActivityItem);
    }

    /**
     * The activity list starts empty whatever list is passed. userId and activity are stored as
     * given.
     */
    public ActivityStreamRecyclerView(ArrayList<RecentActivities> labReports, Context context, Callback mCallback, String userId, String activity) {
        this.context = context;
        this.mCallback = mCallback;
        this.mRecentActivities = new ArrayList<>();
        this.userId = userId;
        this.mActivity = activity;
    }

    /**
     * Builds the line under a row's sentence. The base is the completed time, or the recorded time
     * when the completed time is empty, and a location suffix is appended after it. For example,
     * with a base of "10:00 AM", a positive implied partner id and a partner name of "Gym" on a
     * row not added by a third party, the result is "10:00 AM at Gym".
     */
    private String activityTimeAndLocation(ActivityResult activity) {

        String dateTimeAndLocation;
        if (!Util.isNullOrEmpty(activity.getTimeCompletedFormatted())) {
            dateTimeAndLocation = activity.getTimeCompletedFormatted();
        } else {
            dateTimeAndLocation = activity.getTimeRecordedFormatted();
        }

        // Reward rows (type 2, or alias "Redeem Reward") show only the time. For any other type
        // the alias name must be non-null, because equals is called on it.
        if (activity.getType() == 2 || activity.getAliasName().equals("Redeem Reward")) {
            return dateTimeAndLocation;
        }

        // Sources are tried in order: implied partner, then involved partner, then the free-text
        // selected-activity location. Partner ids are parsed with Long.parseLong, so a non-numeric
        // id throws NumberFormatException; an id of zero or below counts as absent.
        if (!Util.isNullOrEmpty(activity.getImpliedPartnerId()) && Long.parseLong(activity.getImpliedPartnerId()) > 0) {
            // The third-party flag is a Boolean and is null-checked before it is unboxed. "by" is
            // used only for a third-party entry with a validating user name that is non-empty and
            // different from the one name excluded here; every other implied-partner case reads
            // "at".
            if (activity.isAddedByThirdPartyProvider() != null
                    && activity.isAddedByThirdPartyProvider() &&
                    !Util.isNullOrEmpty(activity.getValidatingUserName())
                    && !activity.getValidatingUserName().equals("MindBody")) {
                dateTimeAndLocation = dateTimeAndLocation.concat(" by " + activity.getImpliedPartnerName());
            } else {
                dateTimeAndLocation = dateTimeAndLocation.concat(" at " + activity.getImpliedPartnerName());
            }
        } else if (!Util.isNullOrEmpty(activity.getInvolvedPartnerId()) && Long.parseLong(activity.getInvolvedPartnerId()) > 0) {
            // Used only when no positive implied partner id exists.
            dateTimeAndLocation = dateTimeAndLocation.concat(" at " + activity.getInvolvedPartnerName());
        } else if (!Util.isNullOrEmpty(activity.getSelectedActivityLocation())) {
            // Last fallback: a typed location with no partner id behind it.
            dateTimeAndLocation = dateTimeAndLocation.concat(" at " + activity.getSelectedActivityLocation());
        }

        return dateTimeAndLocation;
    }

    /**
     * Turns the tagged people's names into a short caption. Each name keeps all its words except
     * the last, which is cut to its initial. For example, ["Ann Lee", "Bob Ray", "Cy"] gives "With
     * Ann L, Bob R & 1 other", ["Ann Lee", "Bob"] gives "With Ann L & Bob", and an empty array
     * gives null.
     */
    private String getWithText(String[] split) {

        String taggedText = "With ";
        int lengthOfTaggedString = 0;
        int arrayLength = split.length;

        for (int i = 0; i < split.length; i++) {
            // Counts the names handled. It stays zero only when the array is empty, which is the
            // case that turns the result into null.
            lengthOfTaggedString++;
            String[] splited = split[i].split(" ");

            // all words but the last one are kept whole, the last one is shortened to its initial
            String firstWord = split[i];
            // A one-word name is kept whole. For a name of two or more words, substring(0, 1)
            // takes the initial of the last word, and that word is never empty because
            // String.split drops trailing empty strings.
            if (splited.length > 1) {
                firstWord = "";
                for (int j = 0; j < splited.length - 1; j++) {

                    firstWord += splited[j] + " ";

                }

                firstWord += splited[splited.length - 1].substring(0, 1);
            }

            taggedText += firstWord;

            // With exactly two names, the first and second are joined by " & ".
            if (arrayLength == 2 && i == 0)
                taggedText += " & ";
            // With three or more names, only the first two are written and the rest are counted.
            // For example, with five names, after the second name the text gets " & 3 others" and
            // the loop stops.
            if (arrayLength > 2) {
                if (i == 0) {
                    taggedText += ", ";
                } else if (i == 1) {

                    taggedText += " & " + (split.length - 2) + (((split.length - 2) == 1) ? " other" : " others");
                    // Stops after the second name, so later names are never shortened or added.
                    break;
                }
            }
        }

        // An empty array yields null rather than the bare "With " prefix.
        if (lengthOfTaggedString <= 0)
            taggedText = null;

        return taggedText;
    }

    /**
     * Fetches the full record for selectedActivityId, then opens detailsIntent carrying it.
     * activityLayoutWrapper is set enabled again on every outcome of the request, so a caller that
     * disables it on tap gets it back.
     */
    private void getActivityDetails(final String selectedActivityId, final Intent detailsIntent, final LinearLayout activityLayoutWrapper) {
        // A call made while a request is outstanding returns at once. It does not re-enable the
        // wrapper either.
        if (activityDetailsStarted == false) {
            activityDetailsStarted = true;
            // Drops any queued details request still carrying this tag before the new one goes
            // out.
            WCApiManager.getInstance().getRequestQueue().cancelAll(REQUEST_TAG_ACTIVITY_DETAILS);

            // The stored token, user id and time zone from preferences, plus the current time in
            // milliseconds, make up the request.
            String userId = WCPreferencesManager.getInstance().get("userId", null);
            String timeZone = WCPreferencesManager.getInstance().get("timezone", null);

            GetSelectedActivityDetailsV206Request getActivityStreamPostDetailsRequest = new GetSelectedActivityDetailsV206Request(
                    WCPreferencesManager.getInstance().get("token", null),
                    userId,
                    selectedActivityId,
                    timeZone,
                    System.currentTimeMillis()
            );

            WCApiManager.getInstance().getSelectedActivityDetailsV206(
                    getActivityStreamPostDetailsRequest,
                    new ResponseListener<ActivityResult>() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            // Cleared first, so the next tap can retry whatever kind of error
                            // arrived.
                            activityDetailsStarted = false;

                            // Treats the error as an authentication failure if the response status
                            // is 401, or if the message contains the app's no-authentication error
                            // string.
                            if ((volleyError.networkResponse != null && volleyError.networkResponse.statusCode == 401)
                                    || (volleyError.getMessage() != null &&
                                    volleyError.getMessage().contains(context.getString(R.string.KServerErrorNoAuthentication)))) {
                                // The filter returns true for every request, so all pending
                                // requests in the shared queue are cancelled before the user is
                                // sent to sign-in.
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

                            activityLayoutWrapper.setEnabled(true);
                        }

                        @Override
                        public void onResponse(ActivityResult getActivityStreamPostDetailsResponse) {

                            // Logs the whole response as pretty-printed JSON under the
                            // "WCApplication" tag.
                            Log.i("WCApplication", new GsonBuilder().setPrettyPrinting().create().toJson(getActivityStreamPostDetailsResponse).toString());

                            if (getActivityStreamPostDetailsResponse != null) {

                                // A deleted activity shows a message and opens nothing.
                                if (getActivityStreamPostDetailsResponse.isDeleted()) {
                                    showAlertDialog("Sorry, the activity was deleted!");
                                } else {
                                    // The result goes in as the "activity" extra. putExtra accepts
                                    // it only because ActivityResult is Serializable or
                                    // Parcelable.
                                    detailsIntent.putExtra("activity", getActivityStreamPostDetailsResponse);

                                    // If the target activity is already on top of the task, it is
                                    // reused and receives the intent instead of being created
                                    // again.
                                    detailsIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    context.startActivity(detailsIntent);

                                }
                            } else {
                                // A null body is reported with the generic error dialog.
                                showAlertDialog();
                            }
                            // Reset after the intent is started or the dialog is shown, so another
                            // row can be opened.
                            activityDetailsStarted = false;

                            activityLayoutWrapper.setEnabled(true);
                        }
                    }, REQUEST_TAG_ACTIVITY_DETAILS);
        }
    }

    /**
     * Shows the connection-error message with an OK button that only closes the dialog. Any
     * exception while building or showing it is printed and dropped, so it never reaches the
     * network callback that called this.
     */
    protected void showAlertDialogNoConnection() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        try {
            builder.setMessage(R.string.KTextConnectionErrorMessage)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {

                        }
                    })
                    .create()
                    .show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Handles a rejected token. It clears all stored preferences, so later reads of "token" and
     * "userId" return their null defaults. It then shows a short toast and opens sign-in, and
     * marks home as the selected menu item.
     */
    protected void showAlertDialogTokenFailed() {
        WCPreferencesManager.getInstance().clear();
        Toast.makeText(context, "Invalid token", Toast.LENGTH_SHORT).show();

        Intent aboutIntent = new Intent(context, WCSignInActivity.class);
        // Finishes every activity above the sign-in screen if that screen is already in the back
        // stack.
        aboutIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(aboutIntent);
        BaseMenuActivity.mSelectedItemId = R.id.button_home;
    }

    /**
     * Likes an activity with an immediate visual update. The counter goes up by one, turns gold
     * and is disabled, and the server's answer then decides the final state. previousLikes is
     * captured before the change so that the failure paths can put the old count back.
     */
    private void likeActivity(final ActivityResult activity, final TextView likesTextView) {

        final CharSequence previousLikes = likesTextView.getText();
        // Puts back the count, colour and icon shown before the tap, and enables the button again.
        final Runnable restoreLikeLook = ActivityStreamListAdapter.restoreLikeLook(likesTextView);

        // An empty counter becomes "1" and any other value is parsed and increased by one; for
        // example, "4" becomes "5". The counter text must be empty or a whole number, or
        // Long.valueOf throws.
        likesTextView.setText(Util.isNullOrEmpty(likesTextView.getText().toString()) ? "1" : String.valueOf(Long.valueOf(likesTextView.getText().toString()) + 1));
        likesTextView.setTextColor(context.getResources().getColor(R.color.KColorYellowText));
        likesTextView.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.like_gold), null, null, null);
        likesTextView.setEnabled(false);

        // The involved selected-activity id is sent when present, and the implied one otherwise.
        String s = Util.isNullOrEmpty(activity.getInvolvedSelectedActivityId()) ? activity.getImpliedSelectedActivityId() : activity.getInvolvedSelectedActivityId();

        String userId = WCPreferencesManager.getInstance().get("userId", null);

        AddLikeForSelectedActivityRequest addLikeForSelectedActivityRequest = new AddLikeForSelectedActivityRequest(
                WCPreferencesManager.getInstance().get("token", null),
                userId,
                s,
                System.currentTimeMillis()
        );

        WCApiManager.getInstance().addLikeForSelectedActivity(addLikeForSelectedActivityRequest,
                new ResponseListener<AddLikeForSelectedActivityResponse>() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                        // On a network error the count goes back and the button is re-enabled;
                        // the gold colour stays until the row is bound again.
                        likesTextView.setText(previousLikes);
                        likesTextView.setEnabled(true);
                    }

                    @Override
                    public void onResponse(AddLikeForSelectedActivityResponse addLikeForSelectedActivityResponse) {

                        // Only a non-null response with succeeded set goes through the flag
                        // checks. Any other response restores the earlier look.
                        if (addLikeForSelectedActivityResponse != null && addLikeForSelectedActivityResponse.getSucceeded()) {

                            // Checked in order: already liked, then deleted, then ownership. In
                            // the first two cases the count goes back and the button is re-enabled.
                            if (addLikeForSelectedActivityResponse.getAlreadyGivenLike() == true) {
                                showAlertDialog("You already liked this activity!");
                                likesTextView.setText(previousLikes);
                                likesTextView.setEnabled(true);
                            } else if (addLikeForSelectedActivityResponse.getIsActivityDeleted() == true) {
                                showAlertDialog("Sorry, the activity was deleted!");
                                likesTextView.setText(previousLikes);
                                likesTextView.setEnabled(true);
                            } else if (addLikeForSelectedActivityResponse.getUserIsActivityOwner() != true) {
                                // The server's count replaces the optimistic one. For example, if
                                // the counter showed 5 after the tap and the server reports 7, the
                                // view shows 7. The model is also updated and marked liked, so
                                // later binds paint it gold.
                                likesTextView.setText(String.valueOf(addLikeForSelectedActivityResponse.getNumberOfLikes()));
                                activity.setNumberOfLikes(addLikeForSelectedActivityResponse.getNumberOfLikes());
                                activity.setAlreadyLiked(true);
                                if (activity.getType() != 2) {
                                    // A like adds one Ixvavel to the displayed earnings, except
                                    // for type 2 activities.
                                    activity.setWellcoinsEarned(activity.getWellcoinsEarned() + 1);
                                }
                                // Stays disabled, so a liked row cannot be liked a second time
                                // from this view.
                                likesTextView.setEnabled(false);
                            } else {
                                restoreLikeLook.run();
                            }
                        } else {
                            restoreLikeLook.run();
                        }
                    }
                }, REQUEST_TAG_LIKE_ACTIVITY);

    }

    /**
     * Decides whether the row is credited to a partner. The result is true only for types 1, 3, 4,
     * 5, 6 and 8 with a positive implied partner id; types 6 and 8 also need a positive involved
     * or implied user id. For example, type 6 with partner "12", involved user "" and implied user
     * "7" gives true; types 2, 7, 10 and every other type give false.
     */
    private boolean isPartner(ActivityResult activity) {
        boolean isPartner = true;
        switch (activity.getType()) {
            case 1:
                // The emptiness check short-circuits before parseLong, so only a non-empty id is
                // parsed. A non-numeric id still throws NumberFormatException.
                if (Util.isNullOrEmpty(activity.getImpliedPartnerId()) || Long.parseLong(activity.getImpliedPartnerId()) <= 0) {
                    isPartner = false;
                }
                break;
            case 2:
                isPartner = false;
                break;
            case 3:
                if (Util.isNullOrEmpty(activity.getImpliedPartnerId()) || Long.parseLong(activity.getImpliedPartnerId()) <= 0) {
                    isPartner = false;
                }
                break;
            case 4:
                if (Util.isNullOrEmpty(activity.getImpliedPartnerId()) || Long.parseLong(activity.getImpliedPartnerId()) <= 0) {
                    isPartner = false;
                }
                break;
            case 5:
                if (Util.isNullOrEmpty(activity.getImpliedPartnerId()) || Long.parseLong(activity.getImpliedPartnerId()) <= 0) {
                    isPartner = false;
                }
                break;
            case 6:
            case 8:
                // False when the partner id is missing or not positive, or when neither user id is
                // positive.
                if (Util.isNullOrEmpty(activity.getImpliedPartnerId()) || Long.parseLong(activity.getImpliedPartnerId()) <= 0
                        || ((Util.isNullOrEmpty(activity.getInvolvedUserId()) || Long.parseLong(activity.getInvolvedUserId()) <= 0) && (Util.isNullOrEmpty(activity.getImpliedUserId()) || Long.parseLong(activity.getImpliedUserId()) <= 0))) {
                    isPartner = false;
                }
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


    /**
     * Toggles the shared dialog. If a dialog exists and is showing, this call dismisses it instead
     * of showing another; otherwise a new dialog is built, shown and stored in the static field.
     */
    protected void showProgressDialog() {
        if (mProgressDialog != null && (mProgressDialog == null || mProgressDialog.isShowing())) {
            dismissProgressDialog();
        } else {
            try {
                // Uses the Progress style, no title bar and a transparent window background, so
                // only the progress layout is visible.
                mProgressDialog = new Dialog(context, R.style.Progress);
                mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                mProgressDialog.setContentView(R.layout.progress_dialog_layout);
                mProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                mProgressDialog.show();

            } catch (Throwable e) {
                Log.e("WCApplication", e.getMessage(), e);
            }
        }
    }

    /**
     * Dismisses the shared dialog 300 ms after the call, through a Handler bound to the calling
     * thread's Looper. Creating that Handler throws on a thread with no Looper, and the outer
     * catch logs that. An IllegalArgumentException from dismiss, such as one from a window already
     * detached, is printed and ignored.
     */
    protected void dismissProgressDialog() {
        if (mProgressDialog != null) {
            try {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            mProgressDialog.dismiss();
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        }
                    }
                }, 300);
            } catch (Throwable e) {
                Log.e("WCApplication", e.getMessage(), e);
            }
        }
    }

    /**
     * Shows message with an OK button whose click only closes the dialog. Unlike the no-connection
     * dialog, an exception here is not caught.
     */
    protected void showAlertDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setMessage(message)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                    }
                })
                .create()
                .show();
    }

    /**
     * Same dialog as above with a fixed generic error message.
     */
    protected void showAlertDialog() {
        new AlertDialog.Builder(context)
                .setMessage("Something went wrong. Please try again later.")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                    }
                })
                .create()
                .show();

    }

    /**
     * Builds a row's sentence. The subject is bold, the verb is grey and the object is bold,
     * followed by check-mark and lock icons, and the subject's photo is then loaded. Types 1 and 8
     * read the involved fields and pick the wording from the involved selected-activity type. All
     * other types read the implied fields and pick the wording from the activity type.
     */
    private void setActivityAndUser(TextView activityTextView, final ImageView userPhoto, ActivityResult activity) {
        String urlUserPhoto = "";
        String userName;
        String activityName;
        String action = "posted";
        String activityText;
        SpannableStringBuilder ss = new SpannableStringBuilder();


        // A photo, or a reward at either level, on a row not added by a third party counts as a
        // photo-backed row. That picks the white icons; otherwise the dark ones are used.
        boolean hasPhoto = false;
        if ((!Util.isNullOrEmpty(activity.getSelectedActivityPhoto())
                || activity.getType() == 2
                || activity.getInvolvedSelectedActivityType() == 2)
                && (activity.isAddedByThirdPartyProvider() == null || (activity.isAddedByThirdPartyProvider() != null && !activity.isAddedByThirdPartyProvider()))) {
            hasPhoto = true;
        }

        if (activity.getType() == 1
                || activity.getType() == 8) {

            // The involved partner's name is the subject when the partner id is positive, the
            // entry is not a reward, not from a third party, and has no involved user name.
            if (!Util.isNullOrEmpty(activity.getInvolvedPartnerId()) && Long.parseLong(activity.getInvolvedPartnerId()) > 0 && activity.getInvolvedSelectedActivityType() != 2
                    && (activity.isAddedByThirdPartyProvider() == null || !activity.isAddedByThirdPartyProvider()) && Util.isNullOrEmpty(activity.getInvolvedUserName())) {
                userName = activity.getInvolvedPartnerName();
            } else {

                String involvedUserName;
                // The involved and implied user ids must be non-null here, since equals is called
                // on them. An id equal to the viewer's becomes "You".
                if (activity.getInvolvedUserId().equals(userId)) {
                    involvedUserName = "You";
                } else {
                    involvedUserName = activity.getInvolvedUserName();
                }

                String impliedUserName;
                if (activity.getImpliedUserId().equals(userId)) {
                    impliedUserName = "You";
                } else {
                    impliedUserName = activity.getImpliedUserName();
                }

                if (!Util.isNullOrEmpty(activity.getInvolvedUserName()) && (activity.getType() == 1 || activity.getType() == 8)) {
                    userName = involvedUserName;
                } else {
                    userName = impliedUserName;
                }
            }

            // Forces "You" when the viewer is the involved user, the involved name is non-empty,
            // and there is no involved partner, or the entry is a reward, or it came from a third
            // party.
            if ((Util.isNullOrEmpty(activity.getInvolvedPartnerId())
                    || activity.getInvolvedSelectedActivityType() == 2
                    || (activity.isAddedByThirdPartyProvider() != null && activity.isAddedByThirdPartyProvider()))
                    && !Util.isNullOrEmpty(activity.getInvolvedUserName()) && activity.getInvolvedUserId().equals(userId)) {
                userName = "You";
            }

            // Wording by the involved sub-type: 2 purchased a reward, 6 posted on a stream, 11 a
            // brand message, 4 said, 33 an adjustment, 12 or 34 received the alias. Any other
            // sub-type reads "posted" and the alias.
            if (activity.getInvolvedSelectedActivityType() == 2) {
                action = "purchased a reward";
                activityText = userName + " " + action;
                ss.append(activityText);
                // activityText starts with userName, so the bold span runs from 0 to the name's
                // length. For example, "You purchased a reward" is bold over 0 to 3 and grey over
                // 4 to 22.
                ss.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), activityText.indexOf(userName), userName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ForegroundColorSpan fcs = new ForegroundColorSpan(context.getResources().getColor(R.color.KColorTextGreyButton));
                ss.setSpan(fcs, activityText.indexOf(action), activityText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (activity.getInvolvedSelectedActivityType() == 6) {
                // The stream owner is the initial post's user, or "your" when that user is the
                // viewer. The owner is the initial post's partner when no user name is present.
                action = action + " on ";
                String onStream;
                if (Util.isNullOrEmpty(activity.getInitialPostInvolvedUserName())) {
                    onStream =  activity.getInitialPostInvolvedPartnerName() + "'s stream" ;
                } else {
                    onStream = (activity.getInitialPostInvolvedUserId().equals(userId) ? "your" : (activity.getInitialPostInvolvedUserName() + "'s")) + " stream";
                }
                activityText = userName + " " + action + onStream;
                ss.append(activityText);
                ss.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), activityText.indexOf(userName), userName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ForegroundColorSpan fcs = new ForegroundColorSpan(context.getResources().getColor(R.color.KColorTextGreyButton));
                // The grey span ends where the stream text begins. For example, "Ann posted on
                // your stream" is 25 characters long: grey covers 4 to 14 ("posted on ") and bold
                // covers 14 to 25.
                ss.setSpan(fcs, activityText.indexOf(action), activityText.length() - onStream.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ss.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), activityText.indexOf(onStream), activityText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (activity.getInvolvedSelectedActivityType() == 11) {
                action = "posted a message";
                activityText = "Ixvavel " + action;
                ss.append(activityText);
                // Message rows always credit "Ixvavel" rather than a user, so only that word is
                // bold.
                ss.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), activityText.indexOf("Ixvavel"), "Ixvavel".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ForegroundColorSpan fcs = new ForegroundColorSpan(context.getResources().getColor(R.color.KColorTextGreyButton));
                ss.setSpan(fcs, activityText.indexOf(action), activityText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (activity.getInvolvedSelectedActivityType() == 4) {
                action = "said";
                activityText = userName + " " + action;
                ss.append(activityText);
                ss.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), activityText.indexOf(userName), userName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ForegroundColorSpan fcs = new ForegroundColorSpan(context.getResources().getColor(R.color.KColorTextGreyButton));
                ss.setSpan(fcs, activityText.indexOf(action), activityText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (activity.getInvolvedSelectedActivityType() == 33 || activity.getType() == 33) {

                // Uses a fixed object text instead of the alias. The grey and bold spans are split
                // at the object's start, as in the stream case.
                action = "received";
                activityName = "Adjustment from Ixvavel";
                activityText = userName + " " + action + " " + activityName;
                ss.append(activityText);
                ss.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), activityText.indexOf(userName), userName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ForegroundColorSpan fcs = new ForegroundColorSpan(context.getResources().getColor(R.color.KColorTextGreyButton));
                ss.setSpan(fcs, activityText.indexOf(action), activityText.length() - activityName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ss.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), activityText.indexOf(activityName), activityText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            }  else if (activity.getInvolvedSelectedActivityType() == 12 || activity.getInvolvedSelectedActivityType() == 34) {
                // "received" followed by the alias. The alias is bold from its first occurrence to
                // the end of the sentence.
                action = "received";
                activityText = userName + " " + action + " " + activity.getAliasName();
                ss.append(activityText);
                ss.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), activityText.indexOf(userName), userName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ForegroundColorSpan fcs = new ForegroundColorSpan(context.getResources().getColor(R.color.KColorTextGreyButton));
                ss.setSpan(fcs, activityText.indexOf(action), activityText.length() - activity.getAliasName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ss.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), activityText.indexOf(activity.getAliasName()), activityText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                // Default wording: subject, "posted" and the alias name.
                activityText = userName + " " + action + " " + activity.getAliasName();
                ss.append(activityText);
                ss.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), activityText.indexOf(userName), userName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ForegroundColorSpan fcs = new ForegroundColorSpan(context.getResources().getColor(R.color.KColorTextGreyButton));
                ss.setSpan(fcs, activityText.indexOf(action), activityText.length() - activity.getAliasName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ss.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), activityText.indexOf(activity.getAliasName()), activityText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            }

            // Shows the partner's photo only when a positive involved partner id comes with no
            // involved user name. Otherwise the involved user's photo is shown.
            if (!Util.isNullOrEmpty(activity.getInvolvedPartnerId()) && Long.parseLong(activity.getInvolvedPartnerId()) > 0 && Util.isNullOrEmpty(activity.getInvolvedUserName())) {
                urlUserPhoto = activity.getInvolvedPartnerPhoto();
            } else {
                urlUserPhoto = activity.getInvolvedUserPhoto();
            }
        } else {
            // isPartner runs first and short-circuits, so parseLong here sees only ids that
            // isPartner already found to be non-empty and positive. Reward rows and third-party
            // rows never take the partner name.
            if (isPartner(activity) && activity.getImpliedPartnerId() != null && Long.parseLong(activity.getImpliedPartnerId()) > 0
                    && activity.getType() != 2
                    && (activity.isAddedByThirdPartyProvider() == null || !activity.isAddedByThirdPartyProvider())) {
                userName = activity.getImpliedPartnerName();
            } else {
                if (!Util.isNullOrEmpty(activity.getInvolvedUserName()) && (activity.getType() == 1 || activity.getType() == 8)) {
                    userName = activity.getInvolvedUserName();
                } else {
                    userName = activity.getImpliedUserName();
                }
            }

            // The implied user id must be non-null. When it matches the viewer, "You" replaces any
            // name chosen above, a partner's name included.
            if (activity.getImpliedUserId().equals(userId)) {
                userName = "You";
            }

            // A type 2 row reads "won a contest" for a contest reward and "purchased a reward"
            // otherwise, with no object.
            if (activity.getType() == 2) {
                if (activity.isContestReward()) {
                    action = "won a contest";
                } else {
                    action = "purchased a reward";
                }
                activityText = userName + " " + action;
                ss.append(activityText);
                ss.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), activityText.indexOf(userName), userName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ForegroundColorSpan fcs = new ForegroundColorSpan(context.getResources().getColor(R.color.KColorTextGreyButton));
                ss.setSpan(fcs, activityText.indexOf(action), activityText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            } else
            if (activity.getType() == 6) {


                // The stream owner comes from the involved user, or from the involved partner when
                // there is no involved user name.
                action = action + " on ";
                String onStream;
                if (Util.isNullOrEmpty(activity.getInvolvedUserName())) {
                    onStream =  activity.getInvolvedPartnerName() + "'s stream" ;
                } else {
                    onStream = (activity.getInvolvedUserId().equals(userId) ? "your" : (activity.getInvolvedUserName() + "'s")) + " stream";
                }

                activityText = userName + " " + action + onStream;
                ss.append(activityText);
                ss.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), activityText.indexOf(userName), userName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ForegroundColorSpan fcs = new ForegroundColorSpan(context.getResources().getColor(R.color.KColorTextGreyButton));
                ss.setSpan(fcs, activityText.indexOf(action), activityText.length() - onStream.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ss.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), activityText.indexOf(onStream), activityText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            } else
            if (activity.getType() == 11) {
                // The brand word is the bold subject whoever posted.
                action = "posted a message";
                activityText = "Ixvavel " + action;
                ss.append(activityText);
                ss.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), activityText.indexOf("Ixvavel"), "Ixvavel".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ForegroundColorSpan fcs = new ForegroundColorSpan(context.getResources().getColor(R.color.KColorTextGreyButton));
                ss.setSpan(fcs, activityText.indexOf(action), activityText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (activity.getType() == 4) {
                // "said" with no object. The verb is grey up to the end of the sentence.
                action = "said";
                activityText = userName + " " + action;
                ss.append(activityText);
                ss.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), activityText.indexOf(userName), userName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ForegroundColorSpan fcs = new ForegroundColorSpan(context.getResources().getColor(R.color.KColorTextGreyButton));
                ss.setSpan(fcs, activityText.indexOf(action), activityText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (activity.getInvolvedSelectedActivityType() == 33 || activity.getType() == 33) {

                    action = "received";
                    activityName = "Adjustment from Ixvavel";
                    activityText = userName + " " + action + " " + activityName;
                    ss.append(activityText);
                    ss.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), activityText.indexOf(userName), userName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ForegroundColorSpan fcs = new ForegroundColorSpan(context.getResources().getColor(R.color.KColorTextGreyButton));
                    ss.setSpan(fcs, activityText.indexOf(action), activityText.length() - activityName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ss.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), activityText.indexOf(activityName), activityText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            }  else if (activity.getType() == 12 || activity.getType() == 34) {
                action = "received";
                activityText = userName + " " + action + " " + activity.getAliasName();
                ss.append(activityText);
                ss.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), activityText.indexOf(userName), userName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ForegroundColorSpan fcs = new ForegroundColorSpan(context.getResources().getColor(R.color.KColorTextGreyButton));
                ss.setSpan(fcs, activityText.indexOf(action), activityText.length() - activity.getAliasName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ss.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), activityText.indexOf(activity.getAliasName()), activityText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                // Default wording: subject, "posted" and the alias name.
                activityText = userName + " " + action + " " + activity.getAliasName();
                ss.append(activityText);
                ss.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), activityText.indexOf(userName), userName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ForegroundColorSpan fcs = new ForegroundColorSpan(context.getResources().getColor(R.color.KColorTextGreyButton));
                ss.setSpan(fcs, activityText.indexOf(action), activityText.length() - activity.getAliasName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ss.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), activityText.indexOf(activity.getAliasName()), activityText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            }

            // A partner row shows the implied partner's photo. Otherwise the implied user's photo
            // is shown when non-empty; if neither applies, the URL stays "" and that is what the
            // loader receives.
            if (isPartner(activity) && activity.getImpliedPartnerId() != null && Long.parseLong(activity.getImpliedPartnerId()) > 0) {
                urlUserPhoto = activity.getImpliedPartnerPhoto();
            } else {
                if (!Util.isNullOrEmpty(activity.getInvolvedUserPhoto()) && (activity.getType() == 1 || activity.getType() == 8)) {
                    urlUserPhoto = activity.getInvolvedUserPhoto();
                } else {
                    if (!Util.isNullOrEmpty(activity.getImpliedUserPhoto()))
                        urlUserPhoto = activity.getImpliedUserPhoto();
                }
            }

        }

        // A row counts as validated when it is validated and has a validating partner or user
        // name, or is marked validated by an employer, or has validation option 8 or 9.
        if ((activity.isActivityValidated() && (!Util.isNullOrEmpty(activity.getValidatingPartnerName()) || !Util.isNullOrEmpty(activity.getValidatingUserName()))) || (activity.getIsValidatedByEmployer() != null && activity.getIsValidatedByEmployer()) || activity.getValidationOption() == 8 || activity.getValidationOption() == 9) {

            if (activity.isPrivate()) {// validated, private

                // Placeholder characters that the two image spans draw over. With a sentence of
                // length L, the builder now holds L + 8 characters.
                ss.append(" ttt ttt");
                Drawable d;
                if (hasPhoto) {
                    d = context.getResources().getDrawable(R.drawable.check_very_small_white);
                } else
                    d = context.getResources().getDrawable(R.drawable.check_circle_very_small);

                // Keeps the icon's intrinsic size but shifts it 10 px down from its
                // baseline-aligned position.
                d.setBounds(0, 10, d.getIntrinsicWidth(), d.getIntrinsicHeight()+10);
                ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BASELINE);
                // The check covers L + 1 to L + 4, the first "ttt", leaving the space at L as a
                // gap. For example, with L = 22 the check spans 23 to 26.
                ss.setSpan(span, (activityText + "        ").length() - ("    ".length() + 3), (activityText + "        ").length() - "    ".length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);


                Drawable dPrivate ;
                if (hasPhoto) {
                    dPrivate = context.getResources().getDrawable(R.drawable.private_white);
                } else
                    dPrivate = context.getResources().getDrawable(R.drawable.private_black);

                dPrivate.setBounds(0, 10, dPrivate.getIntrinsicWidth(), dPrivate.getIntrinsicHeight()+10);
                ImageSpan spanPrivate = new ImageSpan(dPrivate, ImageSpan.ALIGN_BASELINE);
                // The lock covers the last three characters, L + 5 to L + 8, after the space at L
                // + 4. With L = 22 that is 27 to 30.
                ss.setSpan(spanPrivate, (activityText + "        ").length() - 3, (activityText + "        ").length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

            } else {// validated, not private
                // One icon needs only " ttt". The check covers L + 1 to L + 4.
                ss.append(" ttt");
                Drawable d ;
                if (hasPhoto) {
                   d = context.getResources().getDrawable(R.drawable.check_very_small_white);
                } else
                    d = context.getResources().getDrawable(R.drawable.check_circle_very_small);

                d.setBounds(0, 10, d.getIntrinsicWidth(), d.getIntrinsicHeight()+10);
                ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BASELINE);
                ss.setSpan(span, (activityText + "    ").length() - 3, (activityText + "    ").length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }

        } else {// not validated
            if (activity.isPrivate()) {// not validated, private
                // Unvalidated private rows get only the lock over the placeholder. Unvalidated
                // public rows get no icon.
                ss.append(" ttt");

                Drawable d;
                if (hasPhoto) {
                    d = context.getResources().getDrawable(R.drawable.private_white);
                } else
                    d = context.getResources().getDrawable(R.drawable.private_black);


                d.setBounds(0, 10, d.getIntrinsicWidth(), d.getIntrinsicHeight()+10);
                ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BASELINE);
                ss.setSpan(span, (activityText + "    ").length() - 3, (activityText + "    ").length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }
        }

        activityTextView.setText(ss);

        try {
            // Clearing the view when loading starts stops a reused row from showing the previous
            // photo while the new one loads. Exceptions from starting the load are printed and
            // dropped.
            getImageLoader().displayImage(urlUserPhoto, userPhoto, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                    userPhoto.setImageDrawable(null);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {


                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reward-row variant of setActivityAndUser. The verb is always "won a contest" or "purchased a
     * reward" and there is no object or check mark. A private row always gets the white lock,
     * whatever the background.
     */
    private void setActivityAndUserRedeemReward(TextView activityTextView, final ImageView userPhoto, ActivityResult activity) {
        String urlUserPhoto = "";
        String userName;
        String action ;
        String activityText;
        SpannableStringBuilder ss = new SpannableStringBuilder();

        if (activity.getType() == 1
                || activity.getType() == 8) {

            String involvedUserName;
            // Both user ids must be non-null. The involved name is preferred when non-empty, with
            // "You" replacing it for the viewer.
            if (activity.getInvolvedUserId().equals(userId)) {
                involvedUserName = "You";
            } else {
                involvedUserName = activity.getInvolvedUserName();
            }

            String impliedUserName;
            if (activity.getImpliedUserId().equals(userId)) {
                impliedUserName = "You";
            } else {
                impliedUserName = activity.getImpliedUserName();
            }

            if (!Util.isNullOrEmpty(activity.getInvolvedUserName())) {
                userName = involvedUserName;
            } else {
                userName = impliedUserName;
            }

                if (activity.isContestReward()) {
                    action = "won a contest";
                } else {
                    action = "purchased a reward";
                }
                activityText = userName + " " + action;
                ss.append(activityText);
                ss.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), activityText.indexOf(userName), userName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ForegroundColorSpan fcs = new ForegroundColorSpan(context.getResources().getColor(R.color.KColorTextGreyButton));
                ss.setSpan(fcs, activityText.indexOf(action), activityText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Same photo rule as the main method: the partner's photo only when no involved user
            // name is present.
            if (!Util.isNullOrEmpty(activity.getInvolvedPartnerId()) && Long.parseLong(activity.getInvolvedPartnerId()) > 0 && Util.isNullOrEmpty(activity.getInvolvedUserName())) {
                urlUserPhoto = activity.getInvolvedPartnerPhoto();
            } else {
                urlUserPhoto = activity.getInvolvedUserPhoto();
            }
        } else {
            // Other types always use the implied user name, replaced by "You" when the implied id
            // is the viewer's.
            userName = activity.getImpliedUserName();

            if (activity.getImpliedUserId().equals(userId)) {
                userName = "You";
            }

            if (activity.isContestReward()) {
                action = "won a contest";
            } else {
                action = "purchased a reward";
            }
            activityText = userName + " " + action;
            ss.append(activityText);
            ss.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), activityText.indexOf(userName), userName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ForegroundColorSpan fcs = new ForegroundColorSpan(context.getResources().getColor(R.color.KColorTextGreyButton));
            ss.setSpan(fcs, activityText.indexOf(action), activityText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Partner photo when isPartner holds. Otherwise the implied user photo is used if
            // non-empty, leaving "" when it is not.
            if (isPartner(activity) && activity.getImpliedPartnerId() != null && Long.parseLong(activity.getImpliedPartnerId()) > 0) {
                urlUserPhoto = activity.getImpliedPartnerPhoto();
            } else {
                if (!Util.isNullOrEmpty(activity.getImpliedUserPhoto()))
                    urlUserPhoto = activity.getImpliedUserPhoto();
            }
        }

            if (activity.isPrivate()) {

                // With L the sentence length, the lock covers L + 1 to L + 4.
                ss.append(" ttt");

                Drawable d;
                d = context.getResources().getDrawable(R.drawable.private_white);

                d.setBounds(0, 10, d.getIntrinsicWidth(), d.getIntrinsicHeight()+10);
                ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BASELINE);
                ss.setSpan(span, (activityText + "    ").length() - 3, (activityText + "    ").length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }

        activityTextView.setText(ss);

        try {
            getImageLoader().displayImage(urlUserPhoto, userPhoto, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                    userPhoto.setImageDrawable(null);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {


                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The first call initializes the library's singleton with memory and disk caching, exact
     * scaling, EXIF-aware orientation and a 100 ms delay before each load. The configuration is
     * built on the application instance rather than this adapter's context. Later calls return the
     * stored instance.
     */
    public ImageLoader getImageLoader() {
        if (mImageLoader != null)
            return mImageLoader;
        else {
            mImageLoader = ImageLoader.getInstance();

            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .considerExifParams(true)
                    .delayBeforeLoading(100)
                    .build();

            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(WCApplication.getInstance())
                    .defaultDisplayImageOptions(options)
                    .build();

            mImageLoader.init(config);

            return mImageLoader;
        }


    }

    /**
     * Fills a comment header with the commenter's name and photo. The partner's name and photo are
     * used only when the implied partner id is positive and equals the involved partner id;
     * otherwise the implied user's are used.
     */
    private void showComment(final ActivityResult activity, final ImageView commentUserPhoto, TextView commentUserName) {

        String commentUserOrPartnerPhoto;
        if (!Util.isNullOrEmpty(activity.getImpliedPartnerId()) && Long.parseLong(activity.getImpliedPartnerId()) > 0 && activity.getImpliedPartnerId().equals(activity.getInvolvedPartnerId())) {
            commentUserOrPartnerPhoto = activity.getImpliedPartnerPhoto();
        } else {
            commentUserOrPartnerPhoto = activity.getImpliedUserPhoto();
        }

        // The name keeps its trailing space, and the bold span covers it too. The viewer's own
        // comment reads "You ".
        String name = "You ";
        if (!activity.getImpliedUserId().equals(userId)) {
            name = ((!Util.isNullOrEmpty(activity.getImpliedPartnerId()) && Long.parseLong(activity.getImpliedPartnerId()) > 0 && activity.getImpliedPartnerId().equals(activity.getInvolvedPartnerId())) ? activity.getImpliedPartnerName() : activity.getImpliedUserName()) + " ";
        }

        String commentText = name + context.getResources().getString(R.string.KTextActivityComment);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(commentText);

        spannableStringBuilder.setSpan(new TextSpanBold(), 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        commentUserName.setText(spannableStringBuilder);
        // Lets any clickable span in the header receive taps.
        commentUserName.setMovementMethod(LinkMovementMethod.getInstance());


        getImageLoader().displayImage(commentUserOrPartnerPhoto, commentUserPhoto, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

                commentUserPhoto.setImageDrawable(null);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {


            }
        });
    }

    /**
     * Paints the like and comment counters. A zero count shows as blank text. Liked or commented
     * counters are yellow with gold icons; others are dark on plain rows and white on photo-backed
     * rows.
     */
    private void showLikes(ActivityResult activity, TextView likesTextView, TextView commentsTextView) {
        String numberOfLikes = "";
        String numberOfComments = "";
        int likeColor = 0;
        int commentColor = 0;
        Drawable likeDrawable = null;
        Drawable commentDrawable = null;

        if (activity.getNumberOfLikes() != 0) {
            numberOfLikes = String.valueOf(activity.getNumberOfLikes());
        }
        if (activity.getNumberOfComments() != 0) {
            numberOfComments = String.valueOf(activity.getNumberOfComments());
        }
        // The first clause covers rows with no photo and no reward at either level; the second
        // holds only when the third-party flag is non-null and true. This is the exact opposite of
        // hasPhoto in setActivityAndUser, so counters and sentence icons use the same scheme.
        if ((Util.isNullOrEmpty(activity.getSelectedActivityPhoto()) && activity.getType() != 2 && activity.getInvolvedSelectedActivityType() != 2)
                || activity.isAddedByThirdPartyProvider() != null
                && (activity.isAddedByThirdPartyProvider() == null || activity.isAddedByThirdPartyProvider())) {

            if (activity.isAlreadyLiked()) {
                likeColor = context.getResources().getColor(R.color.KColorYellowText);
                likeDrawable = context.getResources().getDrawable(R.drawable.like_gold);
            }

            if (activity.getAlreadyCommented()) {
                commentColor = context.getResources().getColor(R.color.KColorYellowText);
                commentDrawable = context.getResources().getDrawable(R.drawable.comment_gold);
            }


        }
        else {

            if (!activity.isAlreadyLiked()) {
                likeColor = context.getResources().getColor(R.color.KColorWhite);
                likeDrawable = context.getResources().getDrawable(R.drawable.like_white);
            }  else {
                likeColor = context.getResources().getColor(R.color.KColorYellowText);
                likeDrawable = context.getResources().getDrawable(R.drawable.like_gold);

            }

            if (!activity.getAlreadyCommented()) {
                commentColor = context.getResources().getColor(R.color.KColorWhite);
                commentDrawable = context.getResources().getDrawable(R.drawable.comment_white);
            } else {
                commentColor = context.getResources().getColor(R.color.KColorYellowText);
                commentDrawable = context.getResources().getDrawable(R.drawable.comment_gold);
            }


        }

        // A colour of 0 or a null drawable means the branch above set nothing, which happens on
        // plain rows the viewer has not liked or commented on. Those get black text and the dark
        // icons.
        if (likeColor == 0) {
            likeColor = context.getResources().getColor(R.color.KColorBlack);
        }
        if (likeDrawable == null) {
            likeDrawable = context.getResources().getDrawable(R.drawable.like_dark);
        }

        if (commentColor == 0) {
            commentColor = context.getResources().getColor(R.color.KColorBlack);
        }
        if (commentDrawable == null) {
            commentDrawable = context.getResources().getDrawable(R.drawable.comment_dark);
        }

        commentsTextView.setText(numberOfComments);
        likesTextView.setText(numberOfLikes);
        commentsTextView.setText(numberOfComments);
        likesTextView.setTextColor(likeColor);
        likesTextView.setCompoundDrawablesWithIntrinsicBounds(
                likeDrawable
                , null, null, null);
        commentsTextView.setTextColor(commentColor);
        commentsTextView.setCompoundDrawablesWithIntrinsicBounds(commentDrawable, null, null, null);

    }

    /**
     * Like showLikes but always with the dark scheme: yellow and gold when already liked or
     * commented, black and dark otherwise. Zero counts show as blank.
     */
    private void showLikesUpdateStatus(ActivityResult activity, TextView likesTextView, TextView commentsTextView) {
        String numberOfLikes = "";
        String numberOfComments = "";

        if (activity.getNumberOfLikes() != 0) {
            numberOfLikes = String.valueOf(activity.getNumberOfLikes());
        }
        if (activity.getNumberOfComments() != 0) {
            numberOfComments = String.valueOf(activity.getNumberOfComments());
        }

        if (activity.isAlreadyLiked()) {
            likesTextView.setTextColor(context.getResources().getColor(R.color.KColorYellowText));
            likesTextView.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.like_gold), null, null, null);
        } else {
            likesTextView.setTextColor(context.getResources().getColor(R.color.KColorBlack));
            likesTextView.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.like_dark), null, null, null);

        }
        if (activity.getAlreadyCommented()) {
            commentsTextView.setTextColor(context.getResources().getColor(R.color.KColorYellowText));
            commentsTextView.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.comment_gold), null, null, null);
        } else {
            commentsTextView.setTextColor(context.getResources().getColor(R.color.KColorBlack));
            commentsTextView.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.comment_dark), null, null, null);
        }
        commentsTextView.setText(numberOfComments);
        likesTextView.setText(numberOfLikes);

    }

    /**
     * Like showLikes but always with the white scheme: yellow and gold when already liked or
     * commented, white otherwise. Zero counts show as blank.
     */
    private void showLikesRedeemReward(ActivityResult activity, TextView likesTextView, TextView commentsTextView) {
        String numberOfLikes = "";
        String numberOfComments = "";

        if (activity.getNumberOfLikes() != 0) {
            numberOfLikes = String.valueOf(activity.getNumberOfLikes());
        }
        if (activity.getNumberOfComments() != 0) {
            numberOfComments = String.valueOf(activity.getNumberOfComments());
        }

        if (activity.isAlreadyLiked()) {
            likesTextView.setTextColor(context.getResources().getColor(R.color.KColorYellowText));
            likesTextView.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.like_gold), null, null, null);
        } else {
            likesTextView.setTextColor(context.getResources().getColor(R.color.KColorWhite));
            likesTextView.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.like_white), null, null, null);

        }
        if (activity.getAlreadyCommented()) {
            commentsTextView.setTextColor(context.getResources().getColor(R.color.KColorYellowText));
            commentsTextView.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.comment_gold), null, null, null);
        } else {
            commentsTextView.setTextColor(context.getResources().getColor(R.color.KColorWhite));
            commentsTextView.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.comment_white), null, null, null);
        }
        commentsTextView.setText(numberOfComments);
        likesTextView.setText(numberOfLikes);

    }
}
