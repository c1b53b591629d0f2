/*
 * Shows one purchased reward taken from the launching intent and lets the user redeem it or mark
 * it as used. onCreate reads a serialized VoucherOrCode from whichever of three extras is present,
 * and populateScreen fills the views and picks one of four button setups from the reward's fields.
 * Each server call reads the token (and in three calls the userId) from preferences, shows a
 * progress dialog, and shares the same error handling, where an auth failure or lost connection
 * cancels every queued request. Redeeming a voucher goes from the confirmation dialog to
 * setRewardVoucherOrCodeViewedOn, then to the voucher details in that same dialog, then to
 * markVoucherAsUsed, and finally to a success dialog that returns to the rewards list after two
 * seconds. The fields mVoucherOrCode, mDialogLayout and mVoucherScreenOpen let onResume resend the
 * viewed call while the details are open.
 */
package com.ixvavel.IxvavelMobileApp.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue.RequestFilter;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.elravex.android.util.Util;
import com.ixvavel.IxvavelMobileApp.R;
import com.ixvavel.IxvavelMobileApp.api.WCApiManager;
import com.ixvavel.IxvavelMobileApp.api.model.request.MarkEgcAsClaimedRequest;
import com.ixvavel.IxvavelMobileApp.api.model.response.GetVouchersOrCodesForRewardResponse.VoucherOrCode;
import com.ixvavel.IxvavelMobileApp.api.model.response.MarkVoucherOrCodeAsUsedResponse;
import com.ixvavel.IxvavelMobileApp.api.volley.ResponseListener;
import com.ixvavel.IxvavelMobileApp.util.TimeZonesUtil;
import com.ixvavel.IxvavelMobileApp.util.WCPreferencesManager;
import com.ixvavel.IxvavelMobileApp.widget.CustomDialog;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class WCMyRewardActivity extends BaseMenuActivity{

	/**
	 * Intent extra keys, checked by onCreate in this order. Each key carries the same
	 * VoucherOrCode type, so the key that is found does not change how the screen is filled.
	 */
	public static final String REWARD_VOUCHER = "rewardVoucher";
	public static final String REWARD_CODE = "rewardCode";
	public static final String REWARD_GIFT_CARD = "rewardGiftCard";

	/**
	 * Tag passed with all four requests made here, taken by pre-incrementing the inherited
	 * generator once when the class initialises.
	 */
	private static final long REQUEST_TAG_GET_REWARD_DESCRIPTION = ++REQUEST_TAG_GENERATOR;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_reward);
		Intent intent = getIntent();
		// If none of the three extras is present, mVoucherOrCode stays null and the layout keeps
		// its default views; onResume does nothing then, because mVoucherScreenOpen is false.
		if(intent.hasExtra(REWARD_VOUCHER)) {
			mVoucherOrCode = (VoucherOrCode) intent.getSerializableExtra(REWARD_VOUCHER);
			populateScreen(mVoucherOrCode);
		}else if(intent.hasExtra(REWARD_CODE)) {
			mVoucherOrCode = (VoucherOrCode) intent.getSerializableExtra(REWARD_CODE);
			populateScreen(mVoucherOrCode);
		}else if(intent.hasExtra(REWARD_GIFT_CARD)) {
			mVoucherOrCode = (VoucherOrCode) intent.getSerializableExtra(REWARD_GIFT_CARD);
			populateScreen(mVoucherOrCode);
		}
	}

	/**
	 * Confirmation dialog, set only by showConfirmationScreen; showSuccessDialog dismisses it when
	 * it is not null.
	 */
	private CustomDialog mDialog;

	/**
	 * Reward shown in the voucher details dialog, kept so onResume can resend the viewed call;
	 * onCreate also sets it from the intent.
	 */
	private VoucherOrCode mVoucherOrCode;

	private View mDialogLayout;

	/**
	 * Becomes true only after a successful viewed call and false again after a successful
	 * markVoucherAsUsed; while it is true, every resume sends one more viewed request.
	 */
	private boolean mVoucherScreenOpen;

	protected void onResume() {
		// The viewed request is sent before super.onResume and shows its own progress dialog; its
		// success handler refills the stored dialog layout.
		if(mVoucherScreenOpen)
			setRewardVoucherOrCodeViewedOn(mVoucherOrCode, mDialogLayout);
		super.onResume();
	}

	/**
	 * Fills the views from the reward and wires the action buttons; it must run after
	 * setContentView because every view is looked up by id.
	 */
	private void populateScreen(final VoucherOrCode rewardDetails) {
		((TextView)findViewById(R.id.my_reward_name)).setText(rewardDetails.getRewardName());
		// The partner line is built as vendor name, then the separator string, then the formatted
		// worth, then an icon; either part may be absent.
		String partnerName = "";
		TextView partnerPriceText = ((TextView)findViewById(R.id.my_reward_partner_price));
		if(!Util.isNullOrEmpty(rewardDetails.getVendorName())) {
			partnerName += rewardDetails.getVendorName();
		}
		// A worth of zero or less leaves out the number and the icon, and the line falls back to
		// the vendor name alone or is hidden.
		if(rewardDetails.getIxvavelWorth() > 0){
			
			// The separator is added only when a vendor name is present, so a worth with no vendor
			// starts directly with the number.
			if(!Util.isNullOrEmpty(partnerName))
				partnerName += ' ' + getString(R.string.KTextRoundCircle) + ' ';
			
			// Groups digits in threes with no decimal digits, e.g. 1234567 becomes 1,234,567 where
			// the locale uses commas.
			DecimalFormat formatter = new DecimalFormat("#,###,###,###");
			String parterPrice = partnerName + formatter.format(rewardDetails.getIxvavelWorth());
			Drawable drawable = getResources().getDrawable(R.drawable.ixvavel_small_dark);
			// The left bound of 3 starts the drawing 3 pixels into the span, and the right bound
			// of the intrinsic width makes the image 3 pixels narrower than its intrinsic size.
			drawable.setBounds(3, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			ImageSpan imagespan = new ImageSpan(drawable);
			
			// The four trailing spaces act as placeholder characters; the span covers exactly
			// them, [length, length+4), so the icon replaces them and the text before it stays
			// plain.
			Spannable spannedText = new SpannableString(parterPrice +  "    ");
			spannedText.setSpan(imagespan, parterPrice.length(), (parterPrice+  "    ").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			partnerPriceText.setText(spannedText);

		}else if(!Util.isNullOrEmpty(partnerName)){
			partnerPriceText.setText(partnerName);
		}else {
			// With no vendor and no positive worth, the whole line is removed from layout rather
			// than left blank.
			partnerPriceText.setVisibility(View.GONE);
		}
		// Millisecond value sits between "(" and either "+" (offset) or ")"
		long timestamp = Long.parseLong(rewardDetails.getPurchaseDateAsDate().substring(rewardDetails.getPurchaseDateAsDate().indexOf("(") + 1, 
				rewardDetails.getPurchaseDateAsDate().contains("+") ? 
						rewardDetails.getPurchaseDateAsDate().indexOf("+") : rewardDetails.getPurchaseDateAsDate().indexOf(")"))); 
		// Example: "/Date(1500000000000+0200)/" gives 1500000000000 and the offset is dropped. The
		// millis are then shifted to the timezone stored in preferences (null if none is stored).
		// Text without digits in that position makes Long.parseLong throw NumberFormatException.
		Date userDate = TimeZonesUtil.userTimezoneDate(timestamp, WCPreferencesManager.getInstance().get("timezone", null));
		// Prints the full month name, a two-digit day and a four-digit year, using the device's
		// default locale.
		DateFormat dateFormat = new SimpleDateFormat("MMMM dd, yyyy");
		((TextView)findViewById(R.id.my_reward_purchase_date)).setText(dateFormat.format(userDate));

		// A reward with no code, not an ad reward and with no e-gift card URL gets Redeem now,
		// which opens the confirmation. Any other reward gets Mark as used, whose handler depends
		// on the case: an ad reward marks the voucher, an e-gift card URL marks the card as
		// claimed, and any other reward marks the code.
		if(Util.isNullOrEmpty(rewardDetails.getRewardCode()) && !rewardDetails.isAdReward() && Util.isNullOrEmpty(rewardDetails.geteGCUrl())) {
			TextView redeemNowButton = ((TextView)findViewById(R.id.my_reward_redeem_now));
			redeemNowButton.setVisibility(View.VISIBLE);
			redeemNowButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					showConfirmationScreen(rewardDetails);
				}
			});

		}else {
			TextView markAsUsedButton = ((TextView)findViewById(R.id.my_reward_mark_as_used));
			markAsUsedButton.setVisibility(View.VISIBLE);
			if(rewardDetails.isAdReward()) {
				TextView viewVoucherButton = ((TextView)findViewById(R.id.my_reward_view_voucher));
				viewVoucherButton.setVisibility(View.VISIBLE);
				viewVoucherButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Opens the ad reward file's full path in whatever activity handles a VIEW
						// intent for that URI.
						Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(rewardDetails.getAdRewardFileFullPath()));
						startActivity(browserIntent);
					}
				});	
				markAsUsedButton.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Ad rewards are marked by voucher number directly, skipping the
						// confirmation and the viewed call.
						markVoucherAsUsed(rewardDetails.getVoucherNumber());
					}
				});
			}else if(!Util.isNullOrEmpty(rewardDetails.geteGCUrl())){
				findViewById(R.id.my_reward_e_gift_card_layout).setVisibility(View.VISIBLE);
				TextView eGiftCardUrl = ((TextView)findViewById(R.id.my_reward_e_gift_card_url));
				eGiftCardUrl.setText(rewardDetails.geteGCUrl());
				// Lets link spans inside the URL text respond to taps.
				eGiftCardUrl.setMovementMethod(LinkMovementMethod.getInstance());
				markAsUsedButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						markeGiftCardAsUsed(rewardDetails.getEgcCode(), rewardDetails.getMerchantCode());
					}
				});
			}else {
				// Last case: a reward code is present, so the code section is shown and marking
				// uses the code's id rather than the voucher number.
				findViewById(R.id.my_reward_code_layout).setVisibility(View.VISIBLE);
				((TextView)findViewById(R.id.my_reward_code)).setText(rewardDetails.getRewardCode());

				markAsUsedButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						markUserRewardCodeAsUsed(rewardDetails.getRewardCodeId());
					}
				});
			}
		}
		((TextView)findViewById(R.id.my_reward_description)).setText(rewardDetails.getRewardDescription());
		if(!Util.isNullOrEmpty(rewardDetails.getHowToRedeem())) {
			TextView howToRedeemText = ((TextView)findViewById(R.id.my_reward_how_to_redeem));
			// Html.fromHtml turns the server markup into spans, and the movement method below
			// makes its anchors tappable.
			howToRedeemText.setText(Html.fromHtml(rewardDetails.getHowToRedeem()));
			howToRedeemText.setMovementMethod(LinkMovementMethod.getInstance());
		}else {
			// An empty or null how-to-redeem text hides its whole section, heading included.
			findViewById(R.id.my_reward_how_to_redeem_layout).setVisibility(View.GONE);
		}

		if(!Util.isNullOrEmpty(rewardDetails.getFinePrint())) {
			TextView finePrintText = ((TextView)findViewById(R.id.my_reward_official_rules));
			finePrintText.setText(Html.fromHtml(rewardDetails.getFinePrint()));
			finePrintText.setMovementMethod(LinkMovementMethod.getInstance());
		}else {
			// Same rule for the fine print: empty or null hides its section.
			findViewById(R.id.my_reward_official_rules_layout).setVisibility(View.GONE);
		}
	}

	/**
	 * Sends the e-gift card code and merchant code in a request object, not in the URL path, and
	 * reports the outcome through the shared dialogs.
	 */
	private void markeGiftCardAsUsed(String egCode, String merchantCode) {

		showProgressDialog();
		String token = WCPreferencesManager.getInstance().get("token", null);

		MarkEgcAsClaimedRequest markEgcAsClaimedRequest = new MarkEgcAsClaimedRequest(token, egCode, merchantCode);

		WCApiManager.getInstance().markEgcAsClaimed(markEgcAsClaimedRequest, new ResponseListener<MarkVoucherOrCodeAsUsedResponse>() {

			@Override
			public void onErrorResponse(VolleyError volleyError) {
				dismissProgressDialog();

				// && binds tighter than ||, so this reads as (HTTP 401) or (error message
				// containing the no-authentication text); either one leads to the token-failed
				// alert.
				if(volleyError.networkResponse != null && volleyError.networkResponse.statusCode == 401 || 
						volleyError.getMessage() != null && volleyError.getMessage().contains(getString(R.string.KServerErrorNoAuthentication))) {
					// The filter accepts every request, so all pending requests in the shared
					// queue are cancelled, not only those with this screen's tag.
					WCApiManager.getInstance().getRequestQueue().cancelAll(new RequestFilter() {

						@Override
						public boolean apply(Request<?> request) {
							return true;
						}
					});

					showAlertDialogTokenFailed();
				}else if(volleyError.getClass().equals(NoConnectionError.class)) {
					WCApiManager.getInstance().getRequestQueue().cancelAll(new RequestFilter() {

						@Override
						public boolean apply(Request<?> request) {
							return true;
						}
					});
					showAlertDialogNoConnection();
				}
				else {
					showAlertDialog();
				}
			}

			@Override
			public void onResponse(MarkVoucherOrCodeAsUsedResponse response) {
				GsonBuilder gsonBuilder = new GsonBuilder();
				Gson gson = gsonBuilder.setPrettyPrinting().create();
				// Logs the response as pretty-printed JSON; Gson writes a null response as "null",
				// so logging does not fail before the null check below.
				Log.i("WCApplication", gson.toJson(response).toString());

				// A null response or a missing result gives the generic alert; a result that
				// reports failure shows the server's own message.
				if (response != null && response.getMarkEgcAsClaimedResult() != null) {
					if (response.getMarkEgcAsClaimedResult().isSucceeded()) {
						
						showSuccessDialog();

					} else 
						showAlertDialog(response.getMarkEgcAsClaimedResult().getMessage());

				} else
					showAlertDialog();

				// The progress dialog is dismissed after the outcome dialog has been opened.
				dismissProgressDialog();
			}

		}, REQUEST_TAG_GET_REWARD_DESCRIPTION);
	}

	/**
	 * Marks a reward code as used with everything in the URL path. For example, token "t", code id
	 * "7" and user "9" give "/t/7/9/<current millis>"; the millis make each URL different, and a
	 * missing preference appears as the text "null".
	 */
	private void markUserRewardCodeAsUsed(String rewardCodeId) {
		showProgressDialog();
		String userId = WCPreferencesManager.getInstance().get("userId", null);
		String token = WCPreferencesManager.getInstance().get("token", null);

		String requestUrl = "/" + token + "/" + rewardCodeId + "/" + userId + "/" + System.currentTimeMillis();

		WCApiManager.getInstance().markUserRewardCodeAsUsed(requestUrl, new ResponseListener<MarkVoucherOrCodeAsUsedResponse>() {

			@Override
			public void onErrorResponse(VolleyError volleyError) {
				dismissProgressDialog();

				if(volleyError.networkResponse != null && volleyError.networkResponse.statusCode == 401 || 
						volleyError.getMessage() != null && volleyError.getMessage().contains(getString(R.string.KServerErrorNoAuthentication))) {
					WCApiManager.getInstance().getRequestQueue().cancelAll(new RequestFilter() {

						@Override
						public boolean apply(Request<?> request) {
							return true;
						}
					});

					showAlertDialogTokenFailed();
				}else if(volleyError.getClass().equals(NoConnectionError.class)) {
					WCApiManager.getInstance().getRequestQueue().cancelAll(new RequestFilter() {

						@Override
						public boolean apply(Request<?> request) {
							return true;
						}
					});
					showAlertDialogNoConnection();
				}
				else {
					showAlertDialog();
				}
			}

			@Override
			public void onResponse(MarkVoucherOrCodeAsUsedResponse response) {
				GsonBuilder gsonBuilder = new GsonBuilder();
				Gson gson = gsonBuilder.setPrettyPrinting().create();
				Log.i("WCApplication", gson.toJson(response).toString());

				// Same outcome rules as for the e-gift card, but reading the code-specific result
				// field.
				if (response != null && response.getMarkUserRewardCodeAsUsedResult() != null) {
					if (response.getMarkUserRewardCodeAsUsedResult().isSucceeded()) {
						
						showSuccessDialog();

					} else 
						showAlertDialog(response.getMarkUserRewardCodeAsUsedResult().getMessage());

				} else
					showAlertDialog();

				dismissProgressDialog();
			}

		}, REQUEST_TAG_GET_REWARD_DESCRIPTION);
	}

	/**
	 * Shows a success dialog over a transparent background. Two seconds later it dismisses this
	 * dialog and the confirmation dialog, brings up the rewards list with SINGLE_TOP, finishes
	 * this screen and plays a fade transition.
	 */
	private void showSuccessDialog() {
		final CustomDialog dialog = new CustomDialog(this, android.R.style.Theme_Translucent_NoTitleBar);

		final View dialogLayout = getLayoutInflater().inflate(R.layout.my_reward_mark_as_used_success_layout, null);

		dialog.setContentView(dialogLayout);

		// A ColorDrawable of 0 is fully transparent, so only the inflated layout is drawn.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		dialog.getWindow().setWindowAnimations(R.style.dialog_animation_fade);
		dialog.show();
		// The Handler is bound to the looper of the thread that calls this, and the Runnable runs
		// there after the delay.
		final Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// mDialog is null unless the confirmation was opened, for example when marking
				// came from the screen's own button.
				if(mDialog != null)
					mDialog.dismiss();
				startActivity(new Intent(WCMyRewardActivity.this, WCMyRewardsActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
				finish();
				overridePendingTransition(R.anim.abc_fade_in,R.anim.fade_out);
				dialog.dismiss();
			}
		}, TimeUnit.SECONDS.toMillis(2));	
	}

	/**
	 * Opens the redeem dialog on its confirmation section. Redeem passes the same inflated layout
	 * to the viewed call, so a successful response swaps that dialog over to the voucher details
	 * instead of opening a new one.
	 */
	private void showConfirmationScreen(final VoucherOrCode rewardDetails) {
		mDialog = new CustomDialog(this, android.R.style.Theme_Translucent_NoTitleBar);

		final View dialogLayout = getLayoutInflater().inflate(R.layout.my_reward_redeem_voucher_layout, null);

		mDialog.setContentView(dialogLayout);

		dialogLayout.findViewById(R.id.redeem_reward_confirmation_layout).setVisibility(View.VISIBLE);

		dialogLayout.findViewById(R.id.redeem_voucher_cancel).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});

		dialogLayout.findViewById(R.id.redeem_voucher_redeem).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setRewardVoucherOrCodeViewedOn(rewardDetails, dialogLayout);
			}

		});

		mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		mDialog.show();
	}


	/**
	 * Marks a voucher as used by path segments token/voucherNumber/userId/millis; it is called
	 * from the screen's button, from the details dialog and from the over-one-hour alert.
	 */
	private void markVoucherAsUsed(String voucherNumber) {
		showProgressDialog();
		String userId = WCPreferencesManager.getInstance().get("userId", null);
		String token = WCPreferencesManager.getInstance().get("token", null);

		String requestUrl = "/" + token + "/" + voucherNumber + "/" + userId + "/" + System.currentTimeMillis();

		WCApiManager.getInstance().markVoucherAsUsed(requestUrl, new ResponseListener<MarkVoucherOrCodeAsUsedResponse>() {

			@Override
			public void onErrorResponse(VolleyError volleyError) {
				dismissProgressDialog();

				if(volleyError.networkResponse != null && volleyError.networkResponse.statusCode == 401 || 
						volleyError.getMessage() != null && volleyError.getMessage().contains(getString(R.string.KServerErrorNoAuthentication))) {
					WCApiManager.getInstance().getRequestQueue().cancelAll(new RequestFilter() {

						@Override
						public boolean apply(Request<?> request) {
							return true;
						}
					});

					showAlertDialogTokenFailed();
				}else if(volleyError.getClass().equals(NoConnectionError.class)) {
					WCApiManager.getInstance().getRequestQueue().cancelAll(new RequestFilter() {

						@Override
						public boolean apply(Request<?> request) {
							return true;
						}
					});
					showAlertDialogNoConnection();
				}
				else {
					showAlertDialog();
				}
			}

			@Override
			public void onResponse(MarkVoucherOrCodeAsUsedResponse response) {
				GsonBuilder gsonBuilder = new GsonBuilder();
				Gson gson = gsonBuilder.setPrettyPrinting().create();
				Log.i("WCApplication", gson.toJson(response).toString());

				if (response != null && response.getMarkVoucherAsUsedResult() != null) {
					if (response.getMarkVoucherAsUsedResult().isSucceeded()) {
						showSuccessDialog();
						// Clearing the flag stops onResume from resending the viewed call once the
						// voucher is used.
						mVoucherScreenOpen = false;
					} else 
						showAlertDialog(response.getMarkVoucherAsUsedResult().getMessage());

				} else
					showAlertDialog();

				dismissProgressDialog();
			}

		}, REQUEST_TAG_GET_REWARD_DESCRIPTION);
	}

	/**
	 * Records that the voucher was viewed; the path carries a literal "true" segment, e.g.
	 * "/t/true/V1/9/<millis>". On success it fills the voucher details. A result flagged older
	 * than one hour shows the server message, and its OK marks the voucher used. Any other failed
	 * result shows nothing beyond dismissing the progress dialog.
	 */
	private void setRewardVoucherOrCodeViewedOn(final VoucherOrCode rewardDetails, final View dialogLayout) {
		showProgressDialog();
		String userId = WCPreferencesManager.getInstance().get("userId", null);
		String token = WCPreferencesManager.getInstance().get("token", null);

		String requestUrl = "/" + token + "/" +  true + "/" + rewardDetails.getVoucherNumber() + "/" + userId + "/" + System.currentTimeMillis();

		WCApiManager.getInstance().setRewardVoucherOrCodeViewedOn(requestUrl, new ResponseListener<MarkVoucherOrCodeAsUsedResponse>() {

			@Override
			public void onErrorResponse(VolleyError volleyError) {
				dismissProgressDialog();

				if(volleyError.networkResponse != null && volleyError.networkResponse.statusCode == 401 || 
						volleyError.getMessage() != null && volleyError.getMessage().contains(getString(R.string.KServerErrorNoAuthentication))) {
					WCApiManager.getInstance().getRequestQueue().cancelAll(new RequestFilter() {

						@Override
						public boolean apply(Request<?> request) {
							return true;
						}
					});

					showAlertDialogTokenFailed();
				}else if(volleyError.getClass().equals(NoConnectionError.class)) {
					WCApiManager.getInstance().getRequestQueue().cancelAll(new RequestFilter() {

						@Override
						public boolean apply(Request<?> request) {
							return true;
						}
					});
					showAlertDialogNoConnection();
				}
				else {
					showAlertDialog();
				}
			}

			@Override
			public void onResponse(MarkVoucherOrCodeAsUsedResponse response) {
				GsonBuilder gsonBuilder = new GsonBuilder();
				Gson gson = gsonBuilder.setPrettyPrinting().create();
				Log.i("WCApplication", gson.toJson(response).toString());

				if (response != null && response.getSetRewardVoucherOrCodeViewedOnResult() != null) {
					if (response.getSetRewardVoucherOrCodeViewedOnResult().isSucceeded()) {
						// Hides the confirmation section and shows the details section of the same
						// dialog layout.
						dialogLayout.findViewById(R.id.redeem_reward_confirmation_layout).setVisibility(View.GONE);
						dialogLayout.findViewById(R.id.redeem_voucher_details_layout).setVisibility(View.VISIBLE);

						((TextView)dialogLayout.findViewById(R.id.redeem_voucher_title)).setText(rewardDetails.getRewardName());
						((TextView)dialogLayout.findViewById(R.id.redeem_voucher_vendor)).setText(rewardDetails.getVendorName());
						((TextView)dialogLayout.findViewById(R.id.redeem_voucher_location)).setText(rewardDetails.getSelectedLocationAddress());
						((TextView)dialogLayout.findViewById(R.id.redeem_voucher_buyer_name)).setText(rewardDetails.getUserFullName());
						// Stamps the current time in the stored timezone. The time part is
						// lowercased, so "03:07PM" becomes "03:07pm", followed by the separator
						// and the long date.
						Date userDate = TimeZonesUtil.userTimezoneDate(WCPreferencesManager.getInstance().get("timezone", null));
						SimpleDateFormat sdf = new SimpleDateFormat("hh:mma " + getString(R.string.KTextRoundCircle) + " ");
						DateFormat dateFormat = new SimpleDateFormat("MMMM dd, yyyy");
						String currentDateTime = sdf.format(userDate).toLowerCase() + dateFormat.format(userDate) ;
						((TextView)dialogLayout.findViewById(R.id.redeem_voucher_date_time)).setText(currentDateTime);
						
						dialogLayout.findViewById(R.id.redeem_voucher_mark_as_used).setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								markVoucherAsUsed(rewardDetails.getVoucherNumber());
							}
						});
						// Kept so that onResume can refresh this same dialog if the user leaves
						// the app and comes back while it is open.
						mVoucherOrCode = rewardDetails;
						mDialogLayout = dialogLayout;
						mVoucherScreenOpen = true;
					} else if(response.getSetRewardVoucherOrCodeViewedOnResult().isOlderThan1Hour()){
						AlertDialog.Builder builder = new AlertDialog.Builder(WCMyRewardActivity.this);
						builder.setMessage(response.getSetRewardVoucherOrCodeViewedOnResult().getMessage())
						.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								markVoucherAsUsed(rewardDetails.getVoucherNumber());
							}
						}).create().show();
					}
				} else
					showAlertDialog();

				dismissProgressDialog();
			}
		}, REQUEST_TAG_GET_REWARD_DESCRIPTION);
	}
}
