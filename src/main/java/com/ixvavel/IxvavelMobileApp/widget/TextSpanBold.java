/*
 * A clickable text span that draws its text in a bold font with no underline, and on click either
 * opens a screen picked by its type string and id, or switches an activity description or a
 * comment row into inline edit mode. The static flags descriptionEdit and commentEdit are shared
 * by every instance, as are commentEditPositionCurrent and activityDetailsLayout, so opening one
 * editor first closes whichever editor is already open. Saving an edited comment sends it through
 * WCApiManager. On success the comment text is rebuilt with a new span of this class on the edit
 * label. The constructors differ in which fields they fill: the navigation types use context and
 * id, while the edit actions use view and comment.
 */
package com.ixvavel.IxvavelMobileApp.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.GsonBuilder;
import com.elravex.android.util.Util;
import com.ixvavel.IxvavelMobileApp.R;
import com.ixvavel.IxvavelMobileApp.WCApplication;
import com.ixvavel.IxvavelMobileApp.activities.WCActivityDescriptionActivity;
import com.ixvavel.IxvavelMobileApp.activities.WCContestDetailsActivity;
import com.ixvavel.IxvavelMobileApp.activities.WCFindFriendsActivity;
import com.ixvavel.IxvavelMobileApp.activities.WCInviteFriendsActivity;
import com.ixvavel.IxvavelMobileApp.activities.WCMerchantProfileActivity;
import com.ixvavel.IxvavelMobileApp.activities.WCProfileActivity;
import com.ixvavel.IxvavelMobileApp.activities.WCRewardDetailsActivity;
import com.ixvavel.IxvavelMobileApp.activities.WCUserListActivity;
import com.ixvavel.IxvavelMobileApp.api.WCApiManager;
import com.ixvavel.IxvavelMobileApp.api.model.request.EditCommentTextRequest;
import com.ixvavel.IxvavelMobileApp.api.model.response.EditPostResponse;
import com.ixvavel.IxvavelMobileApp.api.volley.ResponseListener;
import com.ixvavel.IxvavelMobileApp.util.Regex;
import com.ixvavel.IxvavelMobileApp.util.WCPreferencesManager;

public class TextSpanBold extends ClickableSpan {

    /**
     * Picks what onClick does by comparison with the constants below; when it is null a click does
     * nothing.
     */
    private String type;
    public static final String TYPE_USER = "typeUser";
    public static final String TYPE_PARTNER = "typePartner";
    public static final String TYPE_ACTIVITY = "typeActivity";
    public static final String TYPE_FIND_FRIENDS = "typeFindFriends";
    public static final String TYPE_FIND_FRIENDS_INVITE = "typeFindFriendsInvite";
    public static final String ADD_EDIT_DESCRIPTION_ACTION = "addOrEditDescription";
    public static final String EDIT_COMMENT_ACTION = "editComment";
    public static final String SEE_WHO_LIKED_ACTIVITY = "seeWhoLikedActivity";
    public static final String REDEEM_REWARD_ACTIVITY = "redeemRewardActivity";
    /**
     * True while the description editor is open. Being static, it is shared across all spans, and
     * the edit branches read it to close the other editor first.
     */
    public static boolean descriptionEdit = false;
    /**
     * True while one comment row is in edit mode; commentEditPositionCurrent holds that row's
     * child index in the comments list.
     */
    public static boolean commentEdit = false;
    public static int commentEditPositionCurrent;
    /**
     * Root layout searched for the description and comment views when closing an editor opened by
     * another span. It is dereferenced whenever commentEdit is true, so it must be set before such
     * a click.
     */
    public static LinearLayout activityDetailsLayout;
    public boolean shouldHilightWord = false;
    /**
     * Last paint handed to updateDrawState, kept so changeSpanBgColor can redraw with it; it is
     * null until the span has been drawn once.
     */
    private TextPaint textpaint;
    private String id;
    private String comment;
    private Context context;
    private boolean isContestReward;
    /**
     * Tag passed along with the edit-comment request.
     */
    private static final long REQUEST_TAG_LIKE_ACTIVITY = 0;
    private String commentId;
    private View view;
    /**
     * Row index of this span's comment, with -1 when no index was given; it is copied into
     * commentEditPositionCurrent when this span opens its editor.
     */
    private int commentEditPosition = -1;
    /**
     * Zero selects the default black resource; any other value goes straight to setColor, so it
     * must be an ARGB color int rather than a resource id.
     */
    private int colorResource = 0;

    /**
     * Navigation span with no context; onClick for a navigation type calls context.startActivity,
     * so these types need a constructor that takes a context.
     */
    public TextSpanBold(String type, String id) {
        this.type = type;
        this.id = id;
    }

    /**
     * Styling-only span: no type is set, so clicks are ignored.
     */
    public TextSpanBold() {
        colorResource = 0;
    }

