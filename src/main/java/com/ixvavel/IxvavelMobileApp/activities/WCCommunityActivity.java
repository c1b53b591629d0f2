/*
 * Screen where the user reviews other users' logged activities one at a time, either voting on a
 * photo or confirming a friend's activity. getActivityToValidate fetches a single item per request
 * (ROWS is 1, so mPage selects which item). Its response either shows an empty state with a
 * refresh control or passes the first item to populateScreen, which builds the photo-vote layout
 * or the friend-verify layout depending on the validation option. Submitting shows a message
 * overlay and calls validateActivityByPhoto or validateActivityByFriend, and a report goes through
 * reportPhoto before it also records a vote. On a successful result the fadeOut flag is set and
 * the list reloads from page 1 after one second, and whichever screen-building step next finds the
 * flag set fades the overlay out and clears it.
 */
package com.ixvavel.IxvavelMobileApp.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.google.gson.GsonBuilder;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.elravex.android.util.Util;
import com.ixvavel.IxvavelMobileApp.R;
import com.ixvavel.IxvavelMobileApp.api.WCApiManager;
import com.ixvavel.IxvavelMobileApp.api.WCImageLoader;
import com.ixvavel.IxvavelMobileApp.api.model.request.GetAllActivitiesToValidateRequest;
import com.ixvavel.IxvavelMobileApp.api.model.request.ValidateActivityByPhotoRequest;
import com.ixvavel.IxvavelMobileApp.api.model.response.GetAllActivitiesToValidateResponse;
import com.ixvavel.IxvavelMobileApp.api.model.response.ReportPhotoResponse;
import com.ixvavel.IxvavelMobileApp.api.model.response.ValidateActivityByPhotoResponse;
import com.ixvavel.IxvavelMobileApp.api.volley.ResponseListener;
import com.ixvavel.IxvavelMobileApp.util.Enums;
import com.ixvavel.IxvavelMobileApp.util.WCPreferencesManager;
import com.ixvavel.IxvavelMobileApp.widget.TextSpanBold;

import java.util.concurrent.TimeUnit;

/**
 * WCCommunity Activity for Community Validator
 *
 */

public class WCCommunityActivity extends BaseMenuActivity {

	/**
	 * Each tag takes the next value of the shared counter in class-initialization order, so the
	 * three tags are consecutive, distinct values handed to WCApiManager with the matching
	 * request; reportPhoto reuses the photo-validation tag rather than having its own.
	 */
	private static final long REQUEST_TAG_LOG_ACTIVITY_TO_VALIDATE = ++REQUEST_TAG_GENERATOR;
	private static final long REQUEST_TAG_LOG_VALIDATE_BY_PHOTO = ++REQUEST_TAG_GENERATOR;
	private static final long REQUEST_TAG_LOG_VALIDATE_BY_FRIEND = ++REQUEST_TAG_GENERATOR;

	/**
	 * The Necessary Rows
	 */
	private static final int ROWS = 1;

	/**
	 * The Result Page
	 */
	private int mPage;

