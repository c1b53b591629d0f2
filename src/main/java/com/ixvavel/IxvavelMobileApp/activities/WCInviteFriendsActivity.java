/*
 * Lets the user invite friends either from device contacts or by typing comma-separated email
 * addresses. The contacts path checks or requests READ_CONTACTS on Android M and later, then opens
 * the contacts screen for a result that may carry earned wellcoins. The email path opens a modal,
 * validates and normalizes the addresses, and sends them through WCApiManager. On success, a
 * dialog shows the wellcoins earned and closes itself and the modal after one second; request
 * errors lead to token-failure, no-connection or generic alerts.
 */
package com.ixvavel.IxvavelMobileApp.activities;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.google.gson.GsonBuilder;
import com.elravex.android.util.Util;
import com.ixvavel.IxvavelMobileApp.R;
import com.ixvavel.IxvavelMobileApp.api.WCApiManager;
import com.ixvavel.IxvavelMobileApp.api.model.request.SendInviteFriendEmailRequest;
import com.ixvavel.IxvavelMobileApp.api.model.response.SendInviteFriendEmailResponse;
import com.ixvavel.IxvavelMobileApp.api.volley.ResponseListener;
import com.ixvavel.IxvavelMobileApp.util.WCPreferencesManager;
import com.ixvavel.IxvavelMobileApp.widget.CustomDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WCInviteFriendsActivity extends BaseMenuActivity
{

	private CoordinatorLayout mCoordinatorLayout;
	/**
	 * Used both to request the permission and to match the reply in onRequestPermissionsResult;
	 * being a final int set from a constant makes it a constant expression, which the switch case
	 * labels require.
	 */
	private final int REQUEST_PERMISSION_READ_CONTACTS = 0;

	/**
	 * Takes the next value of the shared REQUEST_TAG_GENERATOR counter when the class initializes,
	 * so its number depends on the order in which classes using that counter load.
	 */
	private static final long REQUEST_TAG_INVITE_FRIENDS = REQUEST_TAG_GENERATOR += 1;
	/**
	 * Extra key under which the contacts screen returns the wellcoins earned.
	 */
	public static final String WELLCOINS_EARNED = "wellcoinsEarned";
	/**
	 * Request code for the contacts screen, drawn from the same counter and narrowed to int.
	 */
	private static final int CONTACTS_ACTIVITY = (int) (REQUEST_TAG_GENERATOR += 1);

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invite_friends);
		mCoordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);

		View.OnClickListener clickListener = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				int id = v.getId();
				switch (id)
				{
					case R.id.find_friends_invite_contacts_button:
						// Runtime permission prompts exist only from API 23; older versions grant
						// permissions at install, so they go straight to the contacts screen.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
						{
							requestUserPermission(Manifest.permission.READ_CONTACTS, REQUEST_PERMISSION_READ_CONTACTS);
						} else
							onInviteContactsButtonPressed();
						break;
					case R.id.find_friends_invite_by_email_button:
						openInviteByEmailModalView();
						break;
				}
			}
		};

		findViewById(R.id.find_friends_invite_contacts_button).setOnClickListener(clickListener);
		findViewById(R.id.find_friends_invite_by_email_button).setOnClickListener(clickListener);
	}

	private void onInviteContactsButtonPressed()
	{
		startActivityForResult(new Intent(WCInviteFriendsActivity.this, WCFindFriendsContactsActivity.class), CONTACTS_ACTIVITY);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Records the current screen class in the inherited field each time the activity comes to
		// the foreground.
		className = getClass();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful return from the contacts screen that carries the extra updates the
		// field; resultCode is tested before data is touched, and the 0 default is never used
		// because hasExtra was checked first.
		if (requestCode == CONTACTS_ACTIVITY && resultCode == RESULT_OK && data.hasExtra(WELLCOINS_EARNED))
		{
			populateWellcoinsField((long) data.getLongExtra(WELLCOINS_EARNED, 0));
		}
	}

	private void openInviteByEmailModalView()
	{
		final Dialog dialog = new CustomDialog(WCInviteFriendsActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
		View dialogLayout = getLayoutInflater().inflate(R.layout.find_friends_invite_layout, null);

		// cancel
		TextView cancelConnectView = (TextView) dialogLayout.findViewById(R.id.invite_friend_cancel_button);
		cancelConnectView.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				dialog.cancel();
			}
		});

		// ok
		TextView saveTextView = (TextView) dialogLayout.findViewById(R.id.invite_friend_send_invite_button);
		final EditText editText = (EditText) dialogLayout.findViewById(R.id.find_friends_invite_edit);

		saveTextView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Blank or whitespace-only input gets a prompt instead of validation.
				if (!Util.isNullOrEmpty(editText.getText().toString().trim()))
				{
					if (validateEmails(editText.getText().toString().trim()))
					{
						String emails = editText.getText().toString().trim();
						String emailsTrimed = "";
						String[] emailsParsed = emails.split(",");
						for(String email : emailsParsed)
						{
							emailsTrimed += email.trim() + ",";
						}
						emailsTrimed = emailsTrimed.substring(0, emailsTrimed.length() - 1);
						// invite friends
						inviteFriends(emailsTrimed, dialog);
					} else
					{
						showAlertDialog("At least one of the email addresses is not valid. Please correct and try again!");
					}
				} else
				{
					showAlertDialog("Please enter at least one email address!");
				}
			}
		});

		dialog.setContentView(dialogLayout);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		dialog.getWindow().setWindowAnimations(R.style.dialog_animation_fade);
		dialog.show();
	}

	private boolean validateEmails(String emailsString)
	{
		String[] emails = emailsString.split(",");
		// Each trimmed entry must match in full: word parts joined by -, +, . or ', then @, then a
		// domain of word parts with at least one dot before a final word part. One bad entry fails
		// the whole list.
		Pattern pattern = Pattern.compile("\\w+([-+.']\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
		for (String email: emails)
		{
			Matcher matcher = pattern.matcher(email.trim());
			if(!matcher.matches())
				return false;
		}
		return true;
	}

	private void inviteFriends(String emailAdresses, Dialog dialogToClose)
	{
		showProgressDialog();

		// Both values fall back to null when absent; the request is also stamped with the current
		// time in milliseconds.
		String token        = WCPreferencesManager.getInstance().get("token", null);
		String userName     = WCPreferencesManager.getInstance().get("username", null);

		SendInviteFriendEmailRequest sendInviteFriendEmailRequest = new SendInviteFriendEmailRequest(token, emailAdresses, userName, System.currentTimeMillis());

		WCApiManager.getInstance().sendInviteFriendEmail(sendInviteFriendEmailRequest, new ResponseListener<SendInviteFriendEmailResponse>()
		{
			@Override
			public void onErrorResponse(VolleyError volleyError)
			{
				dismissProgressDialog();
				// && binds tighter than ||, so either a 401 status or a message containing the
				// no-authentication string counts as unauthorized. Every queued request is then
				// cancelled, since the filter accepts all requests, before the token-failure alert
				// appears.
				if (volleyError.networkResponse != null && volleyError.networkResponse.statusCode == 401 || volleyError.getMessage() != null && volleyError.getMessage().contains(getString(R.string.KServerErrorNoAuthentication)))
				{
					//case not authorized
					WCApiManager.getInstance().getRequestQueue().cancelAll(new RequestQueue.RequestFilter()
					{

						@Override
						public boolean apply(Request<?> request)
						{
							return true;
						}
					});
					showAlertDialogTokenFailed();
				} else if (volleyError.getClass().equals(NoConnectionError.class))
				{
					WCApiManager.getInstance().getRequestQueue().cancelAll(new RequestQueue.RequestFilter()
					{

						@Override
						public boolean apply(Request<?> request)
						{
							return true;
						}
					});
					showAlertDialogNoConnection();
				} else
				{
					showAlertDialog();
				}
			}

			@Override
			public void onResponse(SendInviteFriendEmailResponse sendInviteFriendEmailResponse)
			{
				// Logs the response as pretty-printed JSON before any check, so a null response is
				// logged as well.
				Log.i("WCApplication", new GsonBuilder().setPrettyPrinting().create().toJson(sendInviteFriendEmailResponse).toString());
				// A null response shows no dialog; the progress dialog is dismissed after either
				// branch.
				if (sendInviteFriendEmailResponse != null)
				{
					if (sendInviteFriendEmailResponse.isSucceeded())
					{
						// The email modal is passed along so the success dialog's timer can close
						// it too.
						showSuccessDialog(String.valueOf(sendInviteFriendEmailResponse.getWellcoinsEarned()), dialogToClose, sendInviteFriendEmailResponse.isGotFullWcForInvite());
					} else
					{
						showAlertDialog(sendInviteFriendEmailResponse.getMessage());
					}
				}
				dismissProgressDialog();
			}
		}, REQUEST_TAG_INVITE_FRIENDS);
	}

	private void showSuccessDialog(String wellcoinsEarned, final Dialog dialogToClose, boolean isFullWC)
	{
		final Dialog dialog = new CustomDialog(WCInviteFriendsActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialogLayout = inflater.inflate(R.layout.invite_friends_success_layout, null);
		TextView inviteFriendsWellcoins = (TextView) dialogLayout.findViewById(R.id.invite_friends_success_wellcoins);
		inviteFriendsWellcoins.setText(wellcoinsEarned);
		// The extra message appears only when the full wellcoin amount was not granted for this
		// invite.
		if (!isFullWC)
			dialogLayout.findViewById(R.id.request_sent_message).setVisibility(View.VISIBLE);
		//set layout

		dialog.setContentView(dialogLayout);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		dialog.getWindow().setWindowAnimations(R.style.dialog_animation_fade);
		dialog.show();

		// After 1000 ms the email modal is dismissed first, then the success dialog; if the first
		// dismissal throws, the second is skipped and the exception is only printed.
		final Handler handler = new Handler();
		handler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					dialogToClose.dismiss();
					dialog.dismiss();
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}, 1 * 1000); // wait one second and then close both dialogs
	}

	private void requestUserPermission(String permissionString, int permissionAppId)
	{
		// When the permission is already granted, the switch on the request id goes straight to
		// the contacts screen; otherwise the request is made with a rationale shown on the
		// coordinator layout.
		int result = ContextCompat.checkSelfPermission(this, permissionString);
		if (result != PackageManager.PERMISSION_GRANTED)
		{
			requestPermission(permissionString, permissionAppId, "Allow permissions to be able to invite contacts", mCoordinatorLayout);
		} else
		{
			switch (permissionAppId)
			{
				case REQUEST_PERMISSION_READ_CONTACTS:
					onInviteContactsButtonPressed();
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{

		switch (requestCode){
			case REQUEST_PERMISSION_READ_CONTACTS:
			{
				// An empty grantResults array counts as denial and shows the same rationale as a
				// long snackbar with white text.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
				{
					onInviteContactsButtonPressed();
				} else
				{
					Snackbar snackbar = Snackbar.make(mCoordinatorLayout, "Allow permissions to be able to invite contacts", Snackbar.LENGTH_LONG);
					View snackbarView = snackbar.getView();
					TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
					textView.setTextColor(Color.WHITE);
					snackbar.show();
				}
				break;
			}
			default:{
				// Request codes other than the contacts permission are passed to the superclass.
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			}
		}
	}
}