    /**
     * Styling-only span drawn in the given color int.
     */
    public TextSpanBold(int colorResource) {
        this.colorResource = colorResource;
    }
    /**
     * Span for types that open a screen for the given id.
     */
    public TextSpanBold(String type, String id, Context context) {
        this.type = type;
        this.id = id;
        this.context = context;
    }

    /**
     * For REDEEM_REWARD_ACTIVITY, isContestReward picks between the contest details screen and the
     * reward details screen.
     */
    public TextSpanBold(String type, String id, boolean isContestReward, Context context) {
        this.type = type;
        this.id = id;
        this.isContestReward = isContestReward;
        this.context = context;
    }

    /**
     * Description edit span; comment holds the description as HTML, which is converted when the
     * editor is filled.
     */
    public TextSpanBold(View v, String type, String comment) {
        this.view = v;
        this.type = type;
        this.comment = comment;
    }

    /**
     * Comment edit span; commentId is sent with the save request, and commentEditPosition is this
     * row's index in the comments list.
     */
    public TextSpanBold(View v, String type, String comment, String commentId, Context context, int commentEditPosition) {
        this.view = v;
        this.type = type;
        this.comment = comment;
        this.commentId = commentId;
        this.context = context;
        this.commentEditPosition = commentEditPosition;
    }

    /**
     * Span for types that need no id, such as the find-friends screens.
     */
    public TextSpanBold(String type, Context context) {
        this.type = type;
        this.context = context;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        this.textpaint = ds;
        // With colorResource 0 the text is drawn in the black color resource; any other value is
        // used as given.
        if (colorResource == 0) {
            ds.setColor(WCApplication.getInstance().getResources().getColor(R.color.KColorBlack));
        } else {
            ds.setColor(colorResource);
        }
        ds.setUnderlineText(false);
        // The font is loaded from assets on every draw-state update.
        ds.setTypeface(Typeface.createFromAsset(WCApplication.getInstance().getAssets(), "fonts/CircularStdBold.otf"));
        // Keeps the span background transparent.
        ds.bgColor = WCApplication.getInstance().getResources().getColor(R.color.KColorTransparent);

    }

    /**
     * Reapplies the stored paint and invalidates the widget so it redraws. It needs
     * updateDrawState to have run first, because a null textpaint fails inside updateDrawState.
     */
    public void changeSpanBgColor(View widget) {
        shouldHilightWord = true;
        updateDrawState(textpaint);
        widget.invalidate();
    }