	/**
	 * Whether The Vote Recorded Layout Should Fade Out
	 */
	private boolean fadeOut;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		// Set before super.onCreate so the flag is already in place while the base class runs its
		// own onCreate.
		isMenuButtonEnabled = true;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_community);
		// Browsing always starts at the first item, and this first load shows the progress dialog.
		mPage = 1;
		getActivityToValidate(true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Stores the concrete class in the base class's className field each time the screen
		// returns to the foreground.
		className = getClass();
	}

	/**
	 * Send a Request The Server To Get An Activity To Validate
	 */
	private void getActivityToValidate(boolean showProgressDialog) {

		// onCreate and skip pass true; the refresh button and the one-second reload after a
		// successful vote pass false. Both response handlers dismiss the dialog either way.
		if (showProgressDialog) {
			showProgressDialog();
		}

		// A missing preference key returns the null default, and that null goes into the request
		// as is; the same holds for token and time zone below.
		final String userId = WCPreferencesManager.getInstance().get(
				"userId", null);

		final String token = WCPreferencesManager.getInstance().get(
				"token", null);

		final String timeZone = WCPreferencesManager.getInstance().get(
				"timezone", null);

		// With one row per page, moving mPage from 2 to 3 asks for the next single item rather
		// than a larger batch. The current time in milliseconds is sent along with each request.
		final GetAllActivitiesToValidateRequest getAllActivitiesToValidateRequest = new GetAllActivitiesToValidateRequest(
				token, userId, timeZone, mPage, ROWS, System
						.currentTimeMillis());

		WCApiManager.getInstance().getAllActivitiesToValidate(
				getAllActivitiesToValidateRequest,
				new ResponseListener<GetAllActivitiesToValidateResponse>() {

					@Override
					public void onErrorResponse(final VolleyError volleyError) {
						// The dialog is dismissed before any of the alerts below is shown.
						dismissProgressDialog();

						// && binds tighter than ||, so this reads as (a network response with
						// status 401) or (a message containing the no-authentication text). A 500
						// response whose message carries that text therefore still counts as a
						// token failure.
						if (volleyError.networkResponse != null
								&& volleyError.networkResponse.statusCode == 401
								|| (volleyError.getMessage() != null && volleyError
										.getMessage()
										.contains(
												getString(R.string.KServerErrorNoAuthentication)))) {
							// Cancelling the whole queue before the token or connection alert
							// stops responses from other queued requests from being delivered on
							// top of it.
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
							final GetAllActivitiesToValidateResponse getAllActivitiesToValidateResponse) {

						// The whole response is logged as pretty-printed JSON under the
						// WCApplication tag before it is examined.
						Log.i("WCApplication",
								new GsonBuilder()
										.setPrettyPrinting()
										.create()
										.toJson(
												getAllActivitiesToValidateResponse)
										.toString());

						// A null response gets the generic alert instead of a screen update.
						if (getAllActivitiesToValidateResponse != null) {

							// The empty-state layout is made visible before the list is checked;
							// when an item is present, populateScreen hides it again.
							findViewById(
									R.id.community_no_activities_to_validate_layout)
									.setVisibility(View.VISIBLE);

							if (getAllActivitiesToValidateResponse
									.getActivitiesToValidate().isEmpty()) {

								// No populate method runs on an empty list, so a fade pending from
								// a just-recorded vote has to be consumed here; otherwise the
								// overlay is hidden at once.
								if (fadeOut) {
									fadeOutAnimation(findViewById(R.id.community_vote_recorded_layout));
									fadeOut = false;
								} else {
									findViewById(R.id.community_vote_recorded_layout).setVisibility(
											View.GONE);
								}
								// Every item-related panel is hidden so only the empty state
								// remains on screen.
								findViewById(R.id.community_activity_with_photo).setVisibility(View.GONE);
								findViewById(R.id.community_verify_friend_activity_layout).setVisibility(View.GONE);
								findViewById(R.id.community_activity_vote_layout).setVisibility(View.GONE);
								findViewById(R.id.community_avtivity_report_layout).setVisibility(View.GONE);

								final ImageView refreshImageView = (ImageView) findViewById(R.id.community_refresh_image);

								// setOnClickListener replaces any earlier listener, so a listener
								// is attached afresh on each empty response without stacking
								// duplicates.
								refreshImageView
										.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(final View v) {
												// Spins the icon one full turn about its centre over
												// 1000 ms with a constant speed while the reload
												// runs; the pivot comes from the view's size at the
												// moment of the click.
												final RotateAnimation anim = new RotateAnimation(
														0f,
														360f,
														refreshImageView
																.getWidth() / 2,
														refreshImageView
																.getHeight() / 2);

												anim.setInterpolator(new LinearInterpolator());
												anim.setDuration(1000);
												refreshImageView
														.startAnimation(anim);

												// Refresh always restarts from the first item,
												// whatever page skip had reached.
												mPage = 1;

												getActivityToValidate(false);

											}
										});

							} else {
								// Only the first entry is used, matching the single row requested.
								populateScreen(getAllActivitiesToValidateResponse
										.getActivitiesToValidate().get(0));
							}
						} else {
							showAlertDialog();
						}

						dismissProgressDialog();
					}
				}, REQUEST_TAG_LOG_ACTIVITY_TO_VALIDATE);
	}

	/**
	 * Appropriate Populate The Screen According To The Type Of Validation
	 * 
	 * @param activityToValidate
	 *            , GetAllActivitiesToValidateResponse.ActivityToValidate
	 */
	private void populateScreen(
			final GetAllActivitiesToValidateResponse.ActivityToValidate activityToValidate) {

		// The empty state is hidden before the branch, so an option other than 1 or 2 leaves the
		// item panels exactly as the previous item left them.
		this.findViewById(R.id.community_no_activities_to_validate_layout)
				.setVisibility(View.GONE);

		// 1: community validation, 2: friend validation
		if (activityToValidate.getValidationOption() == 1) {
			// Each populate method hides the other mode's panels first, because the same screen
			// may have shown the other kind of item just before.
			populateScreenForCommunityValidation(activityToValidate);
		} else if (activityToValidate.getValidationOption() == 2) {
			populateScreenForFriendValidation(activityToValidate);
		}

	}

	/**
	 * Populate The Screen For Community Validation
	 * 
	 * @param activityToValidate
	 *            , GetAllActivitiesToValidateResponse.ActivityToValidate
	 */
	private void populateScreenForCommunityValidation(
			final GetAllActivitiesToValidateResponse.ActivityToValidate activityToValidate) {

		// Friend-check panels are hidden since a friend item may have been on screen before this
		// one.
		findViewById(R.id.community_verify_friend_activity_layout).setVisibility(
				View.GONE);

		findViewById(R.id.community_friend_activity_description_layout).setVisibility(
				View.GONE);

		findViewById(R.id.community_friend_activity_no_photo_layout).setVisibility(
				View.GONE);

		// The shared photo container may have been hidden by an earlier empty response, so it is
		// shown again here.
		final RelativeLayout communityActivityWithPhoto = (RelativeLayout) findViewById(R.id.community_activity_with_photo);
		if ((communityActivityWithPhoto.getVisibility() == View.GONE)) {
			communityActivityWithPhoto.setVisibility(View.VISIBLE);
		}

		findViewById(R.id.community_activity_description_layout).setVisibility(View.VISIBLE);

		findViewById(R.id.community_activity_with_photo_description_layout).setVisibility(
				View.VISIBLE);

		final ImageView activityImageView = (ImageView) findViewById(R.id.community_activity_photo);
		// The photo loads asynchronously. If a vote overlay fade is still pending when the image
		// finishes, the fade starts then; the flag is cleared by whichever check runs first, so
		// one fade starts each time the flag is set.
		WCImageLoader.getInstance().getImageLoader()
				.displayImage(activityToValidate.getPhoto(),
						activityImageView, new ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String s, View view) {

							}

							@Override
							public void onLoadingFailed(String s, View view, FailReason failReason) {

							}

							@Override
							public void onLoadingComplete(String s, View view, Bitmap bitmap) {
								if (fadeOut) {
									fadeOutAnimation(findViewById(R.id.community_vote_recorded_layout));
									fadeOut = false;
								}
							}

							@Override
							public void onLoadingCancelled(String s, View view) {

							}
						});

		final TextView activityWithPhotoDescription = (TextView) findViewById(R.id.community_activity_with_photo_description);

		// When Util.isNullOrEmpty reports a description, it is shown wrapped in double quotes;
		// otherwise its view is hidden so it takes no space.
		if (!Util.isNullOrEmpty(activityToValidate.getDescription())) {
			activityWithPhotoDescription.setVisibility(View.VISIBLE);
			activityWithPhotoDescription.setText("\""
					+ activityToValidate.getDescription()
					+ "\"");
		} else {
			activityWithPhotoDescription.setVisibility(View.GONE);
		}

		final TextView amountAndActivityNameTextView = (TextView) findViewById(R.id.community_activity_with_photo_time_name);

		// A zero amount shows only the name. Otherwise the text is amount, space, unit label,
		// space, the KTextRoundCircle string, space, name, and the bold span runs from 0 to
		// amount.length(). For an amount of 30 it covers "30", the unit label and the circle
		// string, but not the space before the name or the name itself.
		if (activityToValidate.getAmount() != 0) {
			final String amount = activityToValidate.getAmount()
					+ " "
					+ Enums.UnitTypeEnum.getUnitType(activityToValidate.getUnitType())
					+ " "
					+ getResources().getString(R.string.KTextRoundCircle);

			final String amountAndActivityName = amount + " "
					+ activityToValidate.getName();

			final SpannableStringBuilder ss = new SpannableStringBuilder(
					amountAndActivityName);

			// Make amount bold
			ss.setSpan(
					new TextSpanBold(getResources().getColor(
							R.color.KColorGrayNotifications)), 0, amount
							.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			amountAndActivityNameTextView.setText(ss);

		} else {
			amountAndActivityNameTextView.setText(activityToValidate.getName());
		}

		final TextView submitButtonTextView = (TextView) findViewById(R.id.community_submit_button);
		// Submit starts disabled and is enabled only by a click on a vote choice, so a submit
		// click has a selected choice to read.
		submitButtonTextView.setEnabled(false);

		final LinearLayout communityVoteNumberLayout = (LinearLayout) findViewById(R.id.community_vote_number_layout);

		// Choices, skip and report are re-enabled here because the previous submit disabled them
		// while its request was pending.
		for (int i = 0; i < communityVoteNumberLayout.getChildCount(); i++) {
			communityVoteNumberLayout.getChildAt(i).setEnabled(true);
		}

		findViewById(R.id.community_skip_button).setEnabled(true);
		findViewById(R.id.community_activity_report).setEnabled(true);

		// Gray coin text and icon mean no choice has been made yet; a choice click turns them
		// gold.
		final TextView wellcoinsTextView = (TextView) findViewById(R.id.community_submit_wellcoins);
		wellcoinsTextView.setTextColor(getResources().getColor(
				R.color.KColorGraySeparatorLayout));

		wellcoinsTextView.setCompoundDrawablesWithIntrinsicBounds(null,
				null, getResources()
						.getDrawable(R.drawable.ixvavel_small_gray), null);

		// The vote panel is shown and the report panel hidden for each new item, even if the
		// previous item was left in report mode.
		findViewById(R.id.community_activity_vote_layout).setVisibility(View.VISIBLE);
		findViewById(R.id.community_avtivity_report_layout).setVisibility(View.GONE);

		// One listener serves skip, report, submit and every vote choice; any view whose id is not
		// one of the three named buttons is treated as a vote choice by the default branch.
		final View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(final View view) {

				final int id = view.getId();

				switch (id) {
				case R.id.community_skip_button:

					// Skip walks through the items and wraps around. With a total count of 3, page
					// 1 goes to 2, 2 goes to 3, and 3 goes back to 1; a count of 0 or 1 always
					// resets to page 1.
					if (mPage >= activityToValidate.getTotalCount()) {
						mPage = 1;
					} else {
						mPage++;
					}

					getActivityToValidate(true);
					break;
				case R.id.community_activity_report:

					// The report panel replaces the vote panel, and the item's id and total count
					// are passed along for the report request.
					showReportLayout(activityToValidate.getId(),
							activityToValidate.getTotalCount());

					break;
				case R.id.community_submit_button:

					TextView votesChildView;
					String votesApproved = null;
					int i;
					// setSelected on a ViewGroup is passed down to its children, so the first
					// child of the selected choice reports isSelected and its text becomes the
					// vote value. If no choice is selected, the value stays null.
					for (i = 0; i < communityVoteNumberLayout.getChildCount(); i++) {
						final LinearLayout votesLinearLayout = (LinearLayout) communityVoteNumberLayout
								.getChildAt(i);

						votesChildView = (TextView) votesLinearLayout
								.getChildAt(0);

						if (votesChildView.isSelected()) {
							votesApproved = votesChildView
									.getText().toString();
						}
					}

					// Everything is disabled before the request so the same item cannot be voted
					// on twice while it is pending. On failure validateActivityByPhoto re-enables
					// the choices, skip and report, and a new choice click re-enables submit.
					submitButtonTextView.setEnabled(false);

					for (i = 0; i < communityVoteNumberLayout.getChildCount(); i++) {
						communityVoteNumberLayout.getChildAt(i)
								.setSelected(false);
						communityVoteNumberLayout.getChildAt(i)
								.setEnabled(false);
					}

					findViewById(R.id.community_skip_button).setEnabled(false);
					findViewById(R.id.community_activity_report).setEnabled(false);

					wellcoinsTextView.setTextColor(getResources().getColor(
							R.color.KColorGraySeparatorLayout));

					wellcoinsTextView.setCompoundDrawablesWithIntrinsicBounds(
							null, null,
							getResources().getDrawable(
									R.drawable.ixvavel_small_gray), null);

					validateActivityByPhoto(activityToValidate.getId(),
							votesApproved, "Vote Recorded");

					break;
				default:

					// Makes the choices behave as a single-choice group: all are cleared, the
					// clicked one is selected, and submit and the gold reward indicator become
					// active.
					for (int i1 = 0; i1 < communityVoteNumberLayout
							.getChildCount(); i1++) {
						communityVoteNumberLayout.getChildAt(i1).setSelected(
								false);
					}

					view.setSelected(true);

					submitButtonTextView.setEnabled(true);

					wellcoinsTextView.setTextColor(getResources().getColor(
							R.color.KColorYellow));

					wellcoinsTextView.setCompoundDrawablesWithIntrinsicBounds(
							null, null,
							getResources().getDrawable(
									R.drawable.ixvavel_small_gold), null);
					
					break;
				}
			}
		};

		// Selection is cleared and listeners are reattached for every new item, so each click
		// handler refers to the current activityToValidate rather than the previous one.
		for (int i = 0; i < communityVoteNumberLayout.getChildCount(); i++) {
			communityVoteNumberLayout.getChildAt(i).setSelected(false);
			communityVoteNumberLayout.getChildAt(i).setOnClickListener(
					onClickListener);
		}

		submitButtonTextView.setOnClickListener(onClickListener);
		findViewById(R.id.community_skip_button).setOnClickListener(onClickListener);
		findViewById(R.id.community_activity_report).setOnClickListener(onClickListener);
		
		// After a successful vote, this check or the image callback (whichever runs first) starts
		// the fade; otherwise the overlay is hidden outright.
		if (fadeOut) {
			fadeOutAnimation(findViewById(R.id.community_vote_recorded_layout));
			fadeOut = false;
		} else {
			findViewById(R.id.community_vote_recorded_layout).setVisibility(
					View.GONE);
		}
	}

	/**
	 * Show Report Layout
	 * 
	 * @param activityId
	 *            , String
	 * @param totalCount
	 *            , long
	 */
	private void showReportLayout(final String activityId, final long totalCount) {

		// Listeners are rebound on each call so they capture the current activity id and total
		// count.
		findViewById(R.id.community_activity_vote_layout).setVisibility(
				View.GONE);
		findViewById(R.id.community_avtivity_report_layout).setVisibility(
				View.VISIBLE);

		final View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(final View view) {

				final int id = view.getId();

				switch (id) {
				// Cancel only switches back to the vote panel and sends nothing.
				case R.id.community_validation_report_cancel:

					findViewById(R.id.community_activity_vote_layout).setVisibility(
							View.VISIBLE);
					findViewById(R.id.community_avtivity_report_layout).setVisibility(
							View.GONE);
					break;
				case R.id.community_validation_not_their_photo:
				case R.id.community_validation_seen_before:
				case R.id.community_validation_inappropriate_content:
					// The three report reasons share one path. The clicked view's tag must hold an
					// integer string, which becomes the report option; a null tag or a non-numeric
					// one throws here.
					reportPhoto(activityId, Integer.valueOf(view.getTag()
							.toString()), totalCount);
					break;
				default:
					break;
				}
			}
		};

		findViewById(R.id.community_validation_not_their_photo).setOnClickListener(
				onClickListener);
		findViewById(R.id.community_validation_seen_before).setOnClickListener(
				onClickListener);
		findViewById(R.id.community_validation_inappropriate_content).setOnClickListener(
				onClickListener);
		findViewById(R.id.community_validation_report_cancel).setOnClickListener(
				onClickListener);

	}

	/**
	 * Send Request To Server To Validate An Activity In Case You Have Approved
	 * The Photo Or Not
	 * 
	 * @param activityId
	 *            , String
	 * @param votesApproved
	 *            , String
	 * @param voteRecordedMessage
	 *            , String
	 */
	private void validateActivityByPhoto(final String activityId,
			final String votesApproved, String voteRecordedMessage) {

		((TextView) findViewById(R.id.community_vote_recorded_message))
				.setText(voteRecordedMessage);

		// The message overlay is raised above its siblings and shown before the request is sent,
		// so it covers the item while the call is pending; the error handler hides it again.
		final RelativeLayout communityVoteRecordedLayout = (RelativeLayout) findViewById(R.id.community_vote_recorded_layout);
		communityVoteRecordedLayout.bringToFront();
		communityVoteRecordedLayout.setVisibility(View.VISIBLE);
		communityVoteRecordedLayout.requestFocus();

		final String userId = WCPreferencesManager.getInstance().get(
				"userId", null);

		final String token = WCPreferencesManager.getInstance().get(
				"token", null);

		// The device is identified by the platform's ANDROID_ID secure setting.
		final String deviceId = Settings.Secure.getString(
				getContentResolver(), Settings.Secure.ANDROID_ID);

		// votesApproved is the text of the chosen vote view, or "1" when this is called after a
		// successful report.
		final ValidateActivityByPhotoRequest validateActivityByPhotoRequest = new ValidateActivityByPhotoRequest(
				token, deviceId, userId, activityId, votesApproved,
				System.currentTimeMillis());

		WCApiManager.getInstance().validateActivityByPhoto(
				validateActivityByPhotoRequest,
				new ResponseListener<ValidateActivityByPhotoResponse>() {

					@Override
					public void onErrorResponse(final VolleyError volleyError) {

						dismissProgressDialog();

						// On failure a pending fade is consumed, otherwise the overlay disappears
						// at once. The choices, skip and report are then re-enabled so the user
						// can vote again; the choices were deselected at submit, so submit waits
						// for a new choice click.
						if (fadeOut) {
							fadeOutAnimation(findViewById(R.id.community_vote_recorded_layout));
							fadeOut = false;
						} else {
							findViewById(R.id.community_vote_recorded_layout).setVisibility(
									View.GONE);
						}

						final LinearLayout communityVoteNumberLayout = (LinearLayout) findViewById(R.id.community_vote_number_layout);
						for (int i = 0; i < communityVoteNumberLayout
								.getChildCount(); i++) {
							communityVoteNumberLayout.getChildAt(i).setEnabled(
									true);
						}

						findViewById(R.id.community_skip_button).setEnabled(true);
						findViewById(R.id.community_activity_report).setEnabled(true);

						// The same three-way split as in getActivityToValidate: token failure,
						// exact NoConnectionError, or anything else.
						if (volleyError.networkResponse != null
								&& volleyError.networkResponse.statusCode == 401
								|| (volleyError.getMessage() != null && volleyError
										.getMessage()
										.contains(
												getString(R.string.KServerErrorNoAuthentication)))) {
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
							final ValidateActivityByPhotoResponse validateActivityByPhotoResponse) {

						Log.i("WCApplication",
								new GsonBuilder()
										.setPrettyPrinting()
										.create()
										.toJson(
												validateActivityByPhotoResponse)
										.toString());

						if (validateActivityByPhotoResponse != null) {
							if (validateActivityByPhotoResponse
									.getValidateActivityByPhotoResult()
									.isResult()) {
								// Setting fadeOut defers the overlay's exit: the reload one second
								// later rebuilds the screen, and that rebuild fades the overlay
								// out.
								fadeOut = true;

								// new Handler() binds to the current thread's looper; Volley
								// delivers responses on the main thread, so the delayed reload
								// runs there too.
								final Handler handler = new Handler();
								handler.postDelayed(new Runnable() {
									@Override
									public void run() {
										mPage = 1;
										getActivityToValidate(false);
									}
								}, TimeUnit.SECONDS.toMillis(1));

								// The user's updated balance from the result is handed to
								// populateWellcoinsField.
								populateWellcoinsField(validateActivityByPhotoResponse
										.getValidateActivityByPhotoResult()
										.getCurrentUserWellcoins());

							} else if (validateActivityByPhotoResponse
									.getValidateActivityByPhotoResult()
									.getIsActivityDeleted() != null
									&& validateActivityByPhotoResponse
											.getValidateActivityByPhotoResult()
											.getIsActivityDeleted()) {
								// Reached only when the deleted flag is present and true; a null
								// flag is skipped rather than unboxed and falls through to the
								// already-validated check.
								showAlertDialog("Sorry, the activity was deleted!");
							} else if (validateActivityByPhotoResponse
									.getValidateActivityByPhotoResult()
									.isAlreadyValidated()) {
								showAlertDialog("This activity has been validated in the meantime!");
							} else {
								// A false result with neither the deleted nor the
								// already-validated flag set gets the generic alert.
								showAlertDialog();
							}
						} else {
							showAlertDialog();
						}

						dismissProgressDialog();
					}
				}, REQUEST_TAG_LOG_VALIDATE_BY_PHOTO);
	}

	/**
	 * Send a Request To The Server To Report A Photo
	 * 
	 * @param activityId
	 *            , String
	 * 
	 * @param reportPhotoOption
	 *            , int
	 * @param totalCount
	 *            , long
	 */
	private void reportPhoto(final String activityId,
			final int reportPhotoOption, final long totalCount) {
		// Shown here and dismissed in both handlers below.
		showProgressDialog();

		final String token = WCPreferencesManager.getInstance().get(
				"token", null);

		final String userName = WCPreferencesManager.getInstance().get(
				"username", null);

		// The request is a slash-separated path: token, username, activity id, option number and
		// the current time in milliseconds. With option 2, the path ends in the activity id, then
		// "2", then the time.
		final String reportPhotoRequest = "/" + token + "/" + userName + "/"
				+ activityId + "/" + reportPhotoOption + "/"
				+ System.currentTimeMillis();

		WCApiManager.getInstance().reportPhoto(reportPhotoRequest,
				new ResponseListener<ReportPhotoResponse>() {

					@Override
					public void onErrorResponse(final VolleyError volleyError) {
						dismissProgressDialog();

						if (volleyError.networkResponse != null
								&& volleyError.networkResponse.statusCode == 401
								|| (volleyError.getMessage() != null && volleyError
										.getMessage()
										.contains(
												getString(R.string.KServerErrorNoAuthentication)))) {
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
							final ReportPhotoResponse reportPhotoResponse) {
						Log.i("WCApplication",
								new GsonBuilder().setPrettyPrinting().create()
										.toJson(reportPhotoResponse).toString());

						if (reportPhotoResponse != null) {
							if (reportPhotoResponse.isReportPhotoResult()) {
								// A successful report also records a vote of "1" for the item
								// through validateActivityByPhoto, which shows the "Thank You"
								// overlay and, on success, triggers the reload. A false or null
								// result does nothing besides dismissing the dialog.
								validateActivityByPhoto(activityId, "1",
										"Thank You");
							}
						}

						dismissProgressDialog();
					}
				}, REQUEST_TAG_LOG_VALIDATE_BY_PHOTO);

	}

	/**
	 * Populate The Screen For Friend Validation
	 * 
	 * @param activityToValidate
	 *            , GetAllActivitiesToValidateResponse.ActivityToValidate
	 */
	private void populateScreenForFriendValidation(
			final GetAllActivitiesToValidateResponse.ActivityToValidate activityToValidate) {

		// Photo-vote and report panels are hidden; the shared photo container is reused for the
		// friend's photo when there is one.
		findViewById(R.id.community_avtivity_report_layout).setVisibility(
				View.GONE);
		findViewById(R.id.community_activity_vote_layout).setVisibility(
				View.GONE);
		findViewById(R.id.community_activity_description_layout).setVisibility(
				View.GONE);

		final RelativeLayout communityActivityWithPhoto = (RelativeLayout) findViewById(R.id.community_activity_with_photo);
		if ((communityActivityWithPhoto.getVisibility() == View.GONE)) {
			communityActivityWithPhoto.setVisibility(View.VISIBLE);
		}

		// With a photo, the image, quoted description, user line and activity line are filled into
		// the photo panel. Without one, the image view is cleared and the no-photo panel receives
		// the same data.
		if (!Util.isNullOrEmpty(activityToValidate.getPhoto())) {

			findViewById(R.id.community_friend_activity_no_photo_layout).setVisibility(
					View.GONE);

			final ImageView activityPhotoImageView = (ImageView) findViewById(R.id.community_activity_photo);

			findViewById(R.id.community_friend_activity_description_layout).setVisibility(
					View.VISIBLE);

			findViewById(R.id.community_activity_with_photo_description_layout).setVisibility(
					View.VISIBLE);

			WCImageLoader
					.getInstance()
					.getImageLoader()
					.displayImage(activityToValidate.getPhoto(),
							activityPhotoImageView, new ImageLoadingListener() {
								@Override
								public void onLoadingStarted(String s, View view) {

								}

								@Override
								public void onLoadingFailed(String s, View view, FailReason failReason) {

								}

								@Override
								public void onLoadingComplete(String s, View view, Bitmap bitmap) {
									if (fadeOut) {
										fadeOutAnimation(findViewById(R.id.community_vote_recorded_layout));
										fadeOut = false;
									}
								}

								@Override
								public void onLoadingCancelled(String s, View view) {

								}
							});

			final TextView activityWithPhotoDescription = (TextView) findViewById(R.id.community_friend_activity_with_photo_description);

			if (!Util.isNullOrEmpty(activityToValidate.getDescription())) {
				activityWithPhotoDescription.setVisibility(View.VISIBLE);
				activityWithPhotoDescription.setText("\""
						+ activityToValidate.getDescription()
						+ "\"");
			} else {
				activityWithPhotoDescription.setVisibility(View.GONE);
			}

			final ImageView userPhotoImageView = (ImageView) findViewById(R.id.community_friend_user_photo);

			// The profile picture goes through WCApiManager's Volley ImageLoader, unlike the
			// activity photo; ImageListenerContainer sets the bitmap once it arrives.
			WCApiManager.getImageLoader().get(
					activityToValidate.getUserProfilePhoto(),
					new ImageListenerContainer(userPhotoImageView));

			final TextView userNameTextView = (TextView) findViewById(R.id.community_friend_activity_with_photo_username);

			final String userNameAction = String.format(
					getString(R.string.KTextCommunityUserName), activityToValidate.getUserName());

			final SpannableStringBuilder ss = new SpannableStringBuilder(
					userNameAction);

			// The bold span covers the first getUserName().length() characters of the formatted
			// text, so it lines up with the name only when KTextCommunityUserName places the name
			// at the start.
			ss.setSpan(new TextSpanBold(getResources().getColor(
					R.color.KColorWhite)), 0, activityToValidate.getUserName()
					.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			userNameTextView.setText(ss);

			final TextView amountAndActivityNameTextView = (TextView) findViewById(R.id.community_friend_activity_with_photo_time_name);

			// The order here is the reverse of the community layout: name, space, circle string,
			// space, then the amount joined to its unit label with no space between them. The bold
			// span covers the name part including its trailing space, so for an amount of 5 only
			// the trailing "5" and unit label stay plain.
			if (activityToValidate.getAmount() != 0) {

				final String amount = activityToValidate.getAmount()
						+ Enums.UnitTypeEnum.getUnitType(activityToValidate
								.getUnitType());

				final String activityName = activityToValidate.getName() + " "
						+ getResources().getString(R.string.KTextRoundCircle)
						+ " ";

				final String amountAndActivityName = activityName + amount;

				final SpannableStringBuilder amountAndActivityString = new SpannableStringBuilder(
						amountAndActivityName);

				// Make activity name bold
				amountAndActivityString.setSpan(
						new TextSpanBold(getResources().getColor(
								R.color.KColorWhite)), 0, activityName.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				amountAndActivityNameTextView.setText(amountAndActivityString);

			} else {
				amountAndActivityNameTextView.setText(activityToValidate.getName());
			}

		} else {

			// Without a photo there is no image callback to wait for, so a pending fade is
			// consumed right away; the check at the end of this method then finds the flag
			// cleared.
			if (fadeOut) {
				fadeOutAnimation(findViewById(R.id.community_vote_recorded_layout));
				fadeOut = false;
			}

			final ImageView activityPhotoImageView = (ImageView) findViewById(R.id.community_activity_photo);

			// Clears any previous item's photo from the shared image view.
			activityPhotoImageView.setImageResource(android.R.color.transparent);

			findViewById(R.id.community_friend_activity_description_layout).setVisibility(
					View.GONE);

			findViewById(R.id.community_activity_with_photo_description_layout).setVisibility(
					View.GONE);

			findViewById(R.id.community_friend_activity_no_photo_layout).setVisibility(
					View.VISIBLE);

			final ImageView userPhotoImageView = (ImageView) findViewById(R.id.community_friend_user_photo_no_photo);

			WCApiManager.getImageLoader().get(
					activityToValidate.getUserProfilePhoto(),
					new ImageListenerContainer(userPhotoImageView));

			final TextView suerNameTextView = (TextView) findViewById(R.id.community_friend_activity_no_photo_username);
			suerNameTextView.setText(activityToValidate.getUserName());

			final TextView amountAndActivityNameTextView = (TextView) findViewById(R.id.community_friend_activity_no_photo_name_time);

			if (activityToValidate.getAmount() != 0) {

				final String amount = activityToValidate.getAmount()
						+ Enums.UnitTypeEnum.getUnitType(activityToValidate
								.getUnitType());

				final String activityName = activityToValidate.getName() + " "
						+ getResources().getString(R.string.KTextRoundCircle)
						+ " ";

				final String amountAndActivityName = activityName + amount;

				final SpannableStringBuilder ss = new SpannableStringBuilder(
						amountAndActivityName);

				// Make activity name bold
				ss.setSpan(new TextSpanBold(), 0, activityName.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				amountAndActivityNameTextView.setText(ss);

			} else {
				amountAndActivityNameTextView.setText(activityToValidate.getName());
			}

			final TextView activityNoPhotoDescription = (TextView) findViewById(R.id.community_friend_activity_no_photo_description);

			if (!Util.isNullOrEmpty(activityToValidate.getDescription())) {

				activityNoPhotoDescription.setVisibility(View.VISIBLE);
				activityNoPhotoDescription.setText("\""
						+ activityToValidate.getDescription()
						+ "\"");

			} else {
				activityNoPhotoDescription.setVisibility(View.GONE);
			}
		}

		// The verification panel is shown for both the photo and the no-photo branch.
		findViewById(R.id.community_verify_friend_activity_layout).setVisibility(
				View.VISIBLE);

		final TextView verifyFriendActivityMessage = (TextView) findViewById(R.id.community_verify_friend_activity_message);
		verifyFriendActivityMessage.setText(String.format(
				"Verify this for %1$s?", activityToValidate.getUserName()));

		// Both answers start unselected and enabled for each new item.
		findViewById(R.id.community_verify_friend_activity_yes).setSelected(false);
		findViewById(R.id.community_verify_friend_activity_no).setSelected(false);

		final TextView submitButtonTextView = (TextView) findViewById(R.id.community_friend_submit_button);

		final TextView wellcoinsTextView = (TextView) findViewById(R.id.community_friend_submit_wellcoins);

		findViewById(R.id.community_verify_friend_activity_yes).setEnabled(true);
		findViewById(R.id.community_verify_friend_activity_no).setEnabled(true);

		// Yes and no act as a two-way toggle: each click deselects the other, selects itself,
		// enables submit and turns the reward indicator gold.
		final View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				final int id = v.getId();

				switch (id) {
				case R.id.community_verify_friend_activity_yes:
					findViewById(R.id.community_verify_friend_activity_no).setSelected(false);
					v.setSelected(true);

					submitButtonTextView.setEnabled(true);

					wellcoinsTextView.setTextColor(getResources().getColor(
							R.color.KColorYellow));

					wellcoinsTextView.setCompoundDrawablesWithIntrinsicBounds(
							null, null,
							getResources().getDrawable(
									R.drawable.ixvavel_small_gold), null);

					break;
				case R.id.community_verify_friend_activity_no:
					findViewById(R.id.community_verify_friend_activity_yes).setSelected(false);
					v.setSelected(true);

					submitButtonTextView.setEnabled(true);

					wellcoinsTextView.setTextColor(getResources().getColor(
							R.color.KColorYellow));

					wellcoinsTextView.setCompoundDrawablesWithIntrinsicBounds(
							null, null,
							getResources().getDrawable(
									R.drawable.ixvavel_small_gold), null);

					break;
				case R.id.community_friend_submit_button:

					// Read before the reset further down clears both selections; a "no" selection
					// leaves this false.
					final boolean isValidated = findViewById(R.id.community_verify_friend_activity_yes)
							.isSelected();

					findViewById(R.id.community_verify_friend_activity_yes).setEnabled(false);
					findViewById(R.id.community_verify_friend_activity_no).setEnabled(false);
					submitButtonTextView.setEnabled(false);

					// A "no" answer asks for confirmation first; the dialog's No button dismisses
					// it and re-enables yes and no, and submit waits for the next yes or no click.
					if (!isValidated) {
						final AlertDialog.Builder builder = new AlertDialog.Builder(
								WCCommunityActivity.this);
						builder.setMessage(
								String.format(
										"Are you sure %1$s didn't do this or you can't confirm that they did?",
										activityToValidate.getUserName()))
								.setPositiveButton("Yes",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													final DialogInterface dialog,
													final int id) {

												validateActivityByFriend(
														activityToValidate
																.getId(),
														isValidated,
														"Thank You");
											}
										})
								.setNegativeButton("No",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													final DialogInterface dialog,
													final int which) {
												findViewById(R.id.community_verify_friend_activity_yes).setEnabled(true);
												findViewById(R.id.community_verify_friend_activity_no).setEnabled(true);
												dialog.dismiss();
											}
										}).create().show();
					} else {
						// A yes answer is sent at once with the "Verified" overlay message.
						validateActivityByFriend(
								activityToValidate.getId(), isValidated,
								"Verified");
					}

					// These resets run right after the dialog is shown or the request is sent, not
					// after the dialog is answered; isValidated was captured beforehand, so the
					// dialog's callback still has the answer.
					findViewById(R.id.community_verify_friend_activity_yes).setSelected(false);
					findViewById(R.id.community_verify_friend_activity_no).setSelected(false);

					wellcoinsTextView.setTextColor(getResources().getColor(
							R.color.KColorGraySeparatorLayout));

					wellcoinsTextView.setCompoundDrawablesWithIntrinsicBounds(
							null, null,
							getResources().getDrawable(
									R.drawable.ixvavel_small_gray), null);
					break;
				}

			}
		};

		findViewById(R.id.community_verify_friend_activity_yes).setOnClickListener(
				onClickListener);

		findViewById(R.id.community_verify_friend_activity_no).setOnClickListener(
				onClickListener);

		findViewById(R.id.community_friend_submit_button).setOnClickListener(
				onClickListener);

		// As in the community layout, a pending fade is consumed here unless the image callback or
		// the no-photo branch already cleared the flag.
		if (fadeOut) {
			fadeOutAnimation(findViewById(R.id.community_vote_recorded_layout));
			fadeOut = false;
		} else {
			findViewById(R.id.community_vote_recorded_layout).setVisibility(
					View.GONE);
		}
	}

	/**
	 * Send a Request To The Server To Validate The Activity Of Your Friend In
	 * Case That You Can Confirm Or Not That The Activity Was Completed
	 * 
	 * @param activityId
	 *            , String
	 * @param isApproved
	 *            , boolean
	 * @param voteRecordedMessage
	 *            , String
	 */
	private void validateActivityByFriend(final String activityId,
			final boolean isApproved, final String voteRecordedMessage) {
		((TextView) findViewById(R.id.community_vote_recorded_message))
				.setText(voteRecordedMessage);

		// The overlay is shown before the request, as in validateActivityByPhoto, and hidden again
		// on failure.
		final RelativeLayout communityVoteRecordedLayout = (RelativeLayout) findViewById(R.id.community_vote_recorded_layout);
		communityVoteRecordedLayout.bringToFront();
		communityVoteRecordedLayout.setVisibility(View.VISIBLE);
		communityVoteRecordedLayout.requestFocus();

		final String userId = WCPreferencesManager.getInstance().get(
				"userId", null);

		final String token = WCPreferencesManager.getInstance().get(
				"token", null);

		final String deviceId = Settings.Secure.getString(
				getContentResolver(), Settings.Secure.ANDROID_ID);

		// The friend vote is sent as a slash-separated path: token, device id, user id, activity
		// id, the answer as "true" or "false", and the time in milliseconds.
		final String validateActivityByPhotoRequest = "/" + token + 
				"/" + deviceId + "/" + userId + "/" + activityId + "/"
				+ isApproved + "/" + System.currentTimeMillis();

		WCApiManager.getInstance().validateActivityByFriend(validateActivityByPhotoRequest,
				new ResponseListener<ValidateActivityByPhotoResponse>() {

					@Override
					public void onErrorResponse(final VolleyError volleyError) {
						dismissProgressDialog();

						if (fadeOut) {
							fadeOutAnimation(findViewById(R.id.community_vote_recorded_layout));
							fadeOut = false;
						} else {
							findViewById(R.id.community_vote_recorded_layout).setVisibility(
									View.GONE);
						}

						// Only yes and no are re-enabled on failure; submit stays disabled until
						// one of them is clicked again.
						findViewById(R.id.community_verify_friend_activity_yes).setEnabled(
								true);
						findViewById(R.id.community_verify_friend_activity_no).setEnabled(
								true);

						if (volleyError.networkResponse != null
								&& volleyError.networkResponse.statusCode == 401
								|| (volleyError.getMessage() != null && volleyError
										.getMessage()
										.contains(
												getString(R.string.KServerErrorNoAuthentication)))) {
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
							final ValidateActivityByPhotoResponse validateActivityByFriendResponse) {

						Log.i("WCApplication",
								new GsonBuilder()
										.setPrettyPrinting()
										.create()
										.toJson(
												validateActivityByFriendResponse)
										.toString());

						if (validateActivityByFriendResponse != null) {
							// The friend call reuses ValidateActivityByPhotoResponse but reads
							// getValidateActivityByFriendResult from it; the deleted and
							// already-validated handling mirrors the photo vote.
							if (validateActivityByFriendResponse
									.getValidateActivityByFriendResult()
									.isResult()) {

								// As with the photo vote, the overlay fades out when the reload
								// one second later rebuilds the screen.
								fadeOut = true;

								final Handler handler = new Handler();
								handler.postDelayed(new Runnable() {
									@Override
									public void run() {
										mPage = 1;
										getActivityToValidate(false);
									}
								}, TimeUnit.SECONDS.toMillis(1));

								populateWellcoinsField(validateActivityByFriendResponse
										.getValidateActivityByFriendResult()
										.getCurrentUserWellcoins());
							} else if (validateActivityByFriendResponse
									.getValidateActivityByFriendResult()
									.getIsActivityDeleted() != null
									&& validateActivityByFriendResponse
											.getValidateActivityByFriendResult()
											.getIsActivityDeleted()) {
								showAlertDialog("Sorry, the activity was deleted!");
							} else if (validateActivityByFriendResponse
									.getValidateActivityByFriendResult()
									.isAlreadyValidated()) {
								showAlertDialog("This activity has been validated in the meantime!");
							} else {
								showAlertDialog();
							}
						} else {
							showAlertDialog();
						}

						dismissProgressDialog();
					}
				}, REQUEST_TAG_LOG_VALIDATE_BY_FRIEND);
	}


	/**
	 * The Fadeout Animation
	 *
	 * @param linearLayout , View
	 */
	private void fadeOutAnimation(final View linearLayout) {

		// Fades from fully opaque to transparent over 1000 ms. setFillAfter keeps the view at zero
		// alpha after the animation ends, and the end callback then sets it GONE and clears the
		// animation, so the next time it is made VISIBLE it appears at full opacity.
		final AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
		alphaAnimation.setDuration(1000);
		alphaAnimation.setFillAfter(true);
		alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(final Animation animation) {
			}

			@Override
			public void onAnimationEnd(final Animation animation) {
				linearLayout.setVisibility(View.GONE);
				linearLayout.clearAnimation();
			}

			@Override
			public void onAnimationRepeat(final Animation animation) {
			}
		});
		// The view's visibility is left unchanged until the end callback.
		linearLayout.setAnimation(alphaAnimation);
	}

	/**
	 * Wrapper class for ImageLoader.ImageListener.
	 * 
	 * @see ImageLoader.ImageListener
	 */
	private class ImageListenerContainer implements ImageLoader.ImageListener {

		/**
		 * Container of the image.
		 */
		private ImageView mImageView;

		/**
		 * Constructor to set the image container.
		 * 
		 * @param container
		 *            the container of the image.
		 */
		ImageListenerContainer(final ImageView container) {
			mImageView = container;
		}

		/**
		 * Action to perform when a response is received.
		 * 
		 * @see ImageLoader.ImageListener#onResponse(ImageLoader.ImageContainer, boolean)
		 */
		@Override
		public void onResponse(
				final ImageLoader.ImageContainer imageContainer, boolean b) {

			// Volley's ImageLoader can call onResponse with an empty container before the network
			// result arrives; the null-bitmap check skips that call and keeps the current image
			// until the real bitmap comes in.
			if (imageContainer.getBitmap() != null) {
				mImageView.setImageBitmap(imageContainer.getBitmap());
			}
		}

		/**
		 * Action to perform when an error occurs.
		 * 
		 * @see com.android.volley.Response.ErrorListener#onErrorResponse(com.android.volley.VolleyError)
		 */
		@Override
		public void onErrorResponse(final VolleyError volleyError) {

			// Only an exact NoConnectionError triggers a reaction; other image failures leave the
			// view unchanged.
			if (volleyError.getClass().equals(NoConnectionError.class)) {

				// The filter accepts every request, so everything on the shared queue is cancelled
				// before the alert, not only image loads.
				WCApiManager.getInstance()
						.getRequestQueue()
						.cancelAll(new RequestQueue.RequestFilter() {
							@Override
							public boolean apply(final Request<?> request) {
								return true;
							}
						});

				showAlertDialogNoConnection();
			}
		}

	}
}
