/*
 * Fills an activity-stream list. getView takes each RecentActivities item that holds a regular
 * activity and binds it to a recycled or newly inflated row through a ViewHolder. It builds the
 * headline, comment line, counts, description, time and place, and coin total from the item's
 * ActivityResult; items without one become hidden rows. Tapping the row, its description or the
 * comment count fetches the full activity through WCApiManager before the details screen opens.
 * Tapping the like count sends a like and updates the row at once. The userId field decides where
 * "You" replaces a name and which activities can be liked.
 */
package com.ixvavel.IxvavelMobileApp.adapters;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.ixvavel.IxvavelMobileApp.activities.WCActivityDetailsActivity;
import com.ixvavel.IxvavelMobileApp.activities.WCSignInActivity;
import com.ixvavel.IxvavelMobileApp.api.WCApiManager;
import com.ixvavel.IxvavelMobileApp.api.model.request.AddLikeForSelectedActivityRequest;
import com.ixvavel.IxvavelMobileApp.api.model.request.GetSelectedActivityDetailsV206Request;
import com.ixvavel.IxvavelMobileApp.api.model.response.ActivityResult;
import com.ixvavel.IxvavelMobileApp.api.model.response.AddLikeForSelectedActivityResponse;
import com.ixvavel.IxvavelMobileApp.api.model.response.RecentActivities;
import com.ixvavel.IxvavelMobileApp.api.volley.ResponseListener;
import com.ixvavel.IxvavelMobileApp.util.WCPreferencesManager;
import com.ixvavel.IxvavelMobileApp.widget.TextSpanAvenirNext;
import com.ixvavel.IxvavelMobileApp.widget.TextSpanBold;

import java.text.DecimalFormat;
import java.util.List;

/**
 * ArrayAdapter over RecentActivities, where only the regular activity inside each item is drawn.
 * The suppression covers the deprecated Resources.getColor(int), Resources.getDrawable(int) and
 * Html.fromHtml(String) calls used throughout.
 */
@SuppressWarnings("deprecation")
public class ActivityStreamListAdapter extends ArrayAdapter<RecentActivities> {

    /**
     * Volley tags for the two request kinds this adapter sends. getActivityDetails cancels
     * anything still queued under the details tag before it sends a new one; like requests are
     * never cancelled here.
     */
    private static final long REQUEST_TAG_LIKE_ACTIVITY = 0;
    private static final long REQUEST_TAG_ACTIVITY_DETAILS = 1;

    /**
     * Id of the signed-in user. It is compared with activity user ids to show "You" and to stop a
     * user liking an activity they added. getView reloads it from the stored "userId" preference
     * whenever it is null or empty.
     */
    private String userId;

    /**
     * Used for resources, fonts, dialogs and startActivity. The dialog builders and startActivity
     * calls run directly on it.
     */
    private Context context;

    /**
     * True while a details request is in flight. Further taps are ignored until the response or
     * error handler clears it, so one tap leads to at most one details screen.
     */
    private boolean activityDetailsStarted;
    /**
     * Static, so one progress dialog is shared by every adapter instance. showProgressDialog
     * replaces it and dismissProgressDialog closes it.
     */
    private static Dialog mProgressDialog;
    /**
     * Static and built once by getImageLoader, then reused by every instance and every row.
     */
    private static ImageLoader mImageLoader;

    /**
     * Passed unchanged to the details screen as the "fromActivity" extra.
     */
    private String mActivity;

    /**
     * Caches a row's child views so that a recycled row can be rebound without repeating
     * findViewById. It is stored on the row view under the R.id.activity_holder tag key.
     */
    private class ViewHolder {
        public ImageView userPhoto;
        public TextView activityTextView;
        public TextView activityTimePlaceTextView;
        public TextView descriptionNoPhotoTextView;
        public TextView likesTextView;
        public TextView commentsTextView;
        public RelativeLayout activityDescriptionLayout;
        public LinearLayout commentLinearLayout;
        public LinearLayout activityDescriptionNoPhotoLayout;
        public LinearLayout activityViewLayout;
        public LinearLayout activityLayoutWrapper;
        public TextView textViewVerified;
        public ImageView partnerPhoto;
        public View separatorView;
        public TextView commentUserName;
        public ImageView commentUserPhoto;
        public TextView wellcoinsEarnedTextView;
        public ImageView activityPhoto;
        public TextView descriptionTextView;
    }

    /**
     * Starts with no items; items come through the ArrayAdapter add methods. A null or empty
     * userId is allowed, because getView then loads it from preferences.
     */
    public ActivityStreamListAdapter(Context pContext, int pTextViewResourceId,
                                     String userId, String activity) {
        super(pContext, pTextViewResourceId);

        this.activityDetailsStarted = false;
        this.userId = userId;
        this.context = pContext;
        mActivity = activity;
    }

    /**
     * Same as the constructor above, but starts with the given list of items.
     */
    public ActivityStreamListAdapter(Context pContext, int pResource,
                                     List<RecentActivities> listRecentActivities, String userId, String activity) {

        super(pContext, pResource, listRecentActivities);

        this.activityDetailsStarted = false;
        this.userId = userId;
        this.context = pContext;
        mActivity = activity;
    }

    /**
     * getView resets it to -1 each time it builds a new row view, and setChangedPosition lets the
     * owner set it.
     */
    private int changedPosition = -1;

    public void setChangedPosition(int pPosition) {
        changedPosition = pPosition;
    }

    /**
     * These keep the ArrayAdapter default of one view type. Any recycled row can therefore arrive
     * for any item, and getView must check for the holder tag itself instead of relying on the
     * view type.
     */
    @Override
    public int getViewTypeCount() {
        return super.getViewTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    /**
     * Binds one row. Several steps below write the same description view in turn: reward text,
     * quoted description, then tagged users. The last step collapses that view if it ended empty,
     * so the order of these steps matters when changing any of them.
     */
    @Override
    public View getView(final int position, View pConvertView,
                        ViewGroup pParent) {
        View listViewItem = pConvertView;
        RecentActivities recentActivity = getItem(position);
        // Items without a regular activity skip all binding and get a hidden row in the final else
        // branch.
        if (recentActivity.getRegularActivity() != null) {
            final ActivityResult activity = recentActivity.getRegularActivity();

            final ViewHolder holder;
            // A fresh row is inflated when there is nothing to recycle or the recycled view has no
            // holder. A view first inflated for a hidden row has no holder, so it is replaced
            // rather than reused.
            if (listViewItem == null || listViewItem.getTag(R.id.activity_holder) == null) {

                // A newly built row resets the changed position marker.
                changedPosition = -1;
                LayoutInflater vi;
                vi = LayoutInflater.from(getContext());
                // Inflated without a parent, so the root element's layout attributes are not
                // applied. The list supplies default layout params for the row.
                listViewItem = vi.inflate(R.layout.activity_layout, null);

                holder = new ViewHolder();
                holder.separatorView = listViewItem.findViewById(R.id.activity_layout_separator);
                holder.commentLinearLayout = (LinearLayout) listViewItem.findViewById(R.id.activity_layout_comment);
                holder.commentUserPhoto = (ImageView) listViewItem.findViewById(R.id.activity_layout_comment_user_photo);
                holder.commentUserName = (TextView) listViewItem.findViewById(R.id.activity_layout_comment_user_name);
                holder.userPhoto = (ImageView) listViewItem
                        .findViewById(R.id.activity_layout_profile_photo);
                holder.activityPhoto = (ImageView) listViewItem
                        .findViewById(R.id.activity_layout_activity_photo);
                holder.activityTextView = (TextView) listViewItem
                        .findViewById(R.id.activity_layout_activity);
                holder.activityTimePlaceTextView = (TextView) listViewItem
                        .findViewById(R.id.activity_layout_date_place);
                holder.likesTextView = (TextView) listViewItem.findViewById(R.id.activity_layout_likes);
                holder.commentsTextView = (TextView) listViewItem.findViewById(R.id.activity_layout_comments);
                holder.activityDescriptionLayout = (RelativeLayout) listViewItem.findViewById(R.id.activity_description_layout);
                holder.descriptionTextView = (TextView) listViewItem.findViewById(R.id.activity_layout_activity_description_if_photo);
                holder.activityDescriptionNoPhotoLayout = (LinearLayout) listViewItem.findViewById(R.id.activity_layout_activity_description_layout);
                holder.descriptionNoPhotoTextView = (TextView) listViewItem.findViewById(R.id.activity_layout_activity_description);
                holder.activityViewLayout = (LinearLayout) listViewItem.findViewById(R.id.activity_layout_verified_activity_description);
                holder.partnerPhoto = (ImageView) listViewItem.findViewById(R.id.activity_description_verified_activity_photo);
                holder.wellcoinsEarnedTextView = ((TextView) listViewItem.findViewById(R.id.activity_layout_wellcoins));
                holder.textViewVerified = (TextView)listViewItem.findViewById(R.id.activity_description_verified_activity_text);

                holder.activityLayoutWrapper = (LinearLayout) listViewItem.findViewById(R.id.activity_layout_wrapper);

                // The plain tag records the position the row was first built for. Only
                // R.id.activity_holder is read back later, and this tag is not refreshed on reuse.
                listViewItem.setTag(position);
                listViewItem.setTag(R.id.activity_holder, holder);
            } else {
                holder = (ViewHolder) listViewItem.getTag(R.id.activity_holder);
                // A recycled view may have been set GONE for an item without a regular activity,
                // so it is made visible again.
                listViewItem.setVisibility(View.VISIBLE);
            }

            // Screen density turns dp into pixels. At density 2.0 the 17 dp separator becomes 34
            // px, and the 10 dp margins used below become 20 px.
            final float scale = context.getResources().getDisplayMetrics().density;
            // The first row has nothing above it, so its separator shrinks to zero size. Every
            // other row gets a full-width separator 17 dp tall.
            if (position == 0) {
                holder.separatorView.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
            } else {
                float heightInPx = scale * 17;
                holder.separatorView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) heightInPx));
            }