    @Override
    public void onClick(View widget) {
        // Spans built without a type, through the styling constructors, do nothing on click.
        if (type != null) {
            if (type.equals(ADD_EDIT_DESCRIPTION_ACTION)) {
                // A second tap while the description editor is already open is ignored.
                if (!descriptionEdit) {
                    // Closes the open comment row first: it shows its text again, hides the edit
                    // views, clears the field and resets the flag, so only one editor is open at a
                    // time.
                    if (commentEdit) {
                        LinearLayout comments = (LinearLayout) activityDetailsLayout.findViewById(R.id.activity_details_comments_list);
                        final View child = comments.getChildAt(commentEditPositionCurrent);
                        child.findViewById(R.id.comment_layout_text).setVisibility(View.VISIBLE);
                        child.findViewById(R.id.comment_edit_layout).setVisibility(View.GONE);
                        child.findViewById(R.id.comment_edit_layout_buttons).setVisibility(View.GONE);
                        EditText editText = (EditText) child.findViewById(R.id.comment_layout_edit);
                        editText.setText("");
                        editText.clearFocus();
                        commentEdit = false;
                    }
                    // Hides the description text and opens the editor filled with the HTML
                    // converted to styled text.
                    view.findViewById(R.id.activity_details_activity_description).setVisibility(View.GONE);
                    EditText editText = (EditText) view.findViewById(R.id.activity_details_description_edit);
                    editText.setVisibility(View.VISIBLE);
                    editText.requestFocus();
                    editText.setText(Html.fromHtml(comment));
                    // Placing the selection at the converted length puts the cursor at the end of
                    // the text.
                    editText.setSelection(Html.fromHtml(comment).length());
                    // Asks for the soft keyboard on the focused field; SHOW_IMPLICIT marks the
                    // request as not made directly by the user.
                    InputMethodManager imm = (InputMethodManager) WCApplication.getInstance().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                    view.findViewById(R.id.activity_details_description_save).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.activity_details_description_cancel).setVisibility(View.VISIBLE);

                    descriptionEdit = true;
                }
            } else if (type.equals(EDIT_COMMENT_ACTION)) {
                // Closes the description editor if it is open. When activityDetailsLayout is null
                // the views are left alone, but the flag is still cleared further down.
                if (descriptionEdit) {
                    if (activityDetailsLayout != null) {
                        activityDetailsLayout.findViewById(R.id.activity_details_activity_description)
                                .setVisibility(View.VISIBLE);
                        EditText editText = (EditText) activityDetailsLayout.findViewById(R.id.activity_details_description_edit);
                        editText.setVisibility(View.GONE);
                        editText.setText("");
                        activityDetailsLayout.findViewById(R.id.activity_details_description_save).setVisibility(View.GONE);
                        activityDetailsLayout.findViewById(R.id.activity_details_description_cancel).setVisibility(View.GONE);
                        editText.clearFocus();
                        descriptionEdit = false;
                    }
                }
                // Closes the comment row recorded earlier, which may be this same row, before this
                // one opens.
                if (commentEdit) {
                    LinearLayout comments = (LinearLayout) activityDetailsLayout.findViewById(R.id.activity_details_comments_list);
                    final View child = comments.getChildAt(commentEditPositionCurrent);
                    (child).findViewById(R.id.comment_layout_text).setVisibility(View.VISIBLE);
                    (child).findViewById(R.id.comment_edit_layout).setVisibility(View.GONE);
                    (child).findViewById(R.id.comment_edit_layout_buttons).setVisibility(View.GONE);
                    EditText editText = (EditText) child.findViewById(R.id.comment_layout_edit);
                    editText.setText("");
                    editText.clearFocus();
                    commentEdit = false;
                }
                view.findViewById(R.id.comment_layout_text).setVisibility(View.GONE);
                view.findViewById(R.id.comment_edit_layout).setVisibility(View.VISIBLE);
                view.findViewById(R.id.comment_edit_layout_buttons).setVisibility(View.VISIBLE);
                EditText editText = (EditText) view.findViewById(R.id.comment_layout_edit);
                // toString drops the HTML styling, so the comment is edited as plain text; for
                // example "<b>Hi</b>" becomes "Hi".
                editText.setText(Html.fromHtml(comment).toString());
                editText.requestFocus();
                editText.setSelection(Html.fromHtml(comment).toString().length());
                InputMethodManager imm = (InputMethodManager) WCApplication.getInstance().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                // Cleared here as well, so the flag ends false even when the description views
                // could not be reached above.
                descriptionEdit = false;

                // Save and cancel listeners are attached each time this editor opens, so the
                // buttons act on this span's view, commentId and original comment.
                View.OnClickListener mButtonCommentClickListener = new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.comment_layout_save:
                                onButtonCommentSavePressed(view, commentId, comment);
                                break;
                            case R.id.comment_layout_save_cancel:
                                onButtonCommentCancelPressed(view);
                                break;
                        }

                    }
                };
                view.findViewById(R.id.comment_layout_save_cancel).setOnClickListener(
                        mButtonCommentClickListener);
                view.findViewById(R.id.comment_layout_save).setOnClickListener(mButtonCommentClickListener);
                // Records the open row so the next edit click can close it through
                // activityDetailsLayout.
                commentEdit = true;
                commentEditPositionCurrent = commentEditPosition;
            } else if (type.equals(SEE_WHO_LIKED_ACTIVITY)) {
                // Each navigation branch starts its screen with the id under the extra key that
                // screen reads.
                context.startActivity(new Intent(context, WCUserListActivity.class).putExtra("activityId", id).putExtra(
                        "listType", WCUserListActivity.ListType.LIKE_DETAILS_LIST));
            } else if (type.equals(REDEEM_REWARD_ACTIVITY)) {
                // isContestReward routes the same id either to the reward details screen or to the
                // contest details screen.
                if (!isContestReward) {
                    context.startActivity(new Intent(context, WCRewardDetailsActivity.class).putExtra("rewardDetailsId", id));
                } else {
                    context.startActivity(new Intent(context, WCContestDetailsActivity.class).putExtra("contestId", id));
                }
            } else if (type.equals(TYPE_USER)) {
                context.startActivity(new Intent(context, WCProfileActivity.class).putExtra("userId", id));
            } else if (type.equals(TYPE_PARTNER)) {
                // The partner screen also receives fromDetails set to true.
                context.startActivity(new Intent(context, WCMerchantProfileActivity.class).putExtra("partnerId", id)
                        .putExtra("fromDetails", true));
            } else if (type.equals(TYPE_ACTIVITY)) {
                context.startActivity(new Intent(context, WCActivityDescriptionActivity.class).putExtra("activityId", id));
            } else if (type.equals(TYPE_FIND_FRIENDS)) {
                context.startActivity(new Intent(context, WCFindFriendsActivity.class));
            } else if (type.equals(TYPE_FIND_FRIENDS_INVITE)) {
                context.startActivity(new Intent(context, WCInviteFriendsActivity.class));
            } else {
                // Any unrecognised type shows its type and id in a long toast.
                Toast.makeText(WCApplication.getInstance(), type + " " + id, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Saves an edited comment. A trimmed, non-empty text that passes the regex check closes the
     * editor and hides the keyboard. A request is sent only when that text differs from the old
     * comment's plain text: with old "<b>Hi</b>" and typed " Hi ", both become "Hi", so the editor
     * just closes.
     */
    private void onButtonCommentSavePressed(View v, String commentId, String oldComment) {
        EditText editText = (EditText) v.findViewById(R.id.comment_layout_edit);
        String editTextString = editText.getText().toString().trim();
        if (!Util.isNullOrEmpty(editTextString) && Regex.checkIfCommentIsCorrect(editTextString)) {
            TextView descriptionTextView = (TextView) v.findViewById(R.id.comment_layout_text);
            descriptionTextView.setVisibility(View.VISIBLE);
            editText.setText("");
            v.findViewById(R.id.comment_edit_layout).setVisibility(View.GONE);
            v.findViewById(R.id.comment_edit_layout_buttons).setVisibility(View.GONE);
            editText.clearFocus();
            InputMethodManager imm = (InputMethodManager) WCApplication.getInstance().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            if (!editTextString.equals(Html.fromHtml(oldComment.trim()).toString())) {
                // Token and user id come from preferences and are null when not stored.
                String userId = WCPreferencesManager.getInstance().get("userId", null);
                // The request carries the current time in milliseconds.
                EditCommentTextRequest editCommentTextRequest = new EditCommentTextRequest(WCPreferencesManager.getInstance().get(
                        "token", null), userId, commentId, editTextString, System.currentTimeMillis());

                WCApiManager.getInstance().editCommentText(editCommentTextRequest, new ResponseListener<EditPostResponse>() {

                    @Override
                    public void onResponse(final EditPostResponse response) {
                        // Logs the whole response as pretty-printed JSON.
                        Log.i("WCApplication",
                                new GsonBuilder().setPrettyPrinting().create().toJson(response).toString());
                        // On success the text becomes the server's message, a space and the edit
                        // label, with the span running from the label's first index to the end;
                        // for message "Nice" and label "Edit", it covers indexes 5 to 9 of "Nice
                        // Edit".
                        if (response.isSucceeded()) {
                            String editComment = WCApplication.getInstance().getString(R.string.KTextEditComment);
                            SpannableStringBuilder ssbComment = new SpannableStringBuilder(Html.fromHtml(response.getMessage().trim())
                                    + " " + editComment);
                            // The rebuilt text gets a fresh span so the edit label stays
                            // clickable. The span keeps the position of this comment's row.
                            TextSpanBold editCommentClick = new TextSpanBold(v, type, response.getMessage().trim(), commentId,
                                    context, commentEditPosition);
                            ssbComment.setSpan(editCommentClick, ssbComment.toString().indexOf(editComment), ssbComment.toString()
                                    .length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            descriptionTextView.setText(ssbComment);
                            // LinkMovementMethod is what routes taps to the ClickableSpan, so the
                            // new edit label can be clicked.
                            descriptionTextView.setMovementMethod(LinkMovementMethod.getInstance());
                        }
                    }

                    // Errors are not handled, so the row keeps the text it showed before the edit
                    // while the editor stays closed.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }

                }, REQUEST_TAG_LIKE_ACTIVITY);
            }
        } else if (!Regex.checkIfCommentIsCorrect(editTextString)) {
            // Reached when the text fails the regex check; shows the localized comment error.
            showAlertDialog(context.getString(R.string.KTextCommentError));
        } else {
            // Reached when the text passes the regex check but is empty after trimming.
            showAlertDialog("Please insert a comment first!");
        }
    }

    /**
     * Discards the edit: shows the text again, hides the editor and keyboard, and clears both
     * static flags so any span can open an editor next.
     */
    private void onButtonCommentCancelPressed(View v) {
        v.findViewById(R.id.comment_layout_text).setVisibility(View.VISIBLE);
        v.findViewById(R.id.comment_edit_layout).setVisibility(View.GONE);
        v.findViewById(R.id.comment_edit_layout_buttons).setVisibility(View.GONE);
        EditText editText = (EditText) v.findViewById(R.id.comment_layout_edit);
        editText.setText("");
        editText.clearFocus();
        InputMethodManager imm = (InputMethodManager) WCApplication.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        descriptionEdit = false;
        commentEdit = false;
    }

    protected void showAlertDialog(String message) {
        // The dialog is built on this span's context, so spans created without one cannot show it.
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        // Any exception while creating or showing the dialog is caught and printed, so the click
        // handler does not throw.
        try {
            dialog.setMessage(message).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(final DialogInterface dlg, final int id) {
                }
            }).create().show();

        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

}