            if (activity != null) {

                // Clears any photo left from the item this recycled row showed before, so it
                // cannot flash while the new item is bound.
                holder.activityPhoto.setImageDrawable(null);

                final Intent detailsIntent = new Intent(context,
                        WCActivityDetailsActivity.class);

                // Types 1 and 8 are opened by their involved activity id and every other type by
                // its implied id. The click handler makes the same choice when it sends the
                // details request.
                detailsIntent.putExtra("selectedActivityId",
                        activity.getType() != 1 && activity.getType() != 8 ? activity.getImpliedSelectedActivityId()
                                : activity.getInvolvedSelectedActivityId());

                detailsIntent.putExtra("viewedUserId",
                        activity.getSelectedActivityAddedByUserId());
                detailsIntent.putExtra("fromActivity", mActivity);
                detailsIntent.putExtra("activityPosition", position);

                final ViewHolder holder1 = holder;

                // A new listener is made on each bind, capturing this item's activity, intent and
                // holder. A recycled row therefore never acts on the item it showed earlier.
                View.OnClickListener activityListener = new View.OnClickListener() {

                    @Override
                    public void onClick(View pView) {

                        int id = pView.getId();

                        switch (id) {
                            // The row wrapper and the no-photo description open the details screen
                            // with the click location set to the activity. The wrapper is disabled
                            // first so that further taps do nothing until getActivityDetails
                            // enables it again on every path.
                            case R.id.activity_layout_wrapper:
                            case R.id.activity_layout_activity_description_layout:
                            case R.id.activity_layout_activity_description:
                                detailsIntent.putExtra("clickLocation", "clickLocationActivity");
                                holder1.activityLayoutWrapper.setEnabled(false);
                                getActivityDetails(
                                        activity.getType() != 1 && activity.getType() != 8 ? activity.getImpliedSelectedActivityId()
                                                : activity.getInvolvedSelectedActivityId(),
                                        detailsIntent, holder1.activityLayoutWrapper);
                                break;

                            case R.id.activity_layout_likes:
                                // A like is sent only when the activity is not already liked and
                                // was not added by the signed-in user. Otherwise the tap does
                                // nothing.
                                if (!activity.isAlreadyLiked() && !activity.getSelectedActivityAddedByUserId().equals(userId)) {
                                    likeActivity(activity, holder1.likesTextView);
                                }
                                break;

                            // Works like a row tap, but tells the details screen that the comment
                            // count was tapped.
                            case R.id.activity_layout_comments:
                                detailsIntent.putExtra("clickLocation", "clickLocationComment");
                                holder1.activityLayoutWrapper.setEnabled(false);
                                getActivityDetails(
                                        activity.getType() != 1 && activity.getType() != 8 ? activity.getImpliedSelectedActivityId()
                                                : activity.getInvolvedSelectedActivityId(),
                                        detailsIntent, holder1.activityLayoutWrapper);
                                break;
                        }
                    }
                };

                holder.likesTextView.setOnClickListener(activityListener);
                holder.commentsTextView.setOnClickListener(activityListener);
                holder.descriptionNoPhotoTextView.setOnClickListener(activityListener);
                holder.activityDescriptionNoPhotoLayout.setOnClickListener(activityListener);
                holder.activityLayoutWrapper.setOnClickListener(activityListener);

                // Sets the headline text, validation and private icons, and the avatar photo.
                setActivityAndUser(holder.activityTextView, holder.userPhoto, activity);

                // A missing user id is read from stored preferences. The comment line and the like
                // check below then compare against this value.
                if (Util.isNullOrEmpty(userId))
                    userId = WCPreferencesManager.getInstance().get("userId", null);

                // Types 1 and 8 carry a comment line, shown full width with a white separator.
                // Other types collapse the comment line to zero size and use a grey separator.
                if (activity.getType() == 1 || activity.getType() == 8) {

                    holder.commentLinearLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    holder.separatorView.setBackgroundColor(context.getResources().getColor(R.color.KColorWhite));
                    showComment(activity, holder.commentUserPhoto, holder.commentUserName);
                } else {
                    holder.commentLinearLayout.setLayoutParams(new RelativeLayout.LayoutParams(0, 0));
                    holder.separatorView.setBackgroundColor(context.getResources().getColor(R.color.KColorGraySeparator));
                }

                // Sets the like and comment counts, their colours and their icons.
                showLikes(activity, holder.likesTextView, holder.commentsTextView);

                //Rewards show the reward name and partner as their description
                if (activity.getType() == 2 || activity.getInvolvedSelectedActivityType() == 2) {
                    holder.descriptionTextView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    holder.descriptionTextView.setTextColor(context.getResources().getColor(R.color.KColorTextGreyButton));
                    holder.descriptionTextView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/CircularStdBold.otf"));

                    // For types 1 and 8 the partner comes from the involved fields; other types
                    // use the implied partner.
                    String partnerName;
                    if (activity.getType() == 1 || activity.getType() == 8)
                        partnerName = activity.getInvolvedPartnerName() ;
                    else
                        partnerName = activity.getImpliedPartnerName();

                    String rewardName = activity.getRewardName();

                    // With reward R and partner P the message is "R from P" with both names bold;
                    // without a partner it is just "R".
                    String rewardMessage = rewardName+(Util.isNullOrEmpty(partnerName) ? "" : " from " + partnerName);

                    SpannableStringBuilder str = new SpannableStringBuilder(rewardMessage);
                    // The reward name opens the message, so indexOf returns 0 and passing its
                    // length as the end marks exactly the name.
                    str.setSpan(new TextSpanBold(), rewardMessage.indexOf(rewardName), rewardName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    if(!Util.isNullOrEmpty(partnerName))
                        str.setSpan(new TextSpanBold(), rewardMessage.indexOf(partnerName), rewardMessage.indexOf(partnerName) + partnerName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    // Tagged names, split on the KTextYen string, are appended as " - With ..." in
                    // the regular font. rewardMessage is kept equal to the text in str so that its
                    // indexOf gives the span position of the appended part.
                    if (!Util.isNullOrEmpty(activity.getTaggedUserNames())) {
                        String[] users = activity.getTaggedUserNames().split(context.getResources().getString(R.string.KTextYen));

                        String withText = " - "+getWithText(users);

                        str.append(withText);
                        rewardMessage = rewardMessage + withText;
                        str.setSpan(new TextSpanAvenirNext(), rewardMessage.indexOf(withText), rewardMessage.indexOf(withText) + withText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    holder.descriptionTextView.setText(str);
                } else {
                    // Clears text left by a previous item. Later steps may still fill the view or
                    // collapse it.
                    holder.descriptionTextView.setText("");
                }

                // The photo layout is used when there is an activity photo or the item is a
                // reward, unless a third-party provider added the activity.
                if ((!Util.isNullOrEmpty(activity.getSelectedActivityPhoto()) || activity.getType() == 2 || activity.getInvolvedSelectedActivityType() == 2) &&
                        (activity.isAddedByThirdPartyProvider() == null || activity.isAddedByThirdPartyProvider() == null || !activity.isAddedByThirdPartyProvider())) {

                    holder.activityPhoto.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                    // The placeholder shows until the loader replaces it. Rewards load their
                    // reward photo and other activities load their activity photo.
                    holder.activityPhoto.setImageDrawable(context.getResources().getDrawable(R.drawable.image_placeholder));

                    if(activity.getType() == 2 || activity.getInvolvedSelectedActivityType() == 2)
                        getImageLoader().displayImage(activity.getRewardPhoto(), holder.activityPhoto);
                    else
                        getImageLoader().displayImage(activity.getSelectedActivityPhoto(), holder.activityPhoto);

                    // Text that sits over the photo turns white on a gradient background so that
                    // it stays readable.
                    holder.activityDescriptionLayout.setBackgroundResource(R.drawable.photo_gradient);
                    holder.activityTextView.setTextColor(context.getResources().getColor(R.color.KColorWhite));
                    holder.activityTimePlaceTextView.setTextColor(context.getResources().getColor(R.color.KColorWhite));

                    // Under a photo, the description is shown in quotes only when it is non-empty,
                    // the type is neither 34 nor 2, and no third party added the activity.
                    if (!Util.isNullOrEmpty(activity.getSelectedActivityDescription())
                            && activity.getType() != 34
                            && (activity.isAddedByThirdPartyProvider() == null || !activity.isAddedByThirdPartyProvider())
                            && activity.getType() != 2) {
                        holder.descriptionTextView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        holder.descriptionTextView.setTextColor(context.getResources().getColor(R.color.KColorBlack));
                        holder.descriptionTextView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/AvenirNext-Regular.ttf"));

                        // A trimmed description containing both "<a" and "href" is parsed as HTML
                        // so that its links become spans; any other description is shown as plain
                        // trimmed text. Either form is wrapped in the KTextRightQuoteMark string
                        // on both sides.
                        holder.descriptionTextView
                                .setText(TextUtils.concat(context.getResources().getString(R.string.KTextRightQuoteMark),
                                        (activity.getSelectedActivityDescription().trim().contains("<a") && activity.getSelectedActivityDescription().trim().contains("href") ?
                                        Html.fromHtml(activity.getSelectedActivityDescription().trim()) : activity.getSelectedActivityDescription().trim()),
                                        context.getResources()
                                                .getString(R.string.KTextRightQuoteMark)));
                        // LinkMovementMethod lets the link spans react to taps inside the text
                        // view.
                        holder.descriptionTextView.setMovementMethod(LinkMovementMethod.getInstance());
                    } else {
                        // A reward keeps the reward text set above; any other activity has its
                        // description cleared.
                        if(activity.getType() != 2 && activity.getInvolvedSelectedActivityType() != 2)
                            holder.descriptionTextView.setText("");
                    }

                    // With a photo the description sits under the image, so the separate no-photo
                    // description layout is collapsed.
                    holder.activityDescriptionNoPhotoLayout.setLayoutParams(new LinearLayout.LayoutParams(0, 0));

                } else {
                    // No photo: the text turns black with no gradient, and the image view shrinks
                    // to wrap its now empty content.
                    holder.activityDescriptionLayout.setBackgroundResource(0);
                    holder.activityTextView.setTextColor(context.getResources().getColor(R.color.KColorBlack));
                    holder.activityTimePlaceTextView.setTextColor(context.getResources().getColor(R.color.KColorBlack));
                    holder.activityPhoto.setImageDrawable(null);
                    holder.activityPhoto.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                    if (!Util.isNullOrEmpty(activity.getSelectedActivityDescription())
                            && (activity.isAddedByThirdPartyProvider() == null || !activity
                            .isAddedByThirdPartyProvider())) {
                        // The description shown without a photo gets 10 dp left and bottom
                        // margins. Its text gets the same HTML rule as the quoted version, but
                        // without quote marks.
                        int mh = (int) (10 * scale);
                        LinearLayout.LayoutParams layoutDescriptionLayoutParams = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        layoutDescriptionLayoutParams.setMargins(mh, 0, 0, mh);

                        holder.descriptionNoPhotoTextView
                                .setText(activity.getSelectedActivityDescription().trim().contains("<a") && activity.getSelectedActivityDescription().trim().contains("href") ?
                                        Html.fromHtml(activity.getSelectedActivityDescription().trim()) : activity.getSelectedActivityDescription().trim() );

                        holder.activityDescriptionNoPhotoLayout
                                .setLayoutParams(layoutDescriptionLayoutParams);
                        holder.descriptionNoPhotoTextView.setMovementMethod(LinkMovementMethod
                                .getInstance());
                    } else
                        holder.activityDescriptionNoPhotoLayout.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
                }

                // Activities added by a third party show the verified block with a 10 dp bottom
                // margin. Their activity photo goes into the small partner image instead of the
                // large photo.
                if (activity.isAddedByThirdPartyProvider() != null &&  activity.isAddedByThirdPartyProvider()) {
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            0f);
                    layoutParams.setMargins(0, 0, 0, (int) (10*scale));

                    holder.activityViewLayout.setLayoutParams(layoutParams);

                    holder.activityPhoto.setImageDrawable(null);
                    holder.activityPhoto.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                    getImageLoader().displayImage(activity.getSelectedActivityPhoto(), holder.partnerPhoto);

                    // Step counts are shown large and grouped with the default locale's separator;
                    // for example, 12345 reads "12,345 Steps" in an English locale. Any other unit
                    // shows the trimmed description at normal size.
                    if(activity.getUnitType() != null && activity.getUnitType().equals("Steps")) {
                        holder.textViewVerified.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/CircularStdBook.otf"));
                        holder.textViewVerified.setTextSize(26f);
                        DecimalFormat formatter = new DecimalFormat("#,###,###,###");
                        holder.textViewVerified.setText(formatter.format(activity.getAmount())+" "+activity.getUnitType());
                    } else {
                        holder.textViewVerified.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/AvenirNext-Regular.ttf"));
                        holder.textViewVerified.setTextSize(14f);
                        holder.textViewVerified.setText(activity.getSelectedActivityDescription().trim());
                    }
                } else {
                    // All other activities collapse the verified block to zero size.
                    holder.activityViewLayout.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
                }

                // Completed or recorded time, followed by the partner or place where one applies.
                holder.activityTimePlaceTextView.setText(activityTimeAndLocation(activity));

                //No ixvavel count for activity types 4, 6 and 11
                if (activity.getType() != 4 && activity.getType() != 6
                        && activity.getInvolvedSelectedActivityType() != 4 && activity.getInvolvedSelectedActivityType() != 6
                        && activity.getType() != 11 && activity.getInvolvedSelectedActivityType() != 11) {

                    // The shown total is coins earned plus likes, but rewards add no likes. For
                    // example, 10 coins and 3 likes show "13". The excluded types use INVISIBLE,
                    // so the view keeps its space in the layout.
                    holder.wellcoinsEarnedTextView.setVisibility(View.VISIBLE);
                    holder.wellcoinsEarnedTextView.setText(String.valueOf(activity.getWellcoinsEarned()
                            + (activity.getType() == 2 || activity.getInvolvedSelectedActivityType() == 2 ? 0 : activity.getNumberOfLikes())));
                } else
                    holder.wellcoinsEarnedTextView.setVisibility(View.INVISIBLE);

                //rewards already show their tagged users in the reward description
                if (!Util.isNullOrEmpty(activity.getTaggedUserNames() )
                        && activity.getType() != 2 && activity.getInvolvedSelectedActivityType() != 2) {

                    // The tagged-user text is appended after whatever earlier steps left in the
                    // description. Empty text gives "With Ann L.", and a description D gives "D -
                    // With Ann L.". Because the old text goes through toString, any link spans
                    // from the HTML case become plain text.
                    String[] users = activity.getTaggedUserNames().split(context.getResources().getString(R.string.KTextYen));

                    String withText = getWithText(users);

                    holder.descriptionTextView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    holder.descriptionTextView.setTextColor(context.getResources().getColor(R.color.KColorBlack));
                    holder.descriptionTextView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/AvenirNext-Regular.ttf"));
                    holder.descriptionTextView.setText( Util.isNullOrEmpty(holder.descriptionTextView.getText().toString())?
                            withText+".": holder.descriptionTextView.getText().toString()+ " - " +withText+".");
                } else {
                    // With no tagged users, the description is cleared in the same cases that left
                    // it unset above, so text from a recycled row cannot remain. Reward text is
                    // kept as before.
                    if(Util.isNullOrEmpty(activity.getSelectedActivityDescription()) || //activity has no description
                            activity.getType() == 34 ||
                            (activity.isAddedByThirdPartyProvider() != null && activity.isAddedByThirdPartyProvider()) || //third party provider activity
                            activity.getType() == 2)
                        if(activity.getType() != 2 && activity.getInvolvedSelectedActivityType() != 2)
                            holder.descriptionTextView.setText("");
                }
                // Whichever step wrote last, an empty description is collapsed to zero size so
                // that it takes no room in the row.
                if (Util.isNullOrEmpty(holder.descriptionTextView.getText().toString())) {
                    holder.descriptionTextView.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
                }

            }

        } else {
            // Hidden rows reuse any given view without checking for a holder and are set GONE. The
            // list still counts them as items.
            if (listViewItem == null)
                listViewItem = LayoutInflater.from(getContext()).inflate(R.layout.activity_layout, null);
            listViewItem.setVisibility(View.GONE);
        }

        return listViewItem;
    }

    /*
    Returns String showing "Activity completed time" and location of activity
     */
    private String activityTimeAndLocation(ActivityResult activity) {

        // Starts from the completed time text, or the recorded time text when that is empty. A
        // partner or place is then appended unless the activity is a reward.
        String activityCompletedTimeAndLocation;

        if(!Util.isNullOrEmpty(activity.getTimeCompletedFormatted()))
            activityCompletedTimeAndLocation = activity.getTimeCompletedFormatted();
        else
            activityCompletedTimeAndLocation = activity.getTimeRecordedFormatted();

        // Rewards and activities whose alias is "Redeem Reward" show the time only.
        if(activity.getType() != 2 && !activity.getAliasName().equals("Redeem Reward")){
            // A positive implied partner id appends that partner. The text is " by P" when a third
            // party added the activity and the validating user name is present and differs from
            // the one name that is excluded; otherwise it is " at P". For time T this gives "T at
            // P".
            if(!Util.isNullOrEmpty(activity.getImpliedPartnerId())
                    && Long.parseLong(activity.getImpliedPartnerId()) > 0) {
                if(activity.isAddedByThirdPartyProvider() != null
                        && activity.isAddedByThirdPartyProvider() && !Util.isNullOrEmpty(activity.getValidatingUserName()) && !activity.getValidatingUserName().equals("MindBody")){
                    activityCompletedTimeAndLocation = activityCompletedTimeAndLocation.concat(" by "+activity.getImpliedPartnerName());
                }
                else
                    activityCompletedTimeAndLocation = activityCompletedTimeAndLocation.concat(" at "+activity.getImpliedPartnerName());
            } else if(activity.getType() == 1 || activity.getType() == 8){
                // For types 1 and 8 the involved partner is appended in the same way. Without a
                // positive involved partner id nothing is appended, not even the location.
                if(!Util.isNullOrEmpty(activity.getInvolvedPartnerId())
                        && Long.parseLong(activity.getInvolvedPartnerId()) > 0) {
                    if(activity.isAddedByThirdPartyProvider() != null
                            && activity.isAddedByThirdPartyProvider() && !Util.isNullOrEmpty(activity.getValidatingUserName()) && !activity.getValidatingUserName().equals("MindBody")){
                        activityCompletedTimeAndLocation = activityCompletedTimeAndLocation.concat(" by "+activity.getInvolvedPartnerName());
                    }else
                        activityCompletedTimeAndLocation = activityCompletedTimeAndLocation.concat(" at "+activity.getInvolvedPartnerName());
                }
            }
            else if(!Util.isNullOrEmpty(activity.getInvolvedPartnerId())
                    && Long.parseLong(activity.getInvolvedPartnerId()) > 0) {
                // Other types fall back to the involved partner and then to the free-text
                // location, each appended as " at ...".
                activityCompletedTimeAndLocation = activityCompletedTimeAndLocation.concat(" at "+activity.getInvolvedPartnerName());
            } else if(!Util.isNullOrEmpty(activity.getSelectedActivityLocation())){
                activityCompletedTimeAndLocation = activityCompletedTimeAndLocation.concat(" at "+activity.getSelectedActivityLocation());
            }
        }

        return activityCompletedTimeAndLocation;
    }

    /*
    Returns "With " followed by the tagged names, last names shortened to their initial
     */
    private String getWithText(String[] users){
        // Each name keeps every word but the last, which is cut to its first letter: "Ann Lee"
        // becomes "Ann L", and a one-word name stays whole. Two names are joined with " & ". With
        // three or more names, only the first two are written and the rest are counted, so four
        // names give "With Ann L, Bob S & 2 others".
        int addedUsers = 0;
        int numberOfUsers = users.length;
        String withText = "With ";
        String addFirstLastName;
        String[] taggedUserName;
        for (int aUserIdCounter = 0; aUserIdCounter < users.length; aUserIdCounter++) {

            ++addedUsers;

            taggedUserName = users[aUserIdCounter].split(" ");
            addFirstLastName = users[aUserIdCounter];
            if (taggedUserName.length > 1) {
                addFirstLastName = "";
                for (int aNamesCounter = 0; aNamesCounter < taggedUserName.length - 1; aNamesCounter++) {
                    addFirstLastName += taggedUserName[aNamesCounter]+" ";
                }
                addFirstLastName += taggedUserName[taggedUserName.length - 1].substring(0, 1);
            }
            withText += addFirstLastName;


            // With exactly two names, the joiner goes only after the first one.
            if(numberOfUsers == 2 && aUserIdCounter == 0) {
                withText += " & ";
            }
            if(numberOfUsers > 2) {
                if (aUserIdCounter == 0)
                    withText += ", ";
                else if (aUserIdCounter == 1) {
                    // Reached at the second name when there are three or more. Three names give "
                    // & 1 other", five give " & 3 others", and the loop then stops.
                    withText += " & " + (users.length - 2) + (users.length - 2 == 1 ? " other" : " others");
                    break;
                }
            }
        }
        // addedUsers counts passes through the loop, so null comes back only for an empty array.
        if(addedUsers > 0) //if there are tagged users
            return withText;
        else
            return null;
    }

    private void getActivityDetails(String selectedActivityId,
                                    final Intent pDetailsIntent, final LinearLayout pLayout) {

        // Only one details request runs at a time. A tap while one is pending just enables the
        // layout again.
        if (!activityDetailsStarted) {
            activityDetailsStarted = true;
            // Drops any details request still queued under the same tag before a new one is sent.
            WCApiManager.getInstance().getRequestQueue()
                    .cancelAll(REQUEST_TAG_ACTIVITY_DETAILS);

            String userId = WCPreferencesManager.getInstance().get("userId", null);
            String geotime = WCPreferencesManager.getInstance().get("timezone", null);

            // The request carries the stored token, user id and time zone, plus the current time
            // in milliseconds.
            GetSelectedActivityDetailsV206Request getActivityStreamPostDetailsRequest = new GetSelectedActivityDetailsV206Request(
                    WCPreferencesManager.getInstance().get("token", null), userId, selectedActivityId, geotime, System.currentTimeMillis());
            WCApiManager
                    .getInstance()
                    .getSelectedActivityDetailsV206(
                            getActivityStreamPostDetailsRequest,
                            new ResponseListener<ActivityResult>() {
                                @Override
                                public void onErrorResponse(VolleyError pError) {
                                    // Cleared first so that the user can tap again after any
                                    // error.
                                    activityDetailsStarted = false;
                                    // An HTTP 401, or an error message containing the
                                    // KServerErrorNoAuthentication string, counts as a failed
                                    // token. Every queued request is cancelled through a filter
                                    // that accepts all requests, and the user is sent to sign-in.
                                    if ((pError.networkResponse != null && pError.networkResponse.statusCode == 401) || (pError.getMessage() != null && pError.getMessage().contains(context.getString(R.string.KServerErrorNoAuthentication)))) {
                                        WCApiManager.getInstance().getRequestQueue()
                                                .cancelAll(new RequestQueue.RequestFilter() {
                                                    @Override
                                                    public boolean apply(Request<?> request) {
                                                        return true;
                                                    }
                                                });
                                        showAlertDialogTokenFailed();
                                    } else if (pError.getClass().equals(NoConnectionError.class)) {
                                        WCApiManager.getInstance().getRequestQueue()
                                                .cancelAll(new RequestQueue.RequestFilter() {
                                                    @Override
                                                    public boolean apply(Request<?> request) {
                                                        return true;
                                                    }
                                                });
                                        showAlertDialogNoConnection();
                                    }
                                    // The layout is enabled again after every kind of error.
                                    pLayout.setEnabled(true);
                                }

                                @Override
                                public void onResponse(
                                        ActivityResult getActivityStreamPostDetailsResponse) {

                                    // Logs the whole response as pretty-printed JSON at info
                                    // level.
                                    Log.i("WCApplication",
                                            new GsonBuilder()
                                                    .setPrettyPrinting()
                                                    .create()
                                                    .toJson(getActivityStreamPostDetailsResponse)
                                                    .toString());

                                    if (getActivityStreamPostDetailsResponse != null) {
                                        // A deleted activity shows a message instead of opening
                                        // the details screen.
                                        if (getActivityStreamPostDetailsResponse.isDeleted()) {
                                            showAlertDialog("Sorry, the activity was deleted!");
                                        }else {
                                            // The fetched activity travels as the "activity"
                                            // extra, so ActivityResult is Serializable or
                                            // Parcelable. SINGLE_TOP reuses the details screen if
                                            // it is already on top.
                                            pDetailsIntent.putExtra("activity", getActivityStreamPostDetailsResponse);
                                            pDetailsIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                            context.startActivity(pDetailsIntent);
                                        }
                                    } else {
                                        // A null response shows the generic error message.
                                        showAlertDialog();
                                    }
                                    // Cleared after every response so that the next tap can send a
                                    // request.
                                    activityDetailsStarted = false;
                                    pLayout.setEnabled(true);

                                }
                            }, REQUEST_TAG_ACTIVITY_DETAILS);
        } else {
            pLayout.setEnabled(true);
        }
    }

    /**
     * Shows the connection error with an OK button that only closes the dialog. Any exception
     * while building or showing it is printed and ignored.
     */
    protected void showAlertDialogNoConnection() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        try {
            builder.setMessage(R.string.KTextConnectionErrorMessage)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    }).create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles a failed token: it calls clear on the preferences manager, shows a short toast and
     * opens sign-in with CLEAR_TOP. Finally it marks the home button as the selected menu item.
     */
    protected void showAlertDialogTokenFailed() {

        WCPreferencesManager.getInstance().clear();

        Toast.makeText(context, "Invalid token", Toast.LENGTH_SHORT).show();
        Intent aboutIntent = new Intent(context, WCSignInActivity.class);
        aboutIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(aboutIntent);

        BaseMenuActivity.mSelectedItemId = R.id.button_home;
    }

    /**
     * Takes the count, colour and icon that likesTextView shows now. The returned runnable puts
     * them back and enables the button again. Both stream adapters use it when a like is undone.
     */
    static Runnable restoreLikeLook(final TextView likesTextView) {
        final CharSequence previousLikes = likesTextView.getText();
        final ColorStateList previousLikeColor = likesTextView.getTextColors();
        // getCompoundDrawables returns left, top, right, bottom, the same order in which run
        // passes them back to setCompoundDrawables.
        final Drawable[] previousLikeDrawables = likesTextView.getCompoundDrawables();
        return new Runnable() {
            @Override
            public void run() {
                likesTextView.setText(previousLikes);
                likesTextView.setTextColor(previousLikeColor);
                likesTextView.setCompoundDrawables(previousLikeDrawables[0], previousLikeDrawables[1], previousLikeDrawables[2], previousLikeDrawables[3]);
                likesTextView.setEnabled(true);
            }
        };
    }

    private void likeActivity(final ActivityResult activity, final TextView likesTextView) {

        // Kept separately because the error, already-liked and deleted paths restore only the
        // count text, not the colour and icon.
        final CharSequence previousLikes = likesTextView.getText();
        // Puts back the count, colour and icon shown before the tap, and enables the button again.
        final Runnable restoreLikeLook = restoreLikeLook(likesTextView);

        // Optimistic update before the server answers: an empty count becomes "1" and "4" becomes
        // "5", with gold text and icon.
        likesTextView.setText(Util.isNullOrEmpty(likesTextView.getText().toString()) ?
                        "1" :
                        String.valueOf(Long.valueOf(likesTextView.getText().toString()) + 1)
        );
        likesTextView.setTextColor(context.getResources().getColor(R.color.KColorYellowText));
        likesTextView.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.like_gold), null, null, null);
        // Stays disabled until the response. It is enabled again on an error, a failed response,
        // an already-liked result, a deleted activity or the user's own activity.
        likesTextView.setEnabled(false);


        // The like targets the involved activity id when it is present, and the implied one
        // otherwise.
        String s = Util.isNullOrEmpty(activity.getInvolvedSelectedActivityId()) ? activity.getImpliedSelectedActivityId() : activity.getInvolvedSelectedActivityId();
        String userId = WCPreferencesManager.getInstance().get("userId", null);
        AddLikeForSelectedActivityRequest addLikeForSelectedActivityRequest = new AddLikeForSelectedActivityRequest(
                WCPreferencesManager.getInstance().get("token", null), userId,
                s, System.currentTimeMillis());

        WCApiManager
                .getInstance()
                .addLikeForSelectedActivity(
                        addLikeForSelectedActivityRequest,
                        new ResponseListener<AddLikeForSelectedActivityResponse>() {
                            @Override
                            public void onErrorResponse(VolleyError pError) {
                                // A network or server error puts back only the earlier count text
                                // and enables the button again.
                                likesTextView.setText(previousLikes);
                                likesTextView.setEnabled(true);

                            }

                            @Override
                            public void onResponse(
                                    AddLikeForSelectedActivityResponse addLikeForSelectedActivityResponse) {

                                if (addLikeForSelectedActivityResponse != null
                                        && addLikeForSelectedActivityResponse.getSucceeded()) {

                                    // Already liked or deleted: a message is shown and the earlier
                                    // count text is put back.
                                    if (addLikeForSelectedActivityResponse.getAlreadyGivenLike()) {
                                        showAlertDialog("You already liked this activity!");
                                        likesTextView.setText(previousLikes);
                                        likesTextView.setEnabled(true);
                                    } else if (addLikeForSelectedActivityResponse.getIsActivityDeleted()) {
                                        showAlertDialog("Sorry, the activity was deleted!");
                                        likesTextView.setText(previousLikes);
                                        likesTextView.setEnabled(true);
                                    }else if (!addLikeForSelectedActivityResponse.getUserIsActivityOwner()) {
                                        // Success on another user's activity: the server's count
                                        // replaces the optimistic one. The cached activity is
                                        // marked liked, so a later bind draws it gold and ignores
                                        // taps, and a non-reward activity gains one coin.
                                        likesTextView.setText(String
                                                .valueOf(addLikeForSelectedActivityResponse.getNumberOfLikes()));

                                        activity.setNumberOfLikes(addLikeForSelectedActivityResponse.getNumberOfLikes());
                                        activity.setAlreadyLiked(true);

                                        if (activity.getType() != 2) {
                                            activity.setWellcoinsEarned(activity.getWellcoinsEarned() + 1);
                                        }

                                        // Stays disabled because the activity is now liked.
                                        likesTextView.setEnabled(false);
                                    } else {
                                        // The user owns the activity: the full earlier look is
                                        // restored.
                                        restoreLikeLook.run();
                                    }
                                } else {
                                    // A null or unsuccessful response also restores the full
                                    // earlier look.
                                    restoreLikeLook.run();
                                }
                            }
                        }, REQUEST_TAG_LIKE_ACTIVITY);
    }

    /**
     * Types 1, 3, 4 and 5 count as a partner when the implied partner id is positive. Types 6 and
     * 8 also need a positive involved or implied user id. Types 2, 7 and 10, and any type not
     * listed, give false.
     */
    private boolean isPartner(ActivityResult activity) {
        boolean isPartner = false;

        switch (activity.getType()) {
            case 1: {
                if (!Util.isNullOrEmpty(activity.getImpliedPartnerId())
                        && Long.parseLong(activity.getImpliedPartnerId()) > 0) {
                    isPartner = true;
                }
            }
            break;
            case 2: {
                isPartner = false;
            }
            break;
            case 3: {
                if (!Util.isNullOrEmpty(activity.getImpliedPartnerId())
                        && Long.parseLong(activity.getImpliedPartnerId()) > 0) {
                    isPartner = true;
                }
            }
            break;
            case 4: {
                if (!Util.isNullOrEmpty(activity.getImpliedPartnerId())
                        && Long.parseLong(activity.getImpliedPartnerId()) > 0) {
                    isPartner = true;
                }
            }
            break;
            case 5: {
                if (!Util.isNullOrEmpty(activity.getImpliedPartnerId())
                        && Long.parseLong(activity.getImpliedPartnerId()) > 0) {
                    isPartner = true;
                }
            }
            break;
            case 6: {
                if (!Util.isNullOrEmpty(activity.getImpliedPartnerId())
                        && Long.parseLong(activity.getImpliedPartnerId()) > 0) {
                    if ((!Util.isNullOrEmpty(activity
                            .getInvolvedUserId()) && Long
                            .parseLong(activity.getInvolvedUserId()) > 0)
                            || (!Util.isNullOrEmpty(activity
                            .getImpliedUserId()) && Long
                            .parseLong(activity.getImpliedUserId()) > 0)) {
                        isPartner = true;
                    }
                }
            }
            break;
            case 7: {
                isPartner = false;
            }
            break;
            case 8: {
                if (!Util.isNullOrEmpty(activity.getImpliedPartnerId())
                        && Long.parseLong(activity.getImpliedPartnerId()) > 0) {
                    if ((!Util.isNullOrEmpty(activity
                            .getInvolvedUserId()) && Long
                            .parseLong(activity.getInvolvedUserId()) > 0)
                            || (!Util.isNullOrEmpty(activity
                            .getImpliedUserId()) && Long
                            .parseLong(activity.getImpliedUserId()) > 0)) {
                        isPartner = true;
                    }
                }
            }
            break;
            case 10: {
                isPartner = false;
            }
            break;
        }

        return isPartner;
    }

    /**
     * Toggles the shared dialog. If it is showing, it is dismissed instead of shown again;
     * otherwise a new untitled dialog with a transparent background is created and shown. Any
     * failure is logged.
     */
    protected void showProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            dismissProgressDialog();
        } else {

            try {

                mProgressDialog = new Dialog(
                        context,
                        R.style.Progress);

                mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                mProgressDialog.setContentView(R.layout.progress_dialog_layout);
                mProgressDialog.getWindow().setBackgroundDrawable(
                        new ColorDrawable(Color.TRANSPARENT));
                mProgressDialog.show();

            } catch (Throwable pThrowable) {
                Log.e("WCApplication", pThrowable.getMessage(), pThrowable);
            }
        }
    }


    protected void dismissProgressDialog() {

        if (mProgressDialog != null) {

            try {
                // Dismissal runs 300 ms later on a Handler created on the calling thread, which
                // therefore needs a Looper. An IllegalArgumentException from dismiss is printed.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            mProgressDialog.dismiss();
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        }
                    }
                }, 300);
            } catch (Throwable pThrowable) {
                Log.e("WCApplication", pThrowable.getMessage(), pThrowable);
            }
        }
    }

    /**
     * Shows the given text with an OK button that only closes the dialog. Any exception is printed
     * and ignored.
     */
    protected void showAlertDialog(String pMessage) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        try {
            builder.setMessage(pMessage)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {

                        }
                    }).create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as above, using the generic error message resource.
     */
    protected void showAlertDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        try {
            builder.setMessage(R.string.KTextGenericErrorMessage)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {

                        }
                    }).create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the headline, with the name in bold, the verb in grey and the alias in bold, as in
     * "You posted Yoga". It then adds check and private icons and loads the avatar. Types 1 and 8
     * read the involved fields and branch on the involved activity type; other types read the
     * implied fields and branch on their own type.
     */
    private void setActivityAndUser(TextView pActivityTextView,
                                    final ImageView pUserPhoto, ActivityResult activity) {
        // Default verb; most branches below replace it.
        String word = "posted";
        String lWord;
        String userName, urlUserPhoto = "";
        SpannableStringBuilder str = new SpannableStringBuilder();

        boolean hasPhoto = false;
        // Uses the same photo test as getView, so the icons are white over a photo and dark
        // otherwise.
        if(((!Util.isNullOrEmpty(activity.getSelectedActivityPhoto())) || activity.getType() == 2 || activity.getInvolvedSelectedActivityType() == 2)
            && (activity.isAddedByThirdPartyProvider() == null || (activity.isAddedByThirdPartyProvider() != null && !activity.isAddedByThirdPartyProvider())))
            hasPhoto = true;

        //types 1 and 8 are shown from the involved user or partner, the others from the implied one
        if(activity.getType() == 1 || activity.getType() == 8){
            //partner name only if there is no involved user name
            if(!Util.isNullOrEmpty(activity.getInvolvedPartnerId())
                    && Long.parseLong(activity.getInvolvedPartnerId()) > 0
                    && activity.getInvolvedSelectedActivityType() != 2
                    && (activity.isAddedByThirdPartyProvider() == null || !activity.isAddedByThirdPartyProvider())
                    && Util.isNullOrEmpty(activity.getInvolvedUserName())) {
                // The involved partner name is used only when its id is positive, the involved
                // activity is not a reward, no third party added it and there is no involved user
                // name.
                userName = activity.getInvolvedPartnerName();
            } else{
                String involvedUserName;
                // Either user turns into "You" when their id equals userId.
                if (activity.getInvolvedUserId().equals(userId))
                    involvedUserName = "You";
                else
                    involvedUserName = activity.getInvolvedUserName();

                String impliedUserName;
                if (activity.getImpliedUserId().equals(userId))
                    impliedUserName = "You";
                else
                    impliedUserName = activity.getImpliedUserName();

                // The involved user name wins when present; otherwise the implied user is shown.
                if(!Util.isNullOrEmpty(activity.getInvolvedUserName())
                        && (activity.getType() == 1 || activity.getType() == 8)) {
                    userName = involvedUserName;
                } else {
                    userName = impliedUserName;
                }
            }

            // With no involved partner, or for a reward or a third-party activity, an involved
            // user matching userId is shown as "You".
            if((Util.isNullOrEmpty(activity.getInvolvedPartnerId()) || activity.getInvolvedSelectedActivityType() == 2
                    || (activity.isAddedByThirdPartyProvider() != null && activity.isAddedByThirdPartyProvider()))
                    && !Util.isNullOrEmpty(activity.getInvolvedUserName())
                    && activity.getInvolvedUserId().equals(userId))
                userName = "You";

            if (activity.getInvolvedSelectedActivityType() == 2) {//reward
                word = "purchased a reward";
                lWord = userName + " " + word;

                str.append(lWord);
                // userName starts lWord, so the bold span runs from 0 to its length. The grey span
                // covers the verb up to the end.
                str.setSpan(new StyleSpan(android.graphics.Typeface.BOLD),
                        lWord.indexOf(userName), userName.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ForegroundColorSpan fcs = new ForegroundColorSpan(context.getResources().getColor(R.color.KColorTextGreyButton));
                str.setSpan(fcs, lWord.indexOf(word), lWord.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            } else if (activity.getInvolvedSelectedActivityType() == 6) {
                word = word + " on ";

                // The stream owner comes from the initial post. With no user name it is the
                // partner's stream; for the signed-in user it is "your stream"; otherwise it is
                // "Name's stream". For example, "Ann posted on your stream" has "posted on " in
                // grey and "your stream" in bold.
                String onStream = Util.isNullOrEmpty(activity.getInitialPostInvolvedUserName()) ?
                        (activity.getInitialPostInvolvedPartnerName() + "'s stream") :
                                (activity.getInitialPostInvolvedUserId().equals(userId) ? "your" :
                                        activity.getInitialPostInvolvedUserName() + "'s")
                                + " stream";

                lWord = userName + " " + word + onStream;

                str.append(lWord);
                str.setSpan(new StyleSpan(android.graphics.Typeface.BOLD),
                        lWord.indexOf(userName), userName.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ForegroundColorSpan fcs = new ForegroundColorSpan(context.getResources().getColor(R.color.KColorTextGreyButton));
                // The grey span ends where onStream begins, and onStream is bold to the end.
                str.setSpan(fcs, lWord.indexOf(word), lWord.length()-onStream.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                str.setSpan(new StyleSpan(android.graphics.Typeface.BOLD),
                        lWord.indexOf(onStream), lWord.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (activity.getInvolvedSelectedActivityType() == 11) {
                // This headline is always "Ixvavel posted a message", whoever the user is.
                word = "posted a message";
                lWord = "Ixvavel " + word;

                str.append(lWord);
                str.setSpan(new StyleSpan(android.graphics.Typeface.BOLD),
                        lWord.indexOf("Ixvavel"), "Ixvavel".length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ForegroundColorSpan fcs = new ForegroundColorSpan(context.getResources().getColor(R.color.KColorTextGreyButton));
                str.setSpan(fcs, lWord.indexOf(word), lWord.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (activity.getInvolvedSelectedActivityType() == 4) {
                word = "said";
                lWord = userName + " " + word;

                str.append(lWord);
                str.setSpan(new StyleSpan(android.graphics.Typeface.BOLD),
                        lWord.indexOf(userName), userName.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ForegroundColorSpan fcs = new ForegroundColorSpan(context.getResources().getColor(R.color.KColorTextGreyButton));
                str.setSpan(fcs, lWord.indexOf(word), lWord.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }else if(activity.getInvolvedSelectedActivityType() == 33 || activity.getType() == 33){//adjustments
                // For example, "Ann received Adjustment from Ixvavel", with "received" in grey
                // and the adjustment text in bold.
                word = "received";
                String activityPlural = "Adjustment from Ixvavel";

                lWord = userName + " " + word + " " + activityPlural;

                str.append(lWord);
                str.setSpan(new StyleSpan(android.graphics.Typeface.BOLD),
                        lWord.indexOf(userName), userName.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ForegroundColorSpan fcs = new ForegroundColorSpan(context.getResources().getColor(R.color.KColorTextGreyButton));
                str.setSpan(fcs, lWord.indexOf(word), lWord.length()-activityPlural.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                str.setSpan(new StyleSpan(android.graphics.Typeface.BOLD),
                        lWord.indexOf(activityPlural), lWord.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {

                // Types 12 and 34 read "received"; others keep "posted".
                if (activity.getInvolvedSelectedActivityType() == 12 || activity.getInvolvedSelectedActivityType() == 34)
                    word = "received";
                // lWord is the name, the verb and the alias, for example "You received X". The
                // grey span stops where the alias starts.
                lWord = userName + " " + word + " " + activity.getAliasName();

                str.append(lWord);
                str.setSpan(new StyleSpan(android.graphics.Typeface.BOLD),
                        lWord.indexOf(userName), userName.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ForegroundColorSpan fcs = new ForegroundColorSpan(context.getResources().getColor(R.color.KColorTextGreyButton));
                str.setSpan(fcs, lWord.indexOf(word), lWord.length()-activity.getAliasName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                str.setSpan(new StyleSpan(android.graphics.Typeface.BOLD),
                        lWord.indexOf(activity.getAliasName()), lWord.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // The avatar is the involved partner's photo when its id is positive and there is no
            // involved user name; otherwise it is the involved user's photo.
            urlUserPhoto = !Util.isNullOrEmpty(activity.getInvolvedPartnerId()) && Long
                    .parseLong(activity.getInvolvedPartnerId()) > 0
                    && Util.isNullOrEmpty(activity.getInvolvedUserName()) ?
                        activity.getInvolvedPartnerPhoto() :
                        activity.getInvolvedUserPhoto();

        } else {
            // The implied partner name is used when isPartner holds, the partner id is positive,
            // the activity is not a reward and no third party added it. Otherwise a user name is
            // used.
            if(isPartner(activity)
                    && activity.getImpliedPartnerId() != null
                    && Long.parseLong(activity.getImpliedPartnerId()) > 0
                    && activity.getType() != 2
                    && (activity.isAddedByThirdPartyProvider() == null || !activity.isAddedByThirdPartyProvider())) {
                userName = activity.getImpliedPartnerName();
            } else if(!Util.isNullOrEmpty(activity.getInvolvedUserName())
                    && (activity.getType() == 1 || activity.getType() == 8)) {
                userName = activity.getInvolvedUserName();
            } else {
                userName = activity.getImpliedUserName();
            }

            // An implied user id equal to userId replaces any name chosen above with "You".
            if(activity.getImpliedUserId().equals(userId)){
                userName = "You";
            }

            if (activity.getType() == 2) {//reward
                // Contest rewards read "won a contest", and other rewards read "purchased a
                // reward".
                if(activity.isContestReward())
                    word = "won a contest";
                else
                    word = "purchased a reward";
                lWord = userName + " " + word;

                str.append(lWord);
                str.setSpan(new StyleSpan(android.graphics.Typeface.BOLD),
                        lWord.indexOf(userName), userName.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ForegroundColorSpan fcs = new ForegroundColorSpan(context.getResources().getColor(R.color.KColorTextGreyButton));
                str.setSpan(fcs, lWord.indexOf(word), lWord.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            } else if (activity.getType() == 6) {
                word = word + " on ";

                // Same stream phrase as in the branch above, built from the involved user or
                // partner.
                String onStream = Util.isNullOrEmpty(activity.getInvolvedUserName()) ?
                                    (activity.getInvolvedPartnerName() + "'s stream") :
                                    (activity.getInvolvedUserId().equals(userId) ? "your" :
                                            activity.getInvolvedUserName() + "'s")
                            + " stream";

                lWord = userName + " " + word + onStream;

                str.append(lWord);
                str.setSpan(new StyleSpan(android.graphics.Typeface.BOLD),
                        lWord.indexOf(userName), userName.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ForegroundColorSpan fcs = new ForegroundColorSpan(context.getResources().getColor(R.color.KColorTextGreyButton));
                str.setSpan(fcs, lWord.indexOf(word), lWord.length()-onStream.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                str.setSpan(new StyleSpan(android.graphics.Typeface.BOLD),
                        lWord.indexOf(onStream), lWord.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (activity.getType() == 11) {
                word = "posted a message";
                lWord = "Ixvavel " + word;

                str.append(lWord);
                str.setSpan(new StyleSpan(android.graphics.Typeface.BOLD),
                        lWord.indexOf("Ixvavel"), "Ixvavel".length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ForegroundColorSpan fcs = new ForegroundColorSpan(context.getResources().getColor(R.color.KColorTextGreyButton));
                str.setSpan(fcs, lWord.indexOf(word), lWord.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (activity.getType() == 4) {
                word = "said";
                lWord = userName + " " + word;

                str.append(lWord);
                str.setSpan(new StyleSpan(android.graphics.Typeface.BOLD),
                        lWord.indexOf(userName), userName.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ForegroundColorSpan fcs = new ForegroundColorSpan(context.getResources().getColor(R.color.KColorTextGreyButton));
                str.setSpan(fcs, lWord.indexOf(word), lWord.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if(activity.getInvolvedSelectedActivityType() == 33 || activity.getType() == 33){//adjustments
               word = "received";
                String activityPlural = "Adjustment from Ixvavel";

                lWord = userName + " " + word + " " + activityPlural;

                str.append(lWord);
                str.setSpan(new StyleSpan(android.graphics.Typeface.BOLD),
                        lWord.indexOf(userName), userName.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ForegroundColorSpan fcs = new ForegroundColorSpan(context.getResources().getColor(R.color.KColorTextGreyButton));
                str.setSpan(fcs, lWord.indexOf(word), lWord.length()-activityPlural.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                str.setSpan(new StyleSpan(android.graphics.Typeface.BOLD),
                        lWord.indexOf(activityPlural), lWord.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {

                if (activity.getType() == 12 || activity.getType() == 34)
                    word = "received";
                lWord = userName + " " + word + " " + activity.getAliasName();

                str.append(lWord);
                str.setSpan(new StyleSpan(android.graphics.Typeface.BOLD),
                        lWord.indexOf(userName), userName.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ForegroundColorSpan fcs = new ForegroundColorSpan(context.getResources().getColor(R.color.KColorTextGreyButton));
                // The grey span ends before the alias, and a null alias counts as zero length
                // here.
                str.setSpan(fcs, lWord.indexOf(word),
                        lWord.length()-(activity.getAliasName() != null ? activity.getAliasName().length() : 0),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                str.setSpan(new StyleSpan(android.graphics.Typeface.BOLD),
                        lWord.indexOf(activity.getAliasName()), lWord.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // The avatar is chosen in order: the implied partner's photo for a partner, the
            // involved user's photo for types 1 and 8, the implied user's photo, and otherwise an
            // empty string.
            urlUserPhoto = isPartner(activity)
                    && (activity.getImpliedPartnerId() != null && Long
                    .parseLong(activity.getImpliedPartnerId()) > 0) ?
                        activity.getImpliedPartnerPhoto() :
                        (!Util.isNullOrEmpty(activity.getInvolvedUserPhoto()) &&
                                (activity.getType() == 1 || activity.getType() == 8)) ?
                        activity.getInvolvedUserPhoto() :
                        !Util.isNullOrEmpty(activity.getImpliedUserPhoto()) ?
                                activity.getImpliedUserPhoto() : "";
        }

        /* validated activities get a check mark icon, private activities a private icon */
        if ((activity.isActivityValidated() && (!Util.isNullOrEmpty(activity.getValidatingPartnerName()) ||
                !Util.isNullOrEmpty(activity.getValidatingUserName())))
                || (activity.getIsValidatedByEmployer() != null && activity.getIsValidatedByEmployer())
        || activity.getValidationOption() == 8 || activity.getValidationOption() == 9) {
            // Reached when the activity is validated with a partner or user name, validated by an
            // employer, or has validation option 8 or 9. Each icon replaces a three-letter "ttt"
            // placeholder added after lWord. With lWord of length L, " ttt ttt" fills L to L+8, so
            // the check covers L+1 to L+4 and the private icon covers L+5 to L+8.
            if(activity.isPrivate()) {
                str.append(" ttt ttt");
                Drawable d;
                if(hasPhoto)
                    d = context.getResources().getDrawable(R.drawable.check_very_small_white);
                else
                    d = context.getResources().getDrawable(R.drawable.check_circle_very_small);

                // The bounds shift each icon 10 px down from the baseline.
                d.setBounds(0, 10, d.getIntrinsicWidth(), d.getIntrinsicHeight()+10);
                ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BASELINE);
                str.setSpan(span, (lWord+"        ").length()- (" ttt".length() + 3), (lWord+"        ").length()-" ttt".length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                Drawable dPrivate;
                if(hasPhoto)
                    dPrivate = context.getResources().getDrawable(R.drawable.private_white);
                else
                    dPrivate = context.getResources().getDrawable(R.drawable.private_black);

                dPrivate.setBounds(0, 10, dPrivate.getIntrinsicWidth(), dPrivate.getIntrinsicHeight()+10);
                ImageSpan spanPrivate = new ImageSpan(dPrivate, ImageSpan.ALIGN_BASELINE);
                str.setSpan(spanPrivate, (lWord+"        ").length() -3, (lWord+"        ").length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            } else {
                // " ttt" fills L to L+4, and the check icon covers L+1 to L+4.
                str.append(" ttt");
                Drawable d;
                if(hasPhoto)
                    d = context.getResources().getDrawable(R.drawable.check_very_small_white);
                else
                    d = context.getResources().getDrawable(R.drawable.check_circle_very_small);

                d.setBounds(0, 10, d.getIntrinsicWidth(), d.getIntrinsicHeight()+10);
                ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BASELINE);
                str.setSpan(span, (lWord+"    ").length() - 3, (lWord+"    ").length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }
        } else {
            // Not validated: only a private activity gets an icon, placed the same way as the
            // single check.
            if(activity.isPrivate()) {
                str.append(" ttt");
                Drawable d;
                if(hasPhoto)
                    d = context.getResources().getDrawable(R.drawable.private_white);
                else
                    d = context.getResources().getDrawable(R.drawable.private_black);

                d.setBounds(0, 10, d.getIntrinsicWidth(), d.getIntrinsicHeight() + 10);
                ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BASELINE);
                str.setSpan(span, (lWord + "    ").length() - 3, (lWord + "    ").length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }
        }

        pActivityTextView.setText(str);
        try {
            // An empty URL is passed to the loader as well. Because the listener clears the view
            // when loading starts, a recycled row does not keep showing the previous avatar.
            getImageLoader().displayImage(urlUserPhoto,
                    pUserPhoto, new ImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String pImageUri, View pView) {
                            pUserPhoto.setImageDrawable(null);

                        }

                        @Override
                        public void onLoadingFailed(String pImageUri, View pView,
                                                    FailReason pFailReason) {
                        }

                        @Override
                        public void onLoadingComplete(String pImageUri, View pView,
                                                      Bitmap pLoadedImage) {

                        }

                        @Override
                        public void onLoadingCancelled(String pImageUri, View pView) {
                        }
                    });
        } catch (Exception pException) {
            pException.printStackTrace();
        }

    }

    /**
     * On first use, configures the library's singleton with memory and disk caching, exact
     * scaling, EXIF orientation and a 100 ms delay before loading, using the application instance
     * as context. Later calls return the stored loader.
     */
    public ImageLoader getImageLoader() {

        ImageLoader lImageLoader;

        if (mImageLoader != null) {
            lImageLoader = mImageLoader;
        } else {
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

            lImageLoader = mImageLoader;
        }

        return lImageLoader;
    }

    /**
     * Fills the comment line for types 1 and 8 with "You " or a name, followed by the
     * KTextActivityComment string. The name and its trailing space are bold. The implied partner's
     * name and photo are used when its positive id equals the involved partner id; otherwise the
     * implied user's are used.
     */
    private void showComment(final ActivityResult activity, final ImageView commentUserPhoto, final TextView commentUserName){
        String userPhoto, commentUserAndAction;
        if (!Util.isNullOrEmpty(activity.getImpliedPartnerId())
                && Long.parseLong(activity.getImpliedPartnerId()) > 0 && activity.getImpliedPartnerId().equals(activity.getInvolvedPartnerId())) {
            userPhoto = activity.getImpliedPartnerPhoto();
        } else {
            userPhoto = activity.getImpliedUserPhoto();
        }

        String messageUserName = "You ";
        if(!activity.getImpliedUserId().equals(userId)) {
            messageUserName = ((!Util.isNullOrEmpty(activity.getImpliedPartnerId())
                    && Long.parseLong(activity.getImpliedPartnerId()) > 0
                    && activity.getImpliedPartnerId().equals(activity.getInvolvedPartnerId())) ?
                    activity.getImpliedPartnerName() :
                    activity.getImpliedUserName()) + " ";
        }

        commentUserAndAction = messageUserName+context.getResources().getString(R.string.KTextActivityComment);

        SpannableStringBuilder str = new SpannableStringBuilder(commentUserAndAction);
        str.setSpan(new TextSpanBold(), 0, messageUserName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        commentUserName.setText(str);
        commentUserName.setMovementMethod(LinkMovementMethod
                .getInstance());
        getImageLoader().displayImage(userPhoto,
                commentUserPhoto, new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String pImageUri, View pView) {
                        // Clears the old photo as soon as loading starts, so a recycled row does
                        // not show the previous user.
                        commentUserPhoto.setImageDrawable(null);

                    }

                    @Override
                    public void onLoadingFailed(String pImageUri, View pView,
                                                FailReason pFailReason) {
                    }

                    @Override
                    public void onLoadingComplete(String pImageUri, View pView,
                                                  Bitmap pLoadedImage) {

                    }

                    @Override
                    public void onLoadingCancelled(String pImageUri, View pView) {
                    }
                });
    }

    private void showLikes(ActivityResult activity, TextView likesTextView, TextView commentsTextView){
        String numberOfLikes = "";
        String numberOfComments = "";
        int likeColor = 0;
        Drawable likeDrawable = null;
        int commentColor = 0;
        Drawable commentDrawable = null;

        // Zero counts show as empty text, so only the icon appears.
        if(activity.getNumberOfLikes() != 0)
            numberOfLikes = String.valueOf(activity.getNumberOfLikes());

        if(activity.getNumberOfComments() != 0)
            numberOfComments = String.valueOf(activity.getNumberOfComments());

        //activities without a photo and third party activities get dark icons, activities shown on a photo white ones
        if ((Util.isNullOrEmpty(activity
                .getSelectedActivityPhoto()) && activity.getType() != 2 && activity.getInvolvedSelectedActivityType() != 2)
                || (activity.isAddedByThirdPartyProvider() != null && (activity.isAddedByThirdPartyProvider() == null || activity.isAddedByThirdPartyProvider()))) {
            // Rows without a photo (other than rewards), and activities added by a third party,
            // get dark icons. Rows over a photo get white icons. The liked and commented states
            // are gold in either style.
            if(!activity.isAlreadyLiked()) {
                likeColor = context.getResources().getColor(R.color.KColorBlack);
                likeDrawable = context.getResources().getDrawable(R.drawable.like_dark);
            } else {
                likeColor = context.getResources().getColor(R.color.KColorYellowText);
                likeDrawable = context.getResources().getDrawable(R.drawable.like_gold);
            }

            if(!activity.getAlreadyCommented()) {
                commentColor = context.getResources().getColor(R.color.KColorBlack);
                commentDrawable = context.getResources().getDrawable(R.drawable.comment_dark);
            } else {

                commentColor = context.getResources().getColor(R.color.KColorYellowText);
                commentDrawable = context.getResources().getDrawable(R.drawable.comment_gold);
            }
        } else {
            if(!activity.isAlreadyLiked()) {
                likeColor = context.getResources().getColor(R.color.KColorWhite);
                likeDrawable = context.getResources().getDrawable(R.drawable.like_white);
            } else {
                likeColor = context.getResources().getColor(R.color.KColorYellowText);
                likeDrawable = context.getResources().getDrawable(R.drawable.like_gold);
            }

            if(!activity.getAlreadyCommented()) {
                commentColor = context.getResources().getColor(R.color.KColorWhite);

                commentDrawable = context.getResources().getDrawable(R.drawable.comment_white);
            } else {

                commentColor = context.getResources().getColor(R.color.KColorYellowText);
                commentDrawable = context.getResources().getDrawable(R.drawable.comment_gold);
            }
        }
        if(likeColor == 0)
            likeColor = context.getResources().getColor(R.color.KColorBlack);
        if(likeDrawable == null)
            likeDrawable = context.getResources().getDrawable(R.drawable.like_dark);
        if(commentColor == 0)
            commentColor = context.getResources().getColor(R.color.KColorBlack);
        if(commentDrawable == null)
            commentDrawable = context.getResources().getDrawable(R.drawable.comment_dark);

        commentsTextView.setText(numberOfComments);
        likesTextView.setText(numberOfLikes);
        commentsTextView.setText(numberOfComments);

        likesTextView.setTextColor(likeColor);
        likesTextView.setCompoundDrawablesWithIntrinsicBounds(likeDrawable, null, null, null);
        commentsTextView.setTextColor(commentColor);
        commentsTextView.setCompoundDrawablesWithIntrinsicBounds(commentDrawable, null, null, null);
    }
}
